package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mtb.MtbHydraDataManager;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Only the Hydra, 5G signal and default data subscription actions do any work here. Every other
 * action is only logged.
 */
class MtbDataDisplayActivity$17 extends BroadcastReceiver {

	final MtbDataDisplayActivity this$0;

	MtbDataDisplayActivity$17(MtbDataDisplayActivity this$0) {
		this.this$0 = this$0;
	}

	/* (not Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		MtbDataDisplayActivity.tmpLog1("Received: " + action);

		// A broadcast without an action cannot be matched, so it is dropped.
		if (action == null) {
			MtbDataDisplayActivity.log("action is null");
			return;
		}

		if ("qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER".equals(action)) {
			MtbDataDisplayActivity.log("INTENT_OEM_HOOK_CALLBACK_TIMER");
		} else if ("qualcomm.intent.action.ACTION_HYDRA_DATA_IND".equals(action)) {
			MtbDataDisplayActivity.log("QUALCOMM_HYDRA_DATA_IND_BC_NAME");
			byte[] data = intent.getByteArrayExtra("BROADCAST_CONTEXT");
			if (data == null) {
				MtbDataDisplayActivity.log("data is null");
				return;
			}
			ByteBuffer buf = ByteBuffer.wrap(data);
			// Multi-byte fields are decoded in native byte order, not Java's default big-endian.
			buf.order(ByteOrder.nativeOrder());

			int ret;
			// A truncated or malformed payload makes the parser read past the buffer. That is
			// caught and the broadcast is dropped.
			try {
				ret = MtbHydraDataManager.saveIndData(buf);
			} catch (BufferUnderflowException | IndexOutOfBoundsException e) {
				MtbDataDisplayActivity.log("data is invalid, len = " + data.length);
				return;
			}
			// Only a positive result refreshes the view. Zero or a negative value leaves it
			// unchanged.
			if (ret > 0) {
				this$0.onSendMsgForUpdataDataView();
			}
		} else if ("android.intent.action.ACTION_IMS_REGISTED".equals(action)) {
			MtbDataDisplayActivity.log("ANDROID_ACTION_IMS_REGISTED");
		} else if ("qualcomm.intent.action.ACTION_NR5G_SIGNAL_CHANGED".equals(action)) {
			MtbDataDisplayActivity.log("BROADCAST_NR5G_SIGNAL_CHANGE");
			byte[] data = intent.getByteArrayExtra("BROADCAST_CONTEXT");
			if (data == null) {
				MtbDataDisplayActivity.log("data is null");
				return;
			}
			int len = data.length;
			// the 5G signal payload has a fixed size of 28 bytes
			if (28 != len) {
				MtbDataDisplayActivity.log("len is invalid, len = " + len);
				return;
			}

			ByteBuffer buf = ByteBuffer.wrap(data);
			buf.order(ByteOrder.nativeOrder());

			this$0.on5gSignalChangeInfo(buf);
		} else if ("qualcomm.intent.action.ACTION_SCENE_RECOGNITION_IND".equals(action)) {
			MtbDataDisplayActivity.log("MI_BROADCAST_SCENE_RECOGNITION_IND");
		} else if ("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED".equals(action)) {
			MtbDataDisplayActivity.log("TelephonyIntents.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
			this$0.onDdsChangeNotify();
		} else {
			MtbDataDisplayActivity.log("do nothing");
		}
	}
}
