// Stand-in for Google Maps' UiSettings: records which map controls are switched on.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        // Only recorded; there is no toolbar.
        mapToolbarEnabled = enabled;
    }
}
