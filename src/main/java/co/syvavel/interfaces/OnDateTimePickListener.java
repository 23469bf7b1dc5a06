/*
 * Callbacks that deliver a picked date or time as a string.
 */
package co.syvavel.interfaces;

public interface OnDateTimePickListener {
    void onDatePick(String date);
    void onTimePick(String time);
}
