/*
 * Selection handler for the first test spinner. It stores the chosen position in the activity's
 * mSmartTestPos1, which onTest1 reads to pick a hook request when its button is pressed. Losing
 * the selection only logs and keeps the previous position.
 */
package com.xiaomi.mtb.activity;

import android.view.View;
import android.widget.AdapterView;

class SmartTest1SelectedListener implements AdapterView.OnItemSelectedListener {
    final MtbSmartTestConfigExtendActivity activity;

    SmartTest1SelectedListener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        activity.mSmartTestPos1 = pos;
        MtbSmartTestConfigExtendActivity.log("spn_smart_test1, mSmartTestPos1 = " + activity.mSmartTestPos1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        MtbSmartTestConfigExtendActivity.log("spn_smart_test1, onNothingSelected.");
    }
}
