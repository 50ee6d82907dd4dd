package com.xiaomi.mtb.activity;

import android.telephony.SubscriptionManager;

class MtbHookCommonDemoActivity$9 extends SubscriptionManager.OnSubscriptionsChangedListener {
    final /* synthetic */ MtbHookCommonDemoActivity this$0;

    MtbHookCommonDemoActivity$9(MtbHookCommonDemoActivity this$0) {
        this.this$0 = this$0;
    }

    public void onSubscriptionsChanged() {
        int i;
        int defaultdatasmid = SubscriptionManager.getDefaultDataSubscriptionId();
        int inactiveInSubId = 0;
        int activeInSubId = 0;
        // When mSub is 2, ids 0 to mNumPhones-1 are all checked; otherwise only mSub is checked,
        // so the counts are at most 1.
        if (2 == this.this$0.mSub) {
            for (i = 0; i < MtbBaseActivity.mNumPhones; i++) {
                if (!this.this$0.mSubscriptionManager.isActiveSubId(i)) {
                    inactiveInSubId++;
                } else {
                    activeInSubId++;
                }
            }
        } else if (this.this$0.mSubscriptionManager.isActiveSubId(this.this$0.mSub)) {
            activeInSubId = 1;
        } else {
            inactiveInSubId = 1;
        }
        // The counts and default data id are only logged; they do not affect what is sent.
        MtbHookCommonDemoActivity.log("onSubscriptionsChanged, defaultDataSubscriptionId = " + defaultdatasmid + ", mSub = " + this.this$0.mSub + ", mNumPhones = " + MtbBaseActivity.mNumPhones + ", inactive = " + inactiveInSubId + ", active = " + activeInSubId + ", mIsUpdateAuto = " + this.this$0.mIsUpdateAuto);
        // Sends only message 4 when auto update is on; unlike the spinner listener, message 7 is
        // not sent.
        if (true == this.this$0.mIsUpdateAuto) {
            MtbHookCommonDemoActivity.log("Auto updating is open");
            this.this$0.onSendMsg(4);
        }
    }
}
