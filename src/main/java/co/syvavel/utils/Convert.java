package co.syvavel.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions of the API's text values. The methods ending in N never fail: null, empty or
 * malformed text gives 0, 0.0 or the epoch.
 */
public class Convert {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Decimals are cut off, so "12.50" gives 12.
     */
    public static int toIntegerN(String value) {
        return (int) toDoubleN(value);
    }

    public static double toDoubleN(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Reads a "yyyy-MM-dd" date. Unreadable text gives the epoch, a date long past.
     */
    public static Date toDateN(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
        } catch (NullPointerException | ParseException e) {
            return new Date(0);
        }
    }

    /**
     * "2019-03-05" becomes "March 5 2019". Unreadable text is returned as it is.
     */
    public static String toDateInFull(String date) {
        try {
            return new SimpleDateFormat("MMMM d yyyy", Locale.CANADA).format(new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date));
        } catch (NullPointerException | ParseException e) {
            return date;
        }
    }

    /**
     * "2019-03-05 14:20:00" becomes "2019-03-05". Unreadable text is returned as it is.
     */
    public static String toDateShort(String dateTime) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).parse(dateTime));
        } catch (NullPointerException | ParseException e) {
            return dateTime;
        }
    }

    /**
     * At most two decimals, half up, with no trailing zeros: 1.5 gives "1.5", 30.0 gives "30".
     */
    public static String roundTo2Decimals(double value) {
        return round(value, "0.##");
    }

    /**
     * At most six decimals, written with a dot so Double.valueOf reads it back.
     */
    public static String roundTo6Decimals(double value) {
        return round(value, "0.######");
    }

    private static String round(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
