package com.xiaomi.mtb.activity;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.GsmCdmaCall;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.imsphone.ImsPhone;
import com.android.internal.telephony.imsphone.ImsPhoneCall;

public class MtbDataDisplayActivity$OemCallStateNotifier {
    final MtbDataDisplayActivity mActivity;
    private int mNumPhones;
    private int mSub;
    private Phone mPhone;
    private GsmCdmaCall mFgCsCall;
    private GsmCdmaCall mBgCsCall;
    private GsmCdmaCall mRiCsCall;
    private ImsPhone mImsPhone;
    private ImsPhoneCall mFgImsCall;
    private ImsPhoneCall mBgImsCall;
    private ImsPhoneCall mRiImsCall;
    private boolean mIsCallInActiveState;
    private boolean mIsCallInProgress;

    MtbDataDisplayActivity$OemCallStateNotifier(MtbDataDisplayActivity activity,
            Phone phone, int sub) {
        mActivity = activity;
        mNumPhones = 0;
        mSub = 0;
        mPhone = null;
        mFgCsCall = null;
        mBgCsCall = null;
        mRiCsCall = null;
        mImsPhone = null;
        mFgImsCall = null;
        mBgImsCall = null;
        mRiImsCall = null;
        mIsCallInActiveState = false;
        mIsCallInProgress = false;
        mNumPhones = TelephonyManager.getDefault().getPhoneCount();
        this.mPhone = phone;
        MtbDataDisplayActivity.log("OemCallStateNotifier, mNumPhones = "
                + mNumPhones + ", obj = " + sub);

        // With a null phone nothing is registered, mSub stays 0 and every call stays null.
        if (this.mPhone == null) {
            MtbDataDisplayActivity.log("phone is null, do nothing");
        } else {
            mSub = sub;
            // 26: precise call state changed on the CS phone
            mPhone.registerForPreciseCallStateChanged(activity.mHandler, 26, sub);
            // The call objects are captured once here, and later checks read their current state.
            // These casts throw if the phone returns a different call type.
            mFgCsCall = (GsmCdmaCall)mPhone.getForegroundCall();
            mBgCsCall = (GsmCdmaCall)mPhone.getBackgroundCall();
            mRiCsCall = (GsmCdmaCall)mPhone.getRingingCall();
            mImsPhone = (ImsPhone)mPhone.getImsPhone();
            // IMS is optional. Without it only the three CS calls are tracked.
            if (mImsPhone != null) {
                // 27: precise call state changed on the IMS phone
                mImsPhone.registerForPreciseCallStateChanged(activity.mHandler, 27, sub);
                mFgImsCall = mImsPhone.getForegroundCall();
                mBgImsCall = mImsPhone.getBackgroundCall();
                mRiImsCall = mImsPhone.getRingingCall();
            }
        }
    }

    public boolean isCallActive() {
        return mIsCallInActiveState;
    }

    public boolean isCallInProgress() {
        return mIsCallInProgress;
    }

    private boolean isCallActive(int phoneIndex) {
        // True only if some cached CS or IMS call is ACTIVE. Holding or ringing calls alone give
        // false.
        if ((mFgCsCall != null && mFgCsCall.getState() == Call.State.ACTIVE)
                || (mBgCsCall != null && mBgCsCall.getState() == Call.State.ACTIVE)
                || (mRiCsCall != null && mRiCsCall.getState() == Call.State.ACTIVE)
                || (mFgImsCall != null && mFgImsCall.getState() == Call.State.ACTIVE)
                || (mBgImsCall != null && mBgImsCall.getState() == Call.State.ACTIVE)
                || (mRiImsCall != null && mRiImsCall.getState() == Call.State.ACTIVE)) {
            return true;
        }

        return false;
    }

    private boolean isCallIdle(int phoneIndex) {
        // A null call counts as idle, so a notifier built with a null phone always reports idle.
        if ((mFgCsCall == null || mFgCsCall.isIdle())
                && (mBgCsCall == null || mBgCsCall.isIdle())
                && (mRiCsCall == null || mRiCsCall.isIdle())
                && (mFgImsCall == null || mFgImsCall.isIdle())
                && (mBgImsCall == null || mBgImsCall.isIdle())
                && (mRiImsCall == null || mRiImsCall.isIdle())) {
            return true;
        }

        return false;
    }

    /**
     * Called on each precise call state event. The branch order matters. The active check runs
     * only until the call is marked active, so later events fall through to the idle test. A call
     * that is neither newly active nor idle sets in-progress once. Active and in-progress both
     * write mCallState 1. Only an all-idle state clears both flags and writes 0. phoneIndex must
     * be a valid index into mDataBuffer.
     */
    public void callInfoChangeHdl(int phoneIndex) {
        if (!mIsCallInActiveState && isCallActive(phoneIndex)) {
            MtbDataDisplayActivity.log("processCallStateChanged: call active on phone" + phoneIndex);
            mIsCallInActiveState = true;
            mActivity.mDataBuffer[phoneIndex].mCallState = 1;
        } else if (isCallIdle(phoneIndex)) {
            MtbDataDisplayActivity.log("processCallStateChanged: call disconnected on phone" + phoneIndex);
            mIsCallInActiveState = false;
            mIsCallInProgress = false;
            mActivity.mDataBuffer[phoneIndex].mCallState = 0;
        } else if (!mIsCallInProgress) {
            MtbDataDisplayActivity.log("processCallStateChanged: call CallInProgress on phone" + phoneIndex);
            mIsCallInProgress = true;
            mActivity.mDataBuffer[phoneIndex].mCallState = 1;
        }
    }

    public void dispose() {
        MtbDataDisplayActivity.log("OemCallStateNotifier dispose, mNumPhones = " + mNumPhones
                + ", mSub = " + mSub + ", mPhone = " + mPhone);
        // Each phone is unregistered separately, so this works whether or not construction found a
        // phone or an IMS phone.
        if (mPhone == null) {
            MtbDataDisplayActivity.log("mPhone is null, do nothing");
        } else {
            mPhone.unregisterForPreciseCallStateChanged(mActivity.mHandler);
        }
        if (mImsPhone == null) {
            MtbDataDisplayActivity.log("mImsPhone is null, do nothing");
        } else {
            mImsPhone.unregisterForPreciseCallStateChanged(mActivity.mHandler);
        }
    }
}
