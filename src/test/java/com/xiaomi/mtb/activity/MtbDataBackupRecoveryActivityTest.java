/*
 * Opens the backup and recovery screen by its Intent and checks each operation against an EFS
 * value written and read back through OemHookAgent. An FSG backup must record the value in its
 * file, and recovery from that file must bring the value back over a later write. A golden copy
 * followed by golden recovery must do the same. The QCN backup path must follow the picked type,
 * and the backup itself ends at its copy step. The permission class set on MtbApp before open
 * decides whether the buttons work: the second test sets -1 and expects the refusal text both at
 * open and after a press.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Backup/recovery screen, which nothing opens: tried by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class MtbDataBackupRecoveryActivityTest {
    /**
     * The single EFS item that is written, backed up, restored and read back in these tests.
     */
    static final String PATH = "/nv/item_files/modem/mmode/lte_bandpref";

    private MtbDataBackupRecoveryActivity mActivity;
    private OemHookAgent mHook;

    /**
     * The main looper is drained before the hook is fetched and again after setup, so work posted
     * during startup has run before the test reads the screen.
     */
    private void open() {
        shadowOf(Looper.getMainLooper()).idle();
        mHook = OemHookAgent.getHook();
        mActivity = Robolectric.buildActivity(MtbDataBackupRecoveryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbDataBackupRecoveryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MtbApp's static hook-ready list outlives each test's application: take the screen off it. */
    @After
    public void close() {
        MtbApp.unregisterHookReadyEvent(mActivity.mHandler);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the button, then OK on the latest alert dialog, for the operations that ask before
     * they act.
     */
    private void confirm(int id) {
        click(id);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first two ints read must be 0 and then 1 before the next byte counts as the stored
     * value; any other header gives -1.
     */
    private int efs() {
        ByteBuffer buf = mHook.onHookBigEfsReadSync(0, PATH);
        return buf.getInt() == 0 && buf.getInt() == 1 ? buf.get() : -1;
    }

    @Test
    public void backupAndRecovery() throws Exception {
        // Stands for the main screen's handler receiving permission class 0 from the server check.
        MtbApp.setMiServerPermissionClass(0);
        open();
        assertEquals("Press a button below to back up or restore the modem data", text(R.id.operation_status_desc));
        // Value 1 is written before the backup, so the backup file has to record it.
        mHook.onHookEfsWriteSync(0, PATH, new byte[] {1});

        click(R.id.btn_modem_fsg_backup);
        assertEquals("Backup Succeed.", text(R.id.operation_status_desc));
        File backup = new File(text(R.id.tv_modem_fsg_backup_path));
        // The file's text must hold the entry as "efs.0.<path>=01", with the byte in two hex
        // digits.
        assertTrue(backup.getPath(), backup.isFile() && new String(Files.readAllBytes(backup.toPath())).contains("efs.0." + PATH + "=01"));

        // Value 2 overwrites it, so a recovery from the file has to bring 1 back.
        mHook.onHookEfsWriteSync(0, PATH, new byte[] {2});
        ((TextView) mActivity.findViewById(R.id.tv_recovery_file_path_select_fsg)).setText(backup.getPath());
        confirm(R.id.btn_recovery_fsg);
        assertEquals("Recovery Succeed.", text(R.id.operation_status_desc));
        assertEquals(1, efs());

        confirm(R.id.btn_golden_nv_backup);
        assertEquals("Golden copy Succeed.", text(R.id.operation_status_desc));
        // The golden copy was taken while the value was 1, so writing 3 and then golden-recovering
        // must give 1 again.
        mHook.onHookEfsWriteSync(0, PATH, new byte[] {3});
        confirm(R.id.btn_golden_recovery);
        assertEquals(1, efs());

        // The type picked for the QCN backup names its file.
        ((Spinner) mActivity.findViewById(R.id.spn_xiaomi_qcn_backup_info_type)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(R.id.tv_xiaomi_qcn_backup_path), text(R.id.tv_xiaomi_qcn_backup_path).contains("xiaomi_qcn(no_privacy)_"));

        // The QCN image lies at the modem's path, /data/vendor/tombstones/rfs/modem/qcn.bin, which
        // a host does not have: the backup ends at its copy step.
        click(R.id.btn_xiaomi_qcn_backup);
        assertEquals("Fail to Create backup file, reboot and retry!", text(R.id.operation_status_desc));
    }

    @Test
    public void refusedWithoutPermissionClass() {
        // Stands for the main screen's handler receiving the refusal (-1) of the server check.
        MtbApp.setMiServerPermissionClass(-1);
        open();
        assertEquals("Backup and recovery are not available at this permission level", text(R.id.operation_status_desc));
        // Even a button press shows only the refusal text.
        click(R.id.btn_modem_fsg_backup);
        assertEquals("Backup and recovery are not available at this permission level", text(R.id.operation_status_desc));
    }
}
