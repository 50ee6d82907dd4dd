package com.xiaomi.mtb.activity;

import android.view.View;

class MtbDataDisplayActivity$14 implements View.OnClickListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$14(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// This is the confirmation dialog for message 12. The prompt ends with a colon, a newline
		// and the current preference name.
		this$0.showCheckDialogForSendMsg(this$0.getString(2131296688), this$0.getString(2131296682) + ":\n"
				+ this$0.mStrCurDataDisplayPrefName, this$0.getString(2131296686), 12);
	}
}
