/*
 * Lets a user send single AT commands to the modem through the OEM hook and read the replies.
 * onHookReady gets the hook and then onSetMainView builds the page. That page loads the command
 * map from atcommand.xml and the recent-command list from shared preferences, then wires the
 * buttons and the spinner. A send click validates the input, makes it the current command and
 * moves it to the front of the recent list. onHandleMessage runs onAtCommandSend for
 * EVENT_AT_CMD_SEND, the id given to the confirmation dialog. mStrCurAtCommandFile is the state
 * shared by the spinner, the send click and the actual send.
 */
package com.xiaomi.mtb.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.AutoCompleteTextViewAdapter;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends one AT command at a time: the command is typed (with suggestions from atcommand.xml) or
 * picked from the recent list, checked, confirmed, sent, and the modem's reply is appended to the
 * output window. The set button opens MtbAtCommandSetConfigActivity for batches.
 */
public class MtbAtCommandConfigActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbAtCommandConfigActivity";

    /**
     * Gates tmpLog; as a static boolean it starts false, so tmpLog output is dropped unless it is
     * set.
     */
    private static boolean mTmpLogPrintFlag;
    /**
     * Command name to Integer time in ms, replaced in onSetMainView; being static, it is shared by
     * every instance of this screen.
     */
    private static Map mAtCommandAutoMap = new HashMap();
    private static List mAtCommandNameAutoList = new ArrayList();
    private static String AT_COMMAND_FILE_PATH = "atcommand.xml";

    private final int AT_COMMAND_VIEW_INIT = 0x0000;
    private final int AT_COMMAND_VIEW_DONE = 0x0002;
    /**
     * Becomes AT_COMMAND_VIEW_DONE only as the last step of onSetMainView; the send button checks
     * it before doing anything.
     */
    int mModemAtCommandViewInit = AT_COMMAND_VIEW_INIT;

    private Button mBtnAtCommandClear = null;
    private Button mBtnAtCommandSend = null;
    private Button mBtnAtCommandOutputClear = null;
    AutoCompleteTextView mEdtSearchAtCommandNameSearch = null;
    Spinner mSpnerAtCommandPathSearch = null;
    TextView mTxtAtCommandOutput = null;

    private Button mBtnAtCommandSetWindow = null;

    /**
     * Cap on the recent list, applied both when loading from preferences and when a new command is
     * added.
     */
    private int mPrefAtCommandNameListMaxNum = 20;
    private SharedPreferences mSpPrefAtCommandName = null;
    private final String SP_PREF_AT_COMMAND_NAME_TBL = "SpPrefAtCommandNameTbl";

    /**
     * Current command: set by the spinner, by a send click that passes the checks, and by the
     * stored list on load; onAtCommandSend sends this value.
     */
    String mStrCurAtCommandFile = "at";
    /**
     * Default recent list, kept when nothing is stored in preferences.
     */
    String[] mArrAtCommandFileNameOftenUsed
            = new String[] {"at", "ati", "at+cgdcont?", "at+csq", "at+cops?"};

    private final String COLOR_BG_AT_COMMAND_DATA = "#A4D3EE";
    private final String COLOR_BG_AT_COMMAND_ID = "#4EEE94";

    /**
     * Time in ms given to a command that atcommand.xml does not list.
     */
    private int AtCommandTime = 1000;

    /**
     * Longest accepted command in chars; 300 passes, 301 is refused.
     */
    private final int mMaxCmdLength = 300;

    private final int EVENT_AT_CMD_SEND = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        onCommonInit(R.layout.activity_mtb_at_command_config);
    }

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

    @Override
    public void onHandleMessage(Message message) {
        log("onHandleMessage msg id: " + message.what);

        switch (message.what) {
            case EVENT_AT_CMD_SEND:
                log("EVENT_AT_CMD_SEND");
                onAtCommandSend();
                break;
            default:
                log("invalid msg id: " + message.what);
                break;
        }
    }

    /**
     * Builds the page only if the server permission is above -1; otherwise only the refusal is
     * shown and every view stays hidden.
     */
    public void onSetMainView() {
        log("onSetMainView");
        onUpdateOptStatusView(false, getString(R.string.allow_get));

        // A permission of -1 or lower stops here, before any listener or the init flag is set, so
        // the page stays inert.
        long permission = MtbApp.getMiServerPermissionClass();
        if (permission <= -1) {
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(R.string.opt_not_allow));
            return;
        }

        LinearLayout layoutAtCommandPathSearch = findViewById(R.id.layout_view_at_command_path_search);
        layoutAtCommandPathSearch.setVisibility(View.VISIBLE);
        layoutAtCommandPathSearch.setBackgroundColor(Color.parseColor(COLOR_BG_AT_COMMAND_ID));

        LinearLayout layoutAtCommandPathSelect = findViewById(R.id.layout_view_at_command_path_select);
        layoutAtCommandPathSelect.setVisibility(View.VISIBLE);
        layoutAtCommandPathSelect.setBackgroundColor(Color.parseColor(COLOR_BG_AT_COMMAND_ID));

        LinearLayout layoutAtCommandSet = findViewById(R.id.layout_view_at_command_set);
        layoutAtCommandSet.setVisibility(View.VISIBLE);

        mTxtAtCommandOutput = (TextView) findViewById(R.id.mtb_tool_at_command_output);
        mTxtAtCommandOutput.setVisibility(View.VISIBLE);
        mTxtAtCommandOutput.setBackgroundColor(Color.parseColor(COLOR_BG_AT_COMMAND_DATA));

        mEdtSearchAtCommandNameSearch = (AutoCompleteTextView) findViewById(R.id.at_command_file_path_select);
        // Suggestions are the commands of atcommand.xml; the same map gives each command's time.
        mAtCommandAutoMap = ModemUtils.getCommands(AT_COMMAND_FILE_PATH);
        if (mAtCommandAutoMap == null) {
            log("mAtCommandAutoMap is null");
            onUpdateOptStatusView(true, "Fail to get At Command Map, reboot and retry!");
            return;
        }
        // Copies the map keys for the suggestion adapter; HashMap key order is unspecified, so
        // suggestions are not sorted.
        mAtCommandNameAutoList = new ArrayList<String>(mAtCommandAutoMap.keySet());
        AutoCompleteTextViewAdapter adapterName = new AutoCompleteTextViewAdapter(this, R.layout.autocompletetextview_item_layout, R.id.command_name, mAtCommandNameAutoList);
        // A threshold of 1 shows suggestions after the first typed char.
        mEdtSearchAtCommandNameSearch.setThreshold(1);
        mEdtSearchAtCommandNameSearch.setAdapter(adapterName);

        mSpnerAtCommandPathSearch = (Spinner) findViewById(R.id.spn_at_command_path_pref_set);
        // Must run before the spinner adapter is built, because it may replace
        // mArrAtCommandFileNameOftenUsed with the stored list.
        onInitArrAtCommandFileNameOftenUsed();
        SpinnerAdapter spinAdapter = new SpinnerAdapter(this, R.layout.spinner_item, mArrAtCommandFileNameOftenUsed);
        mSpnerAtCommandPathSearch.setAdapter(spinAdapter);
        mSpnerAtCommandPathSearch.setSelection(0, true);
        onUpdateArrAtCommandFileNameOftenUsed();
        log("init, mStrCurAtCommandFile = " + mStrCurAtCommandFile);
        // Picking a recent command copies it into the input field and moves it to the front of
        // the recent list.
        mSpnerAtCommandPathSearch.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                mEdtSearchAtCommandNameSearch.setText(mSpnerAtCommandPathSearch.getSelectedItem().toString());
                mStrCurAtCommandFile = mSpnerAtCommandPathSearch.getSelectedItem().toString();
                onUpdateArrAtCommandFileNameOftenUsed();
                log("mSpnerAtCommandPathSearch, mStrCurAtCommandFile = " + mStrCurAtCommandFile);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                log("mSpnerAtCommandPathSearch, onNothingSelected.");
            }
        });

        mBtnAtCommandClear = (Button) findViewById(R.id.clear_at_command_file_path);
        mBtnAtCommandClear.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtSearchAtCommandNameSearch.setText("");
                onUpdateOptStatusView(false, getString(R.string.at_command_send_clear_ok));
            }
        });

        mBtnAtCommandSend = (Button) findViewById(R.id.mtb_tool_at_command_send);
        mBtnAtCommandSend.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is ignored until onSetMainView has reached its last step.
                if (AT_COMMAND_VIEW_DONE != mModemAtCommandViewInit) {
                    log("onAtCommandSend, modem at/command view not init, do nothing");
                    return;
                }

                // Gets the trimmed, lower-cased command, or null when a check fails and the status
                // line already shows why.
                String strName = onCheckAtCommand();
                if (strName == null) {
                    return;
                }

                // The command enters the recent list as soon as it passes the checks, before the
                // confirmation dialog is answered.
                mStrCurAtCommandFile = strName;
                onUpdateArrAtCommandFileNameOftenUsed();

                String strMsgTitle = getString(R.string.send_cmd_msg);
                String strMsgText = getString(R.string.send_at_cmd_msg_text) + strName;
                // onAtCommandSend later reads mStrCurAtCommandFile, not strName, so the value
                // current when the event is handled is the one sent.
                showCheckDialogForSendMsg(strMsgTitle, strMsgText, getString(R.string.next_command) + strName, EVENT_AT_CMD_SEND);
            }
        });

        mBtnAtCommandOutputClear = (Button) findViewById(R.id.at_command_output_window_clear);
        mBtnAtCommandOutputClear.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTxtAtCommandOutput.setText("");
            }
        });

        mBtnAtCommandSetWindow = (Button) findViewById(R.id.mtb_tool_at_command_set);
        mBtnAtCommandSetWindow.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckDialogForInit(getString(R.string.send_cmd_msg), getString(R.string.at_command_set_config_msg_text),
                                           new Intent(MtbAtCommandConfigActivity.this, MtbAtCommandSetConfigActivity.class));
            }
        });

        // Pre-fills the input with the head of the recent list.
        mEdtSearchAtCommandNameSearch.setText(mArrAtCommandFileNameOftenUsed[0]);
        // Set last, so sending is enabled only once every view and listener above exists.
        mModemAtCommandViewInit = AT_COMMAND_VIEW_DONE;
        onUpdateOptStatusView(false, getString(R.string.select_command_to_send));
    }

    /**
     * The checks of the command set screen's single send, on the trimmed, lower-cased input:
     * empty, SMS sending/writing commands and "a/" (repeat last), non-ASCII text, and more than
     * mMaxCmdLength chars are refused with their message. Returns the command, or null if refused.
     */
    private String onCheckAtCommand() {
        // Normalizes before every check, so " AT+CSQ " becomes "at+csq" and the prefix checks
        // below match any letter case.
        String strName = mEdtSearchAtCommandNameSearch.getText().toString().trim().toLowerCase();
        tmpLog("strName = " + strName);

        if (strName.length() <= 0) {
            onUpdateOptStatusView(true, getString(R.string.select_command_to_send));
            return null;
        }
        if (strName.startsWith("at+cmgs") || strName.startsWith("at+cmgw") || strName.startsWith("at+cmss") || strName.startsWith("a/")) {
            onUpdateOptStatusView(true, getString(R.string.at_command_set_command_danger));
            return null;
        }
        // On Android the default charset is UTF-8, so any non-ASCII char takes more than one byte;
        // "at+é" is 4 chars but 5 bytes and is refused.
        if (strName.length() != strName.getBytes().length) {
            onUpdateOptStatusView(true, strName + getString(R.string.input_not_allowed));
            return null;
        }
        if (strName.length() > mMaxCmdLength) {
            onUpdateOptStatusView(true, getString(R.string.command_length_over_limit));
            return null;
        }
        return strName;
    }

    /**
     * Sends the command that passed the checks (mStrCurAtCommandFile) with its time from
     * atcommand.xml, or AtCommandTime if it is not listed, and appends the command and the
     * modem's reply to the output window.
     */
    private void onAtCommandSend() {
        log("onAtCommandSend");
        String strCmd = mStrCurAtCommandFile;

        int intTime = AtCommandTime;
        // Lookup is by the exact checked string; a command missing from the map keeps the 1000 ms
        // default.
        if (mAtCommandAutoMap.get(strCmd) != null) {
            // The map is raw, so the value is cast to Integer here.
            intTime = (Integer) mAtCommandAutoMap.get(strCmd);
        }
        log("strCmd = " + strCmd + ", time = " + intTime);

        String strResult = mMtbHookAgent.onHookAtCmdSendSync(strCmd, intTime);
        log("strResult = " + strResult);
        // A null reply is shown as a failure and nothing is appended to the output.
        if (strResult == null) {
            onUpdateOptStatusView(true, "Fail to send AT Command");
            return;
        }

        // Appends rather than replaces, so the output grows until the clear button empties it.
        mTxtAtCommandOutput.append(getString(R.string.output_info3) + strCmd + "\n");
        mTxtAtCommandOutput.append(getString(R.string.at_command_set_output_info3) + strResult + " \n");
    }

    /**
     * Loads the stored command list from keys at_command_name_pref_0, _1, ... and stops at the
     * first missing key. If nothing is stored, the built-in default commands are kept.
     */
    private void onInitArrAtCommandFileNameOftenUsed() {
        tmpLog("onInitArrAtCommandFileNameOftenUsed");

        mSpPrefAtCommandName
                    = ModemUtils.modemGetSharedPreferences(this, SP_PREF_AT_COMMAND_NAME_TBL);
        // With no preferences the defaults stay, and onUpdateArrAtCommandFileNameOftenUsed later
        // returns early, so the recent list is never reordered or saved.
        if (mSpPrefAtCommandName == null) {
            log("mSpPrefAtCommandName is null");
            return;
        }

        List prefAtCommandNameList = new ArrayList();
        int prefListSize = 0;
        int j = 0;
        String strPrefAtCommandName = null;
        // Reads keys in order until one is missing: with _0 and _1 stored and _2 absent, three
        // keys are read and two names are kept; anything after a gap is ignored.
        do {
            String strPref = "at_command_name_pref_" + j;
            strPrefAtCommandName = mSpPrefAtCommandName.getString(strPref, null);
            tmpLog("SP_PREF_AT_COMMAND_NO: " + strPref);
            tmpLog("SP_PREF_AT_COMMAND_NAME: " + strPrefAtCommandName);

            if (strPrefAtCommandName != null) {
                prefAtCommandNameList.add(strPrefAtCommandName);
            }
            j++;
        } while (null != strPrefAtCommandName);
        prefListSize = prefAtCommandNameList.size();
        tmpLog("prefListSize: " + prefListSize);

        if (prefListSize > 0) {
            // Stored entries beyond the 20th are not loaded.
            if (prefListSize > mPrefAtCommandNameListMaxNum) {
                prefListSize = mPrefAtCommandNameListMaxNum;
            }

            mArrAtCommandFileNameOftenUsed = new String[prefListSize];
            for (j = 0; j < prefListSize; j++) {
                mArrAtCommandFileNameOftenUsed[j] = (String) prefAtCommandNameList.get(j);
            }
            // The head of the stored list becomes the current command, so it matches index 0 of
            // the spinner.
            mStrCurAtCommandFile = mArrAtCommandFileNameOftenUsed[0];
        } else {
            tmpLog("prefAtCommandNameList is empty, wont update mArrAtCommandFileNameOftenUsed");
        }
    }

    /**
     * Keeps the most-recently-used list with the current command at index 0 (a new command is
     * added in front; at the cap of 20 the last one drops out), then rewrites the spinner and the
     * stored prefs.
     */
    final void onUpdateArrAtCommandFileNameOftenUsed() {
        tmpLog("onUpdateArrAtCommandFileNameOftenUsed, mStrCurAtCommandFile: " + mStrCurAtCommandFile);
        // Any missing piece stops the update, so the call is harmless before onSetMainView has
        // created the spinner.
        if (mStrCurAtCommandFile == null || mStrCurAtCommandFile.length() <= 0) {
            log("mStrCurAtCommandFile is empty");
            return;
        } else if (mSpnerAtCommandPathSearch == null) {
            log("mSpnerAtCommandPathSearch is null");
            return;
        } else if (mSpPrefAtCommandName == null) {
            log("mSpPrefAtCommandName is null");
            return;
        }

        int i;
        // Leaves i at the array length when the command is not in the list.
        for (i = 0; i < mArrAtCommandFileNameOftenUsed.length; i++) {
            if (mStrCurAtCommandFile.equals(mArrAtCommandFileNameOftenUsed[i])) {
                break;
            }
        }
        // Returning when the command already heads the list also ends the cycle through the
        // spinner listener, which the adapter reset below fires.
        if (i == 0) {
            tmpLog("sequence no change, wont update");
            return;
        }
        // The size grows by one only for a new command and is capped at 20. With 5 entries and a
        // new command the size is 6; with 20 entries it stays 20, and the last old entry falls
        // off.
        int prefAtCommandNameListSize = mArrAtCommandFileNameOftenUsed.length;
        if (i >= mArrAtCommandFileNameOftenUsed.length) {
            prefAtCommandNameListSize++;
        }
        if (prefAtCommandNameListSize > mPrefAtCommandNameListMaxNum) {
            prefAtCommandNameListSize = mPrefAtCommandNameListMaxNum;
        }

        String[] tempArrAtCommandFile = new String[prefAtCommandNameListSize];
        tempArrAtCommandFile[0] = mStrCurAtCommandFile;
        int tmpIndex = 1;
        // Copies the old entries after the new head and skips the current command. With [a, b, c]
        // and current c, the result is [c, a, b].
        for (i = 0; i < mArrAtCommandFileNameOftenUsed.length && tmpIndex < prefAtCommandNameListSize; i++) {
            if (!mStrCurAtCommandFile.equals(mArrAtCommandFileNameOftenUsed[i])) {
                tempArrAtCommandFile[tmpIndex] = mArrAtCommandFileNameOftenUsed[i];
                tmpIndex++;
            }
        }
        mArrAtCommandFileNameOftenUsed = tempArrAtCommandFile;

        SpinnerAdapter spinAdapter = new SpinnerAdapter(this, R.layout.spinner_item, mArrAtCommandFileNameOftenUsed);
        mSpnerAtCommandPathSearch.setAdapter(spinAdapter);
        mSpnerAtCommandPathSearch.setSelection(0, true);

        Editor prefAtCommandNameEditor = mSpPrefAtCommandName.edit();
        // Writes keys _0 to _n-1 in list order, the same keys onInitArrAtCommandFileNameOftenUsed
        // reads back.
        for (i = 0; i < mArrAtCommandFileNameOftenUsed.length; i++) {
            prefAtCommandNameEditor.putString("at_command_name_pref_" + i, mArrAtCommandFileNameOftenUsed[i]);
        }
        // commit writes synchronously on the calling thread.
        prefAtCommandNameEditor.commit();
    }

    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Debug-only logging; nothing is logged unless mTmpLogPrintFlag is true.
     */
    final void tmpLog(String text) {
        if (mTmpLogPrintFlag) {
            log(text);
        }
    }

    /**
     * Every line goes to ModemUtils.logd under this class's tag with the "MTB_ " prefix.
     */
    static void log(String text) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + text);
    }
}
