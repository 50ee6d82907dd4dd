/*
 * Drives the antenna TX/RX mode screen, RFC debug and the RF debug tool against a modem table
 * written once per class. RfRun opens each screen and finds an item by its "(id)path" label. The
 * table holds ASDIV item 100 and an RF device report as hex bytes. Each test starts
 * DiagTestSupport first and closes its screen afterwards. RFC debug is expected to hide its send
 * button under permission class -1, and under class 0 a send generates the report, which the
 * screen then shows as an item.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.RfRun.answer;
import static com.xiaomi.mtb.activity.RfRun.efs;
import static com.xiaomi.mtb.activity.RfRun.idle;
import static com.xiaomi.mtb.activity.RfRun.item;
import static com.xiaomi.mtb.activity.RfRun.open;
import static com.xiaomi.mtb.activity.SmartRun.status;
import static com.xiaomi.mtb.activity.SmartRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Antenna TX/RX mode, RF debug tool and RFC debug by their Intents, on a modem table. */
@RunWith(RobolectricTestRunner.class)
public class MtbRfDebugToolsTest {
    private static final String ANT_DIV = "/nv/item_files/mcs/trm/ant_div_switch_master";
    private static final String REPORT = "/rfc/rfdevice_report.dat";

    @BeforeClass
    public static void modem() throws Exception {
        // ASDIV item 100: [ver 1][ant number 2][switch path 0x0201][sig path 3][old 1][new 0]
        SmartRun.table("hydra.0.100=01 02 0102 0300 01 00", "rfdevice.report=50 41 20 6f 6b");
    }

    @Before
    public void start() {
        DiagTestSupport.start();
    }

    @After
    public void stop() {
        RfRun.close();
    }

    @Test
    public void antTxRxPollsAsdivStatusSendsModeAndEditsItems() {
        MtbAntTxRxModeActivity ant = open(MtbAntTxRxModeActivity.class);
        assertEquals(View.VISIBLE, ant.findViewById(R.id.listlayout2).getVisibility());
        Switch poll = ant.findViewById(R.id.ant_status_get);
        TextView show = ant.findViewById(R.id.ant_status_show);
        poll.performClick();
        // The table's switch path bytes 01 02 are read low byte first as 0x0201 = 513, and 03 00
        // as 3.
        assertTrue(show.getText().toString(), until(() -> show.getText().toString().equals("Ant number: 2"
                + "\nAnt switch path: 513\nAnt sig path: 3\nAnt old config: 1\nAnt new config: 0")));
        poll.performClick();
        // A second click turns polling off, so the switch ends unchecked.
        assertEquals(false, poll.isChecked());

        ((Spinner) ant.findViewById(R.id.ant_status_set)).setSelection(3);
        // Picking position 3 sends the mode change as a diag command, as the status line confirms.
        idle();
        assertEquals("Diag command sent", status(ant));

        // The seeded value 10 is read back as the hex text 0A.
        OemHookAgent.getHook().onHookEfsWriteSync(0, ANT_DIV, new byte[] {10});
        View antDiv = item(ant, "(73971)" + ANT_DIV);
        item(ant, "(73841)/nv/item_files/mcs/trm/trm_ant_port_override_mode");
        item(ant, "(20019)/nv/item_files/modem/lte/ML1/rx_select");
        antDiv.findViewById(R.id.param_item_read).performClick();
        assertEquals("0A", ((EditText) antDiv.findViewById(R.id.param_item_data)).getText().toString());
        ((Spinner) antDiv.findViewById(R.id.param_item_value_select)).setSelection(4);    // 13
        idle();
        // Writing stores the selected value, 13, as the file's single byte.
        antDiv.findViewById(R.id.param_item_write).performClick();
        assertArrayEquals(new byte[] {13}, efs(ANT_DIV));
    }

    @Test
    public void rfcDebugRefusedWithoutClassThenGeneratesAndShowsTheReport() {
        // Under class -1 the screen shows the limit notice and hides its send button.
        MtbApp.setMiServerPermissionClass(-1);
        MtbRfcDebugActivity rfc = open(MtbRfcDebugActivity.class);
        assertEquals(rfc.getString(R.string.mtb_tool_modem_limit_notify), status(rfc));
        assertEquals(View.GONE, rfc.findViewById(R.id.mtb_tool_diag_command_send).getVisibility());
        RfRun.close();

        // Stands for the main screen's handler receiving a permission result (onMiServerCheckDone).
        MtbApp.setMiServerPermissionClass(0);
        // The report file is reset first, so the bytes shown afterwards come from this send.
        OemHookAgent.getHook().onHookEfsOptSync(0, REPORT, 6);
        rfc = open(MtbRfcDebugActivity.class);
        rfc.findViewById(R.id.mtb_tool_diag_command_send).performClick();
        answer(true);
        assertEquals("The RF device report is generated", status(rfc));
        // The generated report appears under item id 98989, showing the table's report bytes in
        // upper-case hex.
        View report = item(rfc, "(98989)" + REPORT);
        assertEquals("50 41 20 6F 6B", ((EditText) report.findViewById(R.id.param_item_data)).getText().toString());
    }

    @Test
    public void rfDebugToolSendsTheReportDiagBeforeReadingTheReportAndDrawsTheDiagPanel() {
        // The report is reset first, so the read below has to send the report diag before the file
        // has any content.
        OemHookAgent.getHook().onHookEfsOptSync(0, REPORT, 6);
        MtbRfDebugToolActivity rf = open(MtbRfDebugToolActivity.class);
        item(rf, "(20074)/rfc/rffe_scan/rffe_scan.dat");
        View report = item(rf, "(20075)" + REPORT);
        // The report item is read-only, so its write button is hidden.
        assertEquals(View.GONE, report.findViewById(R.id.param_item_write).getVisibility());
        report.findViewById(R.id.param_item_read).performClick();
        assertEquals("50 41 20 6F 6B", ((EditText) report.findViewById(R.id.param_item_data)).getText().toString());
        // golden copy, mode lpm, mode online: one send button each
        assertEquals(3, RfRun.all(rf.findViewById(R.id.container_diag_cust_view), Button.class).stream()
                .filter(b -> "Send".contentEquals(b.getText())).count());
    }
}
