package com.xiaomi.mtb.mtk_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.xiaomi.modem.ModemUtils;

/**
 * Registered by MtbMtkCallDropDataParse for NEW_OUTGOING_CALL. The dialled number goes to the
 * handler as message 105, the same message the parser's call-state listener sends for the number
 * of an answered call. A null handler (set by the parser's onDestroy) drops the number.
 */
public class PhoneNumberReciver extends BroadcastReceiver {
    private static final String LOG_TAG = "PhoneNumberReciver";
    private static final int EVENT_DISPLAY_INCALL_NUMBER = 105;
    private Handler mHandler = null;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        log("onReceive, action: " + intent.getAction() + ", number: " + number);
        if (mHandler == null) {
            log("handler is null");
            return;
        }
        Message msg = mHandler.obtainMessage(EVENT_DISPLAY_INCALL_NUMBER, number);
        mHandler.sendMessage(msg);
    }

    private void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
