package com.xiaomi.mtb.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class MtbDataDisplayActivity$10 implements android.widget.CompoundButton.OnCheckedChangeListener {

	final MtbDataDisplayActivity this$0;

	/**
	 * This is read once, when the listener is built. Later changes to the static mCheckView are
	 * not seen here.
	 */
	CheckBox checkView = MtbDataDisplayActivity.mCheckView;

	MtbDataDisplayActivity$10(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.this$0.onCheckState(this.checkView, isChecked);
	}
}
