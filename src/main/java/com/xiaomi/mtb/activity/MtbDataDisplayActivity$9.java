package com.xiaomi.mtb.activity;

import android.view.View;

class MtbDataDisplayActivity$9 implements View.OnClickListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$9(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Confirms before message 20. The title is a fixed string, while the prompt comes from
		// resources.
		this$0.showCheckDialogForSendMsg("Debug Screen", this$0.getString(2131296755), this$0.getString(2131296686), 20);
	}

}
