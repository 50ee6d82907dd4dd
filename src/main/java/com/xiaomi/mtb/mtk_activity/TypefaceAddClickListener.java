/*
 * Forwards each button click straight to the activity's onTypefaceAdd, keeping no state of its
 * own.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class TypefaceAddClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;
    TypefaceAddClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void onClick(View v) {
        owner.onTypefaceAdd();
    }
}
