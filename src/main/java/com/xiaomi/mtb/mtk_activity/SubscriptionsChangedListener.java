/*
 * On a subscription change, counts the slots in view that have no active subscription. These are
 * slots 0 up to mNumPhones when mSubIndexMask is SUB_ALL, and otherwise just the selected slot. If
 * any is inactive, the activity's onUpdatePhoneInfoForSubInactive runs, and message 9 is posted in
 * either case.
 */
package com.xiaomi.mtb.mtk_activity;

import android.telephony.SubscriptionManager;

import com.xiaomi.mtb.activity.MtbBaseActivity;

class SubscriptionsChangedListener extends SubscriptionManager.OnSubscriptionsChangedListener {
    final MtbMtkDataDisplayActivity owner;
    SubscriptionsChangedListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    public void  onSubscriptionsChanged() {
        // The default data subscription id is only logged.
        int defaultDataSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
        boolean isCurSubActive = false;
        int subInactive = 0;
        int subActive = 0;
        
        // For example, with two phones and only slot 1 active, the loop gives inactive 1 and
        // active 1, so the inactive update runs.
        if (MtbMtkDataDisplayBuffer.SUB_ALL == owner.mSubIndexMask) {
            for (int i = 0; i < MtbBaseActivity.mNumPhones; i++) {
                // The loop index is the slot index; a slot is active if it holds an active subscription.
                if (owner.mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(i) == null) {
                    subInactive++;
                } else {
                    subActive++;
                }
            }
        } else {
            // Here mSubIndexMask is used directly as a slot index, so this branch expects 0 or 1.
            isCurSubActive = owner.mSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(owner.mSubIndexMask) != null;
            subInactive = isCurSubActive ? 0 : 1;
            subActive = isCurSubActive ? 1 : 0;
        }
        MtbMtkDataDisplayActivity.log("onSubscriptionsChanged, defaultDataSubscriptionId = " + defaultDataSubscriptionId
                + ", mSubIndexMask = " + owner.mSubIndexMask + ", mNumPhones = " + MtbBaseActivity.mNumPhones
                + ", inactive = " + subInactive + ", active = " + subActive);
        // The active count is only logged, and only the inactive count decides this call.
        if (subInactive > 0) {
            owner.onUpdatePhoneInfoForSubInactive();
        }
        owner.onSendMsg(9);
    }
};
