// Stand-in for Google Maps' model.CameraPosition: where the map camera points, how far it is zoomed and tilted.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;

    private CameraPosition(LatLng target, float zoom, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float tilt;

        public Builder target(LatLng location) {
            this.target = location;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public CameraPosition build() {
            // Keeps a null target or a tilt outside 0 to 90 degrees; Google Maps' CameraPosition
            // rejects both.
            return new CameraPosition(target, zoom, tilt);
        }
    }
}
