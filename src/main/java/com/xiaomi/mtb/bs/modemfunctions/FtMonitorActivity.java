/*
 * Shows the modem stats that a monitor service reports for each SIM slot, and lets the user choose
 * which stat categories are enabled. Button clicks, the window switch, dialog results and service
 * callbacks are each posted as a message to the FtMonitorProcess handler, which applies them one
 * at a time. onCreate builds the views, the category dialog, the proxy and the config, then posts
 * EVENT_FT_SET_SWITCH, which turns monitoring on and starts the service with mCallback. The
 * service pushes stats through mCallback.updateStats, and the proxy draws them into that slot's
 * layout. It also asks isEnabledCategory, which is answered from the same FtMonitorConfig that the
 * dialog and the clear button write.
 */
package com.xiaomi.mtb.bs.modemfunctions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.xiaomi.mtb.R;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.FtMonitorConfig;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.FtMonitorModemStatsProxy;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorServiceCallback;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment.StatCategoryGenerator;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment.StatParaCategoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the modem stats of each SIM and lets the user pick the categories to display.
 */
public class FtMonitorActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{
    private final String TAG = "FtMonitorActivity";
    private Button mCustBtn, mClearBtn;
    private TextView mFtTextView;
    private Switch mFtWindows;
    private AlertDialog mDialog;
    private FtMonitorModemStatsProxy mProxy;
    private FtMonitorConfig mConfig;
    private FtMonitorProcess mHandler;

    /**
     * Values for Message.what handled by FtMonitorProcess: UPDATE_RESULT carries the slot in arg1
     * and the stats string in obj, UPDATE_CATEGORY carries the state (1/0) in arg1 and a
     * StatCategorys index in arg2, and WINDOW_SWITCH carries the state in arg1.
     */
    private static final int EVENT_FT_UPDATE_RESULT = 1;
    private static final int EVENT_FT_CLEAR_CATEGORY = 2;
    private static final int EVENT_FT_SHOW_DIALOG = 3;
    private static final int EVENT_FT_SET_SWITCH = 4;
    private static final int EVENT_FT_UPDATE_CATEGORY = 5;
    private static final int EVENT_FT_WINDOW_SWITCH = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_monitor);
        mCustBtn = (Button)findViewById(R.id.CustBtn);
        mCustBtn.setOnClickListener(this);
        mClearBtn = (Button)findViewById(R.id.ClearBtn);
        mClearBtn.setOnClickListener(this);
        mFtWindows = (Switch)findViewById(R.id.ft_window);
        mFtWindows.setOnCheckedChangeListener(this);
        mFtTextView = (TextView)findViewById(R.id.FtTextView);
        initCustDialog();
        mProxy = new FtMonitorModemStatsProxy(this);
        mConfig = new FtMonitorConfig(this);
        // Slot ids are shown counting from 1, so slot 0 gets the title " < SIM 1 > ".
        StatParaCategoryManager.SLOTID.forEach(x -> {
            TextView title = (TextView)findViewById(FtMonitorModemStatsProxy.TitleResId[x]);
            title.setText(" < SIM " + (x + 1) + " > ");
        });
        // Each slot layout gets its report views before the service is started by the message
        // posted below.
        StatParaCategoryManager.SLOTID.forEach(x -> {
            LinearLayout linearLayout = (LinearLayout)findViewById(FtMonitorModemStatsProxy.LinearLayoutResId[x]);
            mProxy.createReportDataTextViewMap(this, linearLayout);
        });
        // Created on the thread running onCreate, so every message is handled on that thread's
        // looper.
        mHandler = new FtMonitorProcess();
        boolean enableKey = mConfig.getWindowVisibilityKey();
        // The listener is already attached, so if the saved key differs from the current state,
        // this call fires onCheckedChanged and posts EVENT_FT_WINDOW_SWITCH.
        mFtWindows.setChecked(enableKey);
        // Start the monitor service as soon as the page is opened.
        mHandler.sendMessage(mHandler.obtainMessage(EVENT_FT_SET_SWITCH));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.CustBtn:
                mHandler.sendMessage(mHandler.obtainMessage(EVENT_FT_SHOW_DIALOG));
                break;
            case R.id.ClearBtn:
                mHandler.sendMessage(mHandler.obtainMessage(EVENT_FT_CLEAR_CATEGORY));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ft_window:
                // Message args are ints, so the checked state travels as 1 or 0 in arg1.
                mHandler.sendMessage(mHandler.obtainMessage(EVENT_FT_WINDOW_SWITCH,
                        isChecked ?1:0, 0));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog once, with one checkbox per StatCategorys entry in array order, so
     * checkbox index i matches category index i; the OK handler and onShow both rely on this.
     */
    private void initCustDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.ft_dialog, null);
        dialog.setTitle("请配置需要显示的参数")
                .setView(view)
                .setCancelable(true);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.configLinearLayout);
        List<CheckBox> checkBoxList = new ArrayList<>();
        for (String category : StatCategoryGenerator.StatCategorys) {
            CheckBox cb = new CheckBox(this);
            cb.setText(category + " 状态");
            layout.addView(cb);
            checkBoxList.add(cb);
        }
        dialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface mDialog, int id) {
                        int i = 0;
                        for (CheckBox cb : checkBoxList) {
                            // Posts one update per checkbox, whether or not it changed; for
                            // example, a ticked third box posts arg1=1, arg2=2.
                            mHandler.sendMessage(mHandler.obtainMessage(EVENT_FT_UPDATE_CATEGORY,
                                    cb.isChecked()? 1:0, i));
                            i++;
                        }
                    }

                });
        dialog.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        mDialog = dialog.create();
        // Reloads every box from the config each time the dialog opens, so ticks left by a
        // cancelled dialog are discarded and a clear is shown.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.d(TAG, "onShow");
                int i = 0;
                for (String category : StatCategoryGenerator.StatCategorys) {
                    CheckBox cb = checkBoxList.get(i++);
                    cb.setChecked(mConfig.getCategoryState(category));
                }
            }
        });
    }

    private void clearDisplayTextView() {
        mFtTextView.setText("");
        mProxy.clearTextView();
    }

    /**
     * Builds a comma-ended list that always starts with "advance"; with categories A and B enabled
     * it shows "advance,A,B,". It is called only when monitoring starts, so it shows the config at
     * that moment.
     */
    private void updateDisplayTextView() {
        String displayStr = "advance" + ",";
        for (String category : StatCategoryGenerator.StatCategorys) {
            if (mConfig.getCategoryState(category)) {
               displayStr += category + ",";
            }
        }
        mFtTextView.setText("运行中，目前配置是：" + displayStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Stops the service before the views are cleared.
        mProxy.stopFtMonitorService();
        clearDisplayTextView();
    }


    /**
     * The Ft Monitor processing, for handling the message.
     */
    private class FtMonitorProcess extends Handler {
        @Override
        public void handleMessage(Message msg) {
            boolean display;
            String statsStr;
            int slotId;
            switch (msg.what) {
                case EVENT_FT_UPDATE_RESULT:
                    slotId = msg.arg1;
                    Log.d(TAG, "EVENT_FT_UPDATE_RESULT " + slotId);
                    statsStr = (String) msg.obj;
                    mProxy.display(slotId, statsStr, false);
                    break;
                case EVENT_FT_CLEAR_CATEGORY:
                    Log.d(TAG, "EVENT_FT_CLEAR_CATEGORY");
                    // Categories are reset only while the enable-state key is on.
                    if (mConfig.getEnableStateKey()) {
                        Log.d(TAG, "Clear all config.");
                        for (String category : StatCategoryGenerator.StatCategorys) {
                            mConfig.setCategoryState(category, false);
                        }
                    }
                    break;
                case EVENT_FT_SHOW_DIALOG:
                    Log.d(TAG, "EVENT_FT_SHOW_DIALOG");
                    if (mDialog != null){
                        mDialog.show();
                    }
                    break;
                case EVENT_FT_SET_SWITCH:
                    Log.d(TAG, "EVENT_FT_SET_SWITCH");
                    // The enable key and the forced "advance" category are written before the
                    // service starts, so its isEnabledCategory queries see them.
                    mConfig.setEnableStateKey(true);
                    mConfig.setCategoryState("advance", true);
                    mProxy.startFtMonitorService(mCallback);
                    updateDisplayTextView();
                    break;
                case EVENT_FT_UPDATE_CATEGORY:
                    Log.d(TAG, "EVENT_FT_UPDATE_CATEGORY " + msg.arg2 + "," + msg.arg1);
                    // arg2 picks the category by its index in StatCategorys, and arg1 == 1 enables
                    // it.
                    mConfig.setCategoryState(StatCategoryGenerator.StatCategorys[msg.arg2],
                            msg.arg1 == 1? true : false);
                    break;
                case EVENT_FT_WINDOW_SWITCH:
                    display = msg.arg1 == 1? true : false;
                    Log.d(TAG, "EVENT_FT_WINDOW_SWITCH " + display);
                    mProxy.setFtWindowVisibility(display);
                    // Saving the state lets onCreate restore the switch the next time the page
                    // opens.
                    mConfig.setWindowVisibilityKey(display);
                    break;
            }
        }
    }



    /**
     * Binder stub whose methods can run off the handler's thread, so updateStats only posts a
     * message and leaves the views to the handler. isEnabledCategory reads the config directly.
     */
    private IFtMonitorServiceCallback mCallback = new IFtMonitorServiceCallback.Stub()  {
        @Override
        public void updateStats(int slotId, String modemStatsStr) {
            mHandler.sendMessage(mHandler.obtainMessage(EVENT_FT_UPDATE_RESULT,
                    slotId, 0, modemStatsStr));
        }

        @Override
        public boolean isEnabledCategory(String category) {
            return mConfig.isEnabledCategory(category);
        }
    };
}
