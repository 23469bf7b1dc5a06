package co.syvavel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date checks and conversions for dates the app stores as "yyyy-MM-dd".
 */
public class DateUtils {

    /**
     * Turns a Facebook birthday ("MM/dd/yyyy") into "yyyy-MM-dd". A birthday without a year, or no
     * birthday at all, gives "".
     */
    public static String formatDate(String facebookDate) {
        SimpleDateFormat facebookFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        facebookFormat.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(facebookFormat.parse(facebookDate));
        } catch (NullPointerException | ParseException e) {
            return "";
        }
    }

    /**
     * Whether a "yyyy-MM-dd" date is still to come. Unreadable dates count as past.
     */
    public static boolean isAfterCurrentDate(String date) {
        return Convert.toDateN(date).after(Calendar.getInstance().getTime());
    }
}
