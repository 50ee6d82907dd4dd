/*
 * Lets the user turn the modem's CDMA capability on or off through a switch, backed by the
 * persist.vendor.radio.cdma_cap property read and written through the hook agent. onCreate loads
 * the layout and starts the hook handshake. onHookReady fetches the agent and sends
 * EVENT_MAIN_VIEW_INIT, whose handler builds the view, wires the switch, shows the stored state
 * and registers the broadcast receiver. A switch change that differs from the stored property
 * opens a confirm dialog. OK sends EVENT_MBN_CONFIG, which writes the property, broadcasts the
 * change and asks for an MBN config update, while Cancel puts the switch back to the stored state.
 */
package com.xiaomi.mtb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbCallbackBundle;
import com.xiaomi.mtb.MtbOpenFileDialog;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class MtbCdmaManagerActivity extends MtbBaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy; the dialog's reboot action and the CDMA broadcast
     * both use it.
     */
    private static Context mContext;

    /**
     * Values for showCheckDialog's checkFlag; each picks what the dialog's OK button does.
     */
    private static int CHECK_DIALOG_TYPE_QUIT = 1;
    private static int CHECK_DIALOG_TYPE_SEND_MSG = 2;
    private static int CHECK_DIALOG_TYPE_PHONE_RESET = 3;

    /**
     * Pending property value, "true" or "false", chosen by the switch in onCdmaCapStateSet and
     * written only after the user confirms.
     */
    private String mCdmaCap = "false";

    /* ================================ MSG ================================ */
    private final int EVENT_MAIN_VIEW_INIT = 1;
    /**
     * Sent by the confirm dialog's OK button; its handler performs the property write and the MBN
     * update.
     */
    private final int EVENT_MBN_CONFIG = 4;
    /**
     * Stays 0 until onSetMainView finishes, so receiver calls made earlier, such as from onResume
     * before the hook is ready, do nothing.
     */
    private int mMainViewInit = 0;

    /* ================================ Broadcast ================================ */
    protected void onRegisterBroadcast() {
        log("onRegisterBroadcast");
        // onSetMainView registers the receiver itself once the flag is set, so an early return
        // here loses nothing.
        if (mMainViewInit == 0) {
            log("Main view not finish, do nothing");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("qualcomm.intent.action.ACTION_CDMA_CAP");
        registerReceiver(mBroadcastReceiver, intentFilter);
        mReceiverRegistered = true;
    }

    protected void onDeregisterBroadcast() {
        log("onDeregisterBroadcast");
        if (mMainViewInit == 0) {
            log("Main view not finish, do nothing");
            return;
        }
        // onPause and onDestroy both call this. The registered flag is cleared after unregistering,
        // so the second call returns here instead of unregistering twice.
        if (!mReceiverRegistered) {
            log("mBroadcastReceiver is not registered, do nothing");
            return;
        }
        unregisterReceiver(mBroadcastReceiver);
        mReceiverRegistered = false;
    }

    /**
     * Tracks registration so unregisterReceiver runs at most once per registration.
     */
    private boolean mReceiverRegistered = false;

    /**
     * Only logs the received action; nothing in this activity reacts to the CDMA broadcast beyond
     * that.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                log("mBroadcastReceiver, intent is null");
                return;
            }
            log("========================= BroadcastReceiver action: " + intent.getAction());
        }
    };

    /* ================================ End ================================ */
    private boolean onCdmaCapIsStart() {
        log("onCdmaCapIsStart");
        String strCdmaCap = mMtbHookAgent.onHookPropGetSync("persist.vendor.radio.cdma_cap", "true");
        log("cdma cap: " + strCdmaCap);

        // Only the exact string "false" counts as off; any other result, null included, counts as
        // on.
        if (TextUtils.equals(strCdmaCap, "false")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves the switch to the stored state. Because the listener is already attached, this also
     * calls onCdmaCapStateSet, which stops at its no-change check.
     */
    private void onCdmaCapStateInit() {
        log("onCdmaCapStateInit");
        Switch swCdma = (Switch)findViewById(R.id.sw_cdma_opt);
        if (onCdmaCapIsStart()) {
            swCdma.setChecked(true);
        } else {
            swCdma.setChecked(false);
        }
    }

    private void onCdmaCapStateSet(boolean state) {
        log("onCdmaCapStateSet, state = " + state);
        // Stops the loop when onCdmaCapStateInit resets the switch: the new checked value then
        // equals the stored state, so no second dialog opens.
        if (onCdmaCapIsStart() == state) {
            log("state no change, do nothing");
            return;
        }

        String strNotify = null;
        if (state) {
            mCdmaCap = "true";
            strNotify = getString(R.string.mtb_tool_modem_cdma_enable_notify);
        } else {
            mCdmaCap = "false";
            strNotify = getString(R.string.mtb_tool_modem_cdma_close_notify);
        }
        showCheckDialog(getString(R.string.mtb_tool_modem_cdma_manager),
                strNotify,
                CHECK_DIALOG_TYPE_SEND_MSG,
                EVENT_MBN_CONFIG);
    }

    /**
     * Runs the three steps in order and stops at the first null response: write the property,
     * broadcast the change, then request the MBN update. A failed write therefore sends no
     * broadcast.
     */
    private void onCdmaCapStateSetDo() {
        log("onCdmaCapStateSetDo, mCdmaCap = " + mCdmaCap);
        // Shows a wait notice before the calls, which run synchronously.
        onUpdateOptStatusView(false, getString(R.string.mtb_tool_setting_minute_notify));
        ByteBuffer strRsp = mMtbHookAgent.onHookPropSetSync("persist.vendor.radio.cdma_cap", mCdmaCap);
        if (null == strRsp) {
            onUpdateOptStatusView(true, "Fail to set cdma prop");
            return;
        }
        log("Broadcasting: " + "qualcomm.intent.action.ACTION_CDMA_CAP");
        Intent intent = new Intent("qualcomm.intent.action.ACTION_CDMA_CAP");
        mContext.sendBroadcast(intent);
        // 44: request to update the MBN config
        strRsp = mMtbHookAgent.onHookCommonMsgSync(44);
        if (null == strRsp) {
            onUpdateOptStatusView(true, "Fail to update mbn config");
            return;
        }
        onUpdateOptStatusView(false, getString(R.string.mtb_tool_opt_success));
    }

    /**
     * Handles the event ids this activity passes to onSendMsg; any other id is only logged.
     */
    @Override
    public void onHandleMessage(Message msg) {
        log("onHandleMessage msg id: " + msg.what);

        Bundle data = new Bundle();
        data = msg.getData();

        switch(msg.what) {
            case EVENT_MAIN_VIEW_INIT: {
                log("EVENT_MAIN_VIEW_INIT");
                onSetMainView();
                break;
            }

            case EVENT_MBN_CONFIG: {
                log("EVENT_MBN_CONFIG");
                onCdmaCapStateSetDo();
                break;
            }

            default: {
                log("invalid msg id: " + msg.what);
                break;
            }
        }
    }

    @Override
    public String getClassName() {
        return MtbCdmaManagerActivity.class.getSimpleName();
    }

    /**
     * Runs once the hook agent is available; it reveals the hidden switch layout and connects the
     * switch to onCdmaCapStateSet.
     */
    public void onSetMainView() {
        log("onSetMainView");

        onUpdateOptStatusView(false, getString(R.string.mtb_tool_opt_standby));

        LinearLayout layoutCdmaOpt = (LinearLayout)findViewById(R.id.layout_view_cdma_switch);
        layoutCdmaOpt.setVisibility(View.VISIBLE);

        Switch swCdma = (Switch)findViewById(R.id.sw_cdma_opt);
        swCdma.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCdmaCapStateSet(isChecked);
            }
        });

        // Runs after the listener is attached, so its setChecked goes through onCdmaCapStateSet
        // and returns early because the states already match.
        onCdmaCapStateInit();

        // The flag must be set first, because onRegisterBroadcast returns early while it is 0.
        mMainViewInit = 1;
        onRegisterBroadcast();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 0 builds a file picker. The filter string and the icon map are passed as given
        // to MtbOpenFileDialog, and the chosen path becomes the window title.
        if (id == 0) {
            Map<String, Integer> images = new HashMap<String, Integer>();
            // Filter on extensions
            String r = ".*" + ";";
            // Set basic icons
            images.put("/sdcard", R.drawable.filedialog_root);
            images.put("..", R.drawable.filedialog_folder_up);
            images.put(".", R.drawable.filedialog_folder);
            images.put("wav", R.drawable.filedialog_wavfile);
            images.put("file_default_icon", R.drawable.filedialog_file);
            Dialog dialog = MtbOpenFileDialog.createDialog(
                    this,
                    getString(R.string.mtb_tool_open_file),
                    new MtbCallbackBundle() {
                        @Override
                        public void callback(Bundle bundle) {
                            String filePath = bundle.getString("path");
                            // show the chosen file path as the title
                            setTitle(filePath);
                        }
                    },
                    r,
                    images);
            return dialog;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // Kept statically so the anonymous listeners and broadcast code can reach a Context.
        mContext = this;

        setContentView(R.layout.modem_cdma_manager);

        // Status views used by onUpdateOptStatusView for wait, success and failure messages.
        mLayoutMain = (LinearLayout)findViewById(R.id.main_layout);
        mLayoutOptStatus = (LinearLayout)findViewById(R.id.operation_status_layout);
        mTxtOptStatus = (TextView)findViewById(R.id.operation_status_desc);

        // Send hook handshaking msg
        onHookReg();
    }

    @Override
    public void onHookReady() {
        log("onHookReady");
        // If no agent is returned, the main view is never built, so mMainViewInit stays 0 and the
        // receiver is never registered.
        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(R.string.mtb_tool_hook_initing_fail_notify));
            return;
        }

        onSendMsg(EVENT_MAIN_VIEW_INIT);
    }

    /**
     * Shows a two-button confirm dialog. OK acts on checkFlag, and msgId is only used for
     * CHECK_DIALOG_TYPE_SEND_MSG. For example, the CDMA switch passes (SEND_MSG,
     * EVENT_MBN_CONFIG), so OK leads to onCdmaCapStateSetDo.
     */
    private void showCheckDialog(String strTitle, String strMsg, int checkFlag, int msgId) {
        log("showCheckDialog: strTitle: " + strTitle);
        log("showCheckDialog: strMsg: " + strMsg);
        log("showCheckDialog: checkFlag: " + checkFlag);
        log("showCheckDialog: msgId: " + msgId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strTitle);
        builder.setMessage(strMsg);
        builder.setPositiveButton(getString(R.string.mtb_tool_check_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // checkFlag picks the OK action: quit, send msgId to the handler, or reboot. Any
                // other value does nothing, and Cancel shows the stored CDMA state again.
                if (CHECK_DIALOG_TYPE_QUIT == checkFlag) {
                    finish();
                } else if (CHECK_DIALOG_TYPE_SEND_MSG == checkFlag) {
                    onSendMsg(msgId);
                } else if (CHECK_DIALOG_TYPE_PHONE_RESET == checkFlag) {
                    MtbUtils.rebootSystem(mContext);
                }
            }
        });
        // Cancel leaves the property untouched and resets the switch to the value read back from
        // it.
        builder.setNegativeButton(getString(R.string.mtb_tool_check_cal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCdmaCapStateInit();
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again after a pause; before the main view exists this returns without
        // registering.
        onRegisterBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onDeregisterBroadcast();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        // Called after onPause has already unregistered, so the registered flag makes this a no-op
        // in that case.
        onDeregisterBroadcast();
        mContext = null;
    }

    /**
     * All output goes to the debug log under one tag, with an "MTB_" prefix on each message.
     */
    private static void log(String str) {
        Log.d("MtbCdmaManagerActivity", "MTB_ " + str);
    }
}
