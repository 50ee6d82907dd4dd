package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Bound and unbound by FtMonitorModemStatsProxy.showEaseModeWindows while the "ft monitor ease
 * mode" switch is on. The proxy only binds it and makes no call on its binder.
 */
public class FtMonitorEaseModeWindow extends Service {
    private final static String TAG = "FtMonitorEaseModeWindow";

    private IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind()");
        return mBinder;
    }
}
