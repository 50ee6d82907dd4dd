/*
 * Opens a confirmation dialog with check flag 5 and message id 13. In CheckDialogClickListener,
 * flag 5 also saves the dialog's edit text.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class EditDialogClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    EditDialogClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(View v) {
        owner.showCheckDialog(owner.getString(2131296688),
                owner.getString(2131296685),
                5, 13,
                owner.getString(2131296686));
    }
}
