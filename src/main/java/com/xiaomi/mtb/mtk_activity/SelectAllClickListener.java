/*
 * Forwards each button click straight to the activity's onSelectCheckListAll, keeping no state of
 * its own.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    SelectAllClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(View v) {
        owner.onSelectCheckListAll();
    }
}
