/*
 * Base fragment for the checker tabs: it inflates the layout id in mRes, which subclasses replace
 * in their constructors, then calls init, which subclasses extend after calling super. Every such
 * layout needs a catch_log button, whose click opens a log settings activity in another app.
 */
package com.xiaomi.mtb.bs.modemfunctions.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.xiaomi.mtb.R;

public class StubFragment extends Fragment implements View.OnClickListener{

    protected Context mContext;
    protected String title = "";
    protected int mRes = R.layout.stub_fragment;
    protected Button mCatchLog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(mRes, container, false);
        init(view);
        return view;
    }

    /**
     * mContext is the hosting activity and is set first because subclasses use it for services and
     * receivers; a layout without catch_log makes setOnClickListener throw here.
     */
    protected void init(View viewroot) {
        mContext = getActivity();
        mCatchLog = (Button)viewroot.findViewById(R.id.catch_log);
        mCatchLog.setOnClickListener(this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public void onClick(View v) {
        // Subclasses that handle clicks pass them up through super.onClick, so the log button
        // works in every tab.
        if (v.getId() == R.id.catch_log) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.zeusis.betareport",
                        "com.zeusis.betareport.LogSettingActivity");
                startActivity(intent);
            } catch (final ActivityNotFoundException e) {
                Log.e("StubFragment", "Open LogSettingActivity Exception");
            }
        }
    }
}
