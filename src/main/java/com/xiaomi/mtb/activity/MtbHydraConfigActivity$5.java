package com.xiaomi.mtb.activity;

import android.view.View;

/**
 * Reboot goes through showCheckDialogForReboot, which shows the prompt text from a resource before
 * acting.
 */
class MtbHydraConfigActivity$5 implements View.OnClickListener {
    final MtbHydraConfigActivity activity;

    MtbHydraConfigActivity$5(MtbHydraConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MtbHydraConfigActivity.log("btn_reboot click");
        MtbHydraConfigActivity owner = this.activity;
        owner.showCheckDialogForReboot(owner.getString(2131296724));
    }
}
