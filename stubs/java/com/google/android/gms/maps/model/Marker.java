// Stand-in for Google Maps' model.Marker: a marker the stand-in map holds; it draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public void showInfoWindow() {
        // Only a flag; no window is drawn.
        infoWindowShown = true;
    }
}
