/*
 * Holds three string codes, "1" to "3", as constants on a plain class.
 */
package co.syvavel.enums;

public class TransactionType {
    public static final String TOUR_STORE = "1";
    public static final String DEAL_REDEMPTION = "2";
    public static final String PAYOUT = "3";


}
