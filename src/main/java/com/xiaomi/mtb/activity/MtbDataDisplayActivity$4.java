package com.xiaomi.mtb.activity;

import android.view.View;

class MtbDataDisplayActivity$4 implements View.OnClickListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$4(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// With mModemDataCfg at 0, the configuration is applied without comparing old and new
		// info.
		if (this.this$0.mModemDataCfg == 0) {
			this.this$0.onConfigDataToShow();
		} else {
			String strDataDisplayOld = this.this$0.onGetCurDataDisplayPrefInfo();
			String strDataDisplayNew = this.this$0.mStrNewDataDisplayPrefInfo;

			MtbDataDisplayActivity.log("strDataDisplayOld = " + strDataDisplayOld);
			MtbDataDisplayActivity.log("strDataDisplayNew = " + strDataDisplayNew);

			if (strDataDisplayOld == null) {
				this.this$0.onUpdateOptStatusView(true, "Data config is invalid");
				return;
			}

			// A changed preference must first be confirmed in a dialog for message 17. An
			// unchanged one is applied directly.
			if (!strDataDisplayOld.equals(strDataDisplayNew)) {
				this.this$0.showCheckDialogForSendMsg(this.this$0.getString(2131296688), this.this$0.getString(2131296683) + "\n"
						+ this.this$0.mStrCurDataDisplayPrefName, this.this$0.getString(2131296686), 17);
			} else {
				this.this$0.onConfigDataToShow();
			}
		}
	}
}
