// Stand-in for Google Maps' GoogleMap (the map host is not available): records style, markers and camera; draws no tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition;
    private OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        // Always true, whatever the style JSON holds; Google Maps returns false when the style
        // cannot be parsed.
        return true;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Moves at once; there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** A tap on the map view reports the point the camera looks at. */
    void onClick() {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(cameraPosition != null ? cameraPosition.target : new LatLng(0, 0));
        }
    }
}
