package com.xiaomi.mtb.mtk_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.mtb.activity.MtbBaseActivity;

/**
 * Tracks the SIP call flow: forwards every event to the activity's UI handler
 * and arms a delayed failure event for the next expected step.
 */
class MtbMtkCallDropAnalysisActivity$19 extends Handler {
    private final MtbMtkCallDropAnalysisActivity mActivity;

    /**
     * Messages and the delayed timeouts run on the looper passed in here, not on the caller's
     * thread.
     */
    MtbMtkCallDropAnalysisActivity$19(MtbMtkCallDropAnalysisActivity outter, Looper wrappedLoop) {
        super(wrappedLoop);
        mActivity = outter;
    }

    /**
     * Every numbered event is passed on to the base handler with the same what value. A success
     * event first removes its own pending fail timeout, so only a step that never arrives reports
     * failure.
     */
    @Override
    public void handleMessage(Message msg)
    {
        Bundle data = new Bundle();
        data = msg.getData();
        Message message = new Message();
        switch (msg.what)
        {
            case 1:
                mActivity.log("EVENT_WAIT_INVITE_START");
                // If EVENT_INVITE_SUCCESS (2) does not follow within 20 s, message 3 fires and
                // reports EVENT_INVITE_FAIL.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(3, 20000L);
                break;

            case 2:
                mActivity.log("EVENT_INVITE_SUCCESS");
                // The pending invite timeout is removed before the success is forwarded, so a late
                // 3 cannot report failure after success.
                mActivity.mMtkHandler.removeMessages(3);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(2);
                // 100 Trying gets 5 s; case 4 removes this timeout.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(5, 5000L);
                break;

            case 3:
                mActivity.log("EVENT_INVITE_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(3);
                break;

            case 4:
                mActivity.log("EVENT_100_TRYING_SUCCESS");
                mActivity.mMtkHandler.removeMessages(5);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(4);
                // For any other RAT value no EPS accept timeout is armed, and case 6 may never
                // run.
                if( MtbMtkCallDropDataParse.mRatInformation == 0){
                    // Wait 7 seconds for the EPS accept
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(8, 7000L);
                }
                // Value 1 arms the 183 timeout now, and case 6 arms the PRACK timeout for it
                // instead. Value 0 waits for EPS accept before arming 183. With value 0 and a
                // nonzero RAT, nothing is armed here.
                if( mActivity.mCallMoOrMT == 1){
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(10, 5000L);
                }
                break;

            case 5:
                mActivity.log("EVENT_100_TRYING_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(5);
                break;

            case 6:
                mActivity.log("EVENT_EPS_ACCEPT_SUCCESS");
                mActivity.mMtkHandler.removeMessages(8);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(6);
                // Mirrors case 4: value 0 starts the 183 wait only now, while other values, whose
                // 183 wait is already running, move on to PRACK (13).
                if( mActivity.mCallMoOrMT == 0){
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(10, 5000L);
                }
                else{
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(13, 5000L);
                }
                break;

            case 7:
                mActivity.log("EVENT_EPS_ACCEPT_FAIL_580");
                // Removes the EPS timeout so a 580 failure is not reported twice. No next step is
                // armed.
                mActivity.mMtkHandler.removeMessages(8);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(7);
                break;

            case 8:
                mActivity.log("EVENT_EPS_ACCEPT_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(8);
                break;


            case 9:
                mActivity.log("EVENT_183_SESSION_PROGRESS_SUCCESS");
                mActivity.mMtkHandler.removeMessages(10);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(9);
                // Only value 0 arms PRACK here, because other values armed it in case 6.
                if( mActivity.mCallMoOrMT == 0){
                    mActivity.mMtkHandler.sendEmptyMessageDelayed(13, 5000L);
                }
                break;

            case 10:
                mActivity.log("EVENT_183_SESSION_PROGRESS_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(10);
                break;

            case 11:
                mActivity.log("EVENT_183_NO_USER_RESPONDING");
                // No user responding ends the 183 wait without arming a PRACK timeout.
                mActivity.mMtkHandler.removeMessages(10);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(11);
                break;

            case 12:
                mActivity.log("EVENT_PRACK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(13);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(12);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(15, 5000L);
                break;

            case 13:
                mActivity.log("EVENT_PRACK_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(13);
                break;

            case 14:
                mActivity.log("EVENT_PRACK_200_OK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(15);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(14);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(17, 5000L);
                break;

            case 15:
                mActivity.log("EVENT_PRACK_200_OK_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(15);
                break;

            case 16:
                mActivity.log("EVENT_UPDATE_SUCCESS");
                mActivity.mMtkHandler.removeMessages(17);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(16);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(19, 5000L);
                break;

            case 17:
                mActivity.log("EVENT_UPDATE_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(17);
                break;


            case 18:
                mActivity.log("EVENT_UPDATE_200_OK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(19);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(18);
                // Ringing gets 20 s, longer than the 5 s used for most steps.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(21, 20000L);
                break;

            case 19:
                mActivity.log("EVENT_UPDATE_200_OK_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(19);
                break;


            case 20:
                mActivity.log("EVENT_180_RINGING_SUCCESS");
                mActivity.mMtkHandler.removeMessages(21);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(20);
                // Allows up to 60 s between ringing and the final 200 OK to INVITE.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(23, 60000L);
                break;

            case 21:
                mActivity.log("EVENT_180_RINGING_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(21);
                break;

            case 22:
                mActivity.log("EVENT_INVITE_200_OK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(23);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(22);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(25, 5000L);
                break;

            case 23:
                mActivity.log("EVENT_INVITE_200_OK_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(23);
                break;

            case 24:
                mActivity.log("EVENT_ACK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(25);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(24);
                break;

            case 25:
                mActivity.log("EVENT_ACK_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(25);
                break;


            case 26:
                mActivity.log("EVENT_BYE_1_16");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(26);
                // All four BYE variants arm the same 31 timeout. Two BYEs queue two 31 messages,
                // and removeMessages(31) drops both.
                mActivity.mMtkHandler.sendEmptyMessageDelayed(31, 5000L);
                break;

            case 27:
                mActivity.log("EVENT_BYE_5XX");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(27);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(31, 5000L);
                break;

            case 28:
                mActivity.log("EVENT_BYE_RTP_TIMEOUT");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(28);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(31, 5000L);
                break;

            case 29:
                mActivity.log("EVENT_BYE_OTHER");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(29);
                mActivity.mMtkHandler.sendEmptyMessageDelayed(31, 5000L);
                break;

            case 30:
                mActivity.log("EVENT_BYE_200_OK_SUCCESS");
                mActivity.mMtkHandler.removeMessages(31);
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(30);
                // Clears every pending timeout on mMtkHandler, so no fail event from an earlier
                // step fires after the call has ended.
                mActivity.mMtkHandler.removeCallbacksAndMessages(null);
                break;

            case 31:
                mActivity.log("EVENT_BYE_200_OK_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(31);
                break;

            // CANCEL events arm nothing and clear nothing. Earlier timeouts stay queued until
            // EVENT_CANCEL_200_OK (35).
            case 32:
                mActivity.log("EVENT_CANCEL_1_16");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(32);
                break;

            case 33:
                mActivity.log("EVENT_CANCEL_4XX_5XX");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(33);
                break;

            case 34:
                mActivity.log("EVENT_CANCEL_OTHER");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(34);
                break;

            case 35:
                mActivity.log("EVENT_CANCEL_200_OK");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(35);
                // As with BYE 200 OK, this stops tracking for the call by dropping all queued
                // messages.
                mActivity.mMtkHandler.removeCallbacksAndMessages(null);
                break;
            // SIP error responses 36 to 51 are only logged and forwarded. Any pending step timeout
            // still fires later.
            case 36:
                mActivity.log("EVENT_400_BAD_REQUEST");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(36);
                break;
            case 37:
                mActivity.log("EVENT_403_FORBIDDEN");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(37);
                break;
            case 38:
                mActivity.log("EVENT_488_NOT_ACCEPTABLE_HERE");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(38);
                break;
            case 39:
                mActivity.log("EVENT_404_NOT_FOUND");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(39);
                break;
            case 40:
                mActivity.log("EVENT_408_REQUEST_TIMEOUT");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(40);
                break;
            case 41:
                mActivity.log("EVENT_480_TEMPORARILY_UNAVAILABLE");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(41);
                break;
            case 42:
                mActivity.log("EVENT_486_BUSY_HERE");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(42);
                break;
            case 43:
                mActivity.log("EVENT_487_REQUEST_TERMINATED_UE");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(43);
                break;
            case 44:
                mActivity.log("EVENT_487_REQUEST_TERMINATED_NW");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(44);
                break;
            case 45:
                mActivity.log("EVENT_491_REQUEST_PENDING");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(45);
                break;
            case 46:
                mActivity.log("EVENT_500_SERVER_INTERNAL_ERROR");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(46);
                break;
            case 47:
                mActivity.log("EVENT_501_NOT_IMPLEMENTED");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(47);
                break;
            case 48:
                mActivity.log("EVENT_502_BAD_GATEWAY");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(48);
                break;
            case 49:
                mActivity.log("EVENT_503_SERVICE_UNAVAILABLE");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(49);
                break;
            case 50:
                mActivity.log("EVENT_504_SERVER_TIME_OUT");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(50);
                break;
            case 51:
                mActivity.log("EVENT_3XX_OR_6XX");
                ((MtbBaseActivity)mActivity).mHandler.sendEmptyMessage(51);
                break;
            case 100:
                mActivity.log("EVENT_OUTPUT_SIP_RESPONSE");
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(100, msg.obj));
                break;
            case 101:
                mActivity.log("EVENT_DISPLAY_WHICH_SIM");
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(101, msg.obj));
                break;
            case 102:
                mActivity.log("EVENT_DISPLAY_MO_OR_MT");
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(102, msg.obj));
                break;

            case 103:
                mActivity.log("EVENT_DISPLAY_RLF_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(103, msg.obj));
                break;
            case 104:
                mActivity.log("EVENT_DISPLAY_IMS_REGIST_FAIL");
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(104, msg.obj));
                break;
            case 105:
                mActivity.log("EVENT_DISPLAY_INCALL_NUMBER");
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(105, msg.obj));
                break;

            case 109:
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(109, msg.arg1,msg.arg2, msg.obj));
                break;
            // Cases 110 to 117 are forwarded without a log line.
            case 110:
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(110, msg.obj));
                break;
            case 111:
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(111, msg.obj));
                break;
            case 113:
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(113, msg.obj));
                break;
            case 114:
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(114, msg.obj));
                break;
            case 115:
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(115, msg.obj));
                break;
            case 116:
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(116, msg.obj));
                break;
            case 117:
                ((MtbBaseActivity)mActivity).mHandler.sendMessage(((MtbBaseActivity)mActivity).mHandler.obtainMessage(117, msg.obj));
                break;
            default:
                // Reached for 52 to 99, 106 to 108 and 112. These are only logged.
                mActivity.log("invalid msg id: " + msg.what);
        }
    }
}
