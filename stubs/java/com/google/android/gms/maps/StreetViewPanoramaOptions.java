// Stand-in for Google Maps' StreetViewPanoramaOptions: the start position of a panorama.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class StreetViewPanoramaOptions {

    private LatLng position;

    public StreetViewPanoramaOptions position(LatLng position) {
        // Only kept; nothing in this stub reads it.
        this.position = position;
        return this;
    }
}
