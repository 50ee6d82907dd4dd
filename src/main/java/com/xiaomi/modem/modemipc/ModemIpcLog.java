/*
 * Logging for the modem IPC classes, built on ModemLog with a fixed property key, and shared
 * through one lazily created instance.
 */
package com.xiaomi.modem.modemipc;

import android.content.Context;

import com.xiaomi.modem.ModemLog;

public class ModemIpcLog extends ModemLog {
    private final static Object mLock = new Object();

    protected static volatile ModemIpcLog mLoger = null;

    public ModemIpcLog(Context context) {
        super(context, "persist.vendor.radio.print_modem_ipc");
    }

    /**
     * Double-checked locking on the volatile field. The first caller's context is kept and later
     * contexts are ignored.
     */
    public static ModemIpcLog getInstance(Context context) {
        if (mLoger != null) {
            return mLoger;
        }
        synchronized (mLock) {
            if (mLoger == null){
                mLoger = new ModemIpcLog(context);
            }
        }
        return mLoger;
    }
}
