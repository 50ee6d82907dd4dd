package com.xiaomi.mtb.activity;

import android.view.View;

/**
 * Toggles the advanced section. The static flag is updated after each call, so it always records
 * the state just applied.
 */
class MtbHydraConfigActivity$3 implements View.OnClickListener {
    final MtbHydraConfigActivity activity;

    MtbHydraConfigActivity$3(MtbHydraConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MtbHydraConfigActivity.log("btn_advanced click");
        MtbHydraConfigActivity.log("mViewAdvancedFlag = " + MtbHydraConfigActivity.mViewAdvancedFlag);
        if (true == MtbHydraConfigActivity.mViewAdvancedFlag) {
            activity.hideAdvancedView();
            MtbHydraConfigActivity.mViewAdvancedFlag = false;
        } else {
            activity.showAdvancedView();
            MtbHydraConfigActivity.mViewAdvancedFlag = true;
        }
    }
}
