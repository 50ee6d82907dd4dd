package com.xiaomi.mtb.activity;

import android.view.View;

class MtbDataDisplayActivity$15 implements View.OnClickListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$15(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Confirms before message 13. Unlike the neighbouring buttons, no preference name is
		// appended.
		this$0.showCheckDialogForSendMsg(this$0.getString(2131296688), this$0.getString(2131296685),
				this$0.getString(2131296686), 13);
	}
}
