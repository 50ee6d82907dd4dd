/*
 * Reads the antenna GPIO and MIPI settings from the modem through the OEM hook, shows one control
 * per entry, and lets the user write new values or clear the stored config file, rebooting where
 * needed. Work runs as a chain of message ids through onHandleMessage. Device info gives the GPIO
 * and MIPI counts and names, the MIPI option string arrives in chunks, and then an EFS read of the
 * config file sets the mode and the current values. setDeviceView builds the controls once and
 * updateDeviceView refreshes them after later reads. Before a SET, getMipiDataFromView copies the
 * controls back into mGpioValue and mMipiValue. The counts, value arrays, option lists and mode
 * flags are fields shared by all these steps, so each step relies on the earlier ones having
 * filled them.
 */
package com.xiaomi.mtb.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class MtbRfAntPortConfigActivity
    extends MtbBaseActivity {

    private final static String LOG_TAG = "MtbRfAntPortConfigActivity";
    /**
     * SUB_0 serves both as the first argument of every onHookEfsOptSync call and as index 0 in
     * substring and array reads.
     */
    private final int           SUB_0 = 0;
    private final int           SUB_1 = 1;

    /**
     * Status bar background for normal mode, chosen when the EFS config holds no records.
     */
    private final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    /**
     * Status bar background for both test mode and iTune mode.
     */
    private final String COLOR_BG_TEST_VALUE = "#FF0000";
    /**
     * Background of the row that holds the get button and the set/clear button.
     */
    private final String COLOR_BG_OPT_VALUE = "#4EEE94";

    private final static String INTENT_OEM_HOOK_CALLBACK_TIMER = "qualcomm.intent.action.ACTION_OEM_HOOK_CALLBACK_TIMER";

    /**
     * Path passed to every EFS read and to the delete in this class; the record count stored in
     * this file decides the mode.
     */
    private final static String XIAOMI_RF_ANT_DEVICE_CONFIG_FILE =
        "/nv/item_files/modem/xiaomi/rf_ant_port_config";
    /**
     * When the first option of a MIPI entry equals this text after trim and ModemUtils.trimZero,
     * that entry gets a free hex EditText instead of a spinner.
     */
    private final String RF_ANT_MIPI_VALUE_CUST_FLAG =
        "RF_ANT_MIPI_VALUE_CUST_FLAG";
    /**
     * Message ids for onHandleMessage. EVENT_RF_DEVICE_TEST_SET and EVENT_RF_DEVICE_TEST_CLR also
     * serve as the two values of mTestModeStatus, and EVENT_RF_DEVICE_TEST_CLR is also the
     * operation argument of the EFS delete call.
     */
    private final int EVENT_RF_MIPI_INFO_GET           = 3;
    private final int EVENT_RF_DEVICE_TEST_SET         = 4;
    private final int EVENT_RF_DEVICE_TEST_GET         = 5;
    private final int EVENT_RF_DEVICE_TEST_CLR           = 6;
    private final int EVENT_RF_DEVICE_TEST_SET_DONE       = 7;
    private final int EVENT_RF_DEVICE_TEST_GET_DONE       = 8;
    private final int EVENT_RF_DEVICE_TEST_CLR_DONE         = 9;
    private final int EVENT_RF_DEVICE_TEST_VIEW_UPDATE  = 10;

    /**
     * Id of the message being handled. onHandleMessage sets it before dispatch, and the EFS read
     * and delete handlers act only when it matches their own id.
     */
    int mOptFlag = EVENT_RF_MIPI_INFO_GET;
    /**
     * One byte per entry, GPIO and MIPI kept apart but read and written GPIO first. Both stay null
     * until the first EFS read allocates them, which onGetDeviceInfoHookHdl relies on.
     */
    byte []mGpioValue  = null;
    byte []mMipiValue  = null;
    /**
     * Entry counts from the device info reply. Their sum is compared with the record count stored
     * in the EFS file.
     */
    int    mGpioNum  = 0;
    private int    mMipiNum  = 0;
    /**
     * Comma-separated display names for the GPIO and MIPI entries, taken from the two halves of
     * the device-info name string.
     */
    private String mGpioNameStr = null;
    private String mMipiNameStr = null;
    /**
     * Count of bytes of the MIPI option string received so far. It is passed with every MIPI info
     * request and grows by each chunk.
     */
    private int      mMipiValueEnumStrSize  = 0;
    private String   mMipiValueEnumStr      = null;
    /**
     * Raw bytes of the MIPI option string accumulated over all chunks; each chunk reallocates it
     * larger.
     */
    private byte []  mMipiValueEnumBytes    = null;
    /**
     * One option list per MIPI entry, from the option string split on ';'. The next field holds
     * the number of comma-separated options in each list and is used to clamp spinner selections.
     */
    private String[] mArrMipiMainValueEnum  = null;
    private int []   mMipiSubValueCount     = null;

    /**
     * Label and control arrays, sized from the counts in setDeviceView.
     */
    private TextView []mTxtGpio         = null;
    Spinner          []mSpnGpio         = null;   // for rfc
    private TextView []mTxtMipi         = null;
    private Button mBtnDeviceStateGet   = null;
    Button mBtnDeviceStateOpt   = null;


    /**
     * This map belongs to one instance of this activity. It is keyed by MIPI index and cleared in
     * onDestroy.
     */
    private final Map mMapDataEdit = new HashMap();    // <idx, EditText>
    /**
     * Holds the Spinner for each MIPI index whose options form a fixed list. setDeviceView puts
     * each index into exactly one of this map and mMapDataEdit.
     */
    final Map mMapDataEnum = new HashMap();            // <idx, Spinner>
    private SpinnerSelectedListener mSpinListener = new SpinnerSelectedListener();

    /**
     * Only ever set to true in this class, when the EFS config is empty or its record count
     * differs from the counts. It makes a SET ask for confirmation and then reboot, and it makes
     * EFS reads show zeros.
     */
    private boolean mDeviceNeedReboot = false;    // 是否需要软重启设备
    /**
     * Becomes true at the end of setDeviceView. After that, reads refresh the controls through
     * updateDeviceView instead of building them again.
     */
    private boolean mDeviceViewInit   = false;    // 是否初始化过设备视图
    /**
     * Starts at 6, the value of EVENT_RF_DEVICE_TEST_CLR, so the mode counts as normal until an
     * EFS read says otherwise. The label and action of the set/clear button follow it.
     */
    int         mTestModeStatus       = 6;        // 灵敃模式状态值


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        log("onCreate");
        onSetContentView(R.layout.mipi_rf_ant_port_config_view);

        if (mMapDataEdit == null) {
            onUpdateOptStatusView(true, "mMapDataEdit is null");
            return;
        }
        if (mMapDataEnum == null) {
            onUpdateOptStatusView(true, "mMapDataEnum is null");
            return;
        }

        onInitAfterSetContentView();
    }

    @Override
    public void onHookReady() {
        log("onHookReady");

        // The hook is stored for all later handlers. If it is missing, nothing else starts,
        // because the whole chain begins with the device info read below.
        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.hook_is_not_ready));
            return;
        }

        // This synchronous read's reply decides the first message of the chain.
        ByteBuffer byteBuf = mMtbHookAgent.onHookGetDeviceInfoSync();

        onGetDeviceInfoHookHdl(byteBuf);
    }

    @Override
    public void onHandleMessage(Message msg) {

        log("onHandleMessage msg id: " + msg.what);
        // Set before the switch so that onEfsReadHookHdl and onEfsDeleteHookHdl see the id of the
        // message that called them.
        mOptFlag = msg.what;

        switch (msg.what) {

            case EVENT_RF_MIPI_INFO_GET:
                // Passes the number of bytes already received. onGetMipiInfoHookHdl re-sends this
                // message until the full string length has been reached.
                ByteBuffer byteBuf = mMtbHookAgent.onHookGetMipiInfoSync(
                                        mMipiValueEnumStrSize);

                onGetMipiInfoHookHdl(byteBuf);

                break;

            case EVENT_RF_DEVICE_TEST_SET:
                // Writes both counts and the arrays that getMipiDataFromView filled from the
                // controls.
                ByteBuffer rByteBuf = mMtbHookAgent.onHookSetDeviceStateSync(
                        mGpioNum, mGpioValue,
                        mMipiNum, mMipiValue);
                onSetDeviceStateHookHdl(rByteBuf);
                break;

            case EVENT_RF_DEVICE_TEST_GET:

                onEfsReadHookHdl();
                break;

            case EVENT_RF_DEVICE_TEST_CLR:

                // Passes EVENT_RF_DEVICE_TEST_CLR as the operation on the config file, and the
                // reply goes to onEfsDeleteHookHdl.
                ByteBuffer delByteBuf = mMtbHookAgent.onHookEfsOptSync(
                        SUB_0,
                        XIAOMI_RF_ANT_DEVICE_CONFIG_FILE,
                        EVENT_RF_DEVICE_TEST_CLR);
                onEfsDeleteHookHdl(delByteBuf);

                break;

            case EVENT_RF_DEVICE_TEST_SET_DONE:

                // If the EFS config was empty or mismatched, a write is followed by an NV/EFS sync
                // and a system reboot. Otherwise only the status text changes to test mode.
                if (mDeviceNeedReboot) {
                    MtbUtils.nvEfsSync(mMtbHookAgent);
                    ModemUtils.rebootSystem(mContext);
                }
                else {
                    onUpdateOptStatusView(true);
                }

                break;

            case EVENT_RF_DEVICE_TEST_GET_DONE:

                setDeviceView();
                break;

            case EVENT_RF_DEVICE_TEST_CLR_DONE:

                // A clear is always followed by a sync and a reboot.
                MtbUtils.nvEfsSync(mMtbHookAgent);
                ModemUtils.rebootSystem(mContext);
                break;

            case EVENT_RF_DEVICE_TEST_VIEW_UPDATE:

                updateDeviceView();

                break;

            default:
                log("invalid msg id: " + msg.what);
        }
    }

    private void onGetDeviceInfoHookHdl(ByteBuffer byteBuf) {

        log("onGetDeviceInfoHookHdl");

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Not support");
            return;
        }

        // Reply header: an error code (only logged), the message type and the message length, each
        // read as a 4-byte int in sequence.
        int deviceErr = byteBuf.getInt();
        int deviceType = byteBuf.getInt();
        int deviceLen = byteBuf.getInt();

        log("r = " + deviceErr + ", t = " + deviceType + ", l = " + deviceLen);

        // An empty message or a type other than 8 ends the chain here, with the reason shown in
        // the status text.
        if (deviceLen <= 0) {
            log("l <= 0, error");
            onUpdateOptStatusView(true, "Hook msglen <= 0, l = " + deviceLen);
            return;
        }

        log("t = " + deviceType);
        if (deviceType != 8) {
            log("t error");
            onUpdateOptStatusView(true, "Hook msg type is invalid, t = "
                                        + deviceType);
            return;
        }

        mGpioNum = byteBuf.getInt();
        mMipiNum = byteBuf.getInt();

        log("mGpioNum = " + mGpioNum);
        log("mMipiNum = " + mMipiNum);

        // The value arrays are allocated by the first EFS read. A device-info reply that arrives
        // after that is rejected instead of replacing the counts.
        if (mGpioValue != null || mMipiValue != null) {
            log("Device value is not null, error");
            onUpdateOptStatusView(true, "Invalid process, pls check it");
            return;
        }
        if ((mGpioNum + mMipiNum) == 0) {
            log("Device num get failed");
            onUpdateOptStatusView(true, "Your device have no antenna configuration");
            return;
        }

        // The rest of the reply is a name string of the form gpioNames;mipiNames. For example,
        // "A,B;C" gives mGpioNameStr "A,B" and mMipiNameStr "C". String.split drops trailing empty
        // parts, so "A,B;" yields one piece and is rejected.
        String deviceNameStr = ModemUtils.byteBufferToString(byteBuf);

        if (deviceNameStr == null) {
            log("deviceNameStr is null");
            onUpdateOptStatusView(true, "Fail to parse the antenna configuration");
            return;
        }
        log("deviceNameStr = " + deviceNameStr);

        String []arrDeviceName = deviceNameStr.split(";");
        int nameMainSize = arrDeviceName.length;
        log("nameMainSize = " + nameMainSize);
        if (2 != nameMainSize) {
            log("nameMainSize should be 3, error");
            onUpdateOptStatusView(true, "The antenna configuration is invalid");
            return;
        }

        mGpioNameStr = arrDeviceName[0];
        log("mGpioNameStr = " + mGpioNameStr);
        mMipiNameStr = arrDeviceName[1];
        log("mMipiNameStr = " + mMipiNameStr);

        // With no MIPI entries, the option string is skipped and the chain goes straight to the
        // EFS read.
        if (mMipiNum != 0) {
            onSendMsg(EVENT_RF_MIPI_INFO_GET);
        }
        else {
            onSendMsg(EVENT_RF_DEVICE_TEST_GET);
        }
    }

    private void onGetMipiInfoHookHdl(ByteBuffer byteBuf) {

        log("onGetMipiInfoHookHdl");

        onUpdateOptStatusView(true, "Start to parse mipi info");

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to get mipi info");
            return;
        }

        log("mMipiNum = " + mMipiNum);
        // From here on, a failure only logs and returns. The status text stays at "Start to parse
        // mipi info" and the chain stops.
        if (mMipiNum <= 0) {
            log("mMipiNum <= 0, error");
            return;
        }

        int r = byteBuf.getInt();
        int t = byteBuf.getInt();
        int l = byteBuf.getInt();

        log("r = " + r + ", t = " + t + ", l = " + l);

        if (l <= 0) {
            log("l <= 0, error");
            return;
        }

        log("t = " + t);
        if (t != 9) {
            log("t error");
            return;
        }

        // str_len_all is the length of the whole string and str_len_send the number of bytes in
        // this chunk; both must be positive.
        int str_len_all = byteBuf.getInt();
        log("str_len_all = " + str_len_all);
        if (str_len_all <= 0) {
            log("str_len_all <= 0, error");
            return;
        }

        int str_len_send = byteBuf.getInt();
        log("str_len_send = " + str_len_send);
        if (str_len_send <= 0) {
            log("str_len_send <= 0, error");
            return;
        }

        // Reads exactly str_len_send bytes. ByteBuffer.get throws BufferUnderflowException if
        // fewer remain after the header.
        byte []strBytes = new byte[str_len_send];
        byteBuf.get(strBytes);

        log("mMipiValueEnumStrSize = " + mMipiValueEnumStrSize);

        // 这里一共两个buf, 一个old(lastBytes), 一个new(mMipiValueEnumBytes)
        // 先将old的bufs给new, 然后将本次接收到的追加上去
        int len = mMipiValueEnumStrSize + str_len_send;
        byte []lastBytes = mMipiValueEnumBytes;
        mMipiValueEnumBytes = new byte[len];

        int i = 0;
        int j = 0;

        // old保存起来
        for (i = 0; i < mMipiValueEnumStrSize && (lastBytes != null); i++, j++) {

            mMipiValueEnumBytes[j] = lastBytes[i];
        }

        // 将新的追加上去
        for (i = 0; i < str_len_send; i++, j++) {

            mMipiValueEnumBytes[j] = strBytes[i];
        }

        // 更新size, 保持和new的buf size一致, 当前这个是new, 变成下一次的old
        mMipiValueEnumStrSize += str_len_send;
        log("new mMipiValueEnumStrSize = " + mMipiValueEnumStrSize);

        // Example: with str_len_all 300 and chunks of 200 and 100, the first pass leaves the size
        // at 200 and re-sends EVENT_RF_MIPI_INFO_GET. The second pass reaches 300 and goes on to
        // parse.
        if (str_len_all > mMipiValueEnumStrSize) {
            log("not receive string, will go on");
            onSendMsg(EVENT_RF_MIPI_INFO_GET);
            return;
        }
        // Rewrapped from position 0 so that ModemUtils.byteBufferToString sees the whole
        // accumulated string.
        ByteBuffer newByteBuffer = ByteBuffer.wrap(mMipiValueEnumBytes);
        newByteBuffer.order(ByteOrder.nativeOrder());

        mMipiValueEnumStr = ModemUtils.byteBufferToString(newByteBuffer);

        if (mMipiValueEnumStr == null) {
            log("mMipiValueEnumStr is null");
            return;
        }
        log("mMipiValueEnumStr = " + mMipiValueEnumStr);

        // One option list per MIPI entry. For example, "A,B,C;CUST" gives two entries with 3 and 1
        // options. If the count differs from mMipiNum, the chain stops with mMipiSubValueCount
        // still null.
        mArrMipiMainValueEnum = mMipiValueEnumStr.split(";");
        int mipiMainSize = mArrMipiMainValueEnum.length;
        log("mipiMainSize = " + mipiMainSize);

        if (mipiMainSize != mMipiNum) {
            log("mipiMainSize != mMipiNum, error");
            return;
        }

        mMipiSubValueCount = new int[mMipiNum];

        String []strSub = null;
        for (int m = 0; m < mMipiNum; m++) {

            strSub = mArrMipiMainValueEnum[m].split(",");
            mMipiSubValueCount[m] = strSub.length;

            log("mArrMipiMainValueEnum[" + m + "] = " + mArrMipiMainValueEnum[m]);
            log("mMipiSubValueCount[" + m + "] = " + mMipiSubValueCount[m]);
        }

        // Reads the EFS config once to set the mode text and mTestModeStatus.
        // EVENT_RF_DEVICE_TEST_GET then reads the file again, this time for the values.
        onUpdateTestModeShow();   // 收到enum后更新当前的灵敃模式状态
        onSendMsg(EVENT_RF_DEVICE_TEST_GET);
    }

    private void onSetDeviceStateHookHdl(ByteBuffer byteBuf) {

        log("onSetDeviceStateHookHdl");

        // A missing reply or a nonzero error code stops here; otherwise a SET goes on to
        // EVENT_RF_DEVICE_TEST_SET_DONE.
        if (byteBuf == null) {
            onUpdateOptStatusView(true, "Fail to set device value");
            return;
        }
        // Only the leading int of the reply is read, as the error code.
        int ret = byteBuf.getInt();
        if (ret != 0) {
            onUpdateOptStatusView(true, "Fail to set device value, err: " + ret);
            return;
        }
        onSendMsg(EVENT_RF_DEVICE_TEST_SET_DONE);
    }

    private void onEfsDeleteHookHdl(ByteBuffer byteBuf) {

        log("onEfsDeleteHookHdl");

        log("OemHookAgent.EVENT_OEMHOOK_XIAOMI_EFS_DELTE, mOptFlag = "
                        + mOptFlag);
        // The reply buffer is not read. When this runs from the CLR case, mOptFlag already equals
        // EVENT_RF_DEVICE_TEST_CLR, so the reboot message follows.
        if (EVENT_RF_DEVICE_TEST_CLR == mOptFlag) {
            onSendMsg(EVENT_RF_DEVICE_TEST_CLR_DONE);
        }
    }

    private void onEfsReadHookHdl() {

        log("onEfsReadHookHdl");

        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, "Hook is not inited");
            return;
        }

        // Reads the config file, passing 4 as the operation argument, the same call
        // onUpdateTestModeShow makes.
        ByteBuffer byteBuf = mMtbHookAgent.onHookEfsOptSync(
                        SUB_0,
                        XIAOMI_RF_ANT_DEVICE_CONFIG_FILE,
                        4);

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to read efs");
            return;
        }

        // The reply starts with a return code, which is only logged, followed by the number of
        // records stored in the file.
        int ret = byteBuf.getInt();
        int deviceNum = byteBuf.getInt();
        log("EVENT_OEMHOOK_XIAOMI_EFS_READ, mOptFlag = " + mOptFlag
                + ", ret = " + ret
                + ", deviceNum = " + deviceNum);

        if (deviceNum <= 0) {
            log("efs config empty");
        }

        // Reached from the TEST_GET case, where mOptFlag has just been set to this id, so the
        // block runs on each read sent by that message.
        if (EVENT_RF_DEVICE_TEST_GET == mOptFlag) {

            String str = mTxtOptStatus.getText().toString().trim();
            // The mode depends on the record count. No records means normal mode (green, status
            // CLR). A count different from mGpioNum + mMipiNum means iTune mode, and an equal
            // count means test mode (both red, status SET). For example, 2 GPIO and 3 MIPI entries
            // with 5 records give test mode, and with 4 records give iTune mode.
            if (deviceNum <= 0) {
                log("Device config empty");
                mDeviceNeedReboot = true;
                str = getString(R.string.current_mode) + getString(R.string.normal_mode) + ";";

                mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
                mTestModeStatus = EVENT_RF_DEVICE_TEST_CLR;
            }
            else if ((mGpioNum + mMipiNum) != deviceNum) {
                log("Device config mismatch, will reset it");
                mDeviceNeedReboot = true;
                str = getString(R.string.current_mode) + getString(R.string.iTune_mode) + ";";

                mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
                mTestModeStatus = EVENT_RF_DEVICE_TEST_SET;
            }
            else {
                str = getString(R.string.current_mode) + getString(R.string.test_mode) + ";";
                mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
                mTestModeStatus = EVENT_RF_DEVICE_TEST_SET;
            }
            log("OemHookAgent.EVENT_OEMHOOK_XIAOMI_EFS_READ, mTestModeStatus = "
                            + mTestModeStatus);

            mTxtOptStatus.setText(str);

            // Fresh arrays on every read, so edits in the controls that were never written are
            // replaced by the file's values.
            if (mGpioNum > 0) {
                mGpioValue = new byte[mGpioNum];
            }
            if (mMipiNum > 0) {
                mMipiValue = new byte[mMipiNum];
            }

            // Fills GPIO bytes first, then MIPI bytes. While mDeviceNeedReboot is set the values
            // are zeros instead of bytes from the file, and since the flag is never cleared, every
            // read after an empty or mismatched config shows zeros.
            for (int i = 0; i < mGpioNum; i++) {
                mGpioValue[i] = mDeviceNeedReboot ? 0 : byteBuf.get();
                log("mGpioValue[" + i + "] = " + mGpioValue[i]);
            }
            for (int i = 0; i < mMipiNum; i++) {
                mMipiValue[i] = mDeviceNeedReboot ? 0 : byteBuf.get();
                log("mMipiValue[" + i + "] = " + mMipiValue[i]);
            }

            // The first read builds the controls. Later reads, such as those from the get button,
            // only refresh them.
            if (!mDeviceViewInit) {
                log("will init Device view");
                onSendMsg(EVENT_RF_DEVICE_TEST_GET_DONE);
            }
            else {
                log("will update Device view");
                onSendMsg(EVENT_RF_DEVICE_TEST_VIEW_UPDATE);
            }
        }
    }

    /**
     * Makes the same mode decision and sets the same status text as onEfsReadHookHdl, but fills no
     * values and sends no message. It runs once after the MIPI options are parsed.
     */
    private void onUpdateTestModeShow() {

        log("onUpdateTestModeShow");

        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, "Hook is not inited");
            return;
        }

        ByteBuffer byteBuf = mMtbHookAgent.onHookEfsOptSync(
                        SUB_0,
                        XIAOMI_RF_ANT_DEVICE_CONFIG_FILE,
                        4);

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to read efs");
            return;
        }

        int ret = byteBuf.getInt();
        int deviceNum = byteBuf.getInt();
        log("EVENT_OEMHOOK_XIAOMI_EFS_READ, mOptFlag = " + mOptFlag
                + ", ret = " + ret
                + ", deviceNum = " + deviceNum);

        if (deviceNum <= 0) {
            log("efs config empty");
        }

        String str = mTxtOptStatus.getText().toString().trim();
        if (deviceNum <= 0) {
            log("Device config empty");
            mDeviceNeedReboot = true;
            str = getString(R.string.current_mode) + getString(R.string.normal_mode) + ";";

            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_DEFAULT_VALUE));
            mTestModeStatus = EVENT_RF_DEVICE_TEST_CLR;
        }
        else if ((mGpioNum + mMipiNum) != deviceNum) {
            log("Device config mismatch, will reset it");
            mDeviceNeedReboot = true;
            str = getString(R.string.current_mode) + getString(R.string.iTune_mode) + ";";

            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
            mTestModeStatus = EVENT_RF_DEVICE_TEST_SET;
        }
        else {
            str = getString(R.string.current_mode) + getString(R.string.test_mode) + ";";
            mLayoutOptStatus.setBackgroundColor(Color.parseColor(COLOR_BG_TEST_VALUE));
            mTestModeStatus = EVENT_RF_DEVICE_TEST_SET;
        }
        log("OemHookAgent.EVENT_OEMHOOK_XIAOMI_EFS_READ, mTestModeStatus = " + mTestModeStatus);

        mTxtOptStatus.setText(str);
    }

    /**
     * Reads the current GPIO and MIPI bytes through common message 67 instead of the EFS file. It
     * checks the error code and that the reported count equals mGpioNum + mMipiNum, then fills the
     * arrays and sends the same follow-up message as onEfsReadHookHdl.
     */
    private void onDeviceValueReadHookHdl() {

        log("onDeviceValueReadHookHdl");

        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, "Hook is not inited");
            return;
        }

        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(67);

        if (byteBuf == null) {
            onUpdateOptStatusView(true, "Fail to get impi-gpio value");
            return;
        }

        int ret = byteBuf.getInt();           // errCode
        if (ret != 0) {
            onUpdateOptStatusView(true, "Fail to get impi-gpio value, err: " + ret);
            return;
        }

        int t = byteBuf.getInt();             // EVENT_OEMHOOK_ANT_MIPI_GPIO_VALUE_GET
        int l = byteBuf.getInt();             // msg_len
        int deviceNum = byteBuf.getInt();     // (mGpioNum + mMipiNum)

        log("EVENT_OEMHOOK_ANT_MIPI_GPIO_VALUE_GET, t = " + t
                + ", l = " + l
                + ", deviceNum = " + deviceNum
                + ", mGpioNum = " + mGpioNum
                + ", mMipiNum = " + mMipiNum);

        // A count mismatch stops here, and the status text shows the needed count next to the
        // current GPIO and MIPI counts.
        if (deviceNum != (mGpioNum + mMipiNum)) {
            onUpdateOptStatusView(true, "Config error, need: " + deviceNum
                                    + ", gpio num: " + mGpioNum
                                    + ", mipi num: " + mMipiNum);
            return;
        }

        // Values are copied only for a GET message. The reply continues with GPIO bytes and then
        // MIPI bytes, in the same order the EFS read uses.
        if (EVENT_RF_DEVICE_TEST_GET == mOptFlag) {

            if (mGpioNum > 0) {
                mGpioValue = new byte[mGpioNum];
            }
            if (mMipiNum > 0) {
                mMipiValue = new byte[mMipiNum];
            }

            for (int i = 0; i < mGpioNum; i++) {
                mGpioValue[i] = byteBuf.get();
                log("mGpioValue[" + i + "] = " + mGpioValue[i]);
            }
            for (int i = 0; i < mMipiNum; i++) {
                mMipiValue[i] = byteBuf.get();
                log("mMipiValue[" + i + "] = " + mMipiValue[i]);
            }

            if (!mDeviceViewInit) {
                log("will init Device view");
                onSendMsg(EVENT_RF_DEVICE_TEST_GET_DONE);
            }
            else {
                log("will update Device view");
                onSendMsg(EVENT_RF_DEVICE_TEST_VIEW_UPDATE);
            }
        }
    }

    /**
     * Moves the current mGpioValue and mMipiValue into the existing controls, looking up each MIPI
     * control by index in the two maps. Nothing is created here.
     */
    public void updateDeviceView() {

        log("updateDeviceView, mSpnGpio = " + mSpnGpio
                                    + ", mGpioNum = " + mGpioNum
                                    + ", mMapDataEnum = " + mMapDataEnum
                                    + ", mMapDataEdit = " + mMapDataEdit
                                    + ", mMipiNum = " + mMipiNum);

        // A refresh needs MtbApp.getMiServerPermissionClass to be non-negative. At -1 or below,
        // the status shows the failure with its code and the controls keep their old selections.
        long serverClass = MtbApp.getMiServerPermissionClass();
        if (serverClass <= -1) {
            String str = getString(R.string.query_mi_server_failed)
                                + ("(" + serverClass + ")");

            log(str);
            mTxtOptStatus.setText(str);

            return;
        }

        if (!mDeviceViewInit) {
            log("Device view not init, do nothing");
            return;
        }

        if ((mGpioNum + mMipiNum) <= 0) {
            log("Device info is emtpy ");
            return;
        }

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        if (mMipiSubValueCount == null) {
            log("mMipiSubValueCount is null");
            return;
        }

        if (mSpnGpio == null) {
            log("mSpnGpio is null");
            // 此处不能返回, 后面还有mipi数据要更新
        }
        else {

            for (int i = 0; i < mGpioNum; i++) {

                if (mGpioValue != null) {
                    int value = 0;
                    // A nonzero GPIO byte selects RFC_HIGH at position 1, and zero selects RFC_LOW
                    // at position 0.
                    if (mGpioValue[i] == 0) {
                        value = 0;
                    }
                    else {
                        value = 1;
                    }

                    log("mGpioValue[" + i + "] = " + mGpioValue[i] + ", value = " + value);

                    mSpnGpio[i].setSelection(value, true);
                }
            }
        }

        for (int i = 0; i < mMipiNum; i++) {

            // Without the option lists, the MIPI part of the refresh stops.
            if (mArrMipiMainValueEnum == null) {
                return;
            }

            // 有可能是spin view, 也有可能是text view
            Spinner mSpnMipi = (Spinner) mMapDataEnum.get(i);
            EditText mEditMipi = (EditText) mMapDataEdit.get(i);

            if (mSpnMipi != null) {     // spinner类型mipi更新

                int value = 0;
                value = mMipiValue[i];

                // A stored byte at or beyond the option count falls back to the first option. For
                // example, value 4 with 3 options selects position 0.
                if (value >= mMipiSubValueCount[i]) {
                    value = 0;    // 服务器下发数据有问题, 则直接返回首个选项
                }

                log("mMipiValue[" + i + "] = " + mMipiValue[i] + ", value = " + value);
                log("mMipiSubValueCount[" + i + "] = " + mMipiSubValueCount[i]);

                mSpnMipi.setSelection(value, true);
            }
            else if (mEditMipi != null) {   // edit类型mipi更新

                int value = 0;
                value = mMipiValue[i];

                log("mMipiValue[" + i + "] = " + mMipiValue[i] + ", value = " + value);
                log("mMipiSubValueCount[" + i + "] = " + mMipiSubValueCount[i]);

                // Masking with 0xff shows the byte as unsigned hex: -1 becomes "ff" and 10 becomes
                // "a".
                String str = Integer.toHexString(value & 0xff);
                mEditMipi.setText(str);
            }
            else {
                log("error happen, not find data view for idx(" + i + ")");
            }
        }
    }

    /**
     * Shows the test-mode text for true, as after a write that needs no reboot. Shows the
     * invalid-input message for false, which setDeviceValue uses when a field fails to parse.
     */
    public void onUpdateOptStatusView(boolean flag) {

        log("onUpdateOptStatusView, status = " + flag);

        if (mTxtOptStatus == null) {
            log("mTxtOptStatus is null");
            return;
        }

        String str = "The mipi value you input is invalid, pls check it!";
        if (flag == true) {
            str = getString(R.string.current_mode)
                        + getString(R.string.test_mode)
                        + ";";
        }

        mTxtOptStatus.setText(str);
    }

    /**
     * Copies the controls into the value arrays and returns true only when the view exists, there
     * are MIPI entries, and every edit field parses.
     */
    public boolean getMipiDataFromView() {

        log("getMipiDataFromView");

        boolean bRet  = false;

        if (!mDeviceViewInit) {
            log("Device view not init, do nothing");
            return bRet;
        }

        // The GPIO spinner positions (0 RFC_LOW, 1 RFC_HIGH) are the GPIO values.
        for (int i = 0; (i < mGpioNum) && (mSpnGpio != null); i++) {
            mGpioValue[i] = (byte) mSpnGpio[i].getSelectedItemPosition();
        }

        // With no MIPI entries, this returns false after the GPIO values have already been copied.
        if (mMipiNum <= 0) {
            log("Device info is emtpy ");
            return bRet;
        }

        // EditText entries are parsed as hex and spinner entries give their option index. The
        // first invalid field returns false, and any fields before it have already been copied.
        for (int i = 0; i < mMipiNum; i++) {

            // If the option lists are missing, the loop ends early and the method still returns
            // true.
            if (mArrMipiMainValueEnum == null) {
                break;
            }

            String str = null;
            ByteBuffer byteBuf = null;
            EditText mEditView = (EditText) mMapDataEdit.get(i);

            if (mEditView != null) {
                str = mEditView.getText().toString();
                byteBuf = onGetHexDataBufferFromString(str);
                if (byteBuf == null) {

                    log("mipi Edit value[" + i + "] is invalid");
                    return bRet;
                }

                // The value is the first byte of the returned buffer. For example, "ff" stores -1
                // and "a" stores 10.
                byte value = byteBuf.get();
                log("old mMipiValue[" + i + "] = " + mMipiValue[i]
                                + ", new value = " + value);
                mMipiValue[i] = value;
            }
            else if (mMapDataEnum.get(i) != null) {
                mMipiValue[i] = (byte) ((Spinner) mMapDataEnum.get(i)).getSelectedItemPosition();
            }
        }

        bRet = true;
        return bRet;
    }

    /**
     * Parses up to two hex digits into byte 0 of a 20-byte buffer in native order. Returns null
     * for null input, input longer than two characters after trimming, or text that is not hex.
     */
    private ByteBuffer onGetHexDataBufferFromString (String strNewValue) {

        log("onGetHexDataBufferFromString, str = " + strNewValue);

        if (strNewValue == null) {
            log ("strNewValue is null");
            return null;
        }

        String strValue = strNewValue.trim();
        byte []byteValue = new byte[20];
        int lenStr = strValue.length();
        log("lenStr = " + lenStr);
        // For example, "100" is rejected here, while " 1f " is trimmed to "1f" and accepted.
        if (lenStr > 2) {   // 最长支持2个十六进制字符
            log("the length can not > 2");
            return null;
        }

        // With at most two characters, the first pass takes the whole string, and the length check
        // at the end of that pass stops the loop.
        for (int i = 0; ; i += 2) {

            String str = "";

            if ((i + 2) < lenStr) {

                str = strValue.substring(lenStr - 2 - i, lenStr - i);

                log("byteStr = " + str);
            }
            else {
                str = strValue.substring(SUB_0, lenStr - i);

                log("end, byteStr = " + str);
            }
            byte bVal = 0;
            int iVal = 0;
            try {
                // An empty string, such as a cleared field, throws NumberFormatException, and the
                // method returns null.
                iVal = Integer.valueOf(str, 16);
            }
            catch (NumberFormatException nmei) {

                log("NumberFormatException, str = " + strNewValue);
                log("NumberFormatException: " + nmei);
                return null;
            }
            catch (ArithmeticException ae) {

                log("ArithmeticException, str = " + strNewValue);
                log("ArithmeticException: " + ae);
                return null;
            }
            // The cast keeps the low 8 bits: "ff" gives 255 and then -1, and "7f" gives 127.
            bVal = (byte)iVal;

            log("bVal[" + i / 2 + "] = " + bVal + ", iVal = " + iVal
                    + ", byteStr = " + str);
            byteValue[i / 2] = bVal;

            if (((i + 2) >= lenStr) || ((i / 2 + 1) >= 20)) {
                break;
            }
        }

        // Fills the remaining slots with zeros. A new Java byte array already holds zeros, so the
        // buffer is one value byte followed by zeros.
        for (int i = (lenStr + 1) / 2; i < 20; i++) {

            byteValue[i] = 0;
        }

        ByteBuffer byteBuf = ByteBuffer.wrap(byteValue);
        byteBuf.order(ByteOrder.nativeOrder());

        return byteBuf;
    }

    // 仅用于初始化mipi灵敃控制条目
    public void setDeviceView() {

        log("setDeviceView");

        // Builds the controls only once. mDeviceViewInit is set at the very end, so an early
        // return below leaves it false and the next EFS read sends EVENT_RF_DEVICE_TEST_GET_DONE
        // again.
        if (true == mDeviceViewInit) {
            log("Device view init done, do nothing");
            return;
        }

        if ((mGpioNum + mMipiNum) <= 0) {
            log("Device info is emtpy ");
            return;
        }

        if (mLayoutMain == null) {
            log("mLayoutMain is null");
            return;
        }

        // The get button re-reads the EFS config, and that read ends in updateDeviceView once the
        // view exists.
        mBtnDeviceStateGet = new Button(this);
        mBtnDeviceStateGet.setText(getString(R.string.get_mipi_state));
        mBtnDeviceStateGet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSendMsg(EVENT_RF_DEVICE_TEST_GET);
            }
        });

        // The label is chosen once from mTestModeStatus at build time, while the click handler
        // checks mTestModeStatus again on each press.
        mBtnDeviceStateOpt = new Button(this);

        // mTestModeStatus holds the mode read from EFS: CLR for normal, SET for test. Normal
        // mode gets a set button, and test mode gets a clear button.
        if (EVENT_RF_DEVICE_TEST_CLR == mTestModeStatus) {
            mBtnDeviceStateOpt.setText(getString(R.string.set_mipi_state));
        }
        else {
            mBtnDeviceStateOpt.setText(getString(R.string.clr_mipi_state));
        }
        mBtnDeviceStateOpt.setVisibility(View.VISIBLE);

        mBtnDeviceStateOpt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In test mode (SET) this deletes the stored config file and reboots through
                // EVENT_RF_DEVICE_TEST_CLR_DONE. In normal mode it writes the values taken from
                // the view.
                if (EVENT_RF_DEVICE_TEST_SET == mTestModeStatus) {
                    onSendMsg(EVENT_RF_DEVICE_TEST_CLR);
                }
                else {
                    setDeviceValue();
                }
            }
        });

        // 设备mipi控制条目显示区域
        LinearLayout layoutCtrlTitle = new LinearLayout(this);
        layoutCtrlTitle.setBackgroundColor(Color.parseColor(COLOR_BG_OPT_VALUE));
        layoutCtrlTitle.setOrientation(LinearLayout.HORIZONTAL);

        layoutCtrlTitle.addView(mBtnDeviceStateGet);
        layoutCtrlTitle.addView(mBtnDeviceStateOpt);

        mLayoutMain.addView(layoutCtrlTitle);

        // The arrays are sized here. With a count of zero they stay null, and the matching loops
        // below do not run.
        if (mGpioNum > 0) {
            mTxtGpio = new TextView[mGpioNum];
            mSpnGpio = new Spinner[mGpioNum];
        }

        if (mMipiNum > 0) {
            mTxtMipi = new TextView[mMipiNum];
        }

        // One adapter is shared by all GPIO spinners. Position 0 is RFC_LOW and position 1 is
        // RFC_HIGH, matching the zero/nonzero mapping of mGpioValue.
        String[] arrSubValueEnum = {"RFC_LOW", "RFC_HIGH"};
        ArrayAdapter<CharSequence> adapterSubEnum =
                                        new ArrayAdapter<CharSequence>(
                                            this,
                                            android.R.layout.simple_spinner_item,
                                            arrSubValueEnum);

        adapterSubEnum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        log("mGpioNum = " + mGpioNum);
        log("mGpioNameStr = " + mGpioNameStr);
        String []arrDeviceName = null;
        // Names are used only if the count matches. For example, with 2 GPIOs, "PA,PB" labels them
        // PA and PB, while "PA" falls back to GPIO[0] and GPIO[1].
        if (0 != mGpioNum && (mGpioNameStr != null)) {
            arrDeviceName = mGpioNameStr.split(",");
            log("arrDeviceName.length = " + arrDeviceName.length);
            if (mGpioNum != arrDeviceName.length) {
                arrDeviceName = null;   // 数量不匹配, 则不用服务器返回的
            }
        }
        // gpio控制条目显示区域
        for (int i = 0; i < mGpioNum; i++) {

            // gpio name显示至1行
            LinearLayout layoutTitle = new LinearLayout(this);
            layoutTitle.setOrientation(LinearLayout.HORIZONTAL);

            mTxtGpio[i] = new TextView(this);

            String str = "GPIO[" + i + "]";   // 默认为GPIO[i]
            if (arrDeviceName != null) {
                str = arrDeviceName[i];  // 用服务器返回的, 来区分具体的device是属于什么
            }
            mTxtGpio[i].setText(str + ":");

            log("mdm deviceName[" + i + "] = " + str);

            mSpnGpio[i] = new Spinner(this);
            mSpnGpio[i].setAdapter(adapterSubEnum);
            mSpnGpio[i].setOnItemSelectedListener(mSpinListener);

            // The EFS read fills mGpioValue before sending EVENT_RF_DEVICE_TEST_GET_DONE, so each
            // spinner starts on the stored value.
            if (mGpioValue != null) {
                int value = 0;

                if (mGpioValue[i] == 0) {
                    value = 0;
                }
                else {
                    value = 1;
                }

                log("mGpioValue[" + i + "] = " + mGpioValue[i] + ", value = " + value);
                mSpnGpio[i].setSelection(value, true);
            }

            layoutTitle.addView(mTxtGpio[i]);
            mLayoutMain.addView(layoutTitle);

            // gpio value显示至另外1行
            LinearLayout layoutGpio = new LinearLayout(this);
            layoutGpio.setOrientation(LinearLayout.HORIZONTAL);

            layoutGpio.addView(mSpnGpio[i]);
            mLayoutMain.addView(layoutGpio);
        }


        log("mMipiNum = " + mMipiNum);
        log("mArrMipiMainValueEnum = " + mArrMipiMainValueEnum);
        log("mMipiNameStr = " + mMipiNameStr);
        // mipi控制条目显示区域
        String []arrMipiName = null;
        // MIPI names follow the same count rule as GPIO names.
        if (0 != mMipiNum  && (mMipiNameStr != null)) {
            arrMipiName = mMipiNameStr.split(",");
            log("arrDeviceName.length = " + arrMipiName.length);
            if (mMipiNum != arrMipiName.length) {
                arrMipiName = null;   // 数量不匹配, 则不用服务器返回的
            }
        }
        for (int i = 0; i < mMipiNum; i++) {

            String [] arrSubValue = null;
            if (mArrMipiMainValueEnum == null) {
                break;
            }
            else {
                arrSubValue = mArrMipiMainValueEnum[i].split(",");
                if (arrSubValue == null) {
                    log("arrMipiSubValue[" + i + "] = " + arrSubValue);
                    return;
                }
            }

            // Returning here leaves the rows already added in place, with mDeviceViewInit still
            // false.
            if (mMipiValue == null) {
                log("mMipiValue is null");
                return;
            }

            // 1 mipi controller str
            LinearLayout layoutTitle = new LinearLayout(this);
            layoutTitle.setOrientation(LinearLayout.HORIZONTAL);

            mTxtMipi[i] = new TextView(this);
            String str = "MIPI[" + i + "]";   // 默认为MIPI[i]
            if (arrMipiName != null) {
                str = arrMipiName[i];
            }
            mTxtMipi[i].setText(str + ":");

            layoutTitle.addView(mTxtMipi[i]);

            log("mipi deviceName[" + i + "] = " + str);

            mLayoutMain.addView(layoutTitle);

            // 2 mipi controller value
            LinearLayout layoutMipi = new LinearLayout(this);
            layoutMipi.setOrientation(LinearLayout.HORIZONTAL);

            // 支持xiaomi自定义的
            int value = 0;
            // The first option of each entry decides the control type. It is trimmed and passed
            // through ModemUtils.trimZero before the comparison with RF_ANT_MIPI_VALUE_CUST_FLAG.
            String str0 = arrSubValue[SUB_0].trim();
            str0 = ModemUtils.trimZero(str0);
            log("arrMipiSubValue[0] = " + arrSubValue[0] + ", mipiSubStr0 = " + str0);
            if ((RF_ANT_MIPI_VALUE_CUST_FLAG).equals(str0)) {
                // 动态生成editTemp
                value = mMipiValue[i];
                String str1 = Integer.toHexString(value & 0xff);

                EditText mEditMipi = new EditText(this);
                mEditMipi.setText(str1);
                // Stored under the boxed index, so getMipiDataFromView and updateDeviceView find
                // it with get(i).
                mMapDataEdit.put(i, mEditMipi);
                layoutMipi.addView(mEditMipi);

                // The watcher does nothing. Typed text is read only when getMipiDataFromView runs
                // for a set.
                mEditMipi.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public void beforeTextChanged(CharSequence s,
                                                            int start, int count, int after) {
                                                    }

                                                    @Override
                                                    public void onTextChanged(CharSequence s,
                                                            int start, int count, int after) {
                                                    }

                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                    }
                });
            }
            else {
                value = (mMipiValue[i]);

                // Same fallback as in updateDeviceView: a byte at or beyond the option count
                // selects the first option.
                if (value >= mMipiSubValueCount[i]) {
                    value = 0;    // 服务器下发数据有问题, 则直接返回首个选项
                }

                ArrayAdapter<CharSequence> adapterSpin =
                                                new ArrayAdapter<CharSequence>(
                                                        this,
                                                        android.R.layout.simple_spinner_item,
                                                        arrSubValue);
                adapterSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                log("mArrMipiMainValueEnum[" + i + "] = " + mArrMipiMainValueEnum[i]);
                Spinner mSpnMipi = new Spinner(this);
                mSpnMipi.setAdapter(adapterSpin);
                mSpnMipi.setOnItemSelectedListener(mSpinListener);
                mSpnMipi.setSelection(value, true);

                // Registered by index so the same spinner is read back for SET and refreshed on
                // later reads.
                mMapDataEnum.put(i, mSpnMipi);
                layoutMipi.addView(mSpnMipi);
            }

            log("mMipiValue[" + i + "] = " + mMipiValue[i] + ", value = " + value);
            log("mMipiSubValueCount[" + i + "] = " + mMipiSubValueCount[i]);

            mLayoutMain.addView(layoutMipi);
        }

        // Reached when both loops finish or the MIPI loop breaks on missing option lists; from
        // then on, reads refresh instead of building.
        mDeviceViewInit = true;
    }

    /**
     * Runs from the set/clear button in normal mode. If a field fails to parse, it shows the
     * invalid-input message. Otherwise it sends EVENT_RF_DEVICE_TEST_SET, first going through
     * showCheckDialogForSendMsg with the reset and take-effect strings when mDeviceNeedReboot
     * means a reboot will follow.
     */
    final void setDeviceValue() {

        if (!getMipiDataFromView()) {
            onUpdateOptStatusView(false);
            return;
        }

        if (mDeviceNeedReboot) {
            showCheckDialogForSendMsg(
                    getString(R.string.reset_device_value),
                    getString(R.string.take_effect_to_device),
                    EVENT_RF_DEVICE_TEST_SET);
        }
        else {
            onSendMsg(EVENT_RF_DEVICE_TEST_SET);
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

    @Override
    public void onDestroy() {

        log("onDestroy");

        super.onDestroy();

        // Drops the counts, value arrays, option lists and view references, and empties both maps,
        // so nothing refers to this activity's views afterwards.
        mGpioValue      = null;
        mMipiValue      = null;
        mGpioNum        = 0;
        mMipiNum        = 0;

        mMipiValueEnumStr   = null;
        mArrMipiMainValueEnum   = null;
        mMipiSubValueCount  = null;

        mTxtGpio            = null;
        mSpnGpio            = null;
        mTxtMipi            = null;
        mBtnDeviceStateGet  = null;
        mBtnDeviceStateOpt  = null;

        mLayoutMain         = null;

        mMapDataEdit.clear();
        mMapDataEnum.clear();
    }


    @Override
    public String getClassName() {
        return LOG_TAG;
    }

    /**
     * Each log line carries the class tag and the "MTB_ " prefix through ModemUtils.logd.
     */
    final void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }

    /**
     * Selection changes are not handled here; getMipiDataFromView reads the spinner choices back
     * when the values are set.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
