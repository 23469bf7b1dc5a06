/*
 * Callback that passes the selected LocationData to its listener.
 */
package co.syvavel.interfaces;

import co.syvavel.entities.LocationData;

public interface OnLocationSelected {
    void onLocationSelected (LocationData intentLocation);
}
