/*
 * Robolectric tests of the modem self test screen and its RFFE hardware check, on a modem table
 * whose diag entries map a request in hex to the reply in hex. The self test seeds an hwid EFS
 * item and an MBN check property through OemHookAgent, opens the screen, starts the test and
 * compares the printed log with the expected lines. The other two tests write the RFC report file
 * and call the static entry points directly, one reading the result from a broadcast, the other
 * from the return value.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.Deflater;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Modem self test (Qualcomm) on a modem that answers every step, and the RFFE_TEST path. Own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbModemAutoCheckToolActivityTest {
    /**
     * Report file the hardware check parses; tests write it through the hook before each check.
     */
    static final String REPORT = "/rfc/rfdevice_report.dat";

    @BeforeClass
    public static void table() throws Exception {
        File table = File.createTempFile("selftest", ".properties");
        Files.writeString(table.toPath(), "oprt.mode=5\n"
                // the RFC report read: 'S' at byte 20
                + "diag.4B130400000000000A000000=4B130400" + "00".repeat(16) + "53000000\n"
                // the LTE B1 TX measure: status 11 at byte 78, 0x044C = 1100 at bytes 82-83
                + "diag.800B6900=800B6900" + "00".repeat(74) + "0B000000" + "4C04\n");
        System.setProperty("mtb.modem.table", table.getPath());
    }

    @Before
    public void start() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selfTestPrintsAPassLinePerStepAndClears() {
        OemHookAgent hook = OemHookAgent.getHook();
        // The hwid item is stored compressed: the six input bytes are deflated into a 64-byte
        // buffer and only the len bytes produced are written.
        Deflater deflater = new Deflater();
        deflater.setInput(new byte[] {1, 0, 0, 0, 0x2C, 0x01});
        deflater.finish();
        byte[] hwid = new byte[64];
        int len = deflater.deflate(hwid);
        hook.onHookEfsWriteSync(0, "/nv/item_files/rfnv/00028967", hwid, len);
        hook.onHookPropSetSync("persist.radio.modem_mbn_check", "1");
        // Stands for the main screen's handler receiving a permission result (onMiServerCheckDone).
        MtbApp.setMiServerPermissionClass(0);
        MtbModemAutoCheckToolActivity screen = Robolectric.buildActivity(MtbModemAutoCheckToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbModemAutoCheckToolActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A single idle after the click runs every step, each printing its heading followed by its
        // outcome.
        screen.findViewById(R.id.bt_modem_selftest_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView print = screen.findViewById(R.id.mtb_modem_selftest_print);
        assertEquals("==================================self-test start\n=====modem mode\nONLINE\n=====hwid\n300\n"
                + "=====rfc debug\nsucceed\n=====mbn\npass\n=====switch mode\npass\n=====skiped tuner test\npass\n"
                + "=====PA test\npass\n==================================self-test end\n", print.getText().toString());
        TextView status = screen.findViewById(R.id.operation_status_desc);
        assertEquals("modem self-test done, please restart the phone", status.getText().toString());

        // Stopping clears the printed log.
        screen.findViewById(R.id.bt_modem_selftest_stop).performClick();
        assertEquals("", print.getText().toString());
    }

    @Test
    public void rffeTestBroadcastAnswersWithTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A report that reports a successful init is enough for a PASS.
        OemHookAgent.getHook().onHookEfsWriteSync(0, REPORT, "RFM_INIT_SUCCEEDED\n".getBytes());
        MtbModemAutoCheckToolActivity.startTestModemHardware(app);
        Intent result = null;
        // Polls up to 100 rounds, sleeping 100 ms of real time and advancing the looper 1 s each,
        // and scans every sent broadcast for the result action; if none arrives, result stays null
        // and the assert line fails the test with a NullPointerException.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.xiaomi.mtb.RFFE_TEST_RES".equals(sent.getAction())) {
                    result = sent;
                }
            }
        }
        assertEquals("TEST_MODEMHARDWARE:PASS", result.getStringExtra("message"));
    }

    @Test
    public void reportParseListsTheMissingPhysicalDevices() {
        OemHookAgent hook = OemHookAgent.getHook();
        // After this EFS operation on the report, the check returns FAIL with an empty main device
        // list.
        hook.onHookEfsOptSync(0, REPORT, 6);
        assertEquals("TEST_MODEMHARDWARE:FAIL;\nmain: ", MtbModemAutoCheckToolActivity.testModemHardware());

        // Only the physical devices marked MISSING are listed, by index as device2 and device4,
        // each followed by a comma; the MISSING line under the logical devices is not listed.
        hook.onHookEfsWriteSync(0, REPORT, ("RFM_INIT_FAILED\nRFC CMW PHYSICAL DEVICES\n[  0] PA PRESENT\n"
                + "[  1] LNA PRESENT\n[  2] TUNER MISSING\n[  3] ASM PRESENT\n[  4] PA MISSING\n"
                + "RFC CMW LOGICAL DEVICES\n[  0] MISSING\n").getBytes());
        assertEquals("TEST_MODEMHARDWARE:FAIL;\nmain: device2,device4,", MtbModemAutoCheckToolActivity.testModemHardware());
    }
}
