/*
 * Starts the API server once per test class and sends java.net.URL connections through OkHttp,
 * then gives subclasses helpers that drive Robolectric's main looper while background work talks
 * to that server. Every wait shares one step, idle(), which runs what is posted on the main looper
 * and then sleeps 25 ms, so a loop bounded at 400 steps sleeps for at least 10 seconds before
 * giving up. Sign-in, device location and the waits may be combined freely, and the main looper is
 * drained after every test so posted work never spills into the next one.
 */
package co.syvavel;

import android.Manifest;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import co.syvavel.activities.LoadScreenActivity;
import co.syvavel.entities.Land;
import co.syvavel.main.MainContainerActivity;
import okhttp3.OkUrlFactory;
import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that talk to the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
        // setURLStreamHandlerFactory throws an Error when a factory is already installed, which
        // happens for every later test class in the same JVM; catching it keeps the first factory
        // in place instead of failing the class.
        try {
            // URL connections as on Android, whose HttpURLConnection is OkHttp's (once a JVM)
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        } catch (Error alreadySet) {
        }
    }

    /**
     * Runs what the test left queued on the main looper. Butter Knife re-enables clicks with such a post; dropped, it
     * would leave every later test's Butter Knife clicks ignored.
     */
    @After
    public void runQueuedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher and the e-mail sign-in as the seeded guide, up to the main screen it starts, with the category tree loaded. */
    protected static MainContainerActivity signInAsGuide() throws Exception {
        Land land = (Land) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the load screen built next already finds the agreement
        // flag and the credentials it signs in with.
        PreferenceManager.getDefaultSharedPreferences(land).edit().putBoolean("AGREED", true)
                .putString("email", "guide@app.example").putString("password", "secret").commit();
        // The intent comes from the package manager, so the load screen opens exactly as the
        // launcher would open it.
        Intent launch = land.getPackageManager().getLaunchIntentForPackage(land.getPackageName());
        LoadScreenActivity loadScreen = Robolectric.buildActivity(LoadScreenActivity.class, launch).setup().get();
        loadScreen.findViewById(R.id.text_view_email_login).performClick();
        Intent next = null;
        // Robolectric only records started activities, so the loop polls for the one the load
        // screen starts after sign-in, stopping at the first intent or after 400 idle steps.
        for (int i = 0; i < 400 && (next = shadowOf(loadScreen).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        // The category tree is filled by background work after sign-in; this loop waits for
        // children for up to 400 steps but asserts nothing if none arrive.
        for (int i = 0; i < 400 && land.getTreeNodeCategories().getChildren().isEmpty(); i++) {
            idle();
        }
        // The main screen is built by hand from the captured intent, because Robolectric never
        // starts it itself.
        return Robolectric.buildActivity(MainContainerActivity.class, next).setup().get();
    }

    /** The device stands at the given point: location allowed, GPS on, its last fix there. */
    protected static void deviceAt(double latitude, double longitude) {
        Land land = (Land) RuntimeEnvironment.getApplication();
        // Code that checks the fine-location permission sees it granted, with no prompt.
        shadowOf(land).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) land.getSystemService(Context.LOCATION_SERVICE);
        // Both steps are needed: with the provider left disabled, or no last fix set, code that
        // asks GPS for its last location has no point to read.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs the main looper until the background work has posted a value, as the screens wait. */
    protected static <T> T await(LiveData<T> liveData) throws InterruptedException {
        // Returns null when no value arrives within 400 steps; the method asserts nothing, so
        // callers check the result themselves.
        for (int i = 0; i < 400 && liveData.getValue() == null; i++) {
            idle();
        }
        return liveData.getValue();
    }

    /** Runs the main looper until the condition holds, as the screens wait for the server; fails if it never does. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked once before any idle step, so a condition that already holds
        // returns at once; after 400 steps it fails with "timed out".
        boolean met = condition.call();
        for (int i = 0; i < 400 && !met; i++) {
            idle();
            met = condition.call();
        }
        assertTrue("timed out", met);
    }

    /** One wait step: lets the main looper run what the background work has posted so far. */
    protected static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives background threads time to finish and post their results before the next
        // idle picks them up.
        Thread.sleep(25);
    }
}
