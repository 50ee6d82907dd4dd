/*
 * Runs a background service that shows modem statistics for each SIM slot in a small floating
 * overlay window. On creation it starts the stats service through FtMonitorModemStatsProxy with
 * its own callback and enables only the "common" category. It then inflates the overlay, finds one
 * LinearLayout per slot and hands those layouts to the proxy. Stats arrive on binder threads
 * through the callback and are passed as messages to WindowsHandler, which calls the proxy's
 * display on the thread that created the service. Bound clients can only show or hide the overlay,
 * and onDestroy removes it and stops the stats service.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mtb.R;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment.StatParaCategoryManager;

public class FtMonitorWindow extends Service {
    private final static String TAG = "FtMonitorWindow";

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWMParams;
    private LinearLayout mSuspendingWindows;
    /**
     * Holds one layout per slot, so the slot ids in StatParaCategoryManager.SLOTID must be 0 or 1,
     * or the array write in initWindowsBySlotId fails.
     */
    private LinearLayout[] mSuspendingWindowsLinearLayout = new LinearLayout[2];

    private WindowsHandler mWindowsHandler;
    private FtMonitorConfig mFtMonitorConfig;
    private FtMonitorModemStatsProxy mProxy;

    /**
     * Binder object handed to bound clients from onBind.
     */
    private IFtMonitorWindow.Stub mBinder = new IFtMonitorWindow.Stub() {
        @Override
        public void setWindowVisibility(boolean visible) {
            // Runs the change at once when already on the handler's thread and posts it otherwise,
            // so the overlay's views are only touched from the thread that owns them.
            if (Looper.myLooper() == mWindowsHandler.getLooper()) {
                FtMonitorWindow.this.setWindowVisibility(visible);
            } else {
                mWindowsHandler.post(() -> FtMonitorWindow.this.setWindowVisibility(visible));
            }
        }
    };

    private IFtMonitorServiceCallback mCallback = new IFtMonitorServiceCallback.Stub() {
        @Override
        public void updateStats(int slotId, String msg) {
            // Message code 0 is the only one WindowsHandler acts on; the slot travels in arg1 and
            // the text in obj. The handler uses the looper that runs onCreate, so updates sent
            // while onCreate is still starting the service wait until the overlay exists.
            mWindowsHandler.sendMessage(mWindowsHandler.obtainMessage(0, slotId, 0, msg));
        }

        @Override
        public boolean isEnabledCategory(String category) {
            // Reports only "common" as enabled, matching the single category switched on in
            // onCreate.
            return ("common".equals(category));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");

        // Created on the thread running onCreate, so it binds to that thread's looper; it must
        // exist before the callback can be invoked.
        mWindowsHandler = new WindowsHandler();
        mProxy = new FtMonitorModemStatsProxy(this);

        //start service for stats and dump
        mProxy.startFtMonitorService(mCallback);
        //initialize setttings for service.
        mFtMonitorConfig = new FtMonitorConfig(this);
        mFtMonitorConfig.setCategoryState("common", true);

        // Runs after mProxy is built because it hands the slot layouts to the proxy.
        createFloatView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //add a non-touchable, non-focusable floating window at the top-left corner
    private void createFloatView() {
        mWMParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) ((Context)(this.getApplication())).getSystemService(Context.WINDOW_SERVICE);

        // The overlay is drawn above other apps, and the two flags let touches and key focus pass
        // through to whatever lies underneath.
        mWMParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mWMParams.format = PixelFormat.RGBA_8888;
        mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWMParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWMParams.x = 0;
        mWMParams.y = 0;
        //the window size wraps the content inside it
        mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        mSuspendingWindows = (LinearLayout)inflater.inflate(R.layout.ft_window, null);
        mWindowManager.addView(mSuspendingWindows, mWMParams);

        // Fills mSuspendingWindowsLinearLayout for every slot before the next call hands that
        // array to the proxy.
        StatParaCategoryManager.SLOTID.forEach(slot -> initWindowsBySlotId(slot));

        // Create ReportDataTextView Map
        mProxy.createReportDataTextViewMap(this, mSuspendingWindowsLinearLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // Detaches the overlay before the stats service is stopped.
        mWindowManager.removeView(mSuspendingWindows);
        //stop service for stats and dump
        mProxy.stopFtMonitorService();
    }

    //set show/hide state
    private void setWindowVisibility(boolean visible) {
        Log.d(TAG, "setWindowVisibility " + visible);

        if (visible) {
            mSuspendingWindows.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the content but keeps the window attached and its size unchanged.
            mSuspendingWindows.setVisibility(View.INVISIBLE);
        }
    }

    private void setTitleBySlotId(int SlotId) {
        TextView title = mSuspendingWindowsLinearLayout[SlotId].findViewById(FtMonitorModemStatsProxy.TitleResId[SlotId]);
        TelephonyManager telephonyManager = (TelephonyManager) ((Context) FtMonitorWindow.this.getApplication()).
                getSystemService(Context.TELEPHONY_SERVICE);
        // Slot ids are zero-based, so slot 0 is titled " < SIM 1:" followed by that slot's network
        // operator code.
        title.setText(" < SIM " + (SlotId + 1) + ":" + telephonyManager.getNetworkOperatorForPhone(SlotId) + " > ");

        title.setAlpha(0.9f);
        title.setBackgroundColor(Color.LTGRAY);
        title.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    private void initWindowsBySlotId(int SlotId) {
        mSuspendingWindowsLinearLayout[SlotId] = mSuspendingWindows.findViewById(FtMonitorModemStatsProxy.LinearLayoutResId[SlotId]);
        setTitleBySlotId(SlotId);
    }

    private class WindowsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any code other than 0 are ignored.
            if (msg.what == 0) {
                int SlotId = msg.arg1;
                mProxy.display(SlotId, (String) msg.obj, true);
            }
        }
    }
}
