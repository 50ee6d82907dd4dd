/*
 * Click handler for the second smart-test button: each click runs the activity's onTest2 with the
 * spinner position it last stored.
 */
package com.xiaomi.mtb.activity;

import android.view.View;

class Test2Listener implements View.OnClickListener {
    final MtbSmartTestConfigExtendActivity activity;

    Test2Listener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onTest2();
    }
}
