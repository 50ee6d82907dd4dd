/*
 * Forwards each button click straight to the activity's onSelectCheckListNone, keeping no state of
 * its own.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class SelectNoneClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    SelectNoneClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(View v) {
        owner.onSelectCheckListNone();
    }
}
