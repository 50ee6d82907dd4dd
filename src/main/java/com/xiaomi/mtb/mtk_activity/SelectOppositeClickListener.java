/*
 * Forwards each button click straight to the activity's onSelectCheckListOpposite, keeping no
 * state of its own.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class SelectOppositeClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    SelectOppositeClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(View v) {
        owner.onSelectCheckListOpposite();
    }
}
