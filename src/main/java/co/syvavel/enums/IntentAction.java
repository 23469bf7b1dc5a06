/*
 * Groups four int constants with the distinct values five through eight on a plain class.
 */
package co.syvavel.enums;

public class IntentAction {
    public static final int CHOOSE_TOUR_CODE = 5;
    public static final int EDIT_TOUR_CODE = 6;
    public static final int PAYPAL_PAYMENT = 7;
    public static final int REQUEST_CODE_FUTURE_PAYMENT = 8;
}
