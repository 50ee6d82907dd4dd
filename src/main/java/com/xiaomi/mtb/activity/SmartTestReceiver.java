/*
 * Broadcast receiver that the activity registers in onRegisterReceiver for the hook callback timer
 * and SIM state change actions. Each received action is logged by name; neither matched action
 * changes any state, and any other action logs do nothing.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmartTestReceiver extends BroadcastReceiver {
    final MtbSmartTestConfigExtendActivity activity;

    SmartTestReceiver(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MtbSmartTestConfigExtendActivity.log("" + "Received: " + action);

        // This literal must match the activity's private INTENT_OEM_HOOK_CALLBACK_TIMER, so that
        // the intent filter and this check agree.
        if ("qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER".equals(action)) {
            MtbSmartTestConfigExtendActivity.log("" + "INTENT_OEM_HOOK_CALLBACK_TIMER");
        } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            MtbSmartTestConfigExtendActivity.log("" + "android.content.Intent.ACTION_SIM_STATE_CHANGED");
        } else {
            MtbSmartTestConfigExtendActivity.log("" + "do nothing");
        }
    }
}
