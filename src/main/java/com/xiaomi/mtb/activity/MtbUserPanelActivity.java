/*
 * Activity that shows switches for the modem's CDMA, DSDA and per-slot HD (IMS) settings, and
 * applies a change only after the user confirms it. onCreate lays out the screen. onHookReady then
 * fetches the hook agent and posts EVENT_MAIN_VIEW_INIT, and onHandleMessage answers it by calling
 * onSetMainView, which checks support, wires each switch, syncs it to the modem's current state
 * and registers the receiver. Toggling a switch calls a ...StateSet method, which stores the
 * wanted value in a field and opens a dialog with a confirm and a cancel event id. onHandleMessage
 * sends confirm to the matching ...StateSetDo writer and cancel to the ...StateInit resync. Two
 * static helpers start a permission check and broadcast its result.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;

public class MtbUserPanelActivity extends MtbBaseActivity 
{
    private static final String LOG_TAG = "MtbUserPanelActivity";
    /**
     * 0 until onSetMainView finishes and 1 after; the register and deregister methods do nothing
     * while it is 0, so an early onResume cannot register the receiver before the view exists.
     */
    private int mMainViewInit = 0;

    /**
     * Action of the broadcast sent by onMiServerCheckDoneForUserPanel, which carries its boolean
     * result under the extra named on the next line.
     */
    public static final String XIAOMI_ACTION_AUTHENTICATION_FOR_MTB_USER_PANEL = "xiaomi.intent.action.AUTHENTICATION_FOR_MTB_USER_PANEL"; 
    public static final String BC_PARAM_NAME_BOOL_AUTHENTICATION_RESULT = "BOOL_AUTHENTICATION_RESULT";

    private static final String BUNDLE_CLASS = "BUNDLE_CLASS";
    private static final String BUNDLE_HOOK_BUF = "BUNDLE_HOOK_BUF";
    private static final String BUNDLE_HOOK_TYPE = "BUNDLE_HOOK_TYPE";

    private static final String COLOR_BG_DATA_MODIFY = "#A4D3EE";
    private static final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private static final String COLOR_BG_OPT_VALUE = "#4EEE94";
    private static final String COLOR_BG_SPLITE1 = "#00FFFF";
    private static final String COLOR_BG_SPLITE2 = "#E1FFFF";
    private static final String COLOR_BG_TEST_VALUE = "#FF0000";

    private static final long HOOK_DELAY_HDL_MS = 200;
    private static final int HOOK_TIMER_VALUE = 5000;

    /**
     * Only the CDMA and HD debug properties below are read or written here.
     */
    private static final String PROP_XIAOMI_CDMA_ENABLE = "persist.vendor.radio.cdma_cap";
    private static final String PROP_XIAOMI_DSDA_ENABLE = "persist.vendor.radio.dsda_cap";
    private static final String PROP_XIAOMI_HD_DEBUG_ENABLE = "persist.vendor.radio.hd_debug";
    private static final String PROP_PERMISSION_FLAG = "ro.vendor.radio.mi_permission";

    static final String ACTION_DSDA_CAP = "qualcomm.intent.action.ACTION_DSDA_CAP";

    /**
     * Confirm/cancel pairs are handed to showCheckDialogForSendMsg and come back through
     * onHandleMessage, so each value must stay distinct from the others and from
     * EVENT_MAIN_VIEW_INIT.
     */
    private final int EVENT_MAIN_VIEW_INIT = 1;
    private final int EVENT_CDMA_CONFIG = 4;
    private final int EVENT_CDMA_CONFIG_CANCEL = 5;
    private final int EVENT_DSDA_CONFIG = 6;
    private final int EVENT_DSDA_CONFIG_CANCEL = 7;
    private final int EVENT_HD_CONFIG1 = 8;
    private final int EVENT_HD_CONFIG_CANCEL1 = 9;
    private final int EVENT_HD_CONFIG2 = 10;
    private final int EVENT_HD_CONFIG_CANCEL2 = 11;

    /**
     * Pending property value chosen in onCdmaCapStateSet and written by onCdmaCapStateSetDo after
     * the user confirms; kept as a string because it is written as the property text.
     */
    private String mStrCdmaCap = "false";
    /**
     * Set in onSetMainView from the modem's CDMA support query; while false, onCdmaCapStateInit
     * shows the switch unchecked whatever the property says.
     */
    private boolean mDefCdmaCap = true;
    private static final int PROP_XIAOMI_DSDA_OFF = 0;
    private static final int PROP_XIAOMI_DSDA_ON = 1;
    /**
     * Pending DSDA value, PROP_XIAOMI_DSDA_ON or PROP_XIAOMI_DSDA_OFF, sent as the argument of
     * hook message 134.
     */
    private int mDsdaCap = 0;
    /**
     * Refreshed in onSetMainView from the HD debug property; it only decides whether the HD rows
     * are visible and appears in logs.
     */
    private boolean mHdCapDebug = true;
    /**
     * Pending HD states for slot 0 and slot 1, set by onHdCapStateSet1/2 and read by
     * onHdCapStateSetDo.
     */
    private boolean mHdCap1 = false;
    private boolean mHdCap2 = false;

    /**
     * Gate for tmpLog; while false, tmpLog prints nothing.
     */
    private static boolean mTmpLogPrintFlag = false;
    /**
     * True only between a successful registerReceiver and the matching unregisterReceiver.
     */
    private boolean mReceiverRegistered = false;

    /**
     * Called from onResume and at the end of onSetMainView; when onResume comes before the hook is
     * ready, the guard skips it and onSetMainView does the registration instead.
     */
    protected void onRegisterBroadcast()
    {		
        log("onRegisterBroadcast");

        if (mMainViewInit == 0)
        {		
            log("Main view not finish, do nothing");
            return;
        }

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ACTION_CDMA_CAP);
        // RECEIVER_EXPORTED lets broadcasts from other apps reach the receiver, limited to
        // ACTION_CDMA_CAP by the filter.
        registerReceiver(mBroadcastReceiver, intentfilter, Context.RECEIVER_EXPORTED);
        mReceiverRegistered = true;
    }

    protected void onDeregisterBroadcast()
    {		
        log("onDeregisterBroadcast");

        if (mMainViewInit == 0)
        {		
            log("Main view not finish, do nothing");
            return;
        }

        // Both onPause and onDestroy call this method. Clearing the registered flag after
        // unregistering stops a second unregisterReceiver call, which would throw for a receiver
        // that is no longer registered.
        if (!mReceiverRegistered)
        {
            log("mBroadcastReceiver is not registered, do nothing");
            return;
        }
        unregisterReceiver(mBroadcastReceiver);
        mReceiverRegistered = false;
    };

    /**
     * Only logs the action it receives; no switch or field is updated from it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {		
            if (intent == null)
            {
                log("mBroadcastReceiver, intent is null");
                return;
            }
			
            String action = intent.getAction();
            log("========================= BroadcastReceiver action: " + action);

            // do nothing
        }
    };


    /**
     * Starts the server permission check through the MtbApp singleton; a null context stops at
     * once, and a missing app shows a toast and stops.
     */
    public static void onModemUserPanelMainInstall(Context cnt)
    {
        log("onModemUserPanelMainInstall");

        if (cnt == null)
        {
            log("cnt is null");
            return;
        }
		    
        // check mi server permission and notify to MtbApp
        MtbApp mtbApp = MtbApp.getInstance();
        if (mtbApp == null)
        {
            log("mtbApp is null");
            ModemUtils.showToast(cnt, "MtbApp is not exist");
            return;
        }

        mtbApp.startMiServerCheckForUserPanel();
    }

    /**
     * Turns the check code cls into a pass/fail result and broadcasts it on the user panel
     * authentication action.
     */
    public static void onMiServerCheckDoneForUserPanel(Context cnt, long cls)
    {
        log("onMiServerCheckDoneForUserPanel, cls = " + cls);
		
        if (cnt == null)
        {
            log("cnt is null");
            return;
        }
        
        boolean checkResult = false;

        // mi server permission is ok, do the remain things about mtb user panel
        if ((cls >= 0) && ((0 == cls) || (0 != (cls & (1<<11)))))
        {
            checkResult = true;
        }

        // The broadcast goes out for every non-null context, carrying false unless the check above
        // passed.
        Intent intent = new Intent(XIAOMI_ACTION_AUTHENTICATION_FOR_MTB_USER_PANEL);
        intent.putExtra(BC_PARAM_NAME_BOOL_AUTHENTICATION_RESULT, checkResult);
        cnt.sendBroadcast(intent);
        log("onMiServerCheckDoneForUserPanel, sendBroadcast, checkResult = " + checkResult);
    }


    /**
     * Reads the CDMA property with "true" as the default; only the exact text "false" counts as
     * off, so "true", "1" or a null reply all count as on.
     */
    private boolean onCdmaCapIsStart()
    {
        log("onCdmaCapIsStart");

        String valCdmaCap = mMtbHookAgent.onHookPropGetSync(PROP_XIAOMI_CDMA_ENABLE, "true");
        log("cdma cap: " + valCdmaCap);

        return (TextUtils.equals(valCdmaCap, "false") ? false : true);
    }


    static final String ACTION_CDMA_CAP = "qualcomm.intent.action.ACTION_CDMA_CAP";
    /**
     * Used at setup and after a cancelled dialog to put the switch back to the modem's real state;
     * the switch is checked only when CDMA is supported and the property is on.
     */
    private void onCdmaCapStateInit()
    {
        log("onCdmaCapStateInit, mDefCdmaCap = " + mDefCdmaCap);
		
        Switch switchCtrl = (Switch)findViewById(R.id.switchCapCdma);

        if (mDefCdmaCap && onCdmaCapIsStart())
        {
            switchCtrl.setChecked(true);
        }
        else
        {
            switchCtrl.setChecked(false);
        }
    }

    final void onCdmaCapStateSet(boolean valStateSet)
    {
        log("onCdmaCapStateSet, state = " + valStateSet);
		
        // Compares against the modem state, not the switch. setChecked from the init methods fires
        // the listener with a value equal to that state, so this early return stops those calls
        // from opening a dialog.
        if (onCdmaCapIsStart() == valStateSet)
        {
            log("state no change, do nothing");
            return;
        }
		
        String strShowMsg = "";
        if (valStateSet)
        {
            mStrCdmaCap = "true";
            strShowMsg = getString(R.string.cda_cap_on);
        }
        else
        {
            mStrCdmaCap = "false";
            strShowMsg = getString(R.string.cda_cap_off);
        }

        // The property is written only if the dialog sends EVENT_CDMA_CONFIG;
        // EVENT_CDMA_CONFIG_CANCEL resyncs the switch instead.
        showCheckDialogForSendMsg(getString(R.string.ok), strShowMsg, EVENT_CDMA_CONFIG, EVENT_CDMA_CONFIG_CANCEL);
    }

    /**
     * Sets the property, broadcasts ACTION_CDMA_CAP, then sends hook message 44, stopping with an
     * error status at the first null reply. A failure at message 44 leaves the property already
     * changed.
     */
    private void onCdmaCapStateSetDo()
    {
        log("onCdmaCapStateSetDo, mStrCdmaCap = " + mStrCdmaCap);
		
        onUpdateOptStatusView(false, getString(R.string.state_waiting));

        ByteBuffer outputCdmaCap = mMtbHookAgent.onHookPropSetSync(PROP_XIAOMI_CDMA_ENABLE, mStrCdmaCap);
        if (null == outputCdmaCap)
        {
            onUpdateOptStatusView(true, "Fail to set cdma prop");
            return;
        }

        log("Broadcasting: " + ACTION_CDMA_CAP);
        Intent intent = new Intent(ACTION_CDMA_CAP);
        // This activity's own receiver also listens for this action, but it only logs it.
        mContext.sendBroadcast(intent);

        ByteBuffer outputCdmaInd = mMtbHookAgent.onHookCommonMsgSync(44);
        if (null == outputCdmaInd)
        {
            onUpdateOptStatusView(true, "Fail to update mbn config");
            return;
        }

        onUpdateOptStatusView(false, getString(R.string.state_ok));
    }

    // for dsda cap
    private boolean onDsdaCapIsStart()
    {
        log("onDsdaCapIsStart");

        boolean isDsdaStart = false;

        {
            isDsdaStart = mMtbHookAgent.onHookDsdaCurrentStatusGetSync();
            log("dsda cap: " + isDsdaStart);
            return isDsdaStart;
        }
    }

    private void onDsdaCapStateInit()
    {
        log("onDsdaCapStateInit");

        Switch switchCtrl = (Switch)findViewById(R.id.switchCapDsda);

        if (onDsdaCapIsStart())
        {
            switchCtrl.setChecked(true);
        }
        else
        {
            switchCtrl.setChecked(false);
        }
    }

    /**
     * Same flow as onCdmaCapStateSet: returns on no change, otherwise records 0 or 1 in mDsdaCap
     * and asks for confirmation.
     */
    final void onDsdaCapStateSet(boolean valStateSet)
    {
        log("onDsdaCapStateSet, state = " + valStateSet);
		
        if (onDsdaCapIsStart() == valStateSet)
        {
            log("state no change, do nothing");
            return;
        }
		
        String strShowMsg = "";
        if (valStateSet)
        {
            mDsdaCap = PROP_XIAOMI_DSDA_ON;
            strShowMsg = getString(R.string.dsda_cap_on);
        }
        else
        {
            mDsdaCap = PROP_XIAOMI_DSDA_OFF;
            strShowMsg = getString(R.string.dsda_cap_off);
        }

        showCheckDialogForSendMsg(getString(R.string.ok), strShowMsg, EVENT_DSDA_CONFIG, EVENT_DSDA_CONFIG_CANCEL);
    }

    /**
     * Sends hook message 134 with the pending 0/1 value; a null reply is reported as a failure and
     * the switch is left as the user set it.
     */
    private void onDsdaCapStateSetDo()
    {
        log("onDsdaCapStateSetDo, mDsdaCap = " + mDsdaCap);
		
        onUpdateOptStatusView(false, getString(R.string.state_waiting));
		
        ByteBuffer retMsg = null;
        retMsg = mMtbHookAgent.onHookCommonMsgSync(134, mDsdaCap);
        if (null == retMsg)
        {
            onUpdateOptStatusView(true, "Fail to update mbn config");
            return;
        }

        onUpdateOptStatusView(false, getString(R.string.state_ok));
    }

    // for hd cap
    private boolean onHdCapDebugIsSupported()
    {
        log("onHdCapDebugIsSupported");

        String valHdCapDebug = mMtbHookAgent.onHookPropGetSync(PROP_XIAOMI_HD_DEBUG_ENABLE, "false");
        log("hd cap debug: " + valHdCapDebug);

        return (TextUtils.equals(valHdCapDebug, "false") ? false : true);
    }

    /**
     * Reads one byte from each of two EFS items for the given slot. HD counts as on only when
     * IMS_enable is 1 and ue_usage_setting is 0. A null read keeps the default (1 and 0), so a
     * slot missing both items reports on. Example: bytes 1,0 give true and 1,1 give false.
     */
    private boolean onHdCapIsStart(int sub)
    {
        log("onHdCapIsStart, slot = " + sub);

        byte valNv67218 = 1;
        byte valNv65777 = 0;

        try
        {
            ByteBuffer nvBuf1 = mMtbHookAgent.efsReadByteBuffer(sub, "/nv/item_files/ims/IMS_enable");
            if (null == nvBuf1)
            {
                log("Fail to read Nv67218, maybe empty");
            }
            else
            {
                // get() reads the byte at the buffer's current position; an empty buffer throws
                // BufferUnderflowException, which the catch below turns into an error status and
                // false.
                valNv67218 = nvBuf1.get();
            }
            log("valNv67218: " + valNv67218);
			
            ByteBuffer nvBuf2 = mMtbHookAgent.efsReadByteBuffer(sub, "/nv/item_files/modem/mmode/ue_usage_setting");
            if (null == nvBuf2)
            {
                log("Fail to read Nv65777, maybe empty");
            }
            else
            {
                valNv65777 = nvBuf2.get();
            }
            log("valNv65777: " + valNv65777);
			
            if ((1 == valNv67218) && (0 == valNv65777))
            {
                log("HD Cap is Supported");
                return true;
            }
            else
            {
                log("HD Cap is not Supported");
                return false;
            }
        }
        catch (Exception e)
        {
            // This status update also fires during setup or the no-change check, so a read failure
            // shows on screen as well as in the log.
            onUpdateOptStatusView(true, "happen Exception, e: " + e.toString());
            log("onHdCapIsStart happen Exception, e: " + e.toString());
            e.printStackTrace();
        }

       return false;

    }

    /**
     * Slot 0 version of the HD switch sync, used at setup and after a cancelled dialog.
     */
    private void onHdCapStateInit1()
    {
        log("onHdCapStateInit1, mHdCapDebug = " + mHdCapDebug);
		
        Switch switchCtrl = (Switch)findViewById(R.id.switchCapHd1);

        if (onHdCapIsStart(0))
        {
            switchCtrl.setChecked(true);
        }
        else
        {
            switchCtrl.setChecked(false);
        }
    }
	
    /**
     * Slot 1 version of onHdCapStateInit1.
     */
    private void onHdCapStateInit2()
    {
        log("onHdCapStateInit2, mHdCapDebug = " + mHdCapDebug);
		
        Switch switchCtrl = (Switch)findViewById(R.id.switchCapHd2);

        if (onHdCapIsStart(1))
        {
            switchCtrl.setChecked(true);
        }
        else
        {
            switchCtrl.setChecked(false);
        }
    }
	
    /**
     * Slot 0 toggle handler; on a real change, records the wanted state in mHdCap1 and asks for
     * confirmation.
     */
    final void onHdCapStateSet1(boolean valStateSet)
    {
        log("onHdCapStateSet1, state = " + valStateSet);
		
        if (onHdCapIsStart(0) == valStateSet)
        {
            log("state no change, do nothing");
            return;
        }
		
        String strShowMsg = "";
        if (valStateSet)
        {
            mHdCap1 = true;
            strShowMsg = getString(R.string.hd_cap_on_slot1);
        }
        else
        {
            mHdCap1 = false;
            strShowMsg = getString(R.string.hd_cap_off_slot1);
        }

        showCheckDialogForSendMsg(getString(R.string.ok), strShowMsg, EVENT_HD_CONFIG1, EVENT_HD_CONFIG_CANCEL1);
    }

    /**
     * Slot 1 toggle handler, writing mHdCap2.
     */
    final void onHdCapStateSet2(boolean valStateSet)
    {
        log("onHdCapStateSet2, state = " + valStateSet);
		
        if (onHdCapIsStart(1) == valStateSet)
        {
            log("state no change, do nothing");
            return;
        }
		
        String strShowMsg = "";
        if (valStateSet)
        {
            mHdCap2 = true;
            strShowMsg = getString(R.string.hd_cap_on_slot2);
        }
        else
        {
            mHdCap2 = false;
            strShowMsg = getString(R.string.hd_cap_off_slot2);
        }

        showCheckDialogForSendMsg(getString(R.string.ok), strShowMsg, EVENT_HD_CONFIG2, EVENT_HD_CONFIG_CANCEL2);
    }
	
    /**
     * Takes the pending value for slot 0 or, for any other sub, slot 1. It writes the two items as
     * opposites (on gives 1,0 and off gives 0,1) so that onHdCapIsStart reads them back the same
     * way, then calls efsSync.
     */
    private void onHdCapStateSetDo(int sub)
    {
        boolean isHdSetOn = mHdCap1;

        if (sub != 0)
        {
            isHdSetOn = mHdCap2;
        }
		
        log("onHdCapStateSetDo, mHdCap = " + isHdSetOn + ", slot = " + sub);
		
        onUpdateOptStatusView(false, getString(R.string.state_waiting_and_resart_modem));
		
        boolean retNv1 = false;
        boolean retNv2 = false;
        boolean retEfsSync = true;
        byte[] bufNv1 = new byte[1];
        byte[] bufNv2 = new byte[1];

        if (isHdSetOn)
        {
            bufNv1[0] = 1;
            bufNv2[0] = 0;
        }
        else
        {
            bufNv1[0] = 0;
            bufNv2[0] = 1;
        }

        // Writes go in order and stop at the first failure with no rollback, so IMS_enable can
        // change while ue_usage_setting keeps its old value.
        retNv1 = mMtbHookAgent.efsWrite(sub, "/nv/item_files/ims/IMS_enable", bufNv1);
        log("retNv67218: " + retNv1 + ", valNv67218: " + bufNv1[0]);
        if (!retNv1)
        {
            onUpdateOptStatusView(true, "Fail to config Nv67218");
            return;
        }

        retNv2 = mMtbHookAgent.efsWrite(sub, "/nv/item_files/modem/mmode/ue_usage_setting", bufNv2);
        log("retNv65777: " + retNv2 + ", valNv65777: " + bufNv2[0]);
        if (!retNv2)
        {
            onUpdateOptStatusView(true, "Fail to config Nv65777");
            return;
        }
        
        // Runs only after both writes succeed; the status text tells the user the modem restarts.
        retEfsSync = mMtbHookAgent.efsSync();
        log("retEfsSync: " + retEfsSync);
        if (!retEfsSync)
        {
            onUpdateOptStatusView(true, "Fail to do efs sync");
            return;
        }
        
        onUpdateOptStatusView(false, getString(R.string.state_and_resart_modem_done));
    }

    /**
     * Runs the main view setup and the dialog results. Each confirm event applies its pending
     * value, and each cancel event re-reads the modem to undo the user's toggle on screen.
     */
    @Override
    public void onHandleMessage(Message msg)
    {	
        log("onHandleMessage msg id: " + msg.what);
        Bundle data = new Bundle();
        data = msg.getData();

        switch (msg.what)
        {
            case EVENT_MAIN_VIEW_INIT:
                log("EVENT_MAIN_VIEW_INIT");
                onSetMainView();
                break;

            case EVENT_CDMA_CONFIG:
                log("EVENT_CDMA_CONFIG");
                onCdmaCapStateSetDo();
                break;

            case EVENT_CDMA_CONFIG_CANCEL:
                log("EVENT_CDMA_CONFIG_CANCEL");
                onCdmaCapStateInit();
                break;
				
            case EVENT_DSDA_CONFIG:
                log("EVENT_DSDA_CONFIG");
                onDsdaCapStateSetDo();
                break;

            case EVENT_DSDA_CONFIG_CANCEL:
                log("EVENT_DSDA_CONFIG_CANCEL");
                onDsdaCapStateInit();
                break;
				
            case EVENT_HD_CONFIG1:
                log("EVENT_HD_CONFIG1");
                onHdCapStateSetDo(0);
                break;

            case EVENT_HD_CONFIG_CANCEL1:
                log("EVENT_HD_CONFIG_CANCEL1");
                onHdCapStateInit1();
                break;
				
            case EVENT_HD_CONFIG2:
                log("EVENT_HD_CONFIG2");
                onHdCapStateSetDo(1);
                break;

            case EVENT_HD_CONFIG_CANCEL2:
                log("EVENT_HD_CONFIG_CANCEL2");
                onHdCapStateInit2();
                break;


            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /**
     * Each section queries support, sets visibility, attaches the listener and then syncs the
     * switch. The listener is attached before the sync, so the sync's setChecked passes through
     * the ...StateSet methods, where the no-change check keeps it quiet.
     */
    public void onSetMainView()
    {
        log("onSetMainView");

        onUpdateOptStatusView(false, getString(R.string.state_ok));

        // 1. cap cdma
        final LinearLayout layoutCapCdma = (LinearLayout)findViewById(R.id.layoutCapCdma);
        final TextView tvCapCdma = (TextView)findViewById(R.id.tvCapCdma);
        final Switch switchCapCdma = (Switch)findViewById(R.id.switchCapCdma);
        {
            // When unsupported, the row stays visible but its label changes and the switch is
            // disabled.
            mDefCdmaCap = mMtbHookAgent.onHookCdmaIsSupportedSync();
            layoutCapCdma.setVisibility(View.VISIBLE);
            if (mDefCdmaCap)
            {
                log("Cdma is supported, will show cdma switch");
            }
            else
            {
                log("Cdma is not supported, will disable cdma switch");
                tvCapCdma.setText(getString(R.string.cda_not_cap));
                tvCapCdma.setEnabled(false);
                switchCapCdma.setEnabled(false);
            }

            switchCapCdma.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    onCdmaCapStateSet(isChecked);
                }
            });

            onCdmaCapStateInit();
        }

        // 2. cap dsda
        final LinearLayout layoutCapDsda = (LinearLayout)findViewById(R.id.layoutCapDsda);
        final TextView tvCapDsda = (TextView)findViewById(R.id.tvCapDsda);
        final Switch switchCapDsda = (Switch)findViewById(R.id.switchCapDsda);
        {
            // Same pattern as CDMA, but support is not stored; the DSDA switch is synced from the
            // live state whether or not it is supported.
            boolean valDsdaSupportState = mMtbHookAgent.onHookDsdaIsSupportedSync();
            layoutCapDsda.setVisibility(View.VISIBLE);
            if (valDsdaSupportState)
            {
                log("Dsda is supported, will show dsda switch");
            }
            else
            {
                log("Dsda is not supported, will disable dsda switch");
                tvCapDsda.setText(getString(R.string.dsda_not_cap));
                tvCapDsda.setEnabled(false);
                switchCapDsda.setEnabled(false);
            }

            switchCapDsda.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    onDsdaCapStateSet(isChecked);
                }
            });

            onDsdaCapStateInit();
        }	
		
        // 3. Hd Cap slot 1
        final LinearLayout layoutCapHd1 = (LinearLayout)findViewById(R.id.layoutCapHd1);
        final TextView tvCapHd1 = (TextView)findViewById(R.id.tvCapHd1);
        final Switch switchCapHd1 = (Switch)findViewById(R.id.switchCapHd1);
        {
            // mHdCapDebug is computed again for slot 2 from the same property, so both HD rows are
            // always shown or hidden together.
            mHdCapDebug = onHdCapDebugIsSupported();
            layoutCapHd1.setVisibility(View.VISIBLE);
            if (mHdCapDebug)
            {
                log("Slot 1 Hd debug is supported, will show hd debug switch");
            }
            else
            {
                log("Slot 1 Hd debug is not supported, will hide hd debug switch");
                // INVISIBLE hides the row but keeps its space in the layout, unlike GONE.
                layoutCapHd1.setVisibility(View.INVISIBLE);
            }

            switchCapHd1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    onHdCapStateSet1(isChecked);
                }
            });

            onHdCapStateInit1();
        }
		
        // 4. Hd Cap slot 2
        final LinearLayout layoutCapHd2 = (LinearLayout)findViewById(R.id.layoutCapHd2);
        final TextView tvCapHd2 = (TextView)findViewById(R.id.tvCapHd2);
        final Switch switchCapHd2 = (Switch)findViewById(R.id.switchCapHd2);
        {
            mHdCapDebug = onHdCapDebugIsSupported();
            layoutCapHd2.setVisibility(View.VISIBLE);
            if (mHdCapDebug)
            {
                log("Slot 2 Hd debug is supported, will show hd debug switch");
            }
            else
            {
                log("Slot 2 Hd debug is not supported, will hide hd debug switch");
                layoutCapHd2.setVisibility(View.INVISIBLE);
            }

            switchCapHd2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    onHdCapStateSet2(isChecked);
                }
            });

            onHdCapStateInit2();
        }
		
        // Must be set before onRegisterBroadcast, which does nothing while the flag is 0.
        mMainViewInit = 1;
        onRegisterBroadcast();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // Only the layout is prepared here; switches are wired later, once onHookReady has an
        // agent.
        onCommonInit(R.layout.activity_mtb_user_panel);
    }
 
    @Override
    public void onHookReady() 
    {
        log("onHookReady");
        // With a null agent, the main view is never set up, so the switches get no listeners and
        // the receiver is never registered.
        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent)
        {
            onUpdateOptStatusView(true, getString(R.string.state_no_hook_service));
            return;
        }
		
        // Setup runs from onHandleMessage instead of inline in this callback.
        onSendMsg(EVENT_MAIN_VIEW_INIT);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Pairs with onPause, so the receiver is registered only while the activity is in the
        // foreground and the view is ready.
        onRegisterBroadcast();
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        onDeregisterBroadcast();
    }

    @Override
    public void onDestroy()
    {
        log("onDestroy");
        super.onDestroy();
        // Usually follows onPause, which has already unregistered; mReceiverRegistered turns this
        // second call into a no-op.
        onDeregisterBroadcast();
    }
	
    @Override
    public String getClassName() 
    {
        // Returns the log tag as the class name.
        return LOG_TAG;
    }

    /**
     * Debug logging that prints only when mTmpLogPrintFlag is set.
     */
    private void tmpLog(String astr) 
    {
        if (mTmpLogPrintFlag)
        {
            log(astr);
        }
    }

    static void log(String astr) 
    {
        // Every message gets the "MTB_" prefix under this activity's tag, so static and instance
        // callers share one log stream.
        ModemUtils.logd(LOG_TAG, "MTB_ " + astr);
    }
	
} // end of class MtbUserPanelActivity
