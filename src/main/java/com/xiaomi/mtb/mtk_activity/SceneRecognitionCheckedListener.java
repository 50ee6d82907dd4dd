/*
 * Turns the scene-recognition checkbox into activity messages: checking posts message 23 and
 * unchecking posts message 24. No state is kept here.
 */
package com.xiaomi.mtb.mtk_activity;

import android.widget.CompoundButton;

class SceneRecognitionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MtbMtkDataDisplayActivity owner;
    SceneRecognitionCheckedListener(MtbMtkDataDisplayActivity activity) {
        owner = activity;
    }
    @Override public void  onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MtbMtkDataDisplayActivity.log("mChxSceneRecognition, isChecked = " + isChecked);
        if (isChecked) {
            owner.onSendMsg(23);
        } else {
            owner.onSendMsg(24);
        }
    }
}
