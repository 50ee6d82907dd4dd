/*
 * Lets the user pick or type a modem diag command name, builds an input and output form for that
 * command's format through the static MtbDynamicSettingViewUtils helper, sends the form's bytes to
 * the modem through the hook agent and draws the reply. Once the hook agent is ready, onHookReady
 * calls onSetMainView, which wires the views and ends by marking the screen DONE. The send button
 * opens a confirmation dialog tied to EVENT_DIAG_CMD_SEND, and onHandleMessage maps that event to
 * onDiagCommandSend, which hands the reply to onDiagCommandSendHookHdl. A most-recent-first list
 * of command names, capped at 20, is kept in shared preferences and shown in the spinner.
 * mModemDiagCommandViewInit gates every lookup and send until setup has finished.
 */
package com.xiaomi.mtb.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbDynamicSettingViewUtils;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtbDiagCommandConfigActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbDiagCommandConfigActivity";

    /**
     * Never assigned in this class, so it keeps its default false and tmpLog writes nothing.
     */
    private static boolean mTmpLogPrintFlag;
    private static Map mAtCommandAutoMap = new HashMap();
    private static List mAtCommandNameAutoList = new ArrayList();
    private static String AT_COMMAND_FILE_PATH = "atcommand.xml";

    private final int DIAG_COMMAND_VIEW_INIT = 0x0000;
    private final int DIAG_COMMAND_VIEW_CHECKED = 0x0001;
    private final int DIAG_COMMAND_VIEW_DONE = 0x0002;
    /**
     * Starts at INIT and becomes DONE only near the end of onSetMainView; the send button and
     * onCheckAndGetDiagCommand return at once until then.
     */
    int mModemDiagCommandViewInit = DIAG_COMMAND_VIEW_INIT;

    private Button mBtnDiagCommandClear = null;
    private Button mBtnDiagCommandSend = null;
    AutoCompleteTextView mEdtSearchDiagCommandNameSearch = null;
    Spinner mSpnerDiagCommandPathSearch = null;
    private Spinner mSpnerSubSelect;

    private Button mBtnDiagCommandReboot = null;
    private Button mBtnDiagCommandSetWindow = null;

    /**
     * Cap on the recent-names list, applied both when the list is loaded from preferences and when
     * it is reordered.
     */
    private int mPrefDiagCommandNameListMaxNum = 20;
    private SharedPreferences mSpPrefDiagCommandName = null;
    /**
     * Name of the preferences table; inside it each recent name is stored under the key
     * "diag_command_name_pref_" plus its index, starting at 0.
     */
    private final String SP_PREF_DIAG_COMMAND_NAME_TBL = "SpPrefDiagCommandNameTbl";

    /**
     * Name of the command currently shown; it is taken from the text field, and it decides which
     * entry the recent list moves to the front.
     */
    String mStrCurDiagCommandFile = "qxdm input mode";
    /**
     * Default recent list, kept only when the preferences hold no stored names; otherwise
     * onInitArrDiagCommandFileNameOftenUsed replaces it.
     */
    String[] mArrDiagCommandFileNameOftenUsed
            = new String[] {"mode lpm", "mode online", "qxdm input mode", "asdiv set forced config",
                            "rx chain selection", "golden copy", "nr only"};

    private final String COLOR_BG_AT_COMMAND_DATA = "#A4D3EE";
    private final String COLOR_BG_AT_COMMAND_ID = "#4EEE94";
    private final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private final String COLOR_BG_TEST_VALUE = "#FF0000";

    private int AtCommandTime = 1000;

    private final int mMaxCmdLength = 300;
    private final int SUB_0 = 0;
    private final int SUB_1 = 1;
    private int mSubId = SUB_0;

    /**
     * Form for the current command's format, rebuilt by each onCheckAndGetDiagCommand; it is null
     * when no format matches the typed name.
     */
    private MtbDynamicSettingViewUtils mItemView = null;

    /**
     * Event id handed to the send confirmation dialog and dispatched by onHandleMessage.
     */
    private final int EVENT_DIAG_CMD_SEND = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        onCommonInit(R.layout.activity_mtb_diag_command_config);
    }

    /**
     * Without a hook agent nothing can be sent, so the screen is left unbuilt and shows only the
     * failure status.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");

        mMtbHookAgent = OemHookAgent.getHook();
        if (null == mMtbHookAgent) {
            onUpdateOptStatusView(true, getString(R.string.hook_usable_fail));
            return;
        }

        onSetMainView();
    }

    /**
     * Only EVENT_DIAG_CMD_SEND is acted on; any other id is logged and dropped.
     */
    @Override
    public void onHandleMessage(Message message) {
        log("onHandleMessage msg id: " + message.what);
        Bundle bundle = new Bundle();
        bundle = message.getData();

        switch (message.what) {
            case EVENT_DIAG_CMD_SEND:
                log("EVENT_DIAG_CMD_SEND");
                onDiagCommandSend();
                break;
            default:
                log("invalid msg id: " + message.what);
                break;
        }
    }

    /**
     * Builds the screen in a fixed order: permission check, spinner with recent names, buttons,
     * text field, helper init, then the default command. The helper receives the text field, so
     * its init must come after the field is looked up, and the DONE flag must be set before the
     * last onCheckAndGetDiagCommand, which otherwise returns at once.
     */
    public void onSetMainView() {
        log("onSetMainView");
        onUpdateOptStatusView(false, getString(R.string.allow_get));

        long permission = MtbApp.getMiServerPermissionClass();
        // A negative permission class stops setup before any control is shown, so the flag stays
        // INIT.
        if (permission <= -1) {
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(R.string.opt_not_allow));
            return;
        }

        mSpnerDiagCommandPathSearch = (Spinner) findViewById(R.id.spinner_search_diag_command_path);
        if (mArrDiagCommandFileNameOftenUsed == null) {
            log("mArrDiagCommandFileNameOftenUsed is null");
            return;
        }
        mSpnerDiagCommandPathSearch.setVisibility(View.VISIBLE);
        // Stored names are loaded before the adapter is made so that the spinner shows them; with
        // nothing stored, the seven defaults stay.
        onInitArrDiagCommandFileNameOftenUsed();
        SpinnerAdapter spinAdapter = new SpinnerAdapter(this, R.layout.spinner_item, mArrDiagCommandFileNameOftenUsed);
        mSpnerDiagCommandPathSearch.setAdapter(spinAdapter);
        mSpnerDiagCommandPathSearch.setSelection(0, true);
        // On first use this moves "qxdm input mode" from index 2 to the front and saves all seven
        // defaults; if the stored list already starts with it, nothing changes.
        onUpdateArrDiagCommandFileNameOftenUsed();
        log("init, mStrCurDiagCommandFile = " + mStrCurDiagCommandFile);
        mSpnerDiagCommandPathSearch.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Picking an entry copies it into the text field, rebuilds the form for it and
                // moves it to the front; once it is first, the list update finds it at index 0 and
                // stops.
                mEdtSearchDiagCommandNameSearch.setText(mSpnerDiagCommandPathSearch.getSelectedItem().toString());
                onCheckAndGetDiagCommand();
                onUpdateArrDiagCommandFileNameOftenUsed();
                log("mSpnerDiagCommandPathSearch, mStrCurDiagCommandFile = " + mStrCurDiagCommandFile);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                log("mSpnerDiagCommandPathSearch, onNothingSelected.");
            }
        });

        mBtnDiagCommandClear = (Button) findViewById(R.id.btn_diag_command_clear);
        mBtnDiagCommandClear.setVisibility(View.VISIBLE);
        mBtnDiagCommandClear.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is emptied; the form already drawn stays until the next lookup.
                mEdtSearchDiagCommandNameSearch.setText("");
                onUpdateOptStatusView(false, getString(R.string.diag_command_send_clear_ok));
            }
        });

        mBtnDiagCommandSend = (Button) findViewById(R.id.btn_diag_command_send);
        mBtnDiagCommandSend.setVisibility(View.VISIBLE);
        mBtnDiagCommandSend.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setup is DONE are ignored.
                if (DIAG_COMMAND_VIEW_DONE != mModemDiagCommandViewInit) {
                    log("onAtCommandSend, modem at/command view not init, do nothing");
                    return;
                }

                if (mEdtSearchDiagCommandNameSearch == null) {
                    onUpdateOptStatusView(true, "Error! Init Not Complete! Please Reopen The Program!");
                    return;
                }

                String strName = mEdtSearchDiagCommandNameSearch.getText().toString().trim();
                tmpLog("strName = " + strName);
                // A typed name that is a command is recorded in the recent list; another name only
                // rebuilds the view (none is found). An empty name falls back to the first recent entry alone.
                mStrCurDiagCommandFile = strName;
                if (MtbDynamicSettingViewUtils.onGetCmdNameList().contains(strName)) {
                    onUpdateArrDiagCommandFileNameOftenUsed();
                } else if (strName.length() > 0) {
                    onCheckAndGetDiagCommand();
                }

                if (mStrCurDiagCommandFile == null || mStrCurDiagCommandFile.length() <= 0) {
                    mStrCurDiagCommandFile = mArrDiagCommandFileNameOftenUsed[0];
                    mEdtSearchDiagCommandNameSearch.setText(mStrCurDiagCommandFile);
                    onCheckAndGetDiagCommand();
                }

                // The dialog quotes the field's current text, which after the empty-name fallback
                // is the first recent name.
                String strMsgTitle = getString(R.string.send_cmd_msg);
                String strMsgText = getString(R.string.send_cmd_msg_text) + mEdtSearchDiagCommandNameSearch.getText().toString();
                // Nothing is sent here; sending runs only through EVENT_DIAG_CMD_SEND in
                // onHandleMessage.
                showCheckDialogForSendMsg(strMsgTitle, strMsgText, EVENT_DIAG_CMD_SEND);
            }
        });

        mEdtSearchDiagCommandNameSearch = (AutoCompleteTextView) findViewById(R.id.edit_search_diag_command_name);
        mEdtSearchDiagCommandNameSearch.setVisibility(View.VISIBLE);

        mBtnDiagCommandReboot = (Button) findViewById(R.id.btn_diag_command_reboot);
        mBtnDiagCommandReboot.setVisibility(View.VISIBLE);
        mBtnDiagCommandReboot.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckDialogForReboot(getString(R.string.send_cmd_msg));
            }
        });

        Button btnDiagCommandSsr = (Button) findViewById(R.id.btn_diag_command_ssr);
        btnDiagCommandSsr.setVisibility(View.VISIBLE);
        btnDiagCommandSsr.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckDialogForSsr(getString(R.string.send_cmd_msg), 0x80000008);
            }
        });

        // If helper init fails, the method returns with the flag still INIT, so sends and lookups
        // stay disabled and the default command is never set.
        boolean bRet = MtbDynamicSettingViewUtils.onInit(this, mLayoutMain, mLayoutOptStatus,
                                                         mTxtOptStatus, mMtbHookAgent,
                                                         mEdtSearchDiagCommandNameSearch,
                                                         true, true,
                                                         true, true,
                                                         true, true,
                                                         false, false);
        if (!bRet) {
            log("MtbDynamicSettingViewUtils.onInit fail");
            onUpdateOptStatusView(true, "Common view info init failed");
            return;
        }

        mBtnDiagCommandSetWindow = (Button) findViewById(R.id.btn_diag_command_set_window);
        mBtnDiagCommandSetWindow.setVisibility(View.VISIBLE);
        mBtnDiagCommandSetWindow.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckDialogForInit(getString(R.string.send_cmd_msg), getString(R.string.diag_command_set_config_msg_text),
                                           new Intent(MtbDiagCommandConfigActivity.this, MtbDiagCommandSetConfigActivity.class));
            }
        });

        // The default name goes into the field and the flag flips to DONE first, so the following
        // lookup draws the form for "qxdm input mode".
        mEdtSearchDiagCommandNameSearch.setText("qxdm input mode");
        mModemDiagCommandViewInit = DIAG_COMMAND_VIEW_DONE;
        onCheckAndGetDiagCommand();
    }

    /**
     * Reads the input bytes from the current form, then rebuilds the form from the field text, so
     * the timeout and head length come from the rebuilt form while the bytes come from the one the
     * user filled in. A null result ends the send silently; an exception shows a failure status.
     */
    private void onDiagCommandSend() {
        log("onDiagCommandSend");
        byte[] tempBytes;

        try {
            // A null mItemView, left by a name with no format, throws here and is reported as a
            // failed send.
            tempBytes = mItemView.onGetInputBytes();
        } catch (Exception e) {
            log("onDiagCommandSend: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Fail to Send Diag Command");
            return;
        }

        if (tempBytes == null) {
            log("tempBytes is null");
            return;
        }

        for (int index = 0; index < tempBytes.length; index++) {
            log("tempBytes[" + index + "] = " + tempBytes[index]);
        }

        onCheckAndGetDiagCommand();

        int intTime = 0;
        try {
            // The form's time text is parsed as milliseconds, so "1000" gives 1000; any failure
            // falls back to 3000 ms and the send still goes ahead.
            intTime = Integer.parseInt(mItemView.onGetItemTime());
            log("time = " + intTime);
        } catch (Exception e) {
            log("onDiagCommandSend: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Fail to Get time,set default value 3000 ms");
            intTime = 3000;
        }

        // The sent bytes are passed on with the reply so that the form can show both sides.
        ByteBuffer byteBuf = mMtbHookAgent.onHookDiagSendWithResultSync(tempBytes, intTime);
        onDiagCommandSendHookHdl(tempBytes, byteBuf);
    }

    /**
     * Reads the reply from the buffer's current position as a status int, where 0 means success,
     * then a length int, then that many payload bytes. A length of 0 or less gives null output
     * data, which is still passed to the form.
     */
    private void onDiagCommandSendHookHdl(byte[] inputBytes, ByteBuffer byteBuf) {
        log("onDiagCommandSendHookHdl");
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to send Diag Command");
            return;
        }

        int ret = byteBuf.getInt();
        if (ret != 0) {
            log("byteBuf ret is null");
            onUpdateOptStatusView(true, "Fail to send Diag Command");
            return;
        }
        byte []mDiagCommandData;
        int len = byteBuf.getInt();
        log("onDiagCommandSendHookHdl, len = " + len);
        if (len <= 0) {
            log("command config empty");
            mDiagCommandData = null;
        } else {
            mDiagCommandData = new byte[len];
            byteBuf.get(mDiagCommandData);
            for (int index = 0; index < len; index++) {
                log("mDiagCommandData[" + index + "] = " + mDiagCommandData[index]);
            }
            // A template with a head length gives a reply whose payload may be compressed after its flag;
            // a reply too short to hold the head and the flag goes on as it came.
            int headLen = Integer.parseInt(mItemView.onGetItemHeadLength());
            // With a head length of 8, a 12-byte reply is kept as it is and a 13-byte reply is
            // decompressed; a head length of 0 or less never decompresses.
            if (headLen > 0 && len > headLen + 4) {
                mDiagCommandData = mItemView.onDecompressBytes(mDiagCommandData, headLen);
            }
        }

        // If setup had not reached DONE, the screen is built here before the form is filled.
        if (DIAG_COMMAND_VIEW_DONE != mModemDiagCommandViewInit) {
            log("will init modem diag command view");
            onSetMainView();
        }

        // Input is filled before output; if either step fails, the method returns before onDraw,
        // so the screen keeps its previous drawing.
        if (!mItemView.onUpdateInputItemData(inputBytes)) {
            log("onUpdateInputItemData faild");
            return;
        }
        if (!mItemView.onUpdateOutputItemData(mDiagCommandData)) {
            log("onUpdateOutputItemData faild");
            return;
        }
        MtbDynamicSettingViewUtils.onDraw(0);

        log("onUpdateInputItemDataView success");
        return;
    }

    /**
     * Takes the trimmed field text as the current name, clears the helper's form and asks it for a
     * form matching that name. If none is found, mItemView becomes null and a status message is
     * shown, so a later send fails at onGetInputBytes.
     */
    final void onCheckAndGetDiagCommand() {
        log("onCheckAndGetDiagCommand");
        if (DIAG_COMMAND_VIEW_DONE != mModemDiagCommandViewInit) {
            log("onCheckAndGetDiagCommand, modem diag command view not init, do nothing");
            return;
        }

        if (mEdtSearchDiagCommandNameSearch == null) {
            onUpdateOptStatusView(true, "Error! Init Not Complete!Reopen The Program!");
            return;
        }

        String strName = mEdtSearchDiagCommandNameSearch.getText().toString().trim();
        tmpLog("strName = " + strName);
        mStrCurDiagCommandFile = strName;
        // Clearing before the lookup means an unknown name leaves an empty form instead of the
        // previous command's.
        MtbDynamicSettingViewUtils.onClear();

        log("mStrCurDiagCommandFile = " + mStrCurDiagCommandFile);
        mItemView = MtbDynamicSettingViewUtils.onNewItemView(mStrCurDiagCommandFile);
        if (null == mItemView) {
            log("mItemView fail");
            onUpdateOptStatusView(true, "Not find the format of this diag command.");
            return;
        }

        MtbDynamicSettingViewUtils.onDraw(2);

        return;
    }

    /**
     * Reads keys pref_0, pref_1 and so on until the first missing key, then keeps at most 20 of
     * the names found. With keys 0, 1 and 2 stored, three names load. It does nothing when the
     * current name is empty, and an empty table leaves the defaults in place.
     */
    private void onInitArrDiagCommandFileNameOftenUsed() {
        tmpLog("onInitArrDiagCommandFileNameOftenUsed");

        mSpPrefDiagCommandName
                    = ModemUtils.modemGetSharedPreferences(this, SP_PREF_DIAG_COMMAND_NAME_TBL);
        if (mSpPrefDiagCommandName == null) {
            log("mSpPrefDiagCommandName is null");
        }

        if (mStrCurDiagCommandFile != null && mStrCurDiagCommandFile.length() > 0) {
            List prefDiagCommandNameList = new ArrayList();
            int prefListSize = 0;
            int j = 0;
            String strPrefDiagCommandName = null;
            do {
                String strPref = "diag_command_name_pref_" + j;
                strPrefDiagCommandName = mSpPrefDiagCommandName.getString(strPref, null);
                tmpLog("SP_PREF_DIAG_COMMAND_NO: " + strPref);
                tmpLog("SP_PREF_DIAG_COMMAND_NAME: " + strPrefDiagCommandName);

                if (strPrefDiagCommandName != null) {
                    prefDiagCommandNameList.add(strPrefDiagCommandName);
                }
                j++;
            } while (null != strPrefDiagCommandName);
            prefListSize = prefDiagCommandNameList.size();
            tmpLog("prefListSize: " + prefListSize);

            if (prefListSize > 0) {
                if (prefListSize > mPrefDiagCommandNameListMaxNum) {
                    tmpLog("prefListSize can not > " + mPrefDiagCommandNameListMaxNum +
                            ", will set it to " + mPrefDiagCommandNameListMaxNum);
                    prefListSize = mPrefDiagCommandNameListMaxNum;
                }

                mArrDiagCommandFileNameOftenUsed = new String[prefListSize];
                for (j = 0; j < prefListSize; j++) {
                    mArrDiagCommandFileNameOftenUsed[j] = (String) prefDiagCommandNameList.get(j);
                    tmpLog("mArrDiagCommandFileNameOftenUsed[" + j + "] = " + mArrDiagCommandFileNameOftenUsed[j]);
                }
            } else {
                tmpLog("prefDiagCommandNameList is empty, wont update mArrDiagCommandFileNameOftenUsed");
            }
        }
    }

    /**
     * Moves the current name to the front of the recent list, or adds it there if it is new, trims
     * the list to the cap, resets the spinner to the new list and saves every entry. For [A, B,
     * C], current C gives [C, A, B] and new D gives [D, A, B, C]; with 20 entries, a new name
     * pushes out the last one. A name already at index 0 returns without a save.
     */
    final void onUpdateArrDiagCommandFileNameOftenUsed() {
        tmpLog("onUpdateArrDiagCommandFileNameOftenUsed, mStrCurDiagCommandFile: " + mStrCurDiagCommandFile);
        if (mStrCurDiagCommandFile == null) {
            log("mStrCurDiagCommandFile is null");
            return;
        } else if (mSpnerDiagCommandPathSearch == null) {
            log("mSpnerDiagCommandPathSearch is null");
            return;
        } else if (mSpPrefDiagCommandName == null) {
            log("mSpPrefDiagCommandName is null");
            return;
        } else if (mPrefDiagCommandNameListMaxNum <= 0) {
            log("mPrefDiagCommandNameListMaxNum can not <= 0");
            return;
        }

        if (mStrCurDiagCommandFile != null && mStrCurDiagCommandFile.length() > 0) {
            int i;
            int prefDiagCommandNameListSize = 0;
            for (i = 0; i < mArrDiagCommandFileNameOftenUsed.length; i++) {
                tmpLog("mArrDiagCommandFileNameOftenUsed[" + i + "] = " + mArrDiagCommandFileNameOftenUsed[i]);

                if (mStrCurDiagCommandFile.equals(mArrDiagCommandFileNameOftenUsed[i])) {
                    tmpLog("update mSpnerDiagCommandPathSearch view, i = " + i);
                    break;
                }
            }
            // -1 marks a name that is not in the list yet
            if (i >= mArrDiagCommandFileNameOftenUsed.length) {
                i = -1;
            }
            prefDiagCommandNameListSize = mArrDiagCommandFileNameOftenUsed.length;
            tmpLog("current Diag Command pref count: " + prefDiagCommandNameListSize);

            if (i == 0) {
                tmpLog("sequence no change, wont update");
                return;
            } else if (i > 0) {
                tmpLog("no new Diag Command name, will only update sequence");
            } else if (-1 == i) {
                prefDiagCommandNameListSize++;
                tmpLog("find new Diag Command name, will add it and update sequence");
                tmpLog("new Diag Command pref count: " + prefDiagCommandNameListSize);
            }

            // Applies only when a new name would push the list past 20; a reorder never changes
            // the size.
            if (prefDiagCommandNameListSize > mPrefDiagCommandNameListMaxNum) {
                tmpLog("prefDiagCommandNameListSize can not > " + mPrefDiagCommandNameListMaxNum +
                        ", will set it to " + mPrefDiagCommandNameListMaxNum);
                prefDiagCommandNameListSize = mPrefDiagCommandNameListMaxNum;
            }

            if (prefDiagCommandNameListSize <= 0) {
                tmpLog("prefDiagCommandNameListSize can not <= 0, wont update");
                return;
            } else {
                String[] tempArrDiagCommandFile = new String[prefDiagCommandNameListSize];

                tempArrDiagCommandFile[0] = mStrCurDiagCommandFile;
                int tmpIndex = 1;
                // The current name is skipped so it appears only once, and the tmpIndex bound
                // drops the oldest entry when the list is full.
                for (i = 0; i < mArrDiagCommandFileNameOftenUsed.length && tmpIndex < prefDiagCommandNameListSize; i++) {
                    if (mStrCurDiagCommandFile.equals(mArrDiagCommandFileNameOftenUsed[i])) {
                        tmpLog("skip mArrDiagCommandFileNameOftenUsed, i = " + i);
                    } else {
                        tempArrDiagCommandFile[tmpIndex] = mArrDiagCommandFileNameOftenUsed[i];
                        tmpIndex++;
                    }
                }

                mArrDiagCommandFileNameOftenUsed = tempArrDiagCommandFile;

                SpinnerAdapter spinAdapter = new SpinnerAdapter(this, R.layout.spinner_item, mArrDiagCommandFileNameOftenUsed);
                mSpnerDiagCommandPathSearch.setAdapter(spinAdapter);
                mSpnerDiagCommandPathSearch.setSelection(0, true);

                // Each entry overwrites the key for its index; commit writes to storage before it
                // returns, and its result is ignored.
                Editor prefDiagCommandNameEditor = mSpPrefDiagCommandName.edit();
                for (i = 0; i < mArrDiagCommandFileNameOftenUsed.length; i++) {
                    String strPref = "diag_command_name_pref_" + i;
                    String strPrefFileName = mArrDiagCommandFileNameOftenUsed[i];
                    tmpLog("SP_PREF_DIAG_COMMAND_NO: " + strPref);
                    tmpLog("SP_PREF_DIAG_COMMAND_NAME: " + strPrefFileName);
                    prefDiagCommandNameEditor.putString(strPref, strPrefFileName);
                }
                prefDiagCommandNameEditor.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The helper is used only through static calls, so its shared state is released here when the
     * screen is destroyed.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();

        MtbDynamicSettingViewUtils.dispose();
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Verbose trace that prints only while mTmpLogPrintFlag is true.
     */
    final void tmpLog(String text) {
        if (mTmpLogPrintFlag) {
            log(text);
        }
    }

    /**
     * Adds the "MTB_ " prefix and logs under the class tag.
     */
    static void log(String text) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + text);
    }
}
