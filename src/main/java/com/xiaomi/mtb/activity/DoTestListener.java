/*
 * Click handler for the do-test button: each click runs the activity's onDoTest, which sends one
 * hook request and shows its reply.
 */
package com.xiaomi.mtb.activity;

import android.view.View;

class DoTestListener implements View.OnClickListener {
    final MtbSmartTestConfigExtendActivity activity;

    DoTestListener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onDoTest();
    }
}
