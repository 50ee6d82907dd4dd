/*
 * Reacts to a new choice in the data-display preference spinner. When the selected name differs
 * from the stored one, the name is stored trimmed and its preference info is reloaded into
 * mStrNewDataDisplayPrefInfo. The often-used list is then refreshed, and messages 9 and 16 are
 * posted to the activity.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;
import android.widget.AdapterView;

class DataDisplayPrefSelectedListener implements AdapterView.OnItemSelectedListener {
    final MtbMtkDataDisplayActivity owner;
    DataDisplayPrefSelectedListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MtbMtkDataDisplayActivity.log("mSpnerDataDisplayPref, old mStrCurDataDisplayPrefName = " + owner.mStrCurDataDisplayPrefName);
        String strTmp = owner.mSpnerDataDisplayPref.getSelectedItem().toString();
        // The raw item text is compared with the stored name, which is kept trimmed below.
        if (strTmp.equals(owner.mStrCurDataDisplayPrefName) ) {
            MtbMtkDataDisplayActivity.log("mSpnerDataDisplayPref, no changed, do nothing");
        } else {
            owner.mStrCurDataDisplayPrefName = strTmp;
            MtbMtkDataDisplayActivity.log("mSpnerDataDisplayPref, new mStrCurDataDisplayPrefName = " + owner.mStrCurDataDisplayPrefName);
            owner.mStrCurDataDisplayPrefName = owner.mStrCurDataDisplayPrefName.trim();
            owner.mStrNewDataDisplayPrefInfo = owner.onGetCurDataDisplayPrefInfo();
            // A status message is shown only when updating the often-used list returns true.
            if (owner.onUpdateArrDataDisplayOftenUsed(false)) {
                owner.onUpdateOptStatusView(false, owner.getString(2131296815));
            }
            owner.onSendMsg(9);
            owner.onSendMsg(16);
        }
    }
    /**
     * An empty selection changes no state.
     */
    @Override public void onNothingSelected(AdapterView<?> parent) {
        MtbMtkDataDisplayActivity.log("mSpnerDataDisplayPref, onNothingSelected.");
    }
}
