/*
 * Copies the auto-update switch state into the activity's mIsUpdateAuto flag, then starts or stops
 * the activity's automatic data updates to match it.
 */
package com.xiaomi.mtb.mtk_activity;

import android.widget.CompoundButton;

class AutoUpdateCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MtbMtkDataDisplayActivity owner;
    AutoUpdateCheckedListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void  onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MtbMtkDataDisplayActivity.log("isChecked = " + isChecked);
        // The field is written first, and the branch below tests the stored field rather than
        // isChecked.
        owner.mIsUpdateAuto = isChecked;

        if (owner.mIsUpdateAuto) {
            owner.onStartDataAutoUpdate();
        } else {
            owner.onStopDataAutoUpdate();
        }
    }
}
