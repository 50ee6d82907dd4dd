package com.xiaomi.mtb.activity;

import android.widget.CompoundButton;

class MtbDataDisplayActivity$6 implements CompoundButton.OnCheckedChangeListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$6(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MtbDataDisplayActivity.log("isChecked = " + isChecked);
		// The flag is set before either call, so it already matches the box state by the time they
		// run.
		this.this$0.mIsUpdateAuto = isChecked;
		if (this.this$0.mIsUpdateAuto) {
			this.this$0.onStartDataAutoUpdate();
		} else {
			this.this$0.onStopDataAutoUpdate();
		}
	}
}
