package com.xiaomi.mtb.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reacts to a spinner selection. The selected position itself becomes mSubIndexMask.
 */
class MtbDataDisplayActivity$1 implements android.widget.AdapterView.OnItemSelectedListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$1(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> view, View view2, int position, long id) {
		this.this$0.mSubIndexMask = position;
		MtbDataDisplayActivity.log("spr, mSubIndexMask = " + this.this$0.mSubIndexMask);

		// Phone info is synced before message 9 and the view refresh, so both run against the
		// newly selected index.
		this.this$0.onSyncPhoneInfo();
		this.this$0.onSendMsg(9);
		this.this$0.onSendMsgForUpdataDataView();

	}

	/* (not Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> view) {
		MtbDataDisplayActivity.log("spr, onNothingSelected.");
	}
}
