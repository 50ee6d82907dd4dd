/*
 * Handles the data-config button. When mModemDataCfg is 0, the configuration is applied at once.
 * Otherwise the current preference info is compared with the newly selected one: a difference asks
 * for confirmation, and a match applies directly.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class DataConfigClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;

    DataConfigClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }

    @Override public void onClick(View v) {
        if (0 == owner.mModemDataCfg) {
            owner.onConfigDataToShow();
        } else {
            String strDataDisplayOld = owner.onGetCurDataDisplayPrefInfo();
            String strDataDisplayNew = owner.mStrNewDataDisplayPrefInfo;
            MtbMtkDataDisplayActivity.log("strDataDisplayOld = " + strDataDisplayOld);
            MtbMtkDataDisplayActivity.log("strDataDisplayNew = " + strDataDisplayNew);
            
            // Without current info there is nothing to compare, so an error status is shown and
            // nothing is applied.
            if (null == strDataDisplayOld) {
                owner.onUpdateOptStatusView(true, "Data config is invalid");
                return;
            }
            if (!strDataDisplayOld.equals(strDataDisplayNew)) {
                // Check flag 2 with message id 17 means that confirming forwards id 17 and the tip
                // through onSendMsgForCheckDialog.
                owner.showCheckDialog(owner.getString(2131296688),
                owner.getString(2131296683)
                + "\n" + owner.mStrCurDataDisplayPrefName,
                        2, 17,
                        owner.getString(2131296686));
            } else {
                owner.onConfigDataToShow();
            }
        }
    }
}
