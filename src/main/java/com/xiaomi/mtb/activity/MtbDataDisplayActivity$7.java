package com.xiaomi.mtb.activity;

import android.view.View;

class MtbDataDisplayActivity$7 implements View.OnClickListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$7(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Delegates to the activity. The clicked view is ignored.
		this.this$0.onTypefaceAdd();
	}
}
