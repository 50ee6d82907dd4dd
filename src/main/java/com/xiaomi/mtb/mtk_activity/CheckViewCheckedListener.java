/*
 * Forwards check changes to the activity's onCheckState, passing the checkbox captured at
 * construction rather than the button that fired.
 */
package com.xiaomi.mtb.mtk_activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class CheckViewCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MtbMtkDataDisplayActivity owner;
    CheckBox checkView; 
    CheckViewCheckedListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
        // This reads the static field once, so build the listener after mCheckView is set.
        checkView = MtbMtkDataDisplayActivity.mCheckView;
    }
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.onCheckState(checkView, isChecked);
    }
}
