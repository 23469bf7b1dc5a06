package co.syvavel.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Intents to other apps.
 */
public class IntentUtils {

    /**
     * Lets the user pick an app to share the tour's link with.
     */
    public static void shareTourIntent(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
