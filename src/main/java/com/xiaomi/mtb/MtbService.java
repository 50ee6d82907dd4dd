/*
 * Runs as a background service that waits for the modem hook to become ready and then uses it for
 * dump output. onCreate registers mHandler with MtbApp for EVENT_HOOK_READY_DONE. The handler
 * calls onHookDone, which unregisters and stores MtbApp.getHook() in a static field. dump passes
 * that agent to the MtbUtils report helpers and then to ModemCloudUtils. onDestroy unregisters and
 * drops any queued ready message, so onHookDone cannot run after teardown.
 */
package com.xiaomi.mtb;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.cloud.ModemCloudUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class MtbService extends Service {

    Object mLock = new Object();
    /**
     * Static, so it is shared by all instances. It stays null until the ready event arrives, and
     * dump passes it on as-is before then.
     */
    private static OemHookAgent mMtbHookAgent = null;

    private static final String LOG_TAG = "MtbService";

    private static final int EVENT_HOOK_READY_DONE = 100;

    /**
     * Created during field initialisation, so messages are handled on the thread that constructs
     * the service.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            log("handleMessage msg id: " + msg.what);
            switch (msg.what) {
                case EVENT_HOOK_READY_DONE:
                    log("EVENT_HOOK_READY_DONE");
                    onHookDone();
                    break;
                default:
                    log("invalid msg id: " + msg.what);
                    break;
            }
        }
    };

    /**
     * Both callbacks only log; nothing in this service uses the connection.
     */
    private ServiceConnection mMbnServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            synchronized (MtbService.this.mLock) {
                log("onServiceConnected");
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            log("onServiceDisconnected");
        }
    };

    @Override
    protected void dump(FileDescriptor fd, final PrintWriter pw, String[] args) {
        log("dump");

        // Dump calls run in order into the same writer; the hook-based reports come before the
        // cloud section.
        MtbUtils.dumpLteBandpref(mMtbHookAgent, pw);
        MtbUtils.dumpRffeScanResult(mMtbHookAgent, pw);
        MtbUtils.dumpRfdeviceReportResult(mMtbHookAgent, pw);

        ModemCloudUtils.modemCloudDump(fd, pw, args);
    }

    @Override
    public IBinder onBind(Intent intent) {
        log("onBind, intent = " + intent);
        // Returning null means clients that bind to this service receive no interface.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        log("onUnbind, intent = " + intent);
        return super.onUnbind(intent);
    }

    final void onHookDone() {
        log("onHookDone");

        // unregister the hook ready event
        MtbApp.unregisterHookReadyEvent(mHandler);

        // The hook is fetched only after the ready event, so getHook is not called before MtbApp
        // reports it ready.
        mMtbHookAgent = MtbApp.getHook();

        log("mMtbHookAgent: " + mMtbHookAgent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");

        MtbApp.registerHookReadyEvent(mHandler, EVENT_HOOK_READY_DONE, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand, flags = " + flags + ", startId = " + startId + ", intent = " + intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
        MtbApp.unregisterHookReadyEvent(mHandler);
        // Removes a ready message that may already be queued, which unregistering alone would not
        // cancel.
        mHandler.removeMessages(EVENT_HOOK_READY_DONE);
    }

    static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
