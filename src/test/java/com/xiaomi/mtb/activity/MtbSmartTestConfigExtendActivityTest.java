/*
 * Drives the smart test extend screen through the hook. The class table seeds the do-test and
 * modem test 5 replies. Each test starts with permission class 0, the offline power-on log
 * property at "1" and a freshly opened screen. Helpers select a spinner position, press its button
 * and return the status, or read the newest MiRilHook command. Tests cover the switch rows, the
 * three smart-test spinners' position-to-request mapping, the EFS write test's input checks, run
 * and stop, and the tool buttons gated by permission class.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.SmartRun.idle;
import static com.xiaomi.mtb.activity.SmartRun.open;
import static com.xiaomi.mtb.activity.SmartRun.select;
import static com.xiaomi.mtb.activity.SmartRun.status;
import static com.xiaomi.mtb.activity.SmartRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemProperties;
import android.view.View;
import android.widget.EditText;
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

/** Smart test extend screen (MtbSmartTestConfigExtendActivity) by its Intent, Qualcomm stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MtbSmartTestConfigExtendActivityTest {
    /**
     * Target of the EFS write test; an opt-4 read of it returns status -117 before the test writes
     * and after opt 6.
     */
    private static final String EFS_TEST_FILE = "/nv/item_files/modem/xiaomi/big_efs_test_file.txt";
    private OemHookAgent mHook;
    private MtbSmartTestConfigExtendActivity mScreen;

    @BeforeClass
    public static void modem() throws Exception {
        // do-test result: notch temperature 40, three version bytes; modem test 5 ran.
        SmartRun.table("test.123456789=28000000 03000000 010203", "test.5=00000000 00000000");
    }

    @Before
    public void start() {
        idle(50);
        mHook = OemHookAgent.getHook();
        // Stands for the main screen's handler having received class 0 from the permission check.
        MtbApp.setMiServerPermissionClass(0);
        // Seeded before opening so the power-on log switch opens checked.
        mHook.onHookPropSetSync("persist.vendor.radio.offline_log_power_on", "1");
        mScreen = open(MtbSmartTestConfigExtendActivity.class);
    }

    /**
     * Reads the status straight after the click, without idling, so each run's result must be set
     * during the click.
     */
    private String run(int spinner, int button, int position) {
        select(mScreen, spinner, position);
        mScreen.findViewById(button).performClick();
        return status(mScreen);
    }

    private String last() {
        return MiRilHook.commands().get(MiRilHook.commands().size() - 1);
    }

    @Test
    public void switchRowsAndDoTest() {
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.mtb_power_switch).getVisibility());
        Switch powerOnLog = mScreen.findViewById(R.id.offline_log_power_on_switch);
        assertTrue(powerOnLog.isChecked());
        // Clicking unchecks the switch, which writes "0" and sends the rild reset for offline log
        // power-on.
        powerOnLog.performClick();
        assertEquals("0", SystemProperties.get("persist.vendor.radio.offline_log_power_on"));
        assertEquals("103 " + MtbUtils.XIAOMI_RILD_RESET_FOR_OFFLINE_LOG_POWER_ON, last());

        mScreen.findViewById(R.id.btn_do_test).performClick();
        // Do-test adds "(123)" to the result text.
        assertEquals(mScreen.getString(R.string.exe_result_result) + "(123)", status(mScreen));
    }

    @Test
    public void testSpinnerPositionsSendTheirRequests() {
        String ok = mScreen.getString(R.string.exe_result_result);
        String fail = mScreen.getString(R.string.status_fail);
        int spn1 = R.id.spn_smart_test1, btn1 = R.id.btn_smart_test1;
        assertEquals(ok, run(spn1, btn1, 0));
        assertEquals(fail, run(spn1, btn1, 1));
        // Position 5 succeeds and sends "clearLteRrcStateData 1".
        assertEquals(ok, run(spn1, btn1, 5));
        assertEquals("clearLteRrcStateData 1", last());
        // Position 12 fails at first and succeeds only after position 10 has run, so runs depend
        // on earlier ones.
        assertEquals(fail, run(spn1, btn1, 12));
        assertEquals(ok, run(spn1, btn1, 10));
        assertEquals(ok, run(spn1, btn1, 12));

        int spn2 = R.id.spn_smart_test2, btn2 = R.id.btn_smart_test2;
        assertEquals(ok, run(spn2, btn2, 1));
        // Position 1 opens EVS on the hook and position 0 closes it.
        assertTrue(mHook.evsIsOpen());
        assertEquals(ok, run(spn2, btn2, 0));
        assertEquals(false, mHook.evsIsOpen());
        // Positions 3 to 7 send command 104 with position minus 3, e.g. position 5 sends "104 2".
        for (int position = 3; position <= 7; position++) {
            assertEquals(ok, run(spn2, btn2, position));
            assertEquals("104 " + (position - 3), last());
        }

        int spn3 = R.id.spn_smart_test3, btn3 = R.id.btn_smart_test3;
        // Spinner 3: position 0 fails, position 3 starts scene recognition, position 5 fails until
        // position 4 has run, and position 6 clears the ind resource.
        assertEquals(fail, run(spn3, btn3, 0));
        assertEquals(ok, run(spn3, btn3, 3));
        assertEquals("sceneRecognitionStart", last());
        assertEquals(fail, run(spn3, btn3, 5));
        assertEquals(ok, run(spn3, btn3, 4));
        assertEquals(ok, run(spn3, btn3, 5));
        assertEquals(ok, run(spn3, btn3, 6));
        assertEquals("clearIndResource", last());
    }

    @Test
    public void efsWriteTestChecksItsFieldsWritesAndStops() {
        EditText timer = mScreen.findViewById(R.id.edit_write_efs_test_timer);
        EditText cycles = mScreen.findViewById(R.id.edit_write_efs_test_cycles);
        TextView button = mScreen.findViewById(R.id.btn_write_efs_test);
        // Each row holds timer text, cycles text and the expected status: an empty, non-numeric or
        // zero timer, or empty or zero cycles, is refused.
        String[][] refused = {{"", "2", "The time interval is invalid"}, {"x1", "2", "The time interval is invalid"},
                {"0", "2", "The time interval is invalid"},
                {"100", "", "The cycle count is invalid"}, {"100", "0", "The cycle count is invalid"}};
        for (String[] input : refused) {
            timer.setText(input[0]);
            cycles.setText(input[1]);
            button.performClick();
            assertEquals(input[2], status(mScreen));
        }
        // No refused input wrote the file: its read still returns -117.
        assertEquals(-117, mHook.onHookEfsOptSync(0, EFS_TEST_FILE, 4).getInt());

        timer.setText("100");
        cycles.setText("3");
        button.performClick();
        // While running, the button shows the stop label; until waits for the start label to
        // return after 3 cycles.
        assertEquals(mScreen.getString(R.string.button_write_efs_test_stop), button.getText().toString());
        assertTrue(until(() -> mScreen.getString(R.string.button_write_efs_test).equals(button.getText().toString())));
        ByteBuffer sub0 = mHook.onHookEfsOptSync(0, EFS_TEST_FILE, 4);
        ByteBuffer sub1 = mHook.onHookEfsOptSync(1, EFS_TEST_FILE, 4);
        assertEquals(0, sub0.getInt());
        // After three cycles the SUB0 file holds 65536 bytes and the SUB1 file 59.
        assertEquals(65536, sub0.getInt());
        assertEquals(0, sub1.getInt());
        assertEquals(59, sub1.getInt());

        cycles.setText("1000");
        // A long run stopped by a second click gets its start label back at once.
        button.performClick();
        idle(300);
        button.performClick();
        assertEquals(mScreen.getString(R.string.button_write_efs_test), button.getText().toString());
        mHook.onHookEfsOptSync(0, EFS_TEST_FILE, 6);
        idle(300);
        // After opt 6 on the file and a further idle, the read returns -117 again, so the stopped
        // run writes nothing more.
        assertEquals(-117, mHook.onHookEfsOptSync(0, EFS_TEST_FILE, 4).getInt());
    }

    @Test
    public void toolButtonsFollowThePermissionClassAndDemoOpensTheHookDemo() {
        mScreen.findViewById(R.id.btn_nv_tool).performClick();
        // With class 0 both tool buttons start their screens.
        assertEquals(MtbNvEfsConfigActivity.class.getName(), shadowOf(mScreen).getNextStartedActivity().getComponent().getClassName());
        mScreen.findViewById(R.id.btn_hydra_tool).performClick();
        assertEquals(MtbHydraConfigActivity.class.getName(), shadowOf(mScreen).getNextStartedActivity().getComponent().getClassName());

        // Class 1 (the smart tool bit alone) allows neither tool.
        MtbApp.setMiServerPermissionClass(1);
        // Each refused click shows the no-permission status and starts no activity.
        for (int button : new int[] {R.id.btn_nv_tool, R.id.btn_hydra_tool}) {
            mScreen.findViewById(button).performClick();
            assertEquals(mScreen.getString(R.string.no_permission_for_tool), status(mScreen));
            assertNull(shadowOf(mScreen).getNextStartedActivity());
        }

        mScreen.findViewById(R.id.btn_demo_test).performClick();
        Intent demo = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(MtbHookCommonDemoActivity.class.getName(), demo.getComponent().getClassName());
        // The demo starts the hook demo screen with FLAG_ACTIVITY_NEW_TASK as its only flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, demo.getFlags());
    }
}
