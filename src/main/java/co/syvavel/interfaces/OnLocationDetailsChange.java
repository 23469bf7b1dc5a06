/*
 * Callbacks to expand or retract details and share a tour, plus an int query.
 */
package co.syvavel.interfaces;

public interface OnLocationDetailsChange {
    void onLocationDetailsExpand();
    void onLocationDetailsRetract();
    void shareTour();
    int getExpandControl();
}
