/*
 * Opens a confirmation dialog naming the current data-display preference, with check flag 2 and
 * message id 12. These are the values the flag-2 branch of CheckDialogClickListener forwards on
 * confirm.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class DataPrefDialogClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    DataPrefDialogClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(View v) {
        owner.showCheckDialog(owner.getString(2131296688),
        owner.getString(2131296682)
        + ":\n" + owner.mStrCurDataDisplayPrefName,
                2, 12,
                owner.getString(2131296686));
    }
}
