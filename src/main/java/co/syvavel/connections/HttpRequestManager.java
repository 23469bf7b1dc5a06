/*
 * Lazily created singleton: the first getInstance builds a Volley queue from the application
 * context and an ImageLoader backed by an LruCache. Later calls return the same instance and
 * ignore the context they are given. Callers share the image cache through getImageLoader.
 */
package co.syvavel.connections;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader for the whole app, with a small in-memory image cache.
 */
public class HttpRequestManager {

    /**
     * LruCache's default size counts entries, so at most 20 bitmaps are kept, and the least
     * recently used is evicted first.
     */
    private static final int IMAGE_CACHE_SIZE = 20;
    private static HttpRequestManager instance;

    private final ImageLoader imageLoader;

    private HttpRequestManager(Context context) {
        // Uses the application context, so the singleton does not keep an activity alive.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized, so two threads calling at once cannot each build an instance.
     */
    public static synchronized HttpRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequestManager(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
