package com.xiaomi.mtb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.xiaomi.modem.OemHookAgent;

    /**
     * Runs imsIsStarted off the caller's thread and posts the int result to the handler with the
     * given what code, under the bundle key RETURN_VAL.
     */
    class MtbUtils$ImsStateThread extends Thread {
        private Context dContext;
        private Handler dHandler;
        private OemHookAgent dMtbHookAgent;
        private int dWhat;

        public MtbUtils$ImsStateThread() {
            super();
            this.dContext = null;
            this.dHandler = null;
            this.dMtbHookAgent = null;
            this.dWhat = 0;
            MtbUtils.log("ImsStateThread Constructor");
        }

        public MtbUtils$ImsStateThread(Context context, OemHookAgent hookAgent, Handler handler, int what) {
            super();
            this.dContext = context;
            this.dMtbHookAgent = hookAgent;
            this.dHandler = handler;
            this.dWhat = what;
            MtbUtils.log("ImsStateThread Constructor, what = " + this.dWhat);
        }

        public void run() {
            super.run();
            MtbUtils.log("ImsStateThread run");
            int ret = MtbUtils.imsIsStarted();
            MtbUtils.log("imsIsStarted, ret = " + ret);
            Message message = Message.obtain();
            message.what = this.dWhat;
            Bundle data = new Bundle();
            data.putInt("RETURN_VAL", ret);
            message.setData(data);
            // Needs the four-argument constructor, because the no-argument one leaves the handler
            // null.
            this.dHandler.sendMessage(message);
        }
    }
