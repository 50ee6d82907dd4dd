/*
 * Relays broadcasts to the MtbHydraDataManager it was built with: a hydra data indication passes
 * its byte payload to the manager's registrant, and a SIM state change refreshes the manager's
 * card status strings and then re-parses the current group's data.
 */
package com.xiaomi.mtb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncResult;

import com.xiaomi.modem.ModemUtils;

class HydraDataReceiver extends BroadcastReceiver
{
    final MtbHydraDataManager owner;

    HydraDataReceiver(MtbHydraDataManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String strAction = intent.getAction();
        MtbHydraDataManager.indDataLog( "Received: " + strAction);
        byte[] aryReceivedData;

        if (strAction == null) {
            MtbHydraDataManager.log( "action is null");
            return;
        }

        if ("qualcomm.intent.action.ACTION_HYDRA_DATA_IND".equals(strAction)) {
            MtbHydraDataManager.log( "QUALCOMM_HYDRA_DATA_IND_BC_NAME");
            // With no registrant, the payload is dropped, not kept for later.
            if (owner.mHydraDataIndRegistrant == null){
                MtbHydraDataManager.log( "mHydraDataIndRegistrant is null");
                return;
            }
            // A missing extra gives null, which is still passed on as the result.
            aryReceivedData = intent.getByteArrayExtra("BROADCAST_CONTEXT");
            owner.mHydraDataIndRegistrant.notifyRegistrant(new AsyncResult(null, aryReceivedData, null));
        } else if ("android.intent.action.SIM_STATE_CHANGED".equals(strAction)) {
            MtbHydraDataManager.log("ACTION_SIM_STATE_CHANGED");
            // Both status strings are set before parseAndUpdateData, so the refresh sees the new
            // card state.
            owner.mCardStatus = ModemUtils.getSimStateString();
            owner.mCardSlotStatus = ModemUtils.getCardSlotStateString(MtbHydraDataManager.mMtbHookAgent);
            owner.parseAndUpdateData(MtbHydraDataManager.mArrCurGroupName, MtbHydraDataManager.mSub, false); // Refresh UI when card status change.
        }
    }
}
