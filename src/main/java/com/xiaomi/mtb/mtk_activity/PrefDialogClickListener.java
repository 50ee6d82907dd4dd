/*
 * Opens a confirmation dialog naming the current data-display preference, with check flag 2 and
 * message id 15. These are the values the flag-2 branch of CheckDialogClickListener forwards on
 * confirm.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class PrefDialogClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    PrefDialogClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(View v) {
        owner.showCheckDialog(owner.getString(2131296688),
        owner.getString(2131296687)
        + ":\n" + owner.mStrCurDataDisplayPrefName,
                2, 15,
                owner.getString(2131296686));
    }
}
