/*
 * Exercises the diag tool settings screen through the hook. Each test seeds modem state through
 * the hook's NV, EFS, property and common-message calls, then opens the screen with the SmartRun
 * helpers. It then clicks switches, spinners and buttons and checks what reached the hook, the
 * system properties and the MiRilHook command log. The class-wide table supplies the SSR level
 * names the level text shows. Each test resets the permission class to 0 before opening, because
 * one test sets -1 to reach the refusal.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.SmartRun.answer;
import static com.xiaomi.mtb.activity.SmartRun.idle;
import static com.xiaomi.mtb.activity.SmartRun.open;
import static com.xiaomi.mtb.activity.SmartRun.select;
import static com.xiaomi.mtb.activity.SmartRun.status;
import static com.xiaomi.mtb.activity.SmartRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbUtils;
import com.xiaomi.mtb.R;
import java.nio.ByteBuffer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Diag tool setting (MtbSmartTestConfigActivity) by its Intent, on the Qualcomm stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MtbSmartTestConfigActivityTest {
    private OemHookAgent mHook;

    @BeforeClass
    public static void modem() throws Exception {
        // Names for SSR levels 1 and 2, shown by the level text after a read or a selection.
        SmartRun.table("ssr.name.1=level one", "ssr.name.2=level two");
    }

    @Before
    public void start() {
        // Drains pending work through SmartRun.idle before the hook instance is taken.
        idle(50);
        mHook = OemHookAgent.getHook();
        // Stands for the main screen's handler having received class 0 from the permission check.
        MtbApp.setMiServerPermissionClass(0);
    }

    private static boolean on(MtbSmartTestConfigActivity screen, int id) {
        return ((Switch) screen.findViewById(id)).isChecked();
    }

    /**
     * Reads an EFS file on SUB0 with opt 4; the reply holds a status int (nonzero returns null
     * here), then a length, then that many bytes.
     */
    private byte[] efs(String path) {
        ByteBuffer buf = mHook.onHookEfsOptSync(0, path, 4);
        if (buf.getInt() != 0) {
            return null;
        }
        byte[] data = new byte[buf.getInt()];
        buf.get(data);
        return data;
    }

    @Test
    public void switchRowsReadAndSetTheirItemsThroughTheModem() {
        // Seeds NV 6859 with 124 zero bytes, NV 453 with 1, the QMI print flag file and both adb
        // log properties, so every switch opens in a known state.
        byte[] sms = new byte[124];
        mHook.onHookNvWriteSync(0, 6859, sms, 124);
        mHook.onHookNvWriteSync(0, 453, new byte[] {1}, 1);
        mHook.onHookEfsWriteSync(0, "/nv/item_files/modem/xiaomi/qmi_print_flag", new byte[] {1});
        mHook.onHookPropSetSync("persist.vendor.radio.adb_log_on", "1");
        mHook.onHookPropSetSync("persist.vendor.radio.adb_log_mi", "0");
        MtbSmartTestConfigActivity screen = open(MtbSmartTestConfigActivity.class);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_mobile_network_log_setting).getVisibility());
        int[] ids = {R.id.diag_sw_id, R.id.sms_auto_reg_sw_id, R.id.ftm_mode_sw_id, R.id.qcril_print_sw_id,
                R.id.miril_print_sw_id, R.id.bp_qmi_print_sw_id, R.id.bp_rf_print_sw_id, R.id.ntn_print_sw_id};
        // Expected initial states in the order of ids: FTM (NV 453 is 1), QCRIL print (adb_log_on
        // is 1) and BP QMI print (flag file present) open checked.
        boolean[] shown = {false, false, true, true, false, true, false, false};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("switch " + i, shown[i], on(screen, ids[i]));
            // Each switch is clicked once, flipping it, with a short idle so its write lands
            // before the next click.
            screen.findViewById(ids[i]).performClick();
            idle(20);
        }

        // Turning diag on shows in the USB config property; until polls because the change may
        // land later.
        assertTrue(until(() -> "diag,serial_cdev,rmnet,dpl,qdss,adb".equals(SystemProperties.get("persist.vendor.usb.config"))));
        ByteBuffer nv = mHook.onHookNvOptSync(0, 6859, 1);
        // Reply data starts after 8 bytes; byte 20 of NV 6859 is the one the SMS switch set to 1.
        nv.position(8 + 20);
        assertEquals(1, nv.get());
        assertEquals("enabled", SystemProperties.get("persist.radio.autosms"));
        ByteBuffer ftm = mHook.onHookNvOptSync(0, 453, 1);
        ftm.position(8);
        // FTM switched off: the byte in NV 453 is now 0.
        assertEquals(0, ftm.get());
        assertEquals("0", SystemProperties.get("persist.vendor.radio.adb_log_on"));
        // QCRIL print off sets adb_log_on to "0"; MiRIL print on sets adb_log_mi to "65535".
        assertEquals("65535", SystemProperties.get("persist.vendor.radio.adb_log_mi"));
        // BP QMI print off removes the flag file, so the read status is nonzero and efs returns
        // null.
        assertEquals(null, efs("/nv/item_files/modem/xiaomi/qmi_print_flag"));
        // BP RF print on writes mask 0x0f as a native-order int.
        assertArrayEquals(ByteBuffer.allocate(4).order(java.nio.ByteOrder.nativeOrder()).putInt(0x0f).array(),
                efs("/nv/item_files/modem/xiaomi/rf_print_mask"));
        assertEquals("2", SystemProperties.get("persist.odm.radio.ntn.log.level"));
        // Rild resets for both print switches, "35 0" and SSR requests for BP QMI and RF print
        // must all be logged; their order is not checked.
        assertTrue(MiRilHook.commands().containsAll(java.util.List.of(
                "103 " + MtbUtils.XIAOMI_RILD_RESET_FOR_QCRIL_PRINT, "103 " + MtbUtils.XIAOMI_RILD_RESET_FOR_MIRIL_PRINT,
                "35 0", "68 " + MtbUtils.XIAOMI_SSR_FOR_MTB_BP_QMI_PRINT_OPT, "68 " + MtbUtils.XIAOMI_SSR_FOR_MTB_BP_RF_PRINT_OPT)));
    }

    @Test
    public void ssrLevelAndRamdumpSpinnersShowWhatTheyReadBack() {
        // Common message 71 with 1 seeds the SSR level read back on open, and the ramdump property
        // is seeded to "1".
        mHook.onHookCommonMsgSync(71, 1);
        mHook.onHookPropSetSync("persist.vendor.ssr.enable_ramdumps", "1");
        MtbSmartTestConfigActivity screen = open(MtbSmartTestConfigActivity.class);
        TextView level = screen.findViewById(R.id.tv_ssr_dump_state);
        TextView ramdump = screen.findViewById(R.id.tv_ssr_ramdump_state);
        // Level 1 read from the modem selects spinner position 1 and shows its table name.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spn_ssr_dump_state_setting)).getSelectedItemPosition());
        assertEquals("level one", level.getText().toString());
        assertEquals("1", ramdump.getText().toString());
        // Opening the screen stores the ramdump value read into the _bak property.
        assertEquals("1", SystemProperties.get("persist.vendor.ssr.enable_ramdumps_bak"));

        select(screen, R.id.spn_ssr_dump_state_setting, 2);
        assertEquals("level two", level.getText().toString());
        // Message 70 reads the level back: status 0, then level 2.
        ByteBuffer read = mHook.onHookCommonMsgSync(70);
        assertEquals(0, read.getInt());
        assertEquals(2, read.getInt());

        select(screen, R.id.spn_ssr_ramdump_state_setting, 1);
        // Ramdump position 1 shows "0" and position 0 shows "1", so positions run opposite to the
        // values.
        assertEquals("0", ramdump.getText().toString());
        select(screen, R.id.spn_ssr_ramdump_state_setting, 0);
        assertEquals("1", ramdump.getText().toString());
        assertEquals("1", SystemProperties.get("persist.vendor.ssr.enable_ramdumps"));
    }

    @Test
    public void ssrDumpCrashAndSyncButtonsSendTheirRequests() {
        MtbSmartTestConfigActivity screen = open(MtbSmartTestConfigActivity.class);
        // Label that the SSR countdown status starts with.
        String net = screen.getString(R.string.net_refreshing);

        screen.findViewById(R.id.btn_modem_ssr).performClick();
        assertTrue(until(() -> MiRilHook.commands().contains("68 " + MtbUtils.XIAOMI_SSR_FOR_MTB_MANUAL_SSR)));
        // After the manual SSR is sent the status counts down, checked here at 6 s.
        assertTrue(until(() -> status(screen).equals(net + ": 6s")));

        screen.findViewById(R.id.btn_modem_dump).performClick();
        // Dump waits on a confirmation dialog; answering OK sends command 69 with the manual dump
        // code.
        answer(true);
        assertTrue(MiRilHook.commands().contains("69 " + MtbUtils.XIAOMI_SSR_FOR_MTB_MANUAL_DUMP));

        screen.findViewById(R.id.btn_modem_crash).performClick();
        // Crash sends its request without a dialog.
        assertTrue(MiRilHook.commands().contains("99 4 " + MtbUtils.XIAOMI_SSR_FOR_MTB_MANUAL_CRASH));

        screen.findViewById(R.id.btn_nvefs_sync).performClick();
        // NV-to-EFS sync must be the newest logged command, with the sync ok text as status.
        assertEquals("35 0", MiRilHook.commands().get(MiRilHook.commands().size() - 1));
        assertEquals(screen.getString(R.string.sync_nv_to_efs_ok), status(screen));
    }

    @Test
    public void withoutAPermissionClassTheScreenShowsItsRefusal() {
        // -1 stands for no permission class: the screen shows its refusal and keeps the SSR
        // section hidden.
        MtbApp.setMiServerPermissionClass(-1);
        MtbSmartTestConfigActivity screen = open(MtbSmartTestConfigActivity.class);
        assertEquals(screen.getString(R.string.permission_denied), status(screen));
        assertFalse(screen.findViewById(R.id.ll_ssr_setting).getVisibility() == View.VISIBLE);
    }
}
