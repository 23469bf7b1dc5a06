// Stand-in for Google Maps' OnStreetViewPanoramaReadyCallback: told when a panorama is ready to use.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
