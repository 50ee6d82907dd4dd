package com.xiaomi.mtb.nvcloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

class NvCloudController$WorkHandler extends Handler {
    Thread mThread;
    final NvCloudController mController;

    public NvCloudController$WorkHandler(final NvCloudController controller, final Looper looper) {
        super(looper);
        this.mController = controller;
    }

    @Override
    public void handleMessage(final Message message) {
        NvCloudController.log("handleMessage  msg = " + message);
        switch (message.what) {
            case 10001: {
                final String urlForBucket = this.mController.makeUrlForBucket();
                // The cloud request runs off the handler thread; its result is posted back as 10002.
                this.mThread = new Thread(() -> sendMessage(mController.mHandler.obtainMessage(10002, Integer.valueOf(mController.cloudDataUpdate(urlForBucket)))));
                this.mThread.start();
                break;
            }
            case 10002: {
                if ((int)message.obj == 3) {
                    this.mController.mlastUpdateCloudDateTime = SystemClock.elapsedRealtime();
                    NvCloudController.log("cloudDataUpdate success !");
                    this.mController.fetchNvCloudData(this.mController.mOriginalCloudDataList);
                    break;
                }
                NvCloudUtils.showToast(this.mController.mContext, this.mController.mContext.getString(2131296801));
                break;
            }
        }
    }
}
