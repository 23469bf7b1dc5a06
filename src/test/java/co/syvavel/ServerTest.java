package co.syvavel;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that talk to the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    /** Runs the main looper until the background work has posted a value, as the screens wait. */
    protected static <T> T await(LiveData<T> liveData) throws InterruptedException {
        for (int i = 0; i < 200 && liveData.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return liveData.getValue();
    }

    protected static void await(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
