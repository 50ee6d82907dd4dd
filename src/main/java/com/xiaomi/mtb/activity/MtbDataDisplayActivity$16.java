package com.xiaomi.mtb.activity;

import android.view.View;

class MtbDataDisplayActivity$16 implements View.OnClickListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$16(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Confirms before message 15, appending a colon, a newline and the current preference name
		// to the prompt.
		this$0.showCheckDialogForSendMsg(this$0.getString(2131296688), this$0.getString(2131296687)+":\n"+this$0.mStrCurDataDisplayPrefName,
				this$0.getString(2131296686), 15);
	}
}
