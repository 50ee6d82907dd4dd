/*
 * Selection handler for the third test spinner. It stores the chosen position in the activity's
 * mSmartTestPos3, which onTest3 reads to pick a hook request when its button is pressed. Losing
 * the selection only logs and keeps the previous position.
 */
package com.xiaomi.mtb.activity;

import android.view.View;
import android.widget.AdapterView;

class SmartTest3SelectedListener implements AdapterView.OnItemSelectedListener {
    final MtbSmartTestConfigExtendActivity activity;

    SmartTest3SelectedListener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        activity.mSmartTestPos3 = pos;
        MtbSmartTestConfigExtendActivity.log("spn_smart_test3, mSmartTestPos3 = " + activity.mSmartTestPos3);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        MtbSmartTestConfigExtendActivity.log("spn_smart_test3, onNothingSelected.");
    }
}
