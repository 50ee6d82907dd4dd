package com.xiaomi.mtb.activity;

import android.widget.CompoundButton;

class MtbDataDisplayActivity$5 implements android.widget.CompoundButton.OnCheckedChangeListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$5(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MtbDataDisplayActivity.log("mChxSceneRecognition, isChecked = " + isChecked);

		// Each toggle sends exactly one message to the activity: 23 when the box becomes checked,
		// 24 when it is cleared.
		if (isChecked) {
			this.this$0.onSendMsg(23);
		} else {
			this.this$0.onSendMsg(24);
		}
	}
}
