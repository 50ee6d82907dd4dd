/*
 * Click handler for the first smart-test button: each click runs the activity's onTest1 with the
 * spinner position it last stored.
 */
package com.xiaomi.mtb.activity;

import android.view.View;

class Test1Listener implements View.OnClickListener {
    final MtbSmartTestConfigExtendActivity activity;

    Test1Listener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onTest1();
    }
}
