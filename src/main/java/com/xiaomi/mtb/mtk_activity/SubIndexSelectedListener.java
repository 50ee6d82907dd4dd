/*
 * Applies a choice from the subscription spinner. The item position becomes mSubIndexMask, then
 * phone info is resynced and messages 9 and 16 are posted.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;
import android.widget.AdapterView;

class SubIndexSelectedListener implements AdapterView.OnItemSelectedListener {
    final MtbMtkDataDisplayActivity owner;

    SubIndexSelectedListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    
    public void onItemSelected(AdapterView<?> parent,View v, int position, long id) {
        // The position is stored unchanged, so the spinner order must give 0 and 1 for single
        // slots and 2 for SUB_ALL, as SubscriptionsChangedListener reads it.
        owner.mSubIndexMask =  position;
        MtbMtkDataDisplayActivity.log("spr, mSubIndexMask = " + owner.mSubIndexMask);

        owner.onSyncPhoneInfo();
        owner.onSendMsg(9);
        owner.onSendMsg(16);

    }

    public void onNothingSelected(AdapterView<?> parent) {
        MtbMtkDataDisplayActivity.log("spr, onNothingSelected.");
    }
}
