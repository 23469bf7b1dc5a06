/*
 * Lets a client in the same process reach this service object directly: onBind returns one binder
 * whose getService hands back the running service instance.
 */
package co.syvavel.entities;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A service bound within the app's own process; its binder hands the service itself to the client.
 */
public class LocalService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public LocalService getService() {
            return LocalService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
