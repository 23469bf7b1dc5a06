/*
 * Common base of the screens, adding a connectivity check that subclasses can run before network
 * calls.
 */
package co.syvavel.common.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, and also when a network exists but is not yet
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
