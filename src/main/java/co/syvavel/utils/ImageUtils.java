package co.syvavel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import co.syvavel.enums.ImageAction;
import co.syvavel.interfaces.OnUploadCompleted;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture scaling and upload.
 */
public class ImageUtils {

    /**
     * Longest side, in pixels, of a scaled-down picture.
     */
    private static final int MAX_SIZE = 1024;
    static final int JPEG_QUALITY = 90;

    /**
     * Decodes the picture at the Uri, halving it until its longest side is at most MAX_SIZE.
     */
    public static Bitmap scaleDown(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }
        return bitmap;
    }

    /**
     * Uploads the bitmap as a JPEG off the UI thread. The stored file name, or the error, goes to
     * the context's OnUploadCompleted on the main thread, with the action.
     */
    public static void upload(final Context context, Bitmap bitmap, final ImageAction imageAction) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        String fileName = null;
        String error = null;
        try {
            fileName = FileUtils.upload(out.toByteArray(), java.util.UUID.randomUUID() + ".jpg");
        } catch (Exception e) {
            error = e.getMessage();
        }
        final String uploadedName = fileName;
        final String uploadError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (uploadedName != null) {
                    ((OnUploadCompleted) context).onUploadCompleted(uploadedName, imageAction);
                } else {
                    ((OnUploadCompleted) context).onUploadFailed(uploadError, imageAction);
                }
            }
        });
    }
}
