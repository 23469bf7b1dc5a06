package co.syvavel.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * System screen brightness, 0 to 255. Writing it needs the WRITE_SETTINGS grant; without it the
 * change is skipped.
 */
public class SystemUtils {

    private static final String LOG_TAG = "SystemUtils";
    private static final int DEFAULT_BRIGHTNESS = 127;

    /**
     * Hands the brightness back to the system's automatic mode.
     */
    public static void changeScreenBrightness(Context context) {
        putSetting(context, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Sets a fixed brightness, leaving automatic mode.
     */
    public static void changeScreenBrightness(Context context, int brightness) {
        putSetting(context, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        putSetting(context, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public static int getCurrentScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, DEFAULT_BRIGHTNESS);
    }

    private static void putSetting(Context context, String name, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(), name, value);
        } catch (SecurityException e) {
            Log.w(LOG_TAG, "No permission to change " + name);
        }
    }
}
