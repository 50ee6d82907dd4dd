/*
 * Stand-in (outside code, no registry serves it): the binding helper of the vendor telephony
 * extension library org.codeaurora.internal. It binds the app to the service stand-in
 * ExtTelephonyService: like a real bind, the connection is told on the main looper after the call.
 */
package org.codeaurora.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

public class ServiceUtil {
    private static final ComponentName SERVICE =
            new ComponentName("org.codeaurora.internal", ExtTelephonyService.class.getName());

    public static boolean bindService(Context context, ServiceConnection connection) {
        new Handler(Looper.getMainLooper()).post(
                () -> connection.onServiceConnected(SERVICE, ExtTelephonyService.getInstance()));
        return true;
    }

    public static void unbindService(ServiceConnection connection) {
    }
}
