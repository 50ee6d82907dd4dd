/*
 * Exercises the antenna port screen, the antenna device screen and RFC debug against a modem table
 * written once per class through SmartRun.table. RfRun opens the screens and reads the EFS files.
 * The table names the GPIO and MIPI ports and their values, and carries two RFFE device records
 * packed in native byte order and passed as hex. Before each test both config files are reset, and
 * after each test RfRun.close shuts the screen. Set, Clear and Remove are each expected to add one
 * to reboots(), which the tests read before and after.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.RfRun.all;
import static com.xiaomi.mtb.activity.RfRun.answer;
import static com.xiaomi.mtb.activity.RfRun.efs;
import static com.xiaomi.mtb.activity.RfRun.idle;
import static com.xiaomi.mtb.activity.RfRun.open;
import static com.xiaomi.mtb.activity.RfRun.reboots;
import static com.xiaomi.mtb.activity.RfRun.shown;
import static com.xiaomi.mtb.activity.SmartRun.status;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RF antenna port (GPIO/MIPI) and device (RFFE) config by their Intents, on a modem table (no RF device report). */
@RunWith(RobolectricTestRunner.class)
public class MtbRfAntennaConfigTest {
    private static final String PORT = "/nv/item_files/modem/xiaomi/rf_ant_port_config";
    private static final String DEVICE = "/nv/item_files/modem/xiaomi/rf_ant_device_config";

    @BeforeClass
    public static void modem() throws Exception {
        // 100 bytes leave room for both records: PA_LB takes 1 + 1 + 5 + 24 = 31 bytes and
        // LNA_MB_1 takes 34, and the rest stays zero.
        ByteBuffer rffe = ByteBuffer.allocate(100).order(ByteOrder.nativeOrder());
        record(rffe, 3, "PA_LB", 1, 0x217, 0x1a, 0x5, 0x5, 0x2);
        // In each record, the second int is the manufacturer id (shown as 134 here) and the fourth
        // is the default USID, which Set writes back. The fifth is the assigned USID (shown as 3),
        // and the sixth carries the high bit that NoSkip clears.
        record(rffe, 12, "LNA_MB_1", 2, 0x134, 0x8c, 0xb, 0x3, 0x80000001);
        SmartRun.table("rfant.gpio=ANT_SW_0,ANT_SW_1", "rfant.mipi=TUNER_0,TUNER_1,TUNER_CUST",
                // 107 bytes: the modem sends them in two chunks
                "rfant.mipi.values=STATE_0,STATE_1,STATE_2,STATE_3,STATE_4;MODE_A,MODE_B,MODE_C,MODE_D,MODE_E,MODE_F"
                        + ";RF_ANT_MIPI_VALUE_CUST_FLAG",
                "rffe.device_data=" + RfRun.hex(rffe));
    }

    /**
     * Each record is a phy id byte, a name-length byte, the name bytes and then the ints, each in
     * the buffer's byte order.
     */
    private static void record(ByteBuffer b, int phy, String name, int... ints) {
        b.put((byte) phy).put((byte) name.length()).put(name.getBytes());
        for (int v : ints) {
            b.putInt(v);
        }
    }

    @Before
    public void start() {
        DiagTestSupport.start();
        // Resetting both files here lets the port screen open in normal mode and the device screen
        // in its default configuration.
        OemHookAgent.getHook().onHookEfsOptSync(0, PORT, 6);
        OemHookAgent.getHook().onHookEfsOptSync(0, DEVICE, 6);
    }

    @After
    public void stop() {
        RfRun.close();
    }

    /**
     * Returns the first button under the main layout whose text matches exactly, and fails the
     * test if there is none.
     */
    private static Button button(Activity a, String text) {
        for (Button b : all(a.findViewById(R.id.main_layout), Button.class)) {
            if (text.contentEquals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void portRowsFromDeviceAndMipiInfoSetWritesStateThenClearDeletes() {
        MtbRfAntPortConfigActivity port = open(MtbRfAntPortConfigActivity.class);
        assertEquals("Current mode: normal;", status(port));
        button(port, "Get state").performClick();
        idle();
        String shown = shown(port);
        assertTrue(shown, shown.contains("ANT_SW_1:\n") && shown.contains("TUNER_1:\n") && shown.contains("TUNER_CUST:\n"));
        List<Spinner> spinners = all(port.findViewById(R.id.main_layout), Spinner.class);
        // There are four spinners, and the fourth offers six values, matching the second value
        // list; TUNER_CUST takes its value as hex text in an EditText instead.
        assertEquals(4, spinners.size());
        assertEquals(6, spinners.get(3).getCount());
        spinners.get(1).setSelection(1);
        spinners.get(2).setSelection(3);
        spinners.get(3).setSelection(5);
        all(port.findViewById(R.id.main_layout), EditText.class).get(0).setText("1f");

        long before = reboots();
        button(port, "Set").performClick();
        answer(true);
        // The written file holds the four selections in spinner order (0, 1, 3 and 5), followed by
        // the hex value 0x1f.
        assertArrayEquals(new byte[] {0, 1, 3, 5, 0x1f}, efs(PORT));
        assertEquals(before + 1, reboots());
        RfRun.close();

        // Reopening reads the file back, so the mode is test and the chosen positions are
        // restored.
        port = open(MtbRfAntPortConfigActivity.class);
        assertEquals("Current mode: test;", status(port));
        spinners = all(port.findViewById(R.id.main_layout), Spinner.class);
        assertEquals(1, spinners.get(1).getSelectedItemPosition());
        assertEquals(5, spinners.get(3).getSelectedItemPosition());
        button(port, "Get state").performClick();
        idle();
        button(port, "Clear").performClick();
        idle();
        assertNull(efs(PORT));
        assertEquals(before + 2, reboots());
    }

    @Test
    public void portShowsITuneForAMismatchedFileAndRefusesAnInvalidMipiHexValue() {
        // A three-byte file does not fit the five-byte layout the screen writes, so the screen
        // reports a mismatch.
        OemHookAgent.getHook().onHookEfsWriteSync(0, PORT, new byte[] {1, 0, 2});
        MtbRfAntPortConfigActivity port = open(MtbRfAntPortConfigActivity.class);
        assertEquals("Current mode: iTune (configuration mismatch, will be reset);", status(port));
        RfRun.close();

        OemHookAgent.getHook().onHookEfsOptSync(0, PORT, 6);
        port = open(MtbRfAntPortConfigActivity.class);
        EditText cust = all(port.findViewById(R.id.main_layout), EditText.class).get(0);
        // A non-hex digit, a value needing three hex digits and an empty field are each refused
        // with the same status, and nothing is written.
        for (String bad : new String[] {"1g", "123", ""}) {
            cust.setText(bad);
            button(port, "Set").performClick();
            idle();
            assertEquals(bad, "The mipi value you input is invalid, pls check it!", status(port));
        }
        assertNull(efs(PORT));
    }

    @Test
    public void rfcDebugWithNoReportFromTheModemDoesNotSayItIsGenerated() {
        // The table has no RF device report, so sending the diag command is expected to fail
        // rather than say the report was generated.
        MtbRfcDebugActivity rfc = open(MtbRfcDebugActivity.class);
        rfc.findViewById(R.id.mtb_tool_diag_command_send).performClick();
        answer(true);
        assertEquals("Fail to send Diag Command", status(rfc));
    }

    @Test
    public void deviceRecordsSearchEditSkipSetAndRemove() {
        MtbRfAntDeviceConfigActivity device = open(MtbRfAntDeviceConfigActivity.class);
        assertEquals("Status: default configuration", status(device));
        String shown = shown(device);
        assertTrue(shown, shown.contains("Device Name: \nPA_LB\n") && shown.contains("Device Name: \nLNA_MB_1\n"));
        assertTrue(shown, shown.contains("Manufacturer Id(HEX): \n134\n") && shown.contains("Assigned Usid(HEX): \n3\n"));

        List<EditText> edits = all(device.findViewById(R.id.main_layout), EditText.class);
        // The filters match by substring of the hex text: MID "13" keeps 0x134 and drops 0x217,
        // and phy id "3" keeps 3 and drops 12.
        edits.get(1).setText("13");    // MID
        assertFalse(shown(device).contains("PA_LB"));
        assertTrue(shown(device).contains("LNA_MB_1"));
        edits.get(1).setText("");
        edits.get(0).setText("3");     // Phy Device Id
        assertTrue(shown(device).contains("PA_LB"));
        assertFalse(shown(device).contains("LNA_MB_1"));
        edits.get(0).setText("");

        // The views are looked up again after filtering, since the list was redrawn.
        edits = all(device.findViewById(R.id.main_layout), EditText.class);
        edits.get(4).setText("c");     // PA_LB default USID
        button(device, "NoSkip").performClick();    // LNA_MB_1 revision 0x80000001
        assertEquals("1", edits.get(7).getText().toString());
        long before = reboots();
        button(device, "Set").performClick();
        idle();
        // Both edited records are written, 9 bytes each: a phy id byte, the default USID int and
        // the last int. That gives 3, 0xc, 0x2 for PA_LB and 12, 0xb, 0x1 for LNA_MB_1.
        ByteBuffer want = ByteBuffer.allocate(18).order(ByteOrder.nativeOrder());
        want.put((byte) 3).putInt(0xc).putInt(0x2).put((byte) 12).putInt(0xb).putInt(0x1);
        assertArrayEquals(want.array(), efs(DEVICE));
        assertEquals(before + 1, reboots());
        RfRun.close();

        device = open(MtbRfAntDeviceConfigActivity.class);
        // With the file present, the screen opens in test configuration and offers Remove.
        assertEquals("Status: test configuration", status(device));
        assertEquals(View.VISIBLE, button(device, "Remove").getVisibility());
        button(device, "Remove").performClick();
        idle();
        assertNull(efs(DEVICE));
        assertEquals(before + 2, reboots());
    }

    @Test
    public void deviceRefusesInvalidHexAndSetsNothingUnmodified() {
        MtbRfAntDeviceConfigActivity device = open(MtbRfAntDeviceConfigActivity.class);
        EditText defUsid = all(device.findViewById(R.id.main_layout), EditText.class).get(4);
        defUsid.setText("xyz");
        assertEquals("The data you input contains invalid char", status(device));
        // Nine hex digits give 0x123456789, which is above 4294967295, the largest unsigned int.
        defUsid.setText("123456789");
        assertEquals("The unsigned int is out of range, should be: 0 ~ 4294967295.", status(device));
        // Neither input was accepted, so there is no change to write and the file stays absent.
        button(device, "Set").performClick();
        idle();
        assertEquals("Please modify the configuration at first", status(device));
        assertNull(efs(DEVICE));
    }
}
