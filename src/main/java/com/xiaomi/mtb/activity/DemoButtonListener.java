/*
 * Click handler for the demo button: each click calls the activity's onHookDemo, which opens the
 * hook demo screen in a new task.
 */
package com.xiaomi.mtb.activity;

import android.view.View;

class DemoButtonListener implements View.OnClickListener {
    final MtbSmartTestConfigExtendActivity activity;

    DemoButtonListener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onHookDemo();
    }
}
