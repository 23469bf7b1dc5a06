package co.syvavel;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import org.junit.After;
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

    /** Runs what the test's last taps posted: ButterKnife lets the next tap through only once its posted reset has run. */
    @After
    public void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work has posted a value, as the screens wait. */
    protected static <T> T await(LiveData<T> liveData) throws InterruptedException {
        for (int i = 0; i < 400 && liveData.getValue() == null; i++) {
            idle();
        }
        return liveData.getValue();
    }

    /** One wait step: lets the main looper run what the background work has posted so far. */
    protected static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }
}
