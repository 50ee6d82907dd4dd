/*
 * Diagnoses why mobile data may not work on the default data SIM and shows the findings in a grid
 * of twelve status cells plus a scrolling log. Building the view fills in the cells and starts a
 * signal-strength listener and a receiver for default-data-subscription changes; onResume and the
 * check button refresh the grid from TelephonyManager, SubscriptionManager and
 * ConnectivityManager. The check button walks a fixed chain of tests and prints the first cause it
 * finds, and when data is connected with adequate signal it pings a random address on a background
 * thread. Background work and broadcasts reach the views only through the handler's numbered
 * messages, and onDestroy releases the ping thread, listener and receiver.
 */
package com.xiaomi.mtb.bs.modemfunctions.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiaomi.mtb.R;
import com.xiaomi.mtb.bs.utils.DataBaseInfo;

import java.io.IOException;
import java.util.Random;

public class DataCallCheckerFragment extends StubFragment implements View.OnClickListener {
    private static final String TAG = "DataCallCheck";

    private TextView mTxtLog;
    private Button mStartDataCheck;
    private TextView mSignal;
    private LinearLayout mStateViewLine1;
    private LinearLayout mStateViewLine2;
    private LinearLayout mStateViewLine3;
    private LinearLayout mStateViewLine4;
    private LinearLayout mStateViewLine5;
    private LinearLayout mStateViewLine6;
    private TextView mLine1State1;
    private TextView mLine1State2;
    private TextView mLine2State1;
    private TextView mLine2State2;
    private TextView mLine3State1;
    private TextView mLine3State2;
    private TextView mLine4State1;
    private TextView mLine4State2;
    private TextView mLine5State1;
    private TextView mLine5State2;
    private TextView mLine6State1;
    private TextView mLine6State2;
    private ScrollView mScrollView;

    /**
     * Signal level of the default data subscription from SignalStrength.getLevel(); it stays 0
     * until the first callback, so a check made before then reports poor signal against the
     * threshold of 2.
     */
    private int mStrength = 0;
    /**
     * Signal in dBm from the same callback, shown in the signal cell.
     */
    private int mStrengthDBM = 0;
    /**
     * APN text shown in the grid; holds the literal "null" until getNetWorkState sees an active
     * mobile network and copies that network's extra info here.
     */
    private String mApn = "null";
    private int mDefaultSubId;
    /**
     * Subscription in the other slot, found by initSubId; callExist and isDDSOnDefaultCard query
     * it.
     */
    private int mNextSubId;

    /**
     * This first instance is never started; it only lets onDestroy and checkDataCall call isAlive
     * without a null check.
     */
    private PingThread mPingThread = new PingThread();

    PhoneStateListener mPhoneStateListener = null;
    private TelephonyManager mTelephonyManager = null;
    /**
     * Subscription the signal listener was last moved to by onDefaultDataSubChange; it starts
     * invalid, so the first change broadcast re-registers the listener even for the subscription
     * init already used.
     */
    private int mDefaultDataSub = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    private SubscriptionManager mSubscriptionManager;

    private static final String ACTION_ON_DDS_CHANGE = "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED";


    /**
     * Collapsed state of the active network; mLogStr is the text put into the data-call cell.
     */
    public enum DataConnectionStateType {
        CONNECTION_STATE_DISCONNECTED("disconnected"),
        CONNECTION_STATE_SUSPENDED("suspended"),
        CONNECTION_STATE_CONNECTED("connected");

        public String mLogStr;

        DataConnectionStateType(String str) {
            mLogStr = str;
        }
    }

    /**
     * Runs one blocking ping off the main thread and posts message 1 with the reachability result
     * and the address used; an exception is only printed, and then no message is posted.
     */
    class PingThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Picks one of the ten addresses uniformly at random.
                int s = new Random().nextInt(mServers.length);
                // The setting debug.mtb.ping.target, where set, takes the place of the picked server.
                String ip = SystemProperties.get("debug.mtb.ping.target", mServers[s]);
                boolean result = ping(ip);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putBoolean("result", result);
                data.putString("ip", ip);
                msg.setData(data);
                handler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final String[] mServers = new String[]{
            "192.228.79.201", "192.33.4.12", "198.41.0.4", "199.7.91.13", "192.203.230.10",
            "192.5.5.241", "192.36.148.17", "192.58.128.30", "193.0.14.129", "199.7.83.42"
    };

    public DataCallCheckerFragment() {
        // Selects the layout StubFragment inflates; it has to be set before onCreateView runs.
        mRes = R.layout.data_check;
    }

    @Override
    protected void init(View viewroot) {
        // super.init sets mContext, which the service lookups and receiver registration below
        // depend on.
        super.init(viewroot);
        mTxtLog = (TextView) viewroot.findViewById(R.id.txtLog);

        mStartDataCheck = (Button) viewroot.findViewById(R.id.start_data_check);
        mStartDataCheck.setOnClickListener(this);
        mSignal = (TextView) viewroot.findViewById(R.id.signal);
        mScrollView = (ScrollView) viewroot.findViewById(R.id.content);

        mStateViewLine1 = (LinearLayout) viewroot.findViewById(R.id.state_one);
        // Each state row is expected to hold two TextViews as its first and second children; the
        // casts fail otherwise.
        mLine1State1 = (TextView) mStateViewLine1.getChildAt(0);
        mLine1State2 = (TextView) mStateViewLine1.getChildAt(1);

        mStateViewLine2 = (LinearLayout) viewroot.findViewById(R.id.state_two);
        mLine2State1 = (TextView) mStateViewLine2.getChildAt(0);
        mLine2State2 = (TextView) mStateViewLine2.getChildAt(1);

        mStateViewLine3 = (LinearLayout) viewroot.findViewById(R.id.state_three);
        mLine3State1 = (TextView) mStateViewLine3.getChildAt(0);
        mLine3State2 = (TextView) mStateViewLine3.getChildAt(1);

        mStateViewLine4 = (LinearLayout) viewroot.findViewById(R.id.state_four);
        mLine4State1 = (TextView) mStateViewLine4.getChildAt(0);
        mLine4State2 = (TextView) mStateViewLine4.getChildAt(1);

        mStateViewLine5 = (LinearLayout) viewroot.findViewById(R.id.state_five);
        mLine5State1 = (TextView) mStateViewLine5.getChildAt(0);
        mLine5State2 = (TextView) mStateViewLine5.getChildAt(1);

        mStateViewLine6 = (LinearLayout) viewroot.findViewById(R.id.state_six);
        mLine6State1 = (TextView) mStateViewLine6.getChildAt(0);
        mLine6State2 = (TextView) mStateViewLine6.getChildAt(1);

        mTelephonyManager = (TelephonyManager)
                mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mSubscriptionManager = SubscriptionManager.from(mContext);
        // Starts signal updates on the default data subscription at once; mDefaultDataSub is not
        // set here, so a later change broadcast replaces this listener.
        initPhoneStateListen(SubscriptionManager.getDefaultDataSubscriptionId());

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ON_DDS_CHANGE);
        // Paired with unregisterReceiver in onDestroy.
        mContext.registerReceiver(mIntentReceiver, filter);
    }

    /**
     * Created without a looper argument, so it runs on the thread that constructs the fragment;
     * the ping thread, the signal listener and the receiver all reach the views through it. Codes:
     * 1 ping result, 2 log line, 3 signal redraw, 4 default data subscription changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, when getResources can no longer
            // be used, so they are dropped.
            if (!isAdded()) {
                Log.e(TAG, "Fragment not attached to Activity");
                return;
            }
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    boolean result = data.getBoolean("result");
                    String quality = result ? "pass" : "fail";
                    if ("pass".equals(quality)) {
                        print("we find everything is ok, maybe you should click\"catch log\" button");
                    }

                    // Writes, for example, "<address>  fail" into the ping result cell, which
                    // setBaseInfo leaves untouched.
                    String ip = data.getString("ip");
                    StringBuffer buffer = new StringBuffer(ip)
                            .append("  ").append(quality);
                    mLine6State2.setText(buffer.toString());
                    break;
                case 2:
                    Bundle b = msg.getData();
                    String m = b.getString("message");
                    print(m);
                    break;
                case 3:
                    Bundle bundle = msg.getData();
                    int Level = bundle.getInt("level");
                    int Dbm = bundle.getInt("Dbm");
                    // Redraws from the fields, which the listener sets just before sending this
                    // message, rather than from the bundle.
                    mLine2State1.setText(String.format(getResources().getString(
                            R.string.main_signal_state), mStrengthDBM,
                            DataBaseInfo.getSignLevelString(mStrength)));
                    break;
                case 4:
                    onDefaultDataSubChange();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // initSubId has to run first because setBaseInfo reaches mNextSubId through callExist and
        // isDDSOnDefaultCard.
        initSubId();
        setBaseInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting a running ping makes its waitFor throw, so ping returns false and the
        // thread still posts a result message.
        if (mPingThread.isAlive()) {
            mPingThread.interrupt();
        }
        if(mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mContext.unregisterReceiver(mIntentReceiver);
    }

    private void print(String s) {
        Log.d(TAG, "----" + s);

        // Serialised on the log view itself; the large y offset scrolls to the end of the log.
        synchronized (mTxtLog) {
            mTxtLog.append(s + "\n");
            mScrollView.smoothScrollTo(0, 100000);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_data_check:
                // Clearing first wipes the previous ping result and log, which setBaseInfo does
                // not rewrite, before the new check prints.
                clearBaseInfo();
                setBaseInfo();
                checkDataCall();
                break;
            default:
                break;
        }
    }

    private void initSubId() {
        mDefaultSubId = SubscriptionManager.getDefaultDataSubscriptionId();
        // Only slots 0 and 1 are examined; mNextSubId ends as the first subscription of the last
        // slot that differs from the default and keeps its previous value when none does. Example:
        // slot 0 holds default 3 and slot 1 holds 5, so mNextSubId becomes 5.
        for (int i = 0; i < 2; i++) {
            int[] subId = SubscriptionManager.getSubId(i);
            if (subId == null) {
                continue; // no subscription in this slot
            }
            Log.i(TAG, "slotid = " + i + " SubId = " + subId[0]);
            if (subId[0] != mDefaultSubId) {
                mNextSubId = subId[0];
            }
        }
    }

    private void setBaseInfo() {
        // Fills eleven of the twelve cells; the ping result cell is written only by the handler.
        mLine1State1.setText(String.format(getResources().getString(
                R.string.main_sim_state), DataBaseInfo.getSimStateString(mTelephonyManager.getSimState())));
        mLine1State2.setText(String.format(getResources().getString(
                R.string.main_register_state), TelephonyManager.getNetworkTypeName
                (mTelephonyManager.getDataNetworkType())));
        mLine2State1.setText(String.format(getResources().getString(
                R.string.main_signal_state), mStrengthDBM, DataBaseInfo.getSignLevelString(mStrength)));
        mLine2State2.setText(String.format(getResources().getString(
                R.string.data_switch_state), mTelephonyManager.getDataEnabled()));
        mLine3State1.setText(String.format(getResources().getString(
                R.string.roaming_state), mTelephonyManager.isNetworkRoaming()));
        mLine3State2.setText(String.format(getResources().getString(
                R.string.roaming_switch_state), roamSwitchState()));
        mLine4State1.setText(String.format(getResources().getString(
                R.string.call_state), callExist()));
        mLine4State2.setText(String.format(getResources().getString(
                R.string.another_sim_state), !isDDSOnDefaultCard()));
        // getNetWorkState refreshes mApn as a side effect, so this line has to stay before the APN
        // line.
        mLine5State1.setText(String.format(getResources().getString(
                R.string.data_call_state), getNetWorkState().mLogStr));
        mLine5State2.setText(String.format(getResources().getString(
                R.string.apn_state), mApn));
        mLine6State1.setText(getResources().getString(
                R.string.ping));
    }

    private void clearBaseInfo() {
        mLine1State1.setText("");
        mLine1State2.setText("");
        mLine2State1.setText("");
        mLine2State2.setText("");
        mLine3State1.setText("");
        mLine3State2.setText("");
        mLine4State1.setText("");
        mLine4State2.setText("");
        mLine5State1.setText("");
        mLine5State2.setText("");
        mLine6State1.setText("");
        mLine6State2.setText("");
        mTxtLog.setText("");
    }

    /**
     * Starts at the slot count and subtracts one for each slot without an active subscription. Example: two
     * slots with slot 1 empty gives 1.
     */
    public int getActiveSimCount() {
        int simCount = mTelephonyManager.getSimCount();
        int count = simCount;
        for (int i = 0; i < simCount; i++) {
            SubscriptionInfo subscriptionInfo = null;
            subscriptionInfo = mSubscriptionManager
                    .getActiveSubscriptionInfoForSimSlotIndex(i);
            if (subscriptionInfo == null) {
                count--;
            }
        }
        return count;
    }

    private void checkDataCall() {
        // Each path prints at most one cause and stops at the first one found; if every test
        // passes, nothing is printed.
        if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            print("sim card state is error(insert again or change another card or Check balances)");
            return;
        }

        switch (getNetWorkState()) {
            case CONNECTION_STATE_SUSPENDED:
                // A suspended connection returns here whether or not a call is found; the message
                // only names a call as the cause.
                if (callExist()) {
                    print("Call have higher priority make network suspended,pls wait for call end");
                }
                return;
            case CONNECTION_STATE_CONNECTED:
                // Levels 0 and 1 count as poor.
                if (mStrength < 2) {
                    print("SignalStrengt is poor");
                    return;
                }
                mTelephonyManager.getDataActivity();
                // An earlier ping still running is interrupted; its thread still posts a result,
                // shown as fail because ping returns false on interruption.
                if (mPingThread.isAlive()) {
                    mPingThread.interrupt();
                }
                // a Thread can only be started once, so each check needs a fresh one
                mPingThread = new PingThread();
                mPingThread.start();
                return;
            case CONNECTION_STATE_DISCONNECTED:
                if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    print("sim card state is error(insert again or change another card or Check balances)");
                    return;
                }
                if (!mTelephonyManager.getDataEnabled()) {
                    print("Data switch is not enabled, pls open it");
                    return;
                }
                // The DDS test applies only when the default subscription has no data network
                // type.
                if (mTelephonyManager.getDataNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN
                        && !isDDSOnDefaultCard()) {
                    print("DDS is not on default card (for mms etc.)");
                    return;
                }

                if (mStrength < 2) {
                    print("SignalStrength is poor");
                    return;
                }

                if (isRoamingAffected()) {
                    print("data is in roaming ,but data switcher is off.pls open it ");
                    return;
                }
                return;
        }
    }

    /**
     * Only an active network of mobile type is judged, so no active network or a Wi-Fi one yields
     * disconnected, and CONNECTING counts as connected. Also stores that network's extra info in
     * mApn.
     */
    private DataConnectionStateType getNetWorkState() {

        DataConnectionStateType connectionState =
                DataConnectionStateType.CONNECTION_STATE_DISCONNECTED;

        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //get current active network
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                mApn = networkInfo.getExtraInfo();
                switch (networkInfo.getState()) {
                    case CONNECTING:
                    case CONNECTED:
                        connectionState = DataConnectionStateType.CONNECTION_STATE_CONNECTED;
                        break;
                    case SUSPENDED:
                        connectionState = DataConnectionStateType.CONNECTION_STATE_SUSPENDED;
                        break;
                    case DISCONNECTING:
                    case DISCONNECTED:
                    default:
                        break;
                }
            }
        }
        return connectionState;
    }

    /**
     * Runs the system ping with two packets and a five-second wait and blocks until it exits,
     * which is why PingThread calls it; reachable means exit status 0. Any exception, interruption
     * included, gives false, and the finally block destroys the process in every case.
     */
    public boolean ping(String ip) {
        boolean isReachable = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ping -c 2 -W 5 " + ip);
            isReachable = (process.waitFor() == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return isReachable;
    }

    /**
     * True only when the network is roaming, the default data subscription info exists and its
     * data-roaming setting is not enabled.
     */
    private boolean isRoamingAffected() {
        if (!mTelephonyManager.isNetworkRoaming()) {
            return false;
        }
        SubscriptionInfo si = mSubscriptionManager.getDefaultDataSubscriptionInfo();
        if (si == null) {
            return false;
        }
        if (si.getDataRoaming()
                != SubscriptionManager.DATA_ROAMING_ENABLE) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when more than one SIM is active and the other subscription has a
     * cellular data type, above unknown and not IWLAN. Example: two SIMs with mNextSubId on LTE
     * gives false; on IWLAN or unknown it gives true; a single SIM always gives true.
     */
    private boolean isDDSOnDefaultCard() {
        int sims = getActiveSimCount();
        if (sims > 1) {
            int networktype = mTelephonyManager.getDataNetworkType(mNextSubId);
            if (networktype > TelephonyManager.NETWORK_TYPE_UNKNOWN
                    && networktype != TelephonyManager.NETWORK_TYPE_IWLAN) {
                return false;
            }
        }
        return true;
    }

    /**
     * Missing subscription info reads as roaming switch off.
     */
    private boolean roamSwitchState() {
        SubscriptionInfo si = mSubscriptionManager.getDefaultDataSubscriptionInfo();
        if (si == null) {
            return false;
        }
        return si.getDataRoaming() == SubscriptionManager.DATA_ROAMING_ENABLE ? true : false;
    }

    /**
     * Checks both the default subscription and the other one; a non-idle state on either counts.
     */
    private boolean callExist() {
        boolean callstate = false;
        if (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)
            callstate = true;

        if (mTelephonyManager.getCallState(mNextSubId) != TelephonyManager.CALL_STATE_IDLE)
            callstate = true;
        Log.d(TAG, "callExist  is " + callstate);
        return callstate;
    }

    /**
     * The listener keeps the subId it was built for and ignores updates once that subscription is
     * no longer the default data one. It writes the signal fields on the callback thread, then
     * posts message 3 so the handler redraws the view. The previous listener has to be
     * unregistered beforehand, since this overwrites mPhoneStateListener.
     */
    protected void initPhoneStateListen(int subId) {
        mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                if (subId == SubscriptionManager.getDefaultDataSubscriptionId()) {
                    StringBuffer sb = new StringBuffer();
                    mStrength = signalStrength.getLevel();
                    mStrengthDBM = signalStrength.getDbm();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    Bundle b = new Bundle();
                    b.putInt("Level", mStrength);
                    b.putInt("Dbm", mStrengthDBM);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            }
        };

        // Registered on a TelephonyManager bound to subId, so the updates are for that
        // subscription.
        mTelephonyManager.createForSubscriptionId(subId).listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(TAG, "onReceive: action=" + action);
            if (action.equals(ACTION_ON_DDS_CHANGE)) {
                // Defers the work to the handler as message 4.
                handler.sendEmptyMessage(4);
            }
        }
    };

    public void onDefaultDataSubChange() {
        int newDefaultDataSub = SubscriptionManager.getDefaultDataSubscriptionId();
        Log.e(TAG, "onDefaultDataSubChange: preDefaultDataSub = "
                + mDefaultDataSub + " newDefaultDataSub = " + newDefaultDataSub);
        // Ignores broadcasts that repeat the current subscription or carry an invalid id.
        if (newDefaultDataSub != mDefaultDataSub &&
                newDefaultDataSub != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
             /*onDDSchange>>take off phoneStateListen from defaultSubid
             and set phoneStateListen to new DDS*/
             if (mPhoneStateListener != null) {
                 mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                 mPhoneStateListener = null;
             }
             int subscriptionId = newDefaultDataSub;
             initPhoneStateListen(subscriptionId);
             mDefaultDataSub = newDefaultDataSub;
        }
    }
}
