/*
 * Selection handler for the second test spinner. It stores the chosen position in the activity's
 * mSmartTestPos2, which onTest2 reads to pick a hook request when its button is pressed. Losing
 * the selection only logs and keeps the previous position.
 */
package com.xiaomi.mtb.activity;

import android.view.View;
import android.widget.AdapterView;

class SmartTest2SelectedListener implements AdapterView.OnItemSelectedListener {
    final MtbSmartTestConfigExtendActivity activity;

    SmartTest2SelectedListener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        activity.mSmartTestPos2 = pos;
        MtbSmartTestConfigExtendActivity.log("spn_smart_test2, mSmartTestPos2 = " + activity.mSmartTestPos2);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        MtbSmartTestConfigExtendActivity.log("spn_smart_test2, onNothingSelected.");
    }
}
