/*
 * Click handler for the write-EFS button: each click runs onTestForWritingEfsTest, which starts or
 * stops both EFS write poll threads.
 */
package com.xiaomi.mtb.activity;

import android.view.View;

class WriteEfsTestListener implements View.OnClickListener {
    final MtbSmartTestConfigExtendActivity activity;

    WriteEfsTestListener(MtbSmartTestConfigExtendActivity extendActivity) {
        activity = extendActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onTestForWritingEfsTest();
    }
}
