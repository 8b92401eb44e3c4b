/*
 * Binds a service with auto-create, has the platform deliver the connection callbacks on the given
 * executor, and returns the platform's success flag.
 */
package billing;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.ExecutorService;

public final class ServiceBinder {
    public static boolean bindService(Context context, Intent intent, ExecutorService executorService, ServiceConnection serviceConnection) {
        // flag 1 is Context.BIND_AUTO_CREATE
        return context.bindService(intent, 1, executorService, serviceConnection);
    }
}
