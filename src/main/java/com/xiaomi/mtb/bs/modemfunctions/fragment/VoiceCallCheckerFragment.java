/*
 * Builds a two-SIM call status report as text and shows it in a single TextView. init looks up the
 * layout's views and then asks the CheckerPresenter, slot 0 and then slot 1, for the current call
 * state and for the previous call's detail record, appending labelled lines for each.
 * setCheckerPresenter must be called before init runs, because init reads the presenter without a
 * null check.
 */
package com.xiaomi.mtb.bs.modemfunctions.fragment;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.mtb.R;
import com.xiaomi.mtb.bs.modemfunctions.presenter.CheckerPresenter;
import com.zeusis.hydra.modem.StatsPara;

public class VoiceCallCheckerFragment extends StubFragment
{
    private TextView mCurrentCallValue;
    private TextView mPrevCallValue;
    private TextView mInterruptCauseValue;
    private TextView mSRVCCValue;
    private TextView mSilenceCallValue;
    private TextView mCalldetail;

    private CheckerPresenter mCheckerPresenter;

    /**
     * Selects the call_check layout through the inherited mRes field; init looks up views by id,
     * so each of those ids must exist in that layout.
     */
    public VoiceCallCheckerFragment()
    {
        mRes = R.layout.call_check;
    }

    @Override
    protected void init(View view)
    {
        // The base init runs first so that the inherited setup is done before this fragment reads
        // the view.
        super.init(view);
        mCurrentCallValue = (TextView) view.findViewById(R.id.curCallStatValue);
        mPrevCallValue = (TextView) view.findViewById(R.id.prevCallStatValue);
        mInterruptCauseValue = (TextView) view.findViewById(R.id.causeValue);
        mSRVCCValue = (TextView) view.findViewById(R.id.srvccValue);
        mSilenceCallValue = (TextView) view.findViewById(R.id.silenceCallStatValue);
        mCalldetail = (TextView) view.findViewById(R.id.calldetail);
        // The hosting activity serves as the source of the localized labels, so the fragment must
        // be attached when init runs.
        ContextThemeWrapper contextWrapper = getActivity();
        StringBuilder sb = new StringBuilder();

        sb.append("SIM1" + "\n\n");
        sb.append(contextWrapper.getResources().getString(R.string.CurrentCall_Stat));
        sb.append(":  ");
        sb.append(mCheckerPresenter.getCallState(0)).append("\n");
        // A null record leaves only the current call line for this slot; a non-null record still
        // prints every label, with an empty value for any field that is null.
        final StatsPara.StatsParaCallDetail r1cd = mCheckerPresenter.getModemStatsParameter(0);
        if (r1cd != null)
        {
            sb.append(contextWrapper.getResources().getString(R.string.PrevCall_Stat));
            sb.append(":  ");
            if (r1cd.mCallType != null)
            {
                sb.append(r1cd.mCallType.toString());
            }
            sb.append("\n");
            sb.append(contextWrapper.getResources().getString(R.string.Interrupt_Cause));
            sb.append(":  ");
            if (r1cd.mCallEnd != null)
            {
                sb.append(r1cd.mCallEnd.toString());
            }
            sb.append("\n");
            sb.append(contextWrapper.getResources().getString(R.string.SRVCC_Stat));
            sb.append(":  ");
            if (r1cd.mVoiceHoType != null)
            {
                sb.append(r1cd.mVoiceHoType.toString());
            }
            sb.append("\n");
            // This label is appended with no value after it, so the line holds only the label.
            sb.append(contextWrapper.getResources().getString(R.string.SilenceCall_Stat));
            sb.append("\n");
        }

        // The second slot repeats the first slot's steps with index 1 and is separated from it by
        // blank lines.
        sb.append("\n\n" + "SIM2" + "\n\n");
        sb.append(contextWrapper.getResources().getString(R.string.CurrentCall_Stat));
        sb.append(":  ");
        sb.append(mCheckerPresenter.getCallState(1)).append("\n");
        final StatsPara.StatsParaCallDetail r2cd = mCheckerPresenter.getModemStatsParameter(1);
        if (r2cd != null)
        {
            sb.append(contextWrapper.getResources().getString(R.string.PrevCall_Stat));
            sb.append(":  ");
            if (r2cd.mCallType != null)
            {
                sb.append(r2cd.mCallType.toString());
            }
            sb.append("\n");
            sb.append(contextWrapper.getResources().getString(R.string.Interrupt_Cause));
            sb.append(":  ");
            if (r2cd.mCallEnd != null)
            {
                sb.append(r2cd.mCallEnd.toString());
            }
            sb.append("\n");
            sb.append(contextWrapper.getResources().getString(R.string.SRVCC_Stat));
            sb.append(":  ");
            if (r2cd.mVoiceHoType != null)
            {
                sb.append(r2cd.mVoiceHoType.toString());
            }
            sb.append("\n");
            sb.append(contextWrapper.getResources().getString(R.string.SilenceCall_Stat));
            sb.append("\n");
        }

        // The whole report is placed in mCalldetail with one setText call.
        mCalldetail.setText(sb.toString());

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Supplies the presenter that init queries for call state and detail records.
     */
    public void setCheckerPresenter(CheckerPresenter checkerPresenter)
    {
        mCheckerPresenter = checkerPresenter;
    }

}
