/*
 * A dialog button listener whose click runs no action, for buttons that should only dismiss.
 */
package com.xiaomi.mtb.mtk_activity;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    EmptyDialogClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(DialogInterface dialog, int which) {
        //do not deal with
    }
}
