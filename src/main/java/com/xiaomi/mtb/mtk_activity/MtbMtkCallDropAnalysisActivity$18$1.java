package com.xiaomi.mtb.mtk_activity;

import java.util.TimerTask;

class MtbMtkCallDropAnalysisActivity$18$1 extends TimerTask {
final /* synthetic */ MtbMtkCallDropAnalysisActivity$18 this$1;

MtbMtkCallDropAnalysisActivity$18$1(MtbMtkCallDropAnalysisActivity$18 this$1) {
        this.this$1 = this$1;
        }

public void run() {
        this$1.this$0.mTelecomManager.endCall();

        try {
        Thread.sleep(1000L);
        } catch (Exception e) {
        e.printStackTrace();
        }

        this.cancel();
        }
        }
