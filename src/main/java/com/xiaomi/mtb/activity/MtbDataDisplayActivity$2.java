package com.xiaomi.mtb.activity;

import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.modem.ModemUtils;

class MtbDataDisplayActivity$2 implements android.widget.AdapterView.OnItemSelectedListener {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$2(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> view, View view2, int position, long id) {
		MtbDataDisplayActivity.log("mSpnerDataDisplayPref, old mStrCurDataDisplayPrefName = " + this.this$0.mStrCurDataDisplayPrefName);
		// Reselecting the current name does nothing, so no message is resent.
		String curDataDisplayPrefInfo = this.this$0.mSpnerDataDisplayPref.getSelectedItem().toString();
		if (curDataDisplayPrefInfo.equals(this.this$0.mStrCurDataDisplayPrefName)) {
			MtbDataDisplayActivity.log("mSpnerDataDisplayPref, no changed, do nothing");
			return;
		}
		this.this$0.mStrCurDataDisplayPrefName = curDataDisplayPrefInfo;
		MtbDataDisplayActivity.log("mSpnerDataDisplayPref, new mStrCurDataDisplayPrefName = " + this.this$0.mStrCurDataDisplayPrefName);
		this.this$0.mStrCurDataDisplayPrefName = this.this$0.mStrCurDataDisplayPrefName.trim();
		// The value stored here is what the apply button later compares with a fresh reading to
		// decide whether to ask first.
		this.this$0.mStrNewDataDisplayPrefInfo = this.this$0.onGetCurDataDisplayPrefInfo();

		boolean isOk = this.this$0.onUpdateArrDataDisplayOftenUsed(false);
		// The status line changes only when updating the often-used list reports success.
		if (isOk) {
			this.this$0.onUpdateOptStatusView(false, this.this$0.getString(2131296815));
		}

		this.this$0.onSendMsg(9);
		this.this$0.onSendMsgForUpdataDataView();

		// After the messages are queued, the group is rebuilt from the map and the list as one
		// comma-joined string.
		String groupInfo = ModemUtils.getStringByMapAndList(this.this$0.mMapDataDisplayPref, this.this$0.mListStrDataDisplayPrefName, ",");
		this.this$0.onUpdateDataDisplayPrefGroup(groupInfo);
	}

	/* (not Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> view) {
		MtbDataDisplayActivity.log("mSpnerDataDisplayPref, onNothingSelected.");
	}
}
