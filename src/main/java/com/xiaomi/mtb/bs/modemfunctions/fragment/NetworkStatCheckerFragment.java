/*
 * Shows a one-time snapshot of both SIM slots (preferred network mode, SIM state, voice and data
 * network type, signal) plus the airplane-mode value, all read from a CheckerPresenter when the
 * view is built. Values appear as the raw integers the presenter returns. After that only the two
 * signal cells change, through the presenter's signal-strength callback.
 */
package com.xiaomi.mtb.bs.modemfunctions.fragment;

import android.telephony.SignalStrength;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.mtb.R;
import com.xiaomi.mtb.bs.modemfunctions.presenter.CheckerPresenter;

public class NetworkStatCheckerFragment extends StubFragment implements CheckerPresenter.SignalStrengthsListener {

    private TextView mNetworkModeValue;
    private TextView mSIM2NetworkModeValue;
    private TextView mDualSimModeValue;
    private TextView mRegisterStatValue;
    private TextView mSim2RegisterStatValue;
    private TextView mSignalValue;
    private TextView mSIM2SignalValue;
    private TextView mDisturbanceValue;
    private TextView mAPModeValue;

    private CheckerPresenter mCheckerPresenter;

    public NetworkStatCheckerFragment() {
        mRes = R.layout.network_check;
    }

    /**
     * Has to be called before the view is created, since init reads from the presenter straight
     * away without a null check.
     */
    public void setCheckerPresenter(CheckerPresenter checkerPresenter) {
        mCheckerPresenter = checkerPresenter;
    }

    @Override
    protected void init(View viewroot) {
        super.init(viewroot);

        mNetworkModeValue = (TextView)viewroot.findViewById(R.id.networkModeValue);
        mSIM2NetworkModeValue = (TextView)viewroot.findViewById(R.id.sim2NetworkModeValue);
        mDualSimModeValue = (TextView)viewroot.findViewById(R.id.dualSimModeValue);
        mRegisterStatValue = (TextView)viewroot.findViewById(R.id.registerStatValue);
        mSim2RegisterStatValue = (TextView)viewroot.findViewById(R.id.sim2registerStatValue);
        mSignalValue = (TextView)viewroot.findViewById(R.id.signalValue);
        mSIM2SignalValue = (TextView)viewroot.findViewById(R.id.sim2signalValue);
        mDisturbanceValue = (TextView)viewroot.findViewById(R.id.disturbanceValue);
        mAPModeValue = (TextView)viewroot.findViewById(R.id.APModeValue);

        // Index 0 fills the first-SIM cells and index 1 the second-SIM cells.
        int networkMode = mCheckerPresenter.getPreferredNetworkMode(0);
        mNetworkModeValue.setText(String.valueOf(networkMode));

        networkMode = mCheckerPresenter.getPreferredNetworkMode(1);
        mSIM2NetworkModeValue.setText(String.valueOf(networkMode));

        int simState = mCheckerPresenter.getSimState(0);
        int simState2 = mCheckerPresenter.getSimState(1);
        mDualSimModeValue.setText("sim1:" +simState + "  sim2:" +simState2);

        int voiceRegStat = mCheckerPresenter.getVoiceNetworkType(0);
        int dataRegStat = mCheckerPresenter.getDataNetworkType(0);
        mRegisterStatValue.setText("voice:" +voiceRegStat + "  data:" +dataRegStat);

        voiceRegStat = mCheckerPresenter.getVoiceNetworkType(1);
        dataRegStat = mCheckerPresenter.getDataNetworkType(1);
        mSim2RegisterStatValue.setText("voice:" +voiceRegStat + "  data:" +dataRegStat);

        SignalStrength signal = mCheckerPresenter.getSignalStrength(0);
        // A null signal leaves the cell as the layout defined it.
        if (signal != null) {
            mSignalValue.setText(getSignalStrengthString(signal));
        }

        signal = mCheckerPresenter.getSignalStrength(1);
        if (signal != null) {
            mSIM2SignalValue.setText(getSignalStrengthString(signal));
        }

        int airplaneMode = mCheckerPresenter.getAirplaneModeValue();
        mAPModeValue.setText(String.valueOf(airplaneMode));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSignalStrengthsChanged(int subId, SignalStrength signalStrength) {
        if (subId == 0) {
            if (null != mSignalValue) {
                mSignalValue.setText(getSignalStrengthString(signalStrength));
            }
        } else if (subId == 1) {
            if (null != mSIM2SignalValue) {
                mSIM2SignalValue.setText(getSignalStrengthString(signalStrength));
            }
        }
    }

    /**
     * A value of -1 from either getter is shown as 0. Example: dBm -1 and ASU 31 give "Dbm:0
     * Asu:31".
     */
    private String getSignalStrengthString(SignalStrength signalStrength) {
        int dbm = signalStrength.getDbm();
        int asu = signalStrength.getAsuLevel();

        return "Dbm:" + (-1 == dbm ? 0 : dbm) + " Asu:" +(-1 == asu ? 0 : asu);
    }
}
