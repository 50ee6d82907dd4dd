/*
 * Runs the auto-check screen against a modem table file whose AT-command replies the class setup
 * writes once. The setup selects that file and hook type 1 through system properties, before any
 * screen opens. The table gives one MIPI-missing reply and an NR TX power reading per band. The
 * expected text shows an 18 to 22 window for N78, which its reading of 25 exceeds, while N41, N1
 * and N5 at 20, 18 and 22 are expected not to fail. One test clicks the start button and waits on
 * the result text; the other calls the static entry and collects the broadcast it sends.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;
import com.xiaomi.mtb.R;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MTK modem auto check (hook type 1): MIPI-missing and PA checks over AT commands. Own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbMtkModemAutoCheckToolActivityTest {
    /**
     * Both properties are set here, once per class, so they are in place before either test builds
     * the screen or calls its entry.
     */
    @BeforeClass
    public static void mtk() throws Exception {
        System.setProperty("mtb.hook.type", "1");
        File f = File.createTempFile("modem", ".properties");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            // Each key is "at." plus the command name, and each power key ends in the band number
            // that the result text shows after "N".
            w.write("at.mipi_missing=" + mipiReply() + "\nat.nr_tx_power.78=25\nat.nr_tx_power.41=20\n"
                    + "at.nr_tx_power.1=18\nat.nr_tx_power.5=22\n");
        }
        System.setProperty("mtb.modem.table", f.getPath());
    }

    /** count 1: instance 7 on MIPI port 1, USID 15, MID 26, PID 171 (each block 20 wide). */
    private static String mipiReply() {
        // The reply starts with 0 and the count 1, then has five blocks of 20 values; each block's
        // first value comes from the array and the other 19 are zero, for 102 values in all.
        StringBuilder r = new StringBuilder("0,1");
        int[] first = {7, 1, 15, 26, 171};
        for (int v : first) {
            r.append(',').append(v);
            for (int i = 1; i < 20; i++) {
                r.append(",0");
            }
        }
        return r.toString();
    }

    /**
     * Advances the main looper ms / 100 times in 100 ms steps, with a 10 ms real sleep between
     * steps so other threads can post their work; run(3000) gives 30 steps, and any ms below 100
     * does nothing.
     */
    private static void run(long ms) throws InterruptedException {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void startCheckShowsMissingMipiDevicesAndFailedPaBands() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        MtbMtkModemAutoCheckToolActivity screen = Robolectric.buildActivity(MtbMtkModemAutoCheckToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbMtkModemAutoCheckToolActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.mtk_modem_auto_start_check).performClick();
        TextView shown = screen.findViewById(R.id.mtk_modem_auto_check_result);
        assertTrue(SmartRun.until(() -> shown.getText().toString().contains("PA check failed")));
        assertEquals("1个", ((TextView) screen.findViewById(R.id.mtk_modem_auto_show_device_num)).getText().toString());
        String result = shown.getText().toString();
        assertTrue(result, result.contains("instense_id   7"));
        // USID 15 from the reply is shown in hex as 0xf, and PID 171 as 0xab.
        assertTrue(result, result.contains("usid               0xf"));
        assertTrue(result, result.contains("pid                 0xab"));
        assertTrue(result, result.contains("PA check failed"));
        assertTrue(result, result.contains("band: N78paCheckMinPower: 18paCheckMaxPower: 22ATCmdReadPower: 25"));
        // Matching "N1p" pins the band to exactly N1, because the band number runs straight into
        // "paCheckMinPower".
        assertTrue(result, !result.contains("band: N41") && !result.contains("band: N1p") && !result.contains("band: N5"));

        // a second run shows its own failures only, not the first run's again
        shown.setText("");
        // The view was cleared first, so any text that appears now came from this second click.
        screen.findViewById(R.id.mtk_modem_auto_start_check).performClick();
        assertTrue(SmartRun.until(() -> shown.getText().toString().contains("PA check failed")));
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("find1PA check failed"));
    }

    @Test
    public void rffeTestEntryBroadcastsTheResult() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> results = new ArrayList<>();
        // The receiver is registered before the entry is called, so the single result broadcast is
        // not missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.xiaomi.mtb.RFFE_TEST_RES"));
        MtbMtkModemAutoCheckToolActivity.startMtbMtkModemAutoCheckToolTest(RuntimeEnvironment.getApplication());
        run(3000);
        assertEquals(1, results.size());
        String msg = results.get(0);
        assertTrue(msg, msg.startsWith("TEST_ MODEMHARDWARE:FAIL;"));
        assertTrue(msg, msg.contains("MIPI Missing failed MAIN: instenceID_7"));
        assertTrue(msg, msg.contains("PA Check failed MAIN: N78, "));
    }
}
