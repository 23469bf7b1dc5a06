package co.syvavel.utils;

import android.os.Build;

/**
 * Permission helpers.
 */
public class PermissionUtils {

    /**
     * Runtime permission requests exist from Android 6.0 (API 23) on.
     */
    public static boolean canAskForRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
