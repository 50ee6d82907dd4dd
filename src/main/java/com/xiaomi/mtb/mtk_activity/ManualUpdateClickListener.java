/*
 * Forwards each button click straight to the activity's onUpdataDataByManual.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class ManualUpdateClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    ManualUpdateClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(View v) {
        owner.onUpdataDataByManual();
    }
}
