/*
 * Opens a confirmation dialog titled "Debug Screen" with check flag 2 and message id 20. These are
 * the values the flag-2 branch of CheckDialogClickListener forwards on confirm.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class DebugScreenClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    DebugScreenClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(View view) {
        owner.showCheckDialog("Debug Screen",
                                owner.getString(2131296755),
                                2,
                                20,
                                owner.getString(2131296686));
    }
}
