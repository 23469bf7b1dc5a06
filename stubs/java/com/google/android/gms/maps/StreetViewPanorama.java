// Stand-in for Google Maps' StreetViewPanorama: records the position it is moved to; shows no imagery.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class StreetViewPanorama {

    private LatLng position;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        // Only stored; no panorama is loaded or shown.
        this.position = position;
    }
}
