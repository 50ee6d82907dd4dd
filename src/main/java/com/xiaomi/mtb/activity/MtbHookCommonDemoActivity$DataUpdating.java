package com.xiaomi.mtb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MtbHookCommonDemoActivity$DataUpdating extends Thread {
    private Context dContext = null;
    private Handler dHandler = null;
    /**
     * Volatile because these two are written from other threads while run polls them.
     */
    public volatile int dTimeInterval = 1;
    public volatile boolean mExit = false;

    // 默认构造函数
    public MtbHookCommonDemoActivity$DataUpdating() {
        // dHandler stays null here, but run and onNotifyUpdateOptStatusView both use it.
        MtbHookCommonDemoActivity.log("DataUpdating Constructor");
    }

    // 线程构造函数
    public MtbHookCommonDemoActivity$DataUpdating(Context context, Handler handler, int timeInterval) {
        MtbHookCommonDemoActivity.log("DataUpdating Constructor, mExit = " + this.mExit + ", timeInterval = " + timeInterval);
        this.dContext = context;
        this.dHandler = handler;
        this.dTimeInterval = timeInterval;
    }

    // 通知主线程更新界面状态
    public void onNotifyUpdateOptStatusView(boolean flag, String desc) {
        MtbHookCommonDemoActivity.log("onNotifyUpdateOptStatusView, desc = " + desc + ", erro = " + flag);
        // A null desc sends nothing to the handler.
        if (desc == null) {
            MtbHookCommonDemoActivity.log("desc is null");
            return;
        }
        Message msg = Message.obtain();
        msg.what = 3;
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_STATUS_FLAG", flag);
        bundle.putString("BUNDLE_STATUS_DESC", desc);
        msg.setData(bundle);
        this.dHandler.sendMessage(msg);
    }

    // 线程run函数, 定时通知主线程更新数据
    public void run() {
        super.run();
        MtbHookCommonDemoActivity.log("DataUpdating run");
        // Message 6 is sent once before the loop and message 5 once after it ends.
        this.dHandler.sendEmptyMessage(6);
        // 每次等待的100ms次数, 启动时确定
        int sleepCount = this.dTimeInterval * 10;
        while (!this.mExit) {
            MtbHookCommonDemoActivity.getDataLog("dTimeInterval: " + this.dTimeInterval + ", mExit: " + this.mExit);
            this.dHandler.sendEmptyMessage(8);
            if (true == this.mExit) {
                MtbHookCommonDemoActivity.log("data-updating is stoped");
                break;
            }
            try {
                // Checking mExit on every 100 ms step lets a stop request end the wait within
                // about 100 ms instead of after the full interval.
                for (int i = 0; i < sleepCount && !this.mExit; i++) {
                    sleep(100);
                }
            } catch (Exception e) {
                MtbHookCommonDemoActivity.log("DataUpdating run, Exception: " + e);
                e.printStackTrace();
            }
            MtbHookCommonDemoActivity.getDataLog("mExit = " + this.mExit);
        }
        MtbHookCommonDemoActivity.log("DataUpdating quit");
        this.dHandler.sendEmptyMessage(5);
    }
}
