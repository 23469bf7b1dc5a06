package co.syvavel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where the app keeps its own files.
 */
public class IOUtils {

    /**
     * The app's private files folder, where generated QR images are written.
     */
    public static String getFileRoot(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder and returns its file Uri.
     */
    public static Uri createImageFile(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, ImageUtils.JPEG_QUALITY, out);
        }
        return Uri.fromFile(file);
    }
}
