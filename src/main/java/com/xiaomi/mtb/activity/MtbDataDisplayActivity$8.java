package com.xiaomi.mtb.activity;

import android.view.View;

class MtbDataDisplayActivity$8 implements View.OnClickListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$8(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Delegates to the activity. The clicked view is not used.
		this.this$0.onTypefaceReduce();
	}
}
