/*
 * Click handler for the third smart-test button: each click runs the activity's onTest3 with the
 * spinner position it last stored.
 */
package com.xiaomi.mtb.activity;

import android.view.View;

class Test3Listener implements View.OnClickListener {
    final MtbSmartTestConfigExtendActivity activity;

    Test3Listener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onTest3();
    }
}
