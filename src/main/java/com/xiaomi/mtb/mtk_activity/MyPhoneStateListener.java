/*
 * Relays call state changes to MtbMtkCallDropAnalysisActivity. Each change is logged together with
 * the activity's auto-answer flag. While the phone rings with that flag set, message 119 is posted
 * to the activity's handler after mAutoReceiveCallTime seconds, so 5 becomes 5000 ms.
 */
package com.xiaomi.mtb.mtk_activity;

import android.telephony.PhoneStateListener;

import com.xiaomi.mtb.activity.MtbBaseActivity;

class MyPhoneStateListener extends PhoneStateListener {
    final MtbMtkCallDropAnalysisActivity activity;

    MyPhoneStateListener(MtbMtkCallDropAnalysisActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The activity's fields are read when each callback runs, so a change to mIsAutoReceiveCall
     * applies from the next ring on.
     */
    @Override
    public void onCallStateChanged(int i, String s) {
        super.onCallStateChanged(i, s);
        activity.log((new StringBuilder()).append("MyPhoneStateListener, state: ").append(i).append(", phoneNumber:").append(s).append(", mIsAutoReceiveCall = ").append(activity.mIsAutoReceiveCall).toString());
        // Incoming call ringing: schedule the automatic answer after the configured delay
        if(i == 1 && activity.mIsAutoReceiveCall)
            ((MtbBaseActivity)activity).mHandler.sendEmptyMessageDelayed(119, activity.mAutoReceiveCallTime * 1000);
    }
}
