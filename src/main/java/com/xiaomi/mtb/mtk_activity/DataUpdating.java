/*
 * A background thread that drives periodic data refresh by posting messages to a handler: 11 once
 * at start, 19 every interval and 10 on quitting. The loop sleeps in 100 ms ticks, so setting
 * mExit ends it within about one tick. onNotifyUpdateOptStatusView packs an error flag and a text
 * into message 8 for the same handler.
 */
package com.xiaomi.mtb.mtk_activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DataUpdating extends Thread {
        private Context dContext = null;
        private Handler dHandler = null;
        /**
         * This is volatile so a stop request made from another thread is seen by the loop. Set it
         * to true to end run.
         */
        public volatile boolean mExit = false;
        /**
         * The interval in seconds is read only once, when run starts, so a later change applies
         * only to a new thread.
         */
        public volatile int dTimeInterval = 1;

        /**
         * Context and handler stay null, and both run and onNotifyUpdateOptStatusView use the
         * handler, so only the three-argument form can be started.
         */
        public DataUpdating() {
            MtbMtkDataDisplayActivity.log("DataUpdating Constructor");
        }

        public DataUpdating(Context context, Handler handler, int timeInterval) {
            MtbMtkDataDisplayActivity.log("DataUpdating Constructor, mExit = " + mExit + ", timeInterval = " + timeInterval);
            dContext = context;
            dHandler = handler;
            dTimeInterval = timeInterval;
        }

        public void onNotifyUpdateOptStatusView(final boolean err, String desc) {
            MtbMtkDataDisplayActivity.log("onNotifyUpdateOptStatusView, desc = " + desc + ", erro = " + err);
            // A null description is dropped without posting anything.
            if (null == desc) {
                MtbMtkDataDisplayActivity.log("desc is null");
                return;
            }

            Message msg = Message.obtain();
            msg.what = 8;
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_STATUS_FLAG", err);
            bundle.putString("BUNDLE_STATUS_DESC", desc);
            msg.setData(bundle);
            dHandler.sendMessage(msg);
            return;
        }

        @Override
        public void run() {
            super.run();
            MtbMtkDataDisplayActivity.log("DataUpdating run");
            dHandler.sendEmptyMessage(11);
            // number of 100 ms ticks per update interval
            int timeTmp = dTimeInterval * 10;

            while (!mExit) {
                MtbMtkDataDisplayActivity.tmpLog("dTimeInterval: " + dTimeInterval + ", mExit: " + mExit);
                dHandler.sendEmptyMessage(19);
                if (true == mExit) {
                    MtbMtkDataDisplayActivity.log("data-updating is stoped");
                    break;
                }

                try {
                    // An interval of 2 gives 20 ticks, with mExit checked before each one. An
                    // interval of 0 or less gives no ticks, so message 19 is posted again without
                    // any pause.
                    for (int j = 0; j < timeTmp; j++) {
                        if (mExit) {
                            break;
                        }
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    MtbMtkDataDisplayActivity.log("DataUpdating run, Exception: " + e);
                    e.printStackTrace();
                }
                MtbMtkDataDisplayActivity.tmpLog("mExit = " + mExit);
            }
            MtbMtkDataDisplayActivity.log("DataUpdating quit");
            // Message 10 is posted on both ways out of the loop, including the break above.
            dHandler.sendEmptyMessage(10);
        }
    }
