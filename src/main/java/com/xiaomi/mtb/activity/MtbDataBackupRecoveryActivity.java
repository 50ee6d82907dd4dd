/*
 * Runs modem data backup and recovery from one screen: QCN backup and restore, FSG backup and
 * restore, golden copy, and golden recovery followed by a modem restart. Each action sends
 * synchronous hook commands on mMtbHookAgent, copies files between modem-side paths and external
 * storage, and reports the result through onUpdateOptStatusView. Control flows from onHookReady,
 * which posts EVENT_MAIN_VIEW_INIT, to onHandleMessage, which runs onSetMainView to wire the
 * buttons. Buttons then post event ids to the same handler, either directly or through a
 * confirmation dialog. The shared state is the backup file names built by onInitBackupFilePath,
 * the backup type picked in the spinner, and the recovery paths read from text views when an
 * action runs.
 */
package com.xiaomi.mtb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Members that are used here but not declared here, such as mMtbHookAgent, onSendMsg,
 * onUpdateOptStatusView and the dialog helpers, come from MtbBaseActivity.
 */
public class MtbDataBackupRecoveryActivity extends MtbBaseActivity {
    private static final String LOG_TAG = "MtbDataBackupRecoveryActivity";
    private static final long HOOK_DELAY_HDL_MS = 200;
    private static final String BUNDLE_HOOK_TYPE = "BUNDLE_HOOK_TYPE";
    /**
     * Bundle lookups match keys exactly, trailing space included, so anything filling the hook
     * bundle must use this same constant.
     */
    private static final String BUNDLE_HOOK_BUF = "BUNDLE_HOOK_BUF ";
    private static final String COLOR_BG_DATA_MODIFY = "#A4D3EE";
    private final String COLOR_BG_DEFAULT_VALUE = "#0BA683";
    private final String COLOR_BG_TEST_VALUE = "#FF0000";
    /**
     * Holds the spinner position, and starts as XIAOMI_QCN_BACKUP_WITH_PRIVACY (0). It is the
     * argument of hook 33 and chooses which QCN file name prefix onInitBackupFilePath uses.
     */
    int mXiaomiQcnBackupType = XIAOMI_QCN_BACKUP_WITH_PRIVACY;
    private static final int XIAOMI_QCN_BACKUP_WITH_PRIVACY = 0;
    private static final int XIAOMI_QCN_BACKUP_WITHOUT_PRIVACY = 1;
    /**
     * onXiaomiQcnRecovery passes XIAOMI_QCN_RECOVERY_NO_GOLDEN_COPY as the argument of hook 34.
     */
    private static final int XIAOMI_QCN_RECOVERY_NO_GOLDEN_COPY = 0;
    private static final int XIAOMI_QCN_RECOVERY_WITH_GOLDEN_COPY = 1;
    /**
     * Appended straight after getExternalStorageDirectory() with no separator added. The trailing
     * slash lets a file name be appended directly.
     */
    private static final String MTB_BACKUP_PATH = "mtb/backup/";
    private String mFilePathSelect = null;
    private String mBackupPathXiaomiQcn = null;
    private String mBackupPathModemFsg = null;
    private String mRecoveryPathXiaomiQcn = null;
    private String mRecoveryPathModemFsg = null;
    private static final int BYTE_SIZE = 1;
    private static final int INT_SIZE = 4;
    /**
     * QCN backup copies out of this file after hook 33. QCN recovery copies into it before hook
     * 34.
     */
    private final static String XIAOMI_QCN_BACKUP_PATH_OLD = "/data/vendor/tombstones/rfs/modem/qcn.bin";
    private final static String PROPERTY_DEVICE_NAME = "ro.product.device";
    private final static String PROPERTY_DEVICE_INFO_HW = "ro.boot.hwc";
    private final static String PROPERTY_DEVICE_INFO_SW = "ro.product.mod_device";
    private final static String PROPERTY_DEVICE_INFO_HW_LEVEL = "ro.boot.hwlevel";
    private final static String DEVICE_TYPE_GRUS = "grus";
    private final static String DEVICE_TYPE_F10 = "davinci";
    private final static String DEVICE_INFO_SW_GLOBAL = "global";
    private final static String DEVICE_INFO_SW_INDIA = "in_global";
    private final static String DEVICE_INFO_HW_GLOBAL = "GLOBAL";
    private final static String DEVICE_INFO_HW_INDIA = "INDIA";
    private final static String DEVICE_INFO_HW_CN = "CN";
    private final static String DEVICE_INFO_HW_LEVEL_P0 = "P0";
    private final static String DEVICE_INFO_HW_LEVEL_P1 = "P1";
    private final static String DEVICE_INFO_HW_LEVEL_P2 = "P2";
    private static final int DEVICE_DATA_SIZE_MAX = 100;

    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    /**
     * Set to 1 only at the end of onSetMainView. Until then, broadcast register and deregister do
     * nothing.
     */
    private int mMainViewInit = 0;

    // MSG ID
    private final int EVENT_MAIN_VIEW_INIT = 2;
    private final int EVENT_MODEM_HOOK_RSP_HDL = 3;
    private final int EVENT_XIAOMI_QCN_BACKUP = 4;
    private final int EVENT_XIAOMI_QCN_RECOVERY = 5;
    private final int EVENT_GOLDEN_COPY = 6;
    private final int EVENT_MODEM_FSG_BACKUP = 7;
    private final int EVENT_MODEM_FSG_RECOVERY = 8;
    private final int EVENT_ERASE_MODEM_GOLDEN_RECOVERY = 9;

    /**
     * Tracks whether unregisterReceiver is allowed. It is set only after a successful
     * registerReceiver and cleared on unregister.
     */
    private boolean mReceiverRegistered = false;

    /**
     * Only logs the action it receives; no other state changes on a broadcast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                log("mBroadcastReceiver, intent is null");
                return;
            }
            log("========================= BroadcastReceiver action: " + intent.getAction());
        }
    };

    /**
     * Called from onResume and from the end of onSetMainView. Before the main view is set up, for
     * example when onResume runs before the hook is ready, it returns without registering.
     */
    protected void onRegisterBroadcast() {
        log("onRegisterBroadcast");
        if (mMainViewInit == 0) {
            log("Main view not finish, do nothing");
            return;
        }

        IntentFilter intentFilter = new IntentFilter();

        // The three-argument overload takes a flag. RECEIVER_EXPORTED lets broadcasts from other
        // apps reach the receiver.
        this.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        mReceiverRegistered = true;
    }

    protected void onDeregisterBroadcast() {
        log("onDeregisterBroadcast");
        if (mMainViewInit == 0) {
            log("Main view not finish, do nothing");
            return;
        }

        if (!mReceiverRegistered) {
            log("mBroadcastReceiver is not registered, do nothing");
            return;
        }
        // Clearing the flag makes the later call from onDestroy return early. Unregistering the
        // same receiver twice throws IllegalArgumentException.
        this.unregisterReceiver(mBroadcastReceiver);
        mReceiverRegistered = false;
    }

    /**
     * Reached through EVENT_MODEM_HOOK_RSP_HDL. Bundle.getInt returns 0 for a missing type key,
     * and 0 falls to the default branch and is only logged. Types 0x04 to 0x06 are accepted with
     * no action, and only 0x20 is parsed.
     */
    public void onModemHookHdl(Bundle data) {
        log("onModemHookHdl");

        if (data == null) {
            log("data is null");
            return;
        }

        int msgId = data.getInt(BUNDLE_HOOK_TYPE);
        byte[] byteBuf = data.getByteArray(BUNDLE_HOOK_BUF);

        log("hookType: " + msgId);
        switch (msgId) {
            case 0x04:
            case 0x05:
            case 0x06: {
                break;
            }
            case 0x20: {
                onGetRfAntDeviceDataHookHdl(byteBuf);
                break;
            }
            default: {
                log("invalid hook msg id is: " + msgId);
            }
        }
    }

    /**
     * Expects at least two leading ints, t and then l. Fewer than 8 bytes makes getInt throw
     * BufferUnderflowException. When l is positive and t equals 0x20, the main view is set up
     * again. For example, t=0x20 with l=4 posts EVENT_MAIN_VIEW_INIT, while t=0x20 with l=0 stops
     * at the length check.
     */
    private void onGetRfAntDeviceDataHookHdl(byte[] byteArrayBuf) {
        log("onGetRfAntDeviceDataHookHdl");
        ByteBuffer byteBuf = ByteBuffer.wrap(byteArrayBuf);

        // The ints are read in the platform's native byte order instead of ByteBuffer's default
        // big-endian order.
        byteBuf.order(ByteOrder.nativeOrder());

        int t = byteBuf.getInt();
        int l = byteBuf.getInt();
        log("l = " + l);
        if (l <= 0) {
            log("l <= 0, error");
            return;
        }
        log("t = " + t);
        if (t != 0x20) {
            log("t error");
            return;
        }

        onSendMsg(EVENT_MAIN_VIEW_INIT);
    }

    /**
     * Runs each action in the handler that onSendMsg posts to, so each button click only queues
     * its event id. Message.getData never returns null; it supplies an empty Bundle when none was
     * set, so the freshly created Bundle is simply replaced.
     */
    @Override
    public void onHandleMessage(Message msg) {
        log("handleMessage msg id: " + msg.what);
        Bundle data = new Bundle();
        data = msg.getData();

        switch (msg.what) {
            case EVENT_MAIN_VIEW_INIT: {
                log("EVENT_MAIN_VIEW_INIT");
                onSetMainView();
                break;
            }
            case EVENT_MODEM_HOOK_RSP_HDL: {
                log("EVENT_MODEM_HOOK_RSP_HDL");
                onModemHookHdl(data);
                break;
            }
            case EVENT_XIAOMI_QCN_BACKUP: {
                log("EVENT_XIAOMI_QCN_BACKUP");
                onXiaomiQcnBackup();
                break;
            }
            case EVENT_XIAOMI_QCN_RECOVERY: {
                log("EVENT_XIAOMI_QCN_RECOVERY");
                onXiaomiQcnRecovery();
                break;
            }
            case EVENT_GOLDEN_COPY: {
                log("EVENT_GOLDEN_COPY");
                onGoldenCopy();
                break;
            }
            case EVENT_MODEM_FSG_BACKUP: {
                log("EVENT_MODEM_FSG_BACKUP");
                onModemFsgBackup();
                break;
            }
            case EVENT_MODEM_FSG_RECOVERY: {
                log("EVENT_MODEM_FSG_RECOVERY");
                onModemFsgRecovery();
                break;
            }
            case EVENT_ERASE_MODEM_GOLDEN_RECOVERY: {
                log("EVENT_ERASE_MODEM_GOLDEN_RECOVERY");
                onGoldenRecovery();
                break;
            }

            default:
                log("invalid msg id: " + msg.what);
                break;
        }
    }

    /**
     * Without server permission (a class of -1 or lower), it shows the unavailable text and
     * returns before any listener is wired and before mMainViewInit is set. In that case the
     * buttons do nothing and broadcasts are never registered.
     */
    public void onSetMainView() {
        log("onSetMainView");
        long miServerPermissionClass_l = MtbApp.getMiServerPermissionClass();

        // Shows the guide text first. The permission check below may replace it with the
        // unavailable text.
        onUpdateOptStatusView(false, getString(R.string.mtb_data_backup_recovery_opt_status_click_guide_to_backup_recovery));
        if (miServerPermissionClass_l <= -1) {
            log("blew opt, will need to enough right to exe");
            onUpdateOptStatusView(true, getString(R.string.mtb_data_backup_recovery_unavaliable));
            return;
        }

        // Builds the file names before the spinner and buttons exist, so the path text views are
        // filled even if no action is ever taken.
        onInitBackupFilePath();

        // xiaomi qcn
        // nv backup type
        Spinner spn_xiaomi_qcn_backup_info_type = (Spinner) findViewById(R.id.spn_xiaomi_qcn_backup_info_type);
        spn_xiaomi_qcn_backup_info_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // This changes the hook 33 argument, and the backup file names are rebuilt
                // so the QCN file name matches the selected type.
                mXiaomiQcnBackupType = pos;
                onInitBackupFilePath();
                log("spn_xiaomi_qcn_backup_info_type, mXiaomiQcnBackupType = " + mXiaomiQcnBackupType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                log("spn_xiaomi_qcn_backup_info_type, onNothingSelected.");
            }
        });
        // Restores the spinner to the current backup type, which is 0 on first setup.
        spn_xiaomi_qcn_backup_info_type.setSelection(mXiaomiQcnBackupType, true);

        // backup button
        Button btn_xiaomi_qcn_backup = (Button) findViewById(R.id.btn_xiaomi_qcn_backup);
        btn_xiaomi_qcn_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_xiaomi_qcn_backup click");
                // The status changes to in-process before the event is queued, because the backup
                // itself runs later in onHandleMessage.
                onUpdateOptStatusView(false, getString(R.string.mtb_data_backup_recovery_opt_status_in_process));

                onSendMsg(EVENT_XIAOMI_QCN_BACKUP);
            }
        });

        // recovery file select button
        Button btn_xiaomi_qcn_recovery_file_select = (Button) findViewById(R.id.btn_xiaomi_qcn_recovery_file_select);
        btn_xiaomi_qcn_recovery_file_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_xiaomi_qcn_recovery_file_select click");
                onXiaomiQcnRecoveryPathSelect();
            }
        });

        // recovery button
        Button btn_xiaomi_qcn_recovery = (Button) findViewById(R.id.btn_xiaomi_qcn_recovery);
        btn_xiaomi_qcn_recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_xiaomi_qcn_recovery click");
                // Unlike backup, recovery goes through showCheckDialogForSendMsg with the event id
                // instead of posting it directly.
                showCheckDialogForSendMsg(getString(R.string.mtb_common_is_dangerous),
                        getString(R.string.mtb_common_product_not_use),
                        getString(R.string.mtb_common_is_continue),
                        EVENT_XIAOMI_QCN_RECOVERY);
            }
        });

        // golden copy button
        Button btn_golden_nv_backup = (Button) findViewById(R.id.btn_golden_nv_backup);
        btn_golden_nv_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_golden_nv_backup click");
                // The dialog title is a string resource with a literal action name appended to it.
                showCheckDialogForSendMsg(getString(R.string.mtb_data_backup_recovery_golden) + "Golden Copy",
                        getString(R.string.mtb_common_product_not_use),
                        getString(R.string.mtb_common_if_you_want_to_exe),
                        EVENT_GOLDEN_COPY);
            }
        });

        // golden recovery button
        Button btn_golden_recovery = (Button) findViewById(R.id.btn_golden_recovery);
        btn_golden_recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_golden_recovery click");

                showCheckDialogForSendMsg(getString(R.string.mtb_data_backup_recovery_golden) + "Golden Recovery",
                        getString(R.string.mtb_common_product_not_use),
                        getString(R.string.mtb_common_if_you_want_to_exe),
                        EVENT_ERASE_MODEM_GOLDEN_RECOVERY);
            }
        });

        // modem fsg backup button
        Button btn_modem_fsg_backup = (Button) findViewById(R.id.btn_modem_fsg_backup);
        btn_modem_fsg_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_modem_fsg_backup click");
                onUpdateOptStatusView(false, getString(R.string.mtb_data_backup_recovery_opt_status_in_process));
                onSendMsg(EVENT_MODEM_FSG_BACKUP);
            }
        });

        // modem fsg recovery file select button
        Button btn_recovery_file_select_fsg = (Button) findViewById(R.id.btn_recovery_file_select_fsg);
        btn_recovery_file_select_fsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_recovery_file_select_fsg click");
                onModemFsgRecoveryPathSelect();

            }
        });

        // modem fsg recovery button
        Button btn_recovery_fsg = (Button) findViewById(R.id.btn_recovery_fsg);
        btn_recovery_fsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("btn_recovery_fsg click");
                showCheckDialogForSendMsg(getString(R.string.mtb_common_is_dangerous),
                        getString(R.string.mtb_common_product_not_use),
                        getString(R.string.mtb_common_is_continue),
                        EVENT_MODEM_FSG_RECOVERY);
            }
        });

        // Set only after every listener is wired, so the registration that follows is no longer a
        // no-op.
        mMainViewInit = 1;
        onRegisterBroadcast();
    }

    /**
     * Each available part is prefixed with an underscore, and a part that is null or empty is
     * skipped. For example, name dev, hardware CN, empty software, level P1 and time t give the
     * suffix _dev_CN_P1_t and the FSG name fsg_dev_CN_P1_t. The time is fixed when this runs, so
     * every backup until the next call writes to the same file names.
     */
    protected void onInitBackupFilePath() {
        /* backup file name: qcn/fsg
         * 1. with HW version related.
         * 2. with XiaomiQcnBackupType related.
         */
        String str = null;
        String deviceName = ModemUtils.getDeviceName();
        String deviceHW = ModemUtils.getDeviceHwInfo();
        String deviceSW = ModemUtils.getDeviceSwInfo();
        String hwLevel = ModemUtils.getDeviceHwLevel();
        String timeS = ModemUtils.getCurrentTimeString();
        log("onInitBackupFilePath, deviceName = " + deviceName + ", deviceHW = " + deviceHW + ", deviceSW = " + deviceSW + ", hwLevel = " + hwLevel);

        if (deviceName != null && !"".equals(deviceName)) {
            str = "_" + deviceName;
        }
        if (deviceHW != null && !"".equals(deviceHW)) {
            str = str + "_" + deviceHW;
        }
        if (deviceSW != null && !"".equals(deviceSW)) {
            str = str + "_" + deviceSW;
        }
        if (hwLevel != null && !"".equals(hwLevel)) {
            str = str + "_" + hwLevel;
        }
        if (timeS != null && !"".equals(timeS)) {
            str = str + "_" + timeS;
        }
        log("FilePathSuffix = " + str);

        // Only XIAOMI_QCN_BACKUP_WITHOUT_PRIVACY (1) picks the no-privacy prefix. Any other
        // spinner position uses the plain prefix.
        if (XIAOMI_QCN_BACKUP_WITHOUT_PRIVACY == mXiaomiQcnBackupType) {
            mBackupPathXiaomiQcn = "xiaomi_qcn(no_privacy)" + str;
        } else {
            mBackupPathXiaomiQcn = "xiaomi_qcn" + str;
        }

        mBackupPathModemFsg = "fsg" + str;

        // Shows the full target path, which is the storage directory, then MTB_BACKUP_PATH, then
        // the file name, exactly as the backup methods build it for copyFile.
        TextView tv = (TextView) findViewById(R.id.tv_xiaomi_qcn_backup_path);
        tv.setText(ModemUtils.getExternalStorageDirectory() + MTB_BACKUP_PATH + mBackupPathXiaomiQcn);

        tv = (TextView) findViewById(R.id.tv_modem_fsg_backup_path);
        tv.setText(ModemUtils.getExternalStorageDirectory() + MTB_BACKUP_PATH + mBackupPathModemFsg);
    }

    /**
     * The order matters here. Hook 33 runs first with the selected type, and only after it returns
     * a reply is XIAOMI_QCN_BACKUP_PATH_OLD copied to storage. Only a null reply counts as hook
     * failure; the reply contents are not read.
     */
    public void onXiaomiQcnBackup() {
        log("onXiaomiQcnBackup, mXiaomiQcnBackupType = " + mXiaomiQcnBackupType);

        if (mBackupPathXiaomiQcn == null) {
            log("mBackupPathXiaomiQcn is null");
            onUpdateOptStatusView(true, "Invalid backup file path, reboot and retry!");
            return;
        }

        // execute qcn backup
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(33, mXiaomiQcnBackupType);
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to exe qcn backup, reboot and retry!");
            return;
        }

        // create directory
        if (!ModemUtils.createDir(ModemUtils.getExternalStorageDirectory() + MTB_BACKUP_PATH)) {
            log("maybe the path have been exist");
        }

        // copy file to sdcard
        if (!ModemUtils.copyFile(XIAOMI_QCN_BACKUP_PATH_OLD, ModemUtils.getExternalStorageDirectory() + MTB_BACKUP_PATH + mBackupPathXiaomiQcn)) {
            onUpdateOptStatusView(true, "Fail to Create backup file, reboot and retry!");
            return;
        }

        onUpdateOptStatusView(false, "Backup Succeed.");
    }

    /**
     * Stores the current text only as the previous path for the log. onXiaomiQcnRecovery reads the
     * chosen path again from the same text view, after the dialog has updated it.
     */
    public void onXiaomiQcnRecoveryPathSelect() {
        TextView tv = (TextView) findViewById(R.id.tv_xiaomi_qcn_recovery_file_path_select);
        mRecoveryPathXiaomiQcn = tv.getText().toString();
        log("onXiaomiQcnRecoveryPathSelect, old mRecoveryPathXiaomiQcn = " + mRecoveryPathXiaomiQcn);
        onCreateFileOpenDialog(tv);
    }

    /**
     * This is the reverse of backup. The chosen file is first copied over
     * XIAOMI_QCN_BACKUP_PATH_OLD, and hook 34 is sent only if that copy succeeds, so the hook
     * always runs with the new file in place.
     */
    public void onXiaomiQcnRecovery() {
        TextView tv = (TextView) findViewById(R.id.tv_xiaomi_qcn_recovery_file_path_select);
        mRecoveryPathXiaomiQcn = tv.getText().toString();
        log("onXiaomiQcnRecovery, mRecoveryPathXiaomiQcn = " + mRecoveryPathXiaomiQcn);

        if (mRecoveryPathXiaomiQcn == null) {
            log("mRecoveryPathXiaomiQcn is null");
            onUpdateOptStatusView(true, "Invalid recovery file path, reboot and retry!");
            return;
        }

        // copy recovery file
        if (!ModemUtils.copyFile(mRecoveryPathXiaomiQcn, XIAOMI_QCN_BACKUP_PATH_OLD)) {
            onUpdateOptStatusView(true, "Fail to Create recovery file, reboot and retry!");
            return;
        }

        // execute recovery
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(34, XIAOMI_QCN_RECOVERY_NO_GOLDEN_COPY);
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to exe qcn recovery, reboot and retry!");
            return;
        }

        onUpdateOptStatusView(false, "Recovery Succeed.");
    }

    /**
     * Sends hook 43 with argument 0. Only a null reply is treated as failure.
     */
    public void onGoldenCopy() {
        log("onGoldenCopy");

        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(43, 0);
        if (byteBuf == null) {
            onUpdateOptStatusView(true, "Fail to exe golden copy diag cmd!");
            return;
        }

        onUpdateOptStatusView(false, "Golden copy Succeed.");
    }

    /**
     * Treats a first reply int of 0 as success. A null reply or a nonzero value stops before the
     * modem restart. On success no status text is set here; MtbUtils.modemSSR is called with the
     * mask as given.
     */
    public void onGoldenRecovery() {
        log("onGoldenRecovery");

        // execute erase modem st1 st2
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(54);
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to exe Modem st1/st2, not support!");
            return;
        }

        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (ret != 0) {
            log("EVENT_OEMHOOK_ERASE_MODEM_ST1_ST2, ret is invalid");
            onUpdateOptStatusView(true, "Fail to exe Modem st1/st2, maybe limit issue!");
            return;
        }

        // auto modem reboot
        MtbUtils.modemSSR(mMtbHookAgent, 0x80000004);
    }

    /**
     * Shared by FSG backup and recovery. The hook 40 reply holds an int status (0 for success),
     * then an int length, then that many name bytes. It returns null for a null reply, a nonzero
     * status or a length of zero or less. For example, status 0 with length 5 reads 5 bytes. A
     * length larger than the remaining bytes makes get throw BufferUnderflowException.
     */
    public String onModemFsgBackupName() {
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(40);
        if (byteBuf == null) {
            log("EVENT_OEMHOOK_FSG_BACKUP_NAME_GET, byteBuf is null");
            return null;
        }

        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (ret != 0) {
            log("EVENT_OEMHOOK_FSG_BACKUP_NAME_GET, ret is invalid");
            return null;
        }

        int backup_file_len = byteBuf.getInt();
        if (backup_file_len <= 0) {
            log("backup_file_len is invalid, backup_file_len = " + backup_file_len);
            return null;
        }

        byte[] byteArray = new byte[backup_file_len];
        byteBuf.get(byteArray);

        return ModemUtils.bytesToString(byteArray);
    }

    /**
     * Steps run in order and any failure stops the rest. The directory is created, hook 36 must
     * return status 0, and the file name comes from onModemFsgBackupName. Group, owner and mode of
     * that file are then set to system and 660 through shell hooks before copyFile reads it into
     * storage under mBackupPathModemFsg.
     */
    public void onModemFsgBackup() {
        log("onModemFsgBackup");

        String backup_file_name;

        // create directory
        if (!ModemUtils.createDir(ModemUtils.getExternalStorageDirectory() + MTB_BACKUP_PATH)) {
            log("maybe the path have been exist");
        }

        // execute fsg backup
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(36);
        if (byteBuf == null) {
            log("EVENT_OEMHOOK_FSG_BACKUP, byteBuf is null");
            onUpdateOptStatusView(true, "Fail to exe fsg backup, reboot and retry!");
            return;
        }

        int ret = byteBuf.getInt();
        log("ret = " + ret);
        if (ret != 0) {
            log("EVENT_OEMHOOK_FSG_BACKUP, ret is invalid");
            onUpdateOptStatusView(true, "Fail to exe fsg backup, reboot and retry!");
            return;
        }

        backup_file_name = onModemFsgBackupName();
        log("backup_file_name = " + backup_file_name);
        if (backup_file_name == null) {
            log("backup_file_name is null");
            onUpdateOptStatusView(true, "Fail to exe fsg backup, reboot and retry!");
            return;
        }

        // Each shell step counts as failed only when its reply is null. The command string is the
        // file name from hook 40 appended as is.
        if (mMtbHookAgent.onHookShellCmdExeuteSync("chgrp system " + backup_file_name) == null) {
            log("chgrp, buf is null");
            onUpdateOptStatusView(true, "Fail to exe fsg backup, reboot and retry!");
            return;
        }

        if (mMtbHookAgent.onHookShellCmdExeuteSync("chown system " + backup_file_name) == null) {
            log("chown, buf is null");
            onUpdateOptStatusView(true, "Fail to exe fsg backup, reboot and retry!");
            return;
        }

        if (mMtbHookAgent.onHookShellCmdExeuteSync("chmod 660 " + backup_file_name) == null) {
            log("chmod, buf is null");
            onUpdateOptStatusView(true, "Fail to exe fsg backup, reboot and retry!");
            return;
        }

        // copy file to sdcard
        if (!ModemUtils.copyFile(backup_file_name,
            ModemUtils.getExternalStorageDirectory() + MTB_BACKUP_PATH + mBackupPathModemFsg)) {
            onUpdateOptStatusView(true, "Fail to create backup file, reboot and retry!");
            return;
        }
        onUpdateOptStatusView(false, "Backup Succeed.");
    }

    /**
     * Mirrors onXiaomiQcnRecoveryPathSelect for the FSG text view. onModemFsgRecovery reads the
     * final path from that view.
     */
    public void onModemFsgRecoveryPathSelect() {
        TextView tv = (TextView) findViewById(R.id.tv_recovery_file_path_select_fsg);
        mRecoveryPathModemFsg = tv.getText().toString();
        log("onModemFsgRecoveryPathSelect, old mRecoveryPathModemFsg = " + mRecoveryPathModemFsg);
        onCreateFileOpenDialog(tv);
    }

    /**
     * The modem-side file name is fetched first, then the chosen file is copied over it, and only
     * then is hook 37 sent. A copy failure stops before the hook, and a nonzero first reply int
     * reports failure.
     */
    public void onModemFsgRecovery() {
        String backup_file_name;

        TextView tv = (TextView) findViewById(R.id.tv_recovery_file_path_select_fsg);
        mRecoveryPathModemFsg = tv.getText().toString();
        log("onModemFsgRecovery, mRecoveryPathModemFsg = " + mRecoveryPathModemFsg);

        if (mRecoveryPathModemFsg == null) {
            log("mRecoveryPathModemFsg is null");
            onUpdateOptStatusView(true, "Invalid recovery file path, reboot and retry!");
            return;
        }

        backup_file_name = onModemFsgBackupName();
        log("backup_file_name = " + backup_file_name);
        if (backup_file_name == null) {
            log("backup_file_name is null");
            onUpdateOptStatusView(true, "Fail to exe fsg recovery, reboot and retry!");
            return;
        }

        // copy file to fsg
        if (!ModemUtils.copyFile(mRecoveryPathModemFsg, backup_file_name)) {
            onUpdateOptStatusView(true, "Fail to create recovery file, reboot and retry!");
            return;
        }

        // execute fsg recovery
        ByteBuffer byteBuf = mMtbHookAgent.onHookCommonMsgSync(37);
        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true, "Fail to exe fsg recovery, reboot and retry!");
            return;
        }

        int res = byteBuf.getInt();
        log("res = " + res);
        if (res != 0) {
            onUpdateOptStatusView(true, "Fail to exe fsg recovery, maybe limit issue!");
            return;
        }

        onUpdateOptStatusView(false, "Recovery Succeed.");

        // reboot required
        showCheckDialogForReboot(getString(R.string.mtb_common_is_dangerous));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");

        // The screen stays idle until onHookReady posts EVENT_MAIN_VIEW_INIT. This method sets up
        // no listeners.
        onCommonInit(R.layout.activity_mtb_data_backup_recovery);
    }

    /**
     * If getHook returns null, the init-fail status is shown and the main view is never set up.
     * The buttons then keep no listeners and broadcast registration stays a no-op.
     */
    @Override
    public void onHookReady() {
        log("onHookReady");

        mMtbHookAgent = OemHookAgent.getHook();
        if (mMtbHookAgent == null) {
            onUpdateOptStatusView(true, getString(R.string.mtb_common_init_fail));
            return;
        }

        onSendMsg(EVENT_MAIN_VIEW_INIT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Does nothing until onSetMainView has finished.
        onRegisterBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clears the registered flag, so the later deregister from onDestroy returns early.
        onDeregisterBroadcast();
    }

    /**
     * After onPause has already deregistered, the registered flag is clear and this call returns
     * early.
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();

        onDeregisterBroadcast();
    }

    @Override
    public String getClassName() {
        // Returns LOG_TAG, the same tag that log uses.
        return LOG_TAG;
    }

    static void log(String txt) {
        // Every line is logged under LOG_TAG with the MTB_ prefix.
        ModemUtils.logd(LOG_TAG, "MTB_ " + txt);
    }
}
