/*
 * Builds a screen of command rows and sends their text through the hook agent's
 * onHookAtCmdSendSync. Each row is a check box, an auto-completing text field fed from the map
 * that ModemUtils.getCommands returns, a clear button and a send button. A row's own send button
 * checks and sends that one command at once, and asks for confirmation first when the time found
 * for it exceeds 3000 ms. The set send button runs onAtCommandSetSend, which collects the checked
 * rows and their preset times, then onAtCommandSetSendTo, which parses the gaps t and T and the
 * cycle count n and starts AtCommandSetSendThread. The thread posts replies, cycle ends, a refused
 * command and its own end to mHandler; onHandleMessage turns them into output text and calls
 * onAtCommandSetStopTo, which joins the thread and clears mAtCommandSetSendThread so a new run can
 * start. Rows live in five parallel lists indexed by row number, and each row's views carry that
 * number as their id.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.AutoCompleteTextViewAdapter;
import com.xiaomi.mtb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mHandler, onUpdateOptStatusView and showCheckDialogForSendMsg are not declared here, so they
 * come from MtbBaseActivity. The view fields stay null until onSetMainView runs, which happens
 * only once onHookReady has obtained a hook agent.
 */
public class MtbAtCommandSetConfigActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbAtCommandSetConfigActivity";
    /**
     * Gates tmpLog. It starts false, so tmpLog prints nothing unless the flag is set to true.
     */
    private static boolean     mTmpLogPrintFlag    = false;

    /**
     * Message ids for onHandleMessage. AtCommandSetSendThread posts ids 1 to 4 and
     * onAtCommandSendGoOn posts 5. Ids 6 and 7 lead to the same calls as the set send and abort
     * buttons.
     */
    private static final int    EVENT_STOP_THREAD_VIEW              = 1;
    private static final int    EVENT_COMMAND_SET_SHOW_VIEW         = 2;
    private static final int    EVENT_COMMAND_CYCLE_SHOW_VIEW       = 3;
    private static final int    EVENT_COMMAND_SET_INPUT_NOT_ALLOWED_VIEW    = 4;
    private static final int    EVENT_COMMAND_SHOW_VIEW             = 5;
    private static final int    EVENT_AT_CMD_SEND                   = 6;
    private static final int    EVENT_AT_CMD_STOP_TO                = 7;

    /**
     * The COMMAND keys carry data for one command of a set run, and BUNDLE_CYCLE_TIMES carries the
     * number of the cycle just finished. The SINGLE keys carry data for a single row send. A
     * missing SINGLE result key tells the handler that the command has not been sent yet.
     */
    private static final String BUNDLE_COMMAND_NUMBER               = "BUNDLE_COMMAND_NUMBER";
    private static final String BUNDLE_COMMAND_NAME                 = "BUNDLE_COMMAND_NAME";
    private static final String BUNDLE_COMMAND_TIME                 = "BUNDLE_COMMAND_TIME";
    private static final String BUNDLE_COMMAND_RESULT               = "BUNDLE_COMMAND_RESULT";
    private static final String BUNDLE_CYCLE_TIMES                  = "BUNDLE_CYCLE_TIMES";
    private static final String BUNDLE_SINGLE_COMMAND_NUMBER        = "BUNDLE_SINGLE_COMMAND_NUMBER";
    private static final String BUNDLE_SINGLE_COMMAND_NAME          = "BUNDLE_SINGLE_COMMAND_NAME";
    private static final String BUNDLE_SINGLE_COMMAND_TIME          = "BUNDLE_SINGLE_COMMAND_TIME";
    private static final String BUNDLE_SINGLE_COMMAND_RESULT        = "BUNDLE_SINGLE_COMMAND_RESULT";

    /**
     * Maps a command name to its preset time in milliseconds as an Integer. It is reloaded from
     * AT_COMMAND_FILE_PATH each time a row is added. Lookups use the trimmed, lowercased row text,
     * so a key matches only if it equals that form exactly.
     */
    private static Map          mAtCommandSetAutoMap                = new HashMap();
    private static List         mAtCommandTimeSetAutoList           = new ArrayList();
    private static List         mAtCommandNameSetAutoList           = new ArrayList();
    private static String       AT_COMMAND_FILE_PATH                = "atcommand.xml";
    private LinearLayout        layout1                             = null;
    private LinearLayout        layout2                             = null;
    private LinearLayout        layout3                             = null;
    private LinearLayout        layout4                             = null;
    /**
     * Trimmed, lowercased text of the row last sent on its own. onAtCommandSend sets it and
     * onAtCommandSendGoOn reads it, so the two must run in that order.
     */
    private static String       mTempstrId                          = null;
    /**
     * Time passed to the hook for a single row send. onAtCommandSend sets it from the map, or to
     * 1000 when the command has no preset.
     */
    private int                 mTempAtCommandTime                  = 1000;

    private final String        COLOR_BG_AT_COMMAND_DATA            = "#A4D3EE";
    private final String        COLOR_BG_AT_COMMAND_ID              = "#4EEE94";
    private final String        COLOR_BG_DEFAULT_VALUE              = "#0BA683";
    private final String        COLOR_BG_TEST_VALUE                 = "#FF0000";

    /**
     * View setup states. Only AT_COMMAND_SET_VIEW_DONE is tested, by onAtCommandSend, and it is
     * set at the end of onSetMainView.
     */
    private final int           AT_COMMAND_SET_VIEW_INIT            = 0;
    private final int           AT_COMMAND_SET_VIEW_CHECKED         = 1;
    private final int           AT_COMMAND_SET_VIEW_DONE            = 2;
    int                         mModemAtCommandSetViewInit          = AT_COMMAND_SET_VIEW_INIT;

    private Button              mBtnAtCommandSetAdd                 = null;
    private Button              mBtnAtCommandSetDelete              = null;
    private Button              mBtnAtCommandSetSend                = null;
    private Button              mBtnAtCommandSetInputClear          = null;
    private Button              mBtnAtCommandSetOutputClear         = null;
    private Button              mBtnAtCommandSetSelectAll           = null;
    private Button              mBtnAtCommandSetSelectNone          = null;
    private Button              mBtnAtCommandSetSelectOpposite      = null;
    private Button              mBtnAtCommandSetAbort               = null;
    TextView                    mTxtAtCommandSetInputWindow         = null;
    TextView                    mTxtAtCommandSetOutputWindow        = null;
    EditText                    mEdtATCommandAddNums                = null;
    EditText                    mEdtATCommandDeleteNums             = null;
    private EditText            mEdtSingleCommandTime               = null;
    private EditText            mEdtCommandSetTime                  = null;
    private EditText            mEdtAtCommandSetCycleTimes          = null;
    private LinearLayout        layout                              = null;
    private LinearLayout.LayoutParams mAtCommandSetParams1          = null;
    private LinearLayout.LayoutParams mAtCommandSetParams2          = null;
    private LinearLayout.LayoutParams mAtCommandSetParams3          = null;
    private LinearLayout.LayoutParams mAtCommandSetParams4          = null;
    /**
     * Fields without the suffix 2 hold the views last created by onAddCommandView. Those with the
     * suffix 2 hold the template views from the layout whose tint, hint, size and position each
     * new row copies.
     */
    private CheckBox            mTempCbxAtCommandSetChoice          = null;
    private AutoCompleteTextView mTempEdtSearchAtCommandNameSearch  = null;
    private Button              mTempBtnAtCommandToClear            = null;
    private Button              mTempBtnAtCommandToSend             = null;
    private CheckBox            mTempCbxAtCommandSetChoice2         = null;
    private AutoCompleteTextView mTempEdtSearchAtCommandNameSearch2 = null;
    private Button              mTempBtnAtCommandToClear2           = null;
    private Button              mTempBtnAtCommandToSend2            = null;
    /**
     * Per-row check boxes. This list, the text field list, the clear and send button lists and
     * mATCommandSetSelectedJudgeList are added to and removed from together, so index i refers to
     * row i in each of them.
     */
    List                        mCbxAtCommandSetChoiceList          = new ArrayList();
    private List                mEdtSearchAtCommandNameSearchList   = new ArrayList();
    private List                mBtnAtCommandToClearList            = new ArrayList();
    private List                mBtnAtCommandToSendList             = new ArrayList();
    /**
     * Boolean checked state per row, kept in step by each check box's listener. onAtCommandSetSend
     * reads this list rather than the check boxes.
     */
    List                        mATCommandSetSelectedJudgeList      = new ArrayList();
    /**
     * Filled by onAtCommandSetSend from the rows that pass its checks. The status list matters
     * only for its size. The command list and the time list run parallel, and copies of both go to
     * the thread.
     */
    private List                mAtCommandSetSelectedStatusList     = new ArrayList();
    private List                mAtCommandSetSelectedList           = new ArrayList();
    private List                mAtCommandSetSelectedTimeList       = new ArrayList();
    /**
     * t, T and n of a set run: the gap between commands in ms, the gap between cycles in ms, and
     * the cycle count. onAtCommandSetSendTo parses each and requires it to be at least 1.
     */
    private int                 mAtCommandTimeGap                   = 0;
    private int                 mAtCommandSetTimeGap                = 0;
    private int                 mAtCommandSetCycleTimes             = 0;
    /**
     * Number of rows, and the index and id that the next added row gets. The add and delete
     * buttons keep it between 1 and 99.
     */
    int                         mAtCommandSetTotalNums              = 0;
    int                         mAtCommandAddNums                   = 0;
    int                         mAtCommandDeleteNums                = 0;
    /**
     * Shared loop counter. Each loop that uses it resets it to 0 before starting, so its value
     * means nothing between loops.
     */
    int                         mTempNums                           = 0;

    /**
     * Commands longer than this many characters are refused; exactly 300 is allowed.
     */
    private final int           mMaxCmdLength                       = 300;

    /**
     * The running set sender, or null when none runs. onAtCommandSetSendTo starts a run only while
     * it is null, and onAtCommandSetStopTo clears it after the join.
     */
    private AtCommandSetSendThread mAtCommandSetSendThread          = null;

    /**
     * onReceive is empty, so any broadcast delivered to this receiver is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * over write the onHandleMessage of the base activity to handle the messages interested.
     */
    @Override
    public void onHandleMessage(android.os.Message msg) {
        // Dispatches messages posted by the set thread and by onAtCommandSendGoOn. Every branch
        // updates the views or the run state, so this method expects to run on the thread that
        // owns the views.
        log("onHandleMessage msg id: " + msg.what);

        Bundle    commandSetBundle  = new Bundle(); 
        Bundle    response          = msg.getData();

        switch (msg.what) {
            // Posted when a run ends or is skipped by the quit flag. The first such message joins
            // and clears the thread. Any later one finds the field null and only shows the
            // no-thread status.
            case EVENT_STOP_THREAD_VIEW:
                log("EVENT_STOP_THREAD_VIEW");
                onAtCommandSetStopTo();
                break;

            // The time field holds the gap t of the run, not the command's own time.
            case EVENT_COMMAND_SET_SHOW_VIEW:
                log("EVENT_COMMAND_SET_SHOW_VIEW");
                onAtCommandSetShowTo(response.getInt(BUNDLE_COMMAND_NUMBER),
                                     response.getString(BUNDLE_COMMAND_NAME),
                                     response.getInt(BUNDLE_COMMAND_TIME),
                                     response.getString(BUNDLE_COMMAND_RESULT));
                break;

            case EVENT_COMMAND_CYCLE_SHOW_VIEW:
                log("EVENT_COMMAND_CYCLE_SHOW_VIEW");
                onAtCommandSetCycleShowTo(response.getInt(BUNDLE_CYCLE_TIMES));
                break;

            case EVENT_COMMAND_SET_INPUT_NOT_ALLOWED_VIEW:
                log("EVENT_COMMAND_SET_INPUT_NOT_ALLOWED_VIEW");
                onAtCommandSetInputNotAllowedStopTo(response.getString(BUNDLE_COMMAND_NAME));
                break;

            // After a confirmation the bundle has no result key, so the command is sent here with
            // the hook's blocking call, and the handler waits for its reply.
            case EVENT_COMMAND_SHOW_VIEW:
                log("EVENT_COMMAND_SHOW_VIEW");
                onAtCommandShowTo(response.getInt(BUNDLE_SINGLE_COMMAND_NUMBER),
                                  response.getString(BUNDLE_SINGLE_COMMAND_NAME),
                                  response.getInt(BUNDLE_SINGLE_COMMAND_TIME),
                                  response.containsKey(BUNDLE_SINGLE_COMMAND_RESULT)
                                          ? response.getString(BUNDLE_SINGLE_COMMAND_RESULT)
                                          : MtbBaseActivity.mMtbHookAgent.onHookAtCmdSendSync(
                                                  response.getString(BUNDLE_SINGLE_COMMAND_NAME),
                                                  response.getInt(BUNDLE_SINGLE_COMMAND_TIME)));
                break;

            // Same path as the set send button.
            case EVENT_AT_CMD_SEND:
                log("EVENT_AT_CMD_SEND");
                onAtCommandSetSend();
                break;

            // Same path as the abort button.
            case EVENT_AT_CMD_STOP_TO:
                log("EVENT_AT_CMD_STOP_TO");
                onAtCommandSetStopTo();
                break;

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        // Only the layout is set here. Rows and buttons are built in onSetMainView once
        // onHookReady obtains a hook.
        onCommonInit(R.layout.at_command_set_config_activity);
    }

    /**
     * override to handle the hook ready.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");
        // The thread and the handler read this same field as MtbBaseActivity.mMtbHookAgent, so it
        // must be set before any send can start.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null)
        {
            // Without a hook agent, onSetMainView never runs, so no rows or buttons get wired and
            // the view state stays at INIT.
            onUpdateOptStatusView(true, getString(R.string.not_support_feature));
            return;
        }

        // set the main view.
        onSetMainView();
    }

    // set main view
    public void onSetMainView() {
        // Finds the input fields and fills their defaults, builds five rows, and wires the
        // set-level buttons. It ends by marking the view as done, which onAtCommandSend checks
        // before sending.
        log("onSetMainView");

        mEdtATCommandAddNums = (EditText) findViewById(R.id.at_command_add_nums);
        mEdtATCommandDeleteNums = (EditText) findViewById(R.id.at_command_delete_nums);
        mEdtSingleCommandTime = (EditText) findViewById(R.id.single_at_command_time);
        mEdtCommandSetTime = (EditText) findViewById(R.id.at_command_set_time);
        mEdtAtCommandSetCycleTimes = (EditText) findViewById(R.id.at_command_set_cycle_times);
        // Defaults are 1 row to add, 1 row to delete, t = 1000 ms, T = 1500 ms and n = 1 cycle.
        mEdtATCommandAddNums.setText("1");
        mEdtATCommandDeleteNums.setText("1");
        mEdtSingleCommandTime.setText("1000");
        mEdtCommandSetTime.setText("1500");
        mEdtAtCommandSetCycleTimes.setText("1");


        onUpdateOptStatusView(false, getString(R.string.select_command_to_send));

        // Each call appends one row with id 0 to 4 and raises mAtCommandSetTotalNums to 5.
        int i=0;
        for(i=0; i<5; i++){
            onAddCommandView();
        }

       // An add is allowed only while the count is below 99, so at most 99 rows exist. Each press
       // adds a single row.
       int maxCommandNums = 99;
       mBtnAtCommandSetAdd = (Button) findViewById(R.id.at_command_add);
       mBtnAtCommandSetAdd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                 if (mAtCommandSetTotalNums < maxCommandNums) {
                     onAddCommandView();
                 }
            }
       });

       // A delete is allowed only while more than one row exists, so the last row can never be
       // removed.
       int minCommandNums = 1;
       mBtnAtCommandSetDelete = (Button) findViewById(R.id.at_command_delete);
       mBtnAtCommandSetDelete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mAtCommandSetTotalNums > minCommandNums) {
                    onDeleteCommandView();
                }
            }
       });

       // The set send button collects and checks the checked rows before any thread starts.
       mBtnAtCommandSetSend = (Button) findViewById(R.id.at_command_set_send);
       mBtnAtCommandSetSend.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onAtCommandSetSend();
            }
       });

       mTxtAtCommandSetInputWindow = (TextView) findViewById(R.id.at_command_set_input_window);
       mTxtAtCommandSetOutputWindow = (TextView) findViewById(R.id.at_command_set_output_window);

       mBtnAtCommandSetInputClear = (Button) findViewById(R.id.at_command_set_input_clear);
       mBtnAtCommandSetInputClear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mTxtAtCommandSetInputWindow.setText("");
            }
       });

       mBtnAtCommandSetOutputClear = (Button) findViewById(R.id.at_command_set_output_clear);
       mBtnAtCommandSetOutputClear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mTxtAtCommandSetOutputWindow.setText("");
            }
       });

       mBtnAtCommandSetSelectAll = (Button) findViewById(R.id.at_command_set_select_all);
       mBtnAtCommandSetSelectAll.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // setChecked fires each box's listener only when its state actually changes, so
                // the selection list stays in step without being touched here.
                for(mTempNums=0; mTempNums<mCbxAtCommandSetChoiceList.size(); mTempNums++)
                {
                   ((CheckBox) mCbxAtCommandSetChoiceList.get(mTempNums)).setChecked(true); 
                }
            }
       });

       mBtnAtCommandSetSelectNone = (Button) findViewById(R.id.at_command_set_select_none);
       mBtnAtCommandSetSelectNone.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                for(mTempNums=0; mTempNums<mCbxAtCommandSetChoiceList.size(); mTempNums++)
                {
                   ((CheckBox) mCbxAtCommandSetChoiceList.get(mTempNums)).setChecked(false);
                }
            }
       });

       mBtnAtCommandSetSelectOpposite = (Button) findViewById(R.id.at_command_set_select_opposite);
       mBtnAtCommandSetSelectOpposite.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Inverts each box on its own. With rows 1 and 3 of five checked, rows 2, 4 and 5
                // end up checked.
                for(mTempNums=0; mTempNums<mCbxAtCommandSetChoiceList.size(); mTempNums++)
                {
                    boolean currentSelectedStatus = false;
                    currentSelectedStatus = ((CheckBox) mCbxAtCommandSetChoiceList.get(mTempNums)).isChecked();
                    ((CheckBox) mCbxAtCommandSetChoiceList.get(mTempNums)).setChecked(!currentSelectedStatus);
                }
            }
       });

       // Abort stops a running set. With no run, it only shows the no-thread status.
       mBtnAtCommandSetAbort = (Button) findViewById(R.id.at_command_set_abort);
       mBtnAtCommandSetAbort.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onAtCommandSetStopTo(); 
            }
       });

       // Must come last, after every button exists, because onAtCommandSend refuses to send until
       // this state is reached.
       mModemAtCommandSetViewInit = AT_COMMAND_SET_VIEW_DONE;
    }


    /**
     * Background sender for one set run. It gets its own copies of the commands and their times,
     * and talks back to the activity only through mHandler messages.
     */
    private class AtCommandSetSendThread extends Thread {
        /**
         * Written by the UI thread in onAtCommandSetStopTo and read here, hence volatile. It is
         * checked only before each command and each cycle, so a stop takes effect at the next
         * boundary; onAtCommandSetStopTo also interrupts a sleep, but not a hook call.
         */
        private volatile boolean mQuit = false;
        private Context         mContext;
        private Handler         mHandler;
        private int             mAtCommandTimeGap;
        private int             mAtCommandSetTimeGap;
        private int             mAtCommandSetCycleTimes;
        private List            mSendingAtCommandSetList;
        private List            mSendingAtCommandSetTimeList;
        /**
         * 0 when the hook returned a reply and -1 when it returned null.
         */
        private int             mHookReturnValue;
        /**
         * The hook's reply, then the same reply with the notify prefix added by getHookReturnStr
         * before it is posted.
         */
        private String          mHookReturnStr;
        private String          mSendingCommand;
        /**
         * Keeps the given lists as they are. onAtCommandSetSendTo passes fresh copies, so
         * refilling the activity's lists during a run does not change what this thread sends.
         */
        private AtCommandSetSendThread(Context context, 
                                       Handler handler, 
                                       int commandTimeGap, 
                                       int commandSetTimeGap, 
                                       int commandSetCycleTimes, 
                                       List sendingCommandSetList, 
                                       List sendingCommandSetTimeList) {
               mContext                     = context;
               mHandler                     = handler;
               mAtCommandTimeGap            = commandTimeGap;
               mAtCommandSetTimeGap         = commandSetTimeGap;
               mAtCommandSetCycleTimes      = commandSetCycleTimes;
               mSendingAtCommandSetList     = sendingCommandSetList;
               mSendingAtCommandSetTimeList = sendingCommandSetTimeList;
        }
        /**
         * Sleeps t between commands and T between cycles, but not after the last of either. With 3
         * commands, t = 1000, T = 1500 and n = 2, the sleeps total 1000+1000+1500+1000+1000 = 5500
         * ms, plus the time each hook call takes.
         */
        public void run() {
            Message msg;
            // t counts cycles from 1. After a quit, each remaining cycle only posts a stop
            // message.
            for(int t=1; t<=mAtCommandSetCycleTimes; t++)
            {
              if(mQuit != true)
              {
                  if( mSendingAtCommandSetList != null)
                  {
                      // i is 1-based; the command and its time sit at index i-1 of the two
                      // parallel lists.
                      for(int i=1; i<=mSendingAtCommandSetList.size(); i++)
                      {
                        if(mQuit != true)
                        {
                            // Trimmed again here, although onAtCommandSetSend has already trimmed
                            // and lowercased the text.
                            mSendingCommand = (String) mSendingAtCommandSetList.get(i-1);
                            mSendingCommand = mSendingCommand.trim();
                            // A reply counts as success and is shown; no reply (null) stops the
                            // whole run.
                            mHookReturnStr = MtbBaseActivity.mMtbHookAgent.onHookAtCmdSendSync(mSendingCommand, (Integer) mSendingAtCommandSetTimeList.get(i-1));
                            mHookReturnValue = (mHookReturnStr != null) ? 0 : -1;
                            if(mHookReturnValue == 0) {
                                 // Adds the notify prefix and a newline in front of the raw reply.
                                 mHookReturnStr = getHookReturnStr();
                            } else {
                                 // Setting mQuit makes every later cycle skip its commands. After
                                 // the break, the current cycle's message is still posted and the
                                 // gap T is still slept unless an interrupt cuts it short.
                                 mQuit = true;
                                 mHookReturnStr = getString(R.string.input_not_allowed) +  ":" + mSendingCommand;
                                 Message msgSetInputNotAllowed = Message.obtain();
                                 msgSetInputNotAllowed.what = EVENT_COMMAND_SET_INPUT_NOT_ALLOWED_VIEW;
                                 Bundle commandSetInputNotAllowedBundle = new Bundle();
                                 commandSetInputNotAllowedBundle.putString(BUNDLE_COMMAND_NAME, mSendingCommand);
                                 msgSetInputNotAllowed.setData(commandSetInputNotAllowedBundle);
                                 mHandler.sendMessage(msgSetInputNotAllowed);
                                 // thread break here directly here! 
                                 break;
                            }
                            // The number is the command's position among the selected commands and
                            // restarts at 1 each cycle.
                            Message msgSetShow = Message.obtain();
                            msgSetShow.what = EVENT_COMMAND_SET_SHOW_VIEW;
                            Bundle commandSetBundle = new Bundle(); 
                            commandSetBundle.putInt(BUNDLE_COMMAND_NUMBER, i);
                            commandSetBundle.putString(BUNDLE_COMMAND_NAME, mSendingCommand);
                            commandSetBundle.putInt(BUNDLE_COMMAND_TIME, mAtCommandTimeGap);
                            commandSetBundle.putString(BUNDLE_COMMAND_RESULT, mHookReturnStr);
                            msgSetShow.setData(commandSetBundle);
                            mHandler.sendMessage(msgSetShow);
                            // Skips the gap after the last command, so the next wait is the cycle
                            // gap T.
                            if( i < mSendingAtCommandSetList.size()){
                                 try {
                                     ThreadSleep(mAtCommandTimeGap); 
                                 } catch (Exception e) {
                                                     log("onAtCommandSetSendThread Exception mAtCommandTimeGap while sleep");
                                 }                      
                            }                   
                        } else {
                            // Reached for each remaining command once mQuit is set while a cycle
                            // runs.
                            msg = Message.obtain();
                            msg.what = EVENT_STOP_THREAD_VIEW;
                            mHandler.sendMessage(msg);
                        }
                      } 

                      // Posted at the end of each cycle that started without a quit, including one
                      // ended early by a refused command.
                      Message msgCycle = Message.obtain();
                      msgCycle.what = EVENT_COMMAND_CYCLE_SHOW_VIEW;
                      Bundle cycleBundle = new Bundle();
                      cycleBundle.putInt(BUNDLE_CYCLE_TIMES, t);
                      msgCycle.setData(cycleBundle);
                      mHandler.sendMessage(msgCycle);
                      // No cycle gap after the last cycle.
                      if( t < mAtCommandSetCycleTimes){
                           try {
                               ThreadSleep(mAtCommandSetTimeGap);
                           } catch (Exception e) {
                                  log("onAtCommandSetSendThread Exception mAtCommandSetTimeGap while sleep");
                           }  
                      }
                   }   
              } else {
                   // Each cycle that begins after a quit posts only this message.
                   msg = Message.obtain();
                   msg.what = EVENT_STOP_THREAD_VIEW;
                   mHandler.sendMessage(msg);
              }
            } // cycle finished here!
            // Always posted once the loop ends. Handling it calls onAtCommandSetStopTo, whose join
            // then waits for run to return.
            msg = Message.obtain();
            msg.what = EVENT_STOP_THREAD_VIEW;
            mHandler.sendMessage(msg);
        }

        /**
         * An interrupt from onAtCommandSetStopTo ends the sleep early and is caught here, so the
         * caller's own catch normally sees nothing and the loop goes on to check mQuit.
         */
        private void ThreadSleep(int mTimeMillisecond) {
            try {
                Thread.sleep(mTimeMillisecond);
            }
            catch (InterruptedException e)
            {
                log("ThreadSleep Exception in Sleep:" + mTimeMillisecond);
                e.printStackTrace();
            }
        }

        /**
         * getString is the activity's method, reached through this inner class. If it throws, only
         * the prefix is returned.
         */
        private String getHookReturnStr() {
            try{
              return getString(R.string.notify_return_char) + "\n" + mHookReturnStr;
            } catch (Exception e) {
              log("getHookReturnStr, Exception in Sleep");
              e.printStackTrace();
              return getString(R.string.notify_return_char);
            }
        }
    }   

    /**
     * Second stage of a set send, reached only after onAtCommandSetSend has checked that all three
     * fields are not empty. It parses t, T and n, and any bad value shows a message and unlocks
     * the rows.
     */
    private void onAtCommandSetSendTo(){
        log("onAtCommandSetSendTo");

        if(mAtCommandSetSendThread == null)
        {
            try {
                 // Empty text has been refused earlier, so a parse failure here means the text is
                 // not an integer; the catch handles it.
                 mAtCommandTimeGap = Integer.parseInt(mEdtSingleCommandTime.getText().toString());
                 log("mAtCommandTimeGap = " + mAtCommandTimeGap);
                 // Zero or negative gaps are refused. So t = 0 gives the negative-time message,
                 // not a run.
                 if(mAtCommandTimeGap < 0 || mAtCommandTimeGap == 0){
                    onUpdateOptStatusView(true, getString(R.string.time_negative_notify));
                    onSendButtonUnLocked();
                    return;
                 }
            } catch (Exception e) {
                 onUpdateOptStatusView(true, getString(R.string.please_enter_valid_nums));
                 log("Get exception while reading input nums" + e);
                 e.printStackTrace();
                 onSendButtonUnLocked();
                 return;
            }
            try {
                 // T follows the same rules as t: it must be a positive integer.
                 mAtCommandSetTimeGap = Integer.parseInt(mEdtCommandSetTime.getText().toString());
                 log("mEdtCommandSetTime = " + mAtCommandSetTimeGap);
                 if(mAtCommandSetTimeGap < 0 || mAtCommandSetTimeGap == 0){
                    onUpdateOptStatusView(true, getString(R.string.time_negative_notify));
                    onSendButtonUnLocked();
                    return;
                 }
            } catch (Exception e) {
                 onUpdateOptStatusView(true, getString(R.string.please_enter_valid_nums));
                 log("Get exception while reading input nums" + e);
                 e.printStackTrace();
                 onSendButtonUnLocked();
                 return;
            }
            try {
                 // The cycle count must be at least 1; 0 or a negative value gives its own
                 // message.
                 mAtCommandSetCycleTimes = Integer.parseInt(mEdtAtCommandSetCycleTimes.getText().toString());
                 log("mAtCommandSetCycleTimes = " + mAtCommandSetCycleTimes);
                 if(mAtCommandSetCycleTimes < 0 || mAtCommandSetCycleTimes == 0){
                    onUpdateOptStatusView(true, getString(R.string.please_enter_vaild_cycles));
                    onSendButtonUnLocked();
                    return;
                 }
            } catch (Exception e) {
                 onUpdateOptStatusView(true, getString(R.string.please_enter_valid_nums));
                 log("Get exception while reading input nums" + e);
                 e.printStackTrace();
                 onSendButtonUnLocked();
                 return;
            }
            // The thread is given copies of the selected-command list and the list of looked-up
            // times (a send pressed while it runs refills those lists), along with t, T and n.
            mAtCommandSetSendThread = new AtCommandSetSendThread(MtbBaseActivity.mContext, mHandler, mAtCommandTimeGap, mAtCommandSetTimeGap, mAtCommandSetCycleTimes, new ArrayList(mAtCommandSetSelectedList), new ArrayList(mAtCommandSetSelectedTimeList));
            // From here until the stop path clears the field, further set sends take the else
            // branch.
            mAtCommandSetSendThread.start();
        } else {
            // A second set send during a run ends here. The rows were locked again by
            // onAtCommandSetSend and stay locked until the run stops.
            onUpdateOptStatusView(true, getString(R.string.thread_is_running));
            onSendButtonLocked();
        }
    }
    
    /**
     * Stops the run and waits for it to end, then allows new runs and unlocks the rows. The
     * handler calls it when a run ends or a command is refused, and it is also called by abort and
     * onDestroy.
     */
    private void onAtCommandSetStopTo(){

        log("onAtCommandSetStopTo");

        // Happens on abort with no run, and on any stop message after the first one of a run.
        if(mAtCommandSetSendThread == null)
        {
            onUpdateOptStatusView(false, getString(R.string.no_thread_is_running));
            return;
        }
        try {
             // The thread checks the flag only between commands and cycles, so a hook call in
             // progress finishes first.
             mAtCommandSetSendThread.mQuit = true;
             // Cuts short a t or T sleep in progress, so the join does not have to wait out the
             // gap.
             mAtCommandSetSendThread.interrupt();
             // Blocks the calling thread until run returns. A long hook call in progress delays
             // this return.
             mAtCommandSetSendThread.join();
             // Clearing the field is what lets onAtCommandSetSendTo start a new run. On an
             // exception the field stays set and the rows stay locked.
             mAtCommandSetSendThread = null;
        } catch (Exception e) {
            log("onAtCommandSetStopTo, Exception: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true, "Stop Thread Error!");
            return;
        }

        // Runs only after the field is null, so the guard in onSendButtonUnLocked lets it through.
        onSendButtonUnLocked();

    }

    /**
     * Appends the command's number and name, then its prefixed reply, to the output window.
     * commandTime is not shown.
     */
    private void onAtCommandSetShowTo(int commandNumber, String commandName, int commandTime, String commandResult){

        log("onAtCommandSetShowTo");

        mTxtAtCommandSetOutputWindow.append(getString(R.string.at_command_set_output_info1) + commandNumber + getString(R.string.at_command_set_output_info2) + commandName + "\n");
        mTxtAtCommandSetOutputWindow.append(getString(R.string.at_command_set_output_info3) + commandResult + " \n");
 
    }


    /**
     * Writes a separator and the number of the finished cycle.
     */
    private void onAtCommandSetCycleShowTo(int cycleTimes){

        log("onAtCommandSetCycleShowTo");

        mTxtAtCommandSetOutputWindow.append("------------------------------------ \n");
        mTxtAtCommandSetOutputWindow.append(getString(R.string.at_command_set_output_cycle_info) + cycleTimes + " \n");
        log("CycleTimes = " + cycleTimes + " \n");
        log("mAtCommandSetCycleTimes = " + mAtCommandSetCycleTimes + " \n");

    }

    /**
     * Reports the refused command in the output and the status bar, then stops the run. The stop's
     * interrupt cuts short the cycle gap that the thread may be sleeping after its break.
     */
    private void onAtCommandSetInputNotAllowedStopTo(String commandName){

        log("onAtCommandSetInputNotAllowedStopTo");

        mTxtAtCommandSetOutputWindow.append(commandName + "   " + getString(R.string.input_not_allowed) + "\n");
        onUpdateOptStatusView(true, commandName + "   " + getString(R.string.input_not_allowed));
        onAtCommandSetStopTo();
 
    }

    /**
     * Output for a single row send. It shows the command and its reply but no row number.
     */
    private void onAtCommandShowTo(int commandNumber, String commandName, int commandTime, String commandResult) {

        log("onAtCommandShowTo");

        mTxtAtCommandSetOutputWindow.append(getString(R.string.output_info3) + commandName + "\n");
        mTxtAtCommandSetOutputWindow.append(getString(R.string.at_command_set_output_info3) + commandResult + " \n");
 
    }

    /**
     * add a at/command index and a at/command name search views to the parent layout.
     */
    final void onAddCommandView()
    {
             // Each new view copies size, tint, hint and position from the template view with the
             // matching id in the layout. Views are added to the layout before their layout params
             // are read, because addView is what gives them LinearLayout params.
             mTempCbxAtCommandSetChoice = new CheckBox(MtbBaseActivity.mContext);
             mTempCbxAtCommandSetChoice2 = (CheckBox) findViewById(R.id.at_command_set_choice);
             layout1 = (LinearLayout) findViewById(R.id.at_command_set_choice_area);
             layout1.addView(mTempCbxAtCommandSetChoice);//add the new CheckBox to the parent layout.
             mTempCbxAtCommandSetChoice.setButtonTintList(mTempCbxAtCommandSetChoice2.getButtonTintList());
             mAtCommandSetParams1 = (LinearLayout.LayoutParams)mTempCbxAtCommandSetChoice.getLayoutParams();
             mAtCommandSetParams1.height = mTempCbxAtCommandSetChoice2.getLayoutParams().height;
             mAtCommandSetParams1.width = mTempCbxAtCommandSetChoice2.getLayoutParams().width;
             // The margin is taken from the template's right edge as currently laid out.
             mAtCommandSetParams1.rightMargin = mTempCbxAtCommandSetChoice2.getRight();
             mTempCbxAtCommandSetChoice.setLayoutParams(mAtCommandSetParams1);
             mCbxAtCommandSetChoiceList.add(mTempCbxAtCommandSetChoice);

             // The id equals the row index, which the listeners use as the list index.
             mTempCbxAtCommandSetChoice.setId(mAtCommandSetTotalNums);
             mTempCbxAtCommandSetChoice.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // getId returns an int, so this is remove by index followed by insert at the
                  // same index, which replaces row i's state. Checking row 2 removes index 2 and
                  // inserts true there.
                  mATCommandSetSelectedJudgeList.remove(buttonView.getId());
                  mATCommandSetSelectedJudgeList.add(buttonView.getId(), isChecked);
             }
           });


             // The row's text field, copied from the layout template, holds the command text.
             mTempEdtSearchAtCommandNameSearch = new AutoCompleteTextView(MtbBaseActivity.mContext);
             mTempEdtSearchAtCommandNameSearch2 = (AutoCompleteTextView) findViewById(R.id.at_command_search_edit);
             layout2 = (LinearLayout) findViewById(R.id.at_command_search_edit_area);
             layout2.addView(mTempEdtSearchAtCommandNameSearch);
             mTempEdtSearchAtCommandNameSearch.setHint(mTempEdtSearchAtCommandNameSearch2.getHint());
             mAtCommandSetParams2 = (LinearLayout.LayoutParams)mTempEdtSearchAtCommandNameSearch.getLayoutParams();
             mAtCommandSetParams2.height = mTempEdtSearchAtCommandNameSearch2.getLayoutParams().height;
             mAtCommandSetParams2.width = mTempEdtSearchAtCommandNameSearch2.getLayoutParams().width;
             mAtCommandSetParams2.leftMargin = mTempEdtSearchAtCommandNameSearch2.getLeft();
             mTempEdtSearchAtCommandNameSearch.setLayoutParams(mAtCommandSetParams2);
             mEdtSearchAtCommandNameSearchList.add(mTempEdtSearchAtCommandNameSearch);
             mTempEdtSearchAtCommandNameSearch.setId(mAtCommandSetTotalNums);

             // Loads the map from the file again for each new row, and onAtCommandSetSend and
             // onAtCommandSend use the copy from the latest load. A null result shows a status
             // message and ends this call, so the row gets no clear or send button and the count
             // is not raised.
             mAtCommandSetAutoMap = ModemUtils.getCommands(AT_COMMAND_FILE_PATH);
             if(mAtCommandSetAutoMap == null)
             {
                log("mAtCommandSetAutoMap is null");
                onUpdateOptStatusView(true, "Fail to get At Command Map, reboot and retry!");
                return;
             }

             // Key order follows the HashMap, so the suggestion order is not sorted.
             mAtCommandNameSetAutoList = new ArrayList<String>(mAtCommandSetAutoMap.keySet());
             mAtCommandTimeSetAutoList = new ArrayList<Integer>(mAtCommandSetAutoMap.values());
             if(mEdtSearchAtCommandNameSearchList.get(mAtCommandSetTotalNums) != null)
             {
                layout = new LinearLayout(MtbBaseActivity.mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setBackgroundColor(Color.parseColor(COLOR_BG_AT_COMMAND_ID));
                if(mAtCommandNameSetAutoList == null){
                      log("mAtCommandNameAutoList is null");
                      return;
                }
                ((AutoCompleteTextView) mEdtSearchAtCommandNameSearchList.get(mAtCommandSetTotalNums)).setVisibility(LinearLayout.VISIBLE);
                // Suggestions come from the map's command names and appear after one typed
                // character, since the threshold is set to 1.
                AutoCompleteTextViewAdapter adapter_name = new AutoCompleteTextViewAdapter(MtbBaseActivity.mContext, R.layout.autocompletetextview_item_layout, R.id.command_name, mAtCommandNameSetAutoList);
                ((AutoCompleteTextView) mEdtSearchAtCommandNameSearchList.get(mAtCommandSetTotalNums)).setThreshold(1);
                ((AutoCompleteTextView) mEdtSearchAtCommandNameSearchList.get(mAtCommandSetTotalNums)).setAdapter(adapter_name);
                ((AutoCompleteTextView) mEdtSearchAtCommandNameSearchList.get(mAtCommandSetTotalNums)).setOnItemClickListener(new OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                            // Choosing a suggestion only closes the options menu. The chosen text
                            // comes in through the adapter.
                            closeOptionsMenu();
                        } 
                }); 
                ((AutoCompleteTextView) mEdtSearchAtCommandNameSearchList.get(mAtCommandSetTotalNums)).addTextChangedListener(new TextWatcher() {
                   public void onTextChanged(CharSequence s, int start, int before, int count) {
                        log("onTextChanged");
                   }
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                   }
                   public void afterTextChanged(Editable s) {
                   }
                } );
             }

             // The row's clear button, copied from the layout template, empties only this row's
             // text field.
             mTempBtnAtCommandToClear = new Button(MtbBaseActivity.mContext);
             mTempBtnAtCommandToClear2 = (Button) findViewById(R.id.at_command_set_clear);
             layout3 = (LinearLayout) findViewById(R.id.at_command_set_clear_area);
             layout3.addView(mTempBtnAtCommandToClear);
             mAtCommandSetParams3 = (LinearLayout.LayoutParams)mTempBtnAtCommandToClear.getLayoutParams();
             mAtCommandSetParams3.height = mTempBtnAtCommandToClear2.getLayoutParams().height;
             mAtCommandSetParams3.width = mTempBtnAtCommandToClear2.getLayoutParams().width;
             mAtCommandSetParams3.leftMargin = mTempBtnAtCommandToClear2.getLeft();
             mTempBtnAtCommandToClear.setLayoutParams(mAtCommandSetParams3);
             mTempBtnAtCommandToClear.setHint(getString(R.string.at_command_set_clear_text));
             mBtnAtCommandToClearList.add(mTempBtnAtCommandToClear);

             // The id is the row index that onAtCommandClear receives.
             mTempBtnAtCommandToClear.setId(mAtCommandSetTotalNums);
             mTempBtnAtCommandToClear.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
                 onAtCommandClear(v.getId());
             }
           });

             mTempBtnAtCommandToSend = new Button(MtbBaseActivity.mContext);
             mTempBtnAtCommandToSend2 = (Button) findViewById(R.id.at_command_to_send);
             layout4 = (LinearLayout) findViewById(R.id.at_command_set_send_area);
             layout4.addView(mTempBtnAtCommandToSend);
             mAtCommandSetParams4 = (LinearLayout.LayoutParams)mTempBtnAtCommandToSend.getLayoutParams();
             mAtCommandSetParams4.height = mTempBtnAtCommandToSend2.getLayoutParams().height;
             mAtCommandSetParams4.width = mTempBtnAtCommandToSend2.getLayoutParams().width;
             mAtCommandSetParams4.leftMargin = mTempBtnAtCommandToSend2.getLeft();
             mTempBtnAtCommandToSend.setLayoutParams(mAtCommandSetParams4);
             // Labels the send button with the 1-based row number, so row id 0 shows 1.
             mTempBtnAtCommandToSend.setHint("" + (mAtCommandSetTotalNums+1));
             mBtnAtCommandToSendList.add(mTempBtnAtCommandToSend);

             // onAtCommandSend receives the row index through this id.
             mTempBtnAtCommandToSend.setId(mAtCommandSetTotalNums);
             mTempBtnAtCommandToSend.setOnClickListener(new OnClickListener() {
             public void onClick(View v) {
                 onAtCommandSend(v.getId());
             }
          });

          // A new row starts unchecked, which keeps the selection list the same size as the view
          // lists.
          mATCommandSetSelectedJudgeList.add(false);
          log("mAtCommandSetTotalNums = " + mAtCommandSetTotalNums);


          // Raised last, because every step above uses the old count as the new row's index.
          mAtCommandSetTotalNums = mAtCommandSetTotalNums + 1;
    }

    /**
     * Removes only the last row from each of the four layouts and the five lists. Since rows are
     * always removed from the end, each remaining row's id still equals its index.
     */
    final void onDeleteCommandView()
    {
             if(mAtCommandSetTotalNums <= 1){
                  log("mAtCommandSetTotalNums = " + mAtCommandSetTotalNums);
             } else {
                  layout1 = (LinearLayout) findViewById(R.id.at_command_set_choice_area);
                  // The layouts are looked up by id again, since the layout fields only hold the
                  // last looked-up views.
                  layout1.removeView((View)mCbxAtCommandSetChoiceList.get(mAtCommandSetTotalNums-1));
                  mCbxAtCommandSetChoiceList.remove(mCbxAtCommandSetChoiceList.size()-1);

                  layout2 = (LinearLayout) findViewById(R.id.at_command_search_edit_area);
                  layout2.removeView((View)mEdtSearchAtCommandNameSearchList.get(mAtCommandSetTotalNums-1));
                  mEdtSearchAtCommandNameSearchList.remove(mEdtSearchAtCommandNameSearchList.size()-1);

                  layout3 = (LinearLayout) findViewById(R.id.at_command_set_clear_area);
                  layout3.removeView((View)mBtnAtCommandToClearList.get(mAtCommandSetTotalNums-1));
                  mBtnAtCommandToClearList.remove(mBtnAtCommandToClearList.size()-1);

                  layout4 = (LinearLayout) findViewById(R.id.at_command_set_send_area);
                  layout4.removeView((View)mBtnAtCommandToSendList.get(mAtCommandSetTotalNums-1));
                  mBtnAtCommandToSendList.remove(mBtnAtCommandToSendList.size()-1);

                  mATCommandSetSelectedJudgeList.remove(mATCommandSetSelectedJudgeList.size()-1); 

                  log("mAtCommandSetTotalNums = " + mAtCommandSetTotalNums);
                  // The next added row reuses this index as its id.
                  mAtCommandSetTotalNums = mAtCommandSetTotalNums - 1;
             }
    }


    /**
     * Builds the selected lists from scratch on each call. Any checked row that is refused, too
     * long or empty aborts the whole send with a message naming its position among the checked
     * rows.
     */
    private void onAtCommandSetSend() {

             // These lists are cleared even during a run, which the run's copies make harmless.
             mAtCommandSetSelectedStatusList.clear();
             mAtCommandSetSelectedList.clear();
             mAtCommandSetSelectedTimeList.clear();

             int    index = 1;
             int    tmpTime = 0;
             String tmpCommand;
             mTxtAtCommandSetInputWindow.setText(getString(R.string.at_command_set_input_info)+"\n");

             // The rows are locked before checking, so each early return must unlock them again.
             onSendButtonLocked();

             for(mTempNums=0; mTempNums<mATCommandSetSelectedJudgeList.size(); mTempNums++)
             {                 
                 // The unboxing cast works because every entry is a Boolean added by
                 // onAddCommandView or by a listener.
                 boolean isChecked = (Boolean)mATCommandSetSelectedJudgeList.get(mTempNums);
                 if(isChecked)
                 {
                    tmpCommand = ((AutoCompleteTextView) mEdtSearchAtCommandNameSearchList.get(mTempNums)).getText().toString();
                    tmpCommand = tmpCommand.trim();
                    // Lowercasing makes the prefix test ignore case, and the same lowercased text
                    // is what gets sent.
                    tmpCommand = tmpCommand.toLowerCase();
                    // Commands that start with any of these four prefixes are refused outright.
                    if(tmpCommand.startsWith("at+cmgs") || tmpCommand.startsWith("at+cmgw") || tmpCommand.startsWith("at+cmss") || tmpCommand.startsWith("a/"))
                    {
                       onUpdateOptStatusView(true, getString(R.string.command_input_danger1) + index + getString(R.string.command_input_danger2));
                       onSendButtonUnLocked();
                       return;
                    } else if(tmpCommand.length() > mMaxCmdLength) {
                       onUpdateOptStatusView(true, getString(R.string.command_input_danger1) + index + getString(R.string.command_input_danger3));
                       onSendButtonUnLocked();
                       return;
                    } else if(tmpCommand.length() <= 0) {
                       onUpdateOptStatusView(true, getString(R.string.command_input_danger1) + index + getString(R.string.command_input_length0));  
                       onSendButtonUnLocked();
                       return;
                    } else {
                       mAtCommandSetSelectedStatusList.add((CheckBox)mCbxAtCommandSetChoiceList.get(mTempNums));
                       mAtCommandSetSelectedList.add(tmpCommand);
                       try {
                            // A command with no preset makes get return null, and unboxing null
                            // throws NullPointerException. The catch then sets the time to 1000
                            // ms.
                            tmpTime = (Integer) mAtCommandSetAutoMap.get(tmpCommand);
                       } catch (Exception e) {
                            log("Get exception while reading input nums" + e);
                            log("Command Not Preset! Execution Time Set to 3s!");
                            e.printStackTrace();
                            tmpTime = 1000;
                       }
                       mAtCommandSetSelectedTimeList.add(tmpTime);
                       onUpdateOptStatusView(false, getString(R.string.command_input_ok));
                       mTxtAtCommandSetInputWindow.append(getString(R.string.at_command_set_output_info1) +  index + getString(R.string.at_command_set_output_info2) + tmpCommand + "\n");
                    }
                    // Raised only for checked rows, and only after that row has passed every
                    // check.
                    index ++;
                 }              
             }                

             // No checked row, so nothing is sent.
             if(mAtCommandSetSelectedStatusList.size() == 0){
                  onUpdateOptStatusView(true, getString(R.string.commands_no_selection));
                  onSendButtonUnLocked();
                  return;
             } else {
                  // These checks refuse only empty text; onAtCommandSetSendTo refuses values that
                  // are not integers or not positive.
                  if(mEdtSingleCommandTime.getText().toString() == null || mEdtSingleCommandTime.getText().toString().length() <= 0)
                  {
                      onUpdateOptStatusView(true, getString(R.string.norm_t_no_value));
                      onSendButtonUnLocked();
                      return;
                  }
                  if(mEdtCommandSetTime.getText().toString() == null || mEdtCommandSetTime.getText().toString().length() <= 0)
                  {
                      onUpdateOptStatusView(true, getString(R.string.norm_T_no_value));
                      onSendButtonUnLocked();
                      return;
                  }
                  if(mEdtAtCommandSetCycleTimes.getText().toString() == null || mEdtAtCommandSetCycleTimes.getText().toString().length() <= 0)
                  {
                      onUpdateOptStatusView(true, getString(R.string.norm_n_no_value));
                      onSendButtonUnLocked();
                      return;
                  } 

                  // Echoes the raw field text of t, T and n into the input window before they are
                  // parsed.
                  mTxtAtCommandSetInputWindow.append("t = " + mEdtSingleCommandTime.getText().toString() + "ms \n");
                  mTxtAtCommandSetInputWindow.append("T = " + mEdtCommandSetTime.getText().toString() + "ms \n");
                  mTxtAtCommandSetInputWindow.append("n = " + mEdtAtCommandSetCycleTimes.getText().toString() + "\n");

                  // Starting the run, and refusing it when one is already running, happens in
                  // onAtCommandSetSendTo.
                  onAtCommandSetSendTo();
             }
    }

    /**
     * myIndex is the row id of the clear button that was pressed.
     */
    final void onAtCommandClear(int myIndex)
    {
        ((AutoCompleteTextView) mEdtSearchAtCommandNameSearchList.get(myIndex)).setText("");
    }
   
    /**
     * Sends one row's text right away, without the selection or the set thread. It refuses
     * dangerous prefixes, non-ASCII text and empty text, looks up the preset time, and asks for
     * confirmation above 3000 ms.
     */
    final void onAtCommandSend(int myIndex)
    {
        log("onAtCommandSend");
        // Guards against sends before onSetMainView has finished wiring the screen.
        if(AT_COMMAND_SET_VIEW_DONE != mModemAtCommandSetViewInit)
        {
           log("onCheckAndInitAtCommandSetInfo, modem at/command/set view not init, do nothing");
           return;
        }

        if(mEdtSearchAtCommandNameSearchList.get(myIndex) == null)
        {
            onUpdateOptStatusView(true, "Input Window is not init! ");
            log("mEdtSearchAtCommandNameSearch is null, will use mStrCurAtCommandFile, mTempstrId = " + mTempstrId);
        }

        // The row text is trimmed and lowercased before the checks and before it is sent.
        mTempstrId = ((AutoCompleteTextView) mEdtSearchAtCommandNameSearchList.get(myIndex)).getText().toString();
        mTempstrId = mTempstrId.trim();
        mTempstrId = mTempstrId.toLowerCase();

        // Uses the same four prefixes as the set send, with its own message.
        if(mTempstrId.startsWith("at+cmgs") || mTempstrId.startsWith("at+cmgw") || mTempstrId.startsWith("at+cmss") || mTempstrId.startsWith("a/"))
        {
          onUpdateOptStatusView(true, getString(R.string.at_command_set_command_danger));
          return;
        }

        if(mTempstrId != null && mTempstrId.length() > 0)
        {
            // getBytes uses the platform charset, so any character that encodes to more than one
            // byte makes the byte count larger than the char count, and the text is refused.
            if(mTempstrId.length() != mTempstrId.getBytes().length)
            {
                onUpdateOptStatusView(true, mTempstrId + getString(R.string.input_not_allowed));
                return;
            } 
            tmpLog("mTempstrId = " + mTempstrId);

            try {
                  // A command with no preset gives null and an unboxing exception, so the caught
                  // path uses 1000 ms.
                  mTempAtCommandTime = (Integer)mAtCommandSetAutoMap.get(mTempstrId);
            } catch (Exception e) {
                  log("Get exception while reading input nums" + e);
                  log("Command Not Preset! Execution Time Set to 1s!");
                  mTempAtCommandTime = 1000;
                  e.printStackTrace();
            }
        } else {
            onUpdateOptStatusView(true, getString(R.string.command_input_danger1) + (myIndex+1) + getString(R.string.command_input_length0));
            return;
        }

        // Only times strictly above 3000 ms ask for confirmation, so exactly 3000 is sent at once.
        if(mTempAtCommandTime > 3000)
        {
              onAtCommandSendGoOn(myIndex, true);
        } else {
              onAtCommandSendGoOn(myIndex, false);
        }

    }

    /**
     * Refuses commands over 300 characters, then either sends now and posts the reply, or defers
     * the send to the confirmation dialog.
     */
    private void onAtCommandSendGoOn(int myIndex, boolean myConfirmEnable) {
            if(mTempstrId.length() > mMaxCmdLength)
            {
                onUpdateOptStatusView(true, getString(R.string.command_length_over_limit));
                return;
            }
            // Without the confirmation the command is sent here. With it, the result message goes
            // to showCheckDialogForSendMsg without a result, and the command is sent when its OK
            // hands the message on.
            String commandResult = myConfirmEnable ? null
                    : MtbBaseActivity.mMtbHookAgent.onHookAtCmdSendSync(mTempstrId, mTempAtCommandTime);

            // The handler shows the command number and name from this bundle; the time is also
            // used for the deferred send.
            Message msgShow = Message.obtain();
            msgShow.what = EVENT_COMMAND_SHOW_VIEW;
            Bundle commandBundle = new Bundle();
            // Stored as the 1-based row number, although onAtCommandShowTo does not print it.
            commandBundle.putInt(BUNDLE_SINGLE_COMMAND_NUMBER, myIndex + 1);
            commandBundle.putString(BUNDLE_SINGLE_COMMAND_NAME, mTempstrId);
            commandBundle.putInt(BUNDLE_SINGLE_COMMAND_TIME, mTempAtCommandTime);
            if (!myConfirmEnable) {
                commandBundle.putString(BUNDLE_SINGLE_COMMAND_RESULT, commandResult);
            }
            msgShow.setData(commandBundle);

            log("mTempstrId = " + mTempstrId);
            log("mTempAtCommandTime = " + mTempAtCommandTime);
            log("mCommandResult = " + commandResult);
            if(myConfirmEnable){
                 // The dialog text rounds down to whole seconds: 3500 ms shows as 3 s and 5000 ms
                 // as 5 s.
                 showCheckDialogForSendMsg(getString(R.string.receive_confirm), getString(R.string.command_might_spend) + (mTempAtCommandTime/1000)+"s", getString(R.string.next_command) + mTempstrId, msgShow);
            } else {
                 // The reply has already been fetched, so the handler only prints it.
                 mHandler.sendMessage(msgShow);
                 onUpdateOptStatusView(false, getString(R.string.next_command) + mTempstrId);
            }
    }

    /**
     * Disables each row's send and clear buttons and the add and delete buttons. The set send and
     * abort buttons stay usable, which is how a second send reaches onAtCommandSetSendTo's running
     * branch.
     */
    private void onSendButtonLocked()
    {
             for(mTempNums=0; mTempNums<mBtnAtCommandToSendList.size(); mTempNums++)
             { 
                  ((Button)mBtnAtCommandToSendList.get(mTempNums)).setEnabled(false);
                  ((Button)mBtnAtCommandToClearList.get(mTempNums)).setEnabled(false);
             }
             mBtnAtCommandSetAdd.setEnabled(false);
             mBtnAtCommandSetDelete.setEnabled(false);
             mTempBtnAtCommandToClear.setEnabled(false);
    }

    private void onSendButtonUnLocked()
    {
             // A refused send pressed during a set run must not unlock the rows; the run's stop
             // unlocks them after the join.
             if(mAtCommandSetSendThread != null)
             {
                  return;
             }
             // Clear and send lists have the same size, so one index walks both.
             for(mTempNums=0; mTempNums<mBtnAtCommandToSendList.size(); mTempNums++)
             {
                  ((Button)mBtnAtCommandToSendList.get(mTempNums)).setEnabled(true);
                  ((Button)mBtnAtCommandToClearList.get(mTempNums)).setEnabled(true);
             }
             mBtnAtCommandSetAdd.setEnabled(true);
             mBtnAtCommandSetDelete.setEnabled(true);
             mTempBtnAtCommandToClear.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        // Stops any running set and waits for it to end, so the thread does not post to a
        // destroyed screen. With no run, it only sets the status text.
        onAtCommandSetStopTo();
    }

    @Override
    public String getClassName() {
        // Returns the same tag that log writes under.
        return LOG_TAG;
    }

    /**
     * Writes to the log only while mTmpLogPrintFlag is true.
     */
    static void tmpLog(String msg) {
        if(mTmpLogPrintFlag){
           log(msg);
        }
    }

    /**
     * Every line carries the "MTB_ " prefix under this class's tag.
     */
    static void log(String msg) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + msg);
    }
}
