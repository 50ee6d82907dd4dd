/*
 * Handles a confirmation dialog's button by a check flag fixed at construction. Flag 1 finishes
 * the activity and flag 3 reboots the system. Flags 2 and 5 forward the message id and tip to
 * onSendMsgForCheckDialog, and flag 5 also copies the dialog's edit text into a shared static
 * field.
 */
package com.xiaomi.mtb.mtk_activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.xiaomi.modem.ModemUtils;

class CheckDialogClickListener implements DialogInterface.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    final int checkFlag;
    final int msgId;
    final String msgTip;
    final EditText editText;

    CheckDialogClickListener(MtbMtkDataDisplayActivity activity, int flag, int id, String msg,EditText edit) {
        owner = activity;
        checkFlag = flag;
        msgId = id;
        msgTip = msg;
        editText = edit;
    }
    @Override public void onClick(DialogInterface dialog, int which) {
        // Any flag other than 1, 2, 3 or 5 does nothing. Only flag 5 reads editText, so the other
        // flags may pass null.
        if (1 == checkFlag) {
            owner.finish();
        } else if (2 == checkFlag) {
            owner.onSendMsgForCheckDialog(msgId, msgTip);
        } else if (3 == checkFlag) {
            ModemUtils.rebootSystem(owner);
        } else if (5 == checkFlag) {
            owner.onSendMsgForCheckDialog(msgId, msgTip);
            // This is a static field, so the saved text is shared by every activity instance.
            MtbMtkDataDisplayActivity.mStrEditInDialog = editText.getText().toString();
            MtbMtkDataDisplayActivity.log("mStrEditInDialog: " + MtbMtkDataDisplayActivity.mStrEditInDialog);
        }
    }
}
