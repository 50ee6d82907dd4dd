package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Bound and unbound by FtMonitorModemStatsProxy.showEaseModeWindows while the "ft monitor ease
 * mode" switch is on. The proxy only binds it and makes no call on its binder.
 * It is the monitor's overlay window (FtMonitorWindow) in ease mode.
 */
public class FtMonitorEaseModeWindow extends FtMonitorWindow {
    private final static String TAG = "FtMonitorEaseModeWindow";

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return super.onBind(intent);
    }
}
