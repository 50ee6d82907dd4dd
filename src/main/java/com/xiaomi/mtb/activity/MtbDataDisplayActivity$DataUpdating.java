package com.xiaomi.mtb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * This loop posts message 19 to the handler every dTimeInterval seconds until mExit is set. It
 * posts 11 on start and 10 on exit.
 */
class MtbDataDisplayActivity$DataUpdating extends Thread {
	/**
	 * Context
	 */
	private Context dContext = null;
	/**
	 * UI handler
	 */
	private Handler dHandler = null;
	/**
	 * An exit flag.
	 */
	public volatile boolean mExit = false;
	/**
	 * Data will be updated per dTimeInterval seconds.
	 */
	public volatile int dTimeInterval = 1;

	public MtbDataDisplayActivity$DataUpdating() {
		MtbDataDisplayActivity.log("DataUpdating Constructor");
	}

	/**
	 * Constructor for DataUpdating.
	 *
	 * @param context
	 * @param handler
	 * @param timeInterval
	 */
	public MtbDataDisplayActivity$DataUpdating(Context context, Handler handler, int timeInterval) {
		MtbDataDisplayActivity.log("DataUpdating Constructor, mExit = " + mExit + ", timeInterval = " + timeInterval);
		dContext = context;
		dHandler = handler;
		dTimeInterval = timeInterval;
	}

	/**
	 * Notify UI to show current status.
	 *
	 * @param isError
	 * @param info
	 */
	public void onNotifyUpdateOptStatusView(boolean isError, String info) {
		MtbDataDisplayActivity.log("onNotifyUpdateOptStatusView, desc = " + info + ", erro = " + isError);
		if (info == null) {
			MtbDataDisplayActivity.log("desc is null");
			return;
		}
		Message msg = Message.obtain();
		msg.what = 8;
		Bundle bundle = new Bundle();
		bundle.putBoolean("BUNDLE_STATUS_FLAG", isError);
		bundle.putString("BUNDLE_STATUS_DESC", info);
		msg.setData(bundle);
		dHandler.sendMessage(msg);
	}

	/* (not Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		super.run();
		MtbDataDisplayActivity.log("DataUpdating run");
		dHandler.sendEmptyMessage(11);
		/*
		It is OK to decrease the timer precision to most 100ms, so that we can check
		the exiting status as soon as possible, and therefore ten times for every interval;
		*/
		int timerPrecision = 10;
		// This is computed once, so changing dTimeInterval after start has no effect. An interval
		// of 3 gives 30 sleeps of 100 ms.
		int times = dTimeInterval * timerPrecision;
		while (!mExit) {

			MtbDataDisplayActivity.tmpLog("dTimeInterval: " + dTimeInterval + ", mExit: " + mExit);

			dHandler.sendEmptyMessage(19);

			// Checked again after posting, so a stop requested in the meantime skips the sleep.
			if (true == mExit) {
				MtbDataDisplayActivity.log("data-updating is stoped");
				break;
			}

			try {
				for (int i = 0; i < times; i++) {
					if (mExit) {
						break;
					}
					sleep(100);
				}
			} catch (Exception e) {
				MtbDataDisplayActivity.log("DataUpdating run, Exception: " + e);
				e.printStackTrace();
			}

			MtbDataDisplayActivity.tmpLog("mExit = " + mExit);

		}
		MtbDataDisplayActivity.log("DataUpdating quit");
		dHandler.sendEmptyMessage(10);
	}
}
