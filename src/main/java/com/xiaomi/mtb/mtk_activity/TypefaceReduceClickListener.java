/*
 * Forwards each button click straight to the activity's onTypefaceReduce, keeping no state of its
 * own.
 */
package com.xiaomi.mtb.mtk_activity;

import android.view.View;

class TypefaceReduceClickListener implements View.OnClickListener {
    final MtbMtkDataDisplayActivity owner;

    TypefaceReduceClickListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }

    @Override public void onClick(View v) {
        owner.onTypefaceReduce();
    }
}
