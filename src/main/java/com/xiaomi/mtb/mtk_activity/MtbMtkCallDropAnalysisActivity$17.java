package com.xiaomi.mtb.mtk_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.xiaomi.mtb.activity.MtbBaseActivity;

import java.util.TimerTask;

class MtbMtkCallDropAnalysisActivity$17 extends TimerTask {
final /* synthetic */ MtbMtkCallDropAnalysisActivity this$0;
final /* synthetic */ Intent val$intent;

MtbMtkCallDropAnalysisActivity$17(MtbMtkCallDropAnalysisActivity this$0, Intent val$intent) {
        this.this$0 = this$0;
        this.val$intent = val$intent;
        }

public void run() {
        int currentTimes = this.this$0.mVoiceCallCountTemp - this.this$0.mVoiceCallCount + 1;
        this.this$0.mVoiceCallCount--;
        if (this.this$0.mVoiceCallCount < 0) {
        this.cancel();
        this.this$0.mVoiceCallCount = 0;
        Message msg = ((MtbBaseActivity) this.this$0).mHandler.obtainMessage(118, "");
        ((MtbBaseActivity) this.this$0).mHandler.sendMessage(msg);
        } else {
        String timeStamp = MtbMtkCallDropAnalysisActivity.access$400().getResources().getString(2131296327) + currentTimes + MtbMtkCallDropAnalysisActivity.access$500().getResources().getString(2131296329) + "\n";
        Message msg2 = ((MtbBaseActivity) this.this$0).mHandler.obtainMessage(112, timeStamp);
        ((MtbBaseActivity) this.this$0).mHandler.sendMessage(msg2);
        val$intent.setAction("android.intent.action.CALL");
        val$intent.setData(Uri.parse("tel:" + this.this$0.mCallNumber));
        val$intent.putExtra("com.android.phone.extra.slot", this.this$0.mVoiceCallSub);
        this.this$0.startActivity(val$intent);
        if (this.this$0.mIsAutoCallSimSwitch) {
        this.this$0.log("mIsAutoCallSimSwitch is true, switch sim and number");
        this.this$0.mVoiceCallSub = this.this$0.mVoiceCallSub != 0 ? 0 : 1;
        this.this$0.mCallNumber = this.this$0.mCallNumber.equals(this.this$0.mVoiceCallNumber) ? this.this$0.mVideoCallNumber : this.this$0.mVoiceCallNumber;
        }

        // hang up once the configured call duration has passed
        MtbMtkCallDropAnalysisActivity$17$1 endTask = new MtbMtkCallDropAnalysisActivity$17$1(this);
        this.this$0.mCycleTimer.schedule(endTask, this.this$0.mVoiceCallDuration * 1000L);
        }

        }
        }
