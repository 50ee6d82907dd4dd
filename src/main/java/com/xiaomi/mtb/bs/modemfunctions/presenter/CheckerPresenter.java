package com.xiaomi.mtb.bs.modemfunctions.presenter;

import android.content.Context;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zeusis.hydra.modem.ModemListener;
import com.zeusis.hydra.modem.ModemStats;
import com.zeusis.hydra.modem.StatsDataChange;
import com.zeusis.hydra.modem.StatsPara;

import java.util.Arrays;

/**
 * Reads the per-SIM network and call state that the Network and Call Stat tabs show, for slots 0
 * and 1, and passes signal strength changes to the Network tab.
 */
public class CheckerPresenter {
    private static final String TAG = "CheckerPresenter";
    private static final int CALL_DETAIL_ID = 58;

    /**
     * subId is the slot (0 or 1) whose signal changed.
     */
    public interface SignalStrengthsListener {
        void onSignalStrengthsChanged(int subId, SignalStrength signalStrength);
    }

    private Context mContext;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener[] mPhoneStateListeners = new PhoneStateListener[2];
    private SignalStrength[] mSignalStrengths = new SignalStrength[2];
    private StatsPara.StatsParaCallDetail[] mCallDetails = new StatsPara.StatsParaCallDetail[2];

    private ModemListener mModemListener = new ModemListener() {
        @Override
        public void onStatsDataChange(StatsDataChange statsDataChange) {
            int slot = statsDataChange.getSlotId();
            for (StatsPara.StatsParaBase para : statsDataChange.mStatsPara) {
                if (para.mId == CALL_DETAIL_ID && slot >= 0 && slot < mCallDetails.length) {
                    mCallDetails[slot] = (StatsPara.StatsParaCallDetail) para;
                }
            }
        }
    };

    public CheckerPresenter(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ModemStats.registerListener(mModemListener, Arrays.asList(CALL_DETAIL_ID));
    }

    private int getSubId(int slot) {
        return SubscriptionManager.getSubscriptionId(slot);
    }

    /**
     * One listener per slot, on that slot's subscription. The listener also keeps the slot's
     * last signal strength for getSignalStrength.
     */
    public void setSignalStrengthsListener(SignalStrengthsListener listener) {
        for (int slot = 0; slot < mPhoneStateListeners.length; slot++) {
            final int slotId = slot;
            mPhoneStateListeners[slot] = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    mSignalStrengths[slotId] = signalStrength;
                    listener.onSignalStrengthsChanged(slotId, signalStrength);
                }
            };
            mTelephonyManager.createForSubscriptionId(getSubId(slot)).listen(mPhoneStateListeners[slot],
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * The per-subscription preferred network mode setting, -1 when none is stored.
     */
    public int getPreferredNetworkMode(int slot) {
        return Settings.Global.getInt(mContext.getContentResolver(),
                "preferred_network_mode" + getSubId(slot), -1);
    }

    public int getSimState(int slot) {
        return mTelephonyManager.getSimState(slot);
    }

    public int getVoiceNetworkType(int slot) {
        return mTelephonyManager.getVoiceNetworkType(getSubId(slot));
    }

    public int getDataNetworkType(int slot) {
        return mTelephonyManager.getDataNetworkType(getSubId(slot));
    }

    /**
     * The last signal strength reported for the slot, or null before the first report.
     */
    public SignalStrength getSignalStrength(int slot) {
        return mSignalStrengths[slot];
    }

    public int getAirplaneModeValue() {
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    }

    public int getCallState(int slot) {
        return mTelephonyManager.getCallState(getSubId(slot));
    }

    /**
     * The last call detail the modem stats reported for the slot, or null.
     */
    public StatsPara.StatsParaCallDetail getModemStatsParameter(int slot) {
        return mCallDetails[slot];
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        for (int slot = 0; slot < mPhoneStateListeners.length; slot++) {
            if (mPhoneStateListeners[slot] != null) {
                mTelephonyManager.listen(mPhoneStateListeners[slot], PhoneStateListener.LISTEN_NONE);
            }
        }
        ModemStats.deregisterListener(mModemListener);
    }
}
