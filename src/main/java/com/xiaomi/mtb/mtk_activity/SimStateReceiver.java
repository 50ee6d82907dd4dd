/*
 * A broadcast receiver that acts only on SIM state changes. It stores the current SIM state string
 * in the activity's mCardStatus and then refreshes basic subscription info. IMS-registered and all
 * other actions are only logged.
 */
package com.xiaomi.mtb.mtk_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.modem.ModemUtils;

class SimStateReceiver extends BroadcastReceiver {
    final MtbMtkDataDisplayActivity owner;
    SimStateReceiver(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MtbMtkDataDisplayActivity.tmpLog1("Received: " + action);
        // A broadcast without an action is logged and ignored.
        if (action == null) {
            MtbMtkDataDisplayActivity.log("action is null");
            return;
        }
        if ("android.intent.action.ACTION_IMS_REGISTED".equals(action)) {
            MtbMtkDataDisplayActivity.log("ANDROID_ACTION_IMS_REGISTED");
        } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            MtbMtkDataDisplayActivity.log("ACTION_SIM_STATE_CHANGED");
            // mCardStatus is stored before the refresh call, so onUpdateBasicSubStatusInfo runs
            // with the new value already in place.
            owner.mCardStatus = ModemUtils.getSimStateString();
            owner.onUpdateBasicSubStatusInfo();
        } else {
            MtbMtkDataDisplayActivity.log("do nothing");
        }
    }
}
