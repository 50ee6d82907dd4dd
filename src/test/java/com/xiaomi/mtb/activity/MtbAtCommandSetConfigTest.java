/*
 * Exercises the AT command set screen from start to finish: adding and deleting rows within their
 * limits, auto-complete, a row's own send and clear, confirmation for slow commands, batches of
 * checked rows over several cycles with their timing, the selection buttons, abort and input
 * clear. The static helpers here find a row by its index in parallel column layouts, and
 * MtbAtCommandSetInputTest reuses them. Batches run off the main thread, and runBatch treats the
 * add button being enabled again as the end of a run. MiRilHook's command log shows which commands
 * reached the modem and in what order.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.DiagTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.mtb.R;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AT command set (job 2): rows, auto-complete, single and batch sends in cycles, abort, selection, clear. */
@RunWith(RobolectricTestRunner.class)
public class MtbAtCommandSetConfigTest {
    @After
    public void tearDown() {
        close();
    }

    /**
     * Gets the application and drains pending main-looper work before the set screen is built
     * through the shared open helper.
     */
    static MtbAtCommandSetConfigActivity openSet() {
        RuntimeEnvironment.getApplication();
        idle();
        return open(MtbAtCommandSetConfigActivity.class);
    }

    /* Row i's view in a column (the column's first child is the layout's hidden template). */
    static View cell(Activity a, int column, int i) {
        return ((ViewGroup) a.findViewById(column)).getChildAt(i + 1);
    }

    static int rowCount(Activity a) {
        // Rows are counted in the checkbox column minus its template child, so five rows mean six
        // children.
        return ((ViewGroup) a.findViewById(R.id.at_command_set_choice_area)).getChildCount() - 1;
    }

    static TextView command(Activity a, int i) {
        return (TextView) cell(a, R.id.at_command_search_edit_area, i);
    }

    static CheckBox box(Activity a, int i) {
        return (CheckBox) cell(a, R.id.at_command_set_choice_area, i);
    }

    /**
     * Each click is its own performClick, and the looper is drained once at the end, so the
     * handlers posted by all the clicks run together.
     */
    static void click(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            a.findViewById(id).performClick();
        }
        idle();
    }

    /**
     * Fills t (gap between commands), T (gap between cycles) and n (cycles) as raw text, so that
     * tests can also feed invalid strings.
     */
    static void times(Activity a, String t, String gap, String n) {
        ((TextView) a.findViewById(R.id.single_at_command_time)).setText(t);
        ((TextView) a.findViewById(R.id.at_command_set_time)).setText(gap);
        ((TextView) a.findViewById(R.id.at_command_set_cycle_times)).setText(n);
    }

    /**
     * The add button is disabled while a batch runs, and waiting for it to come back enabled marks
     * the batch as finished.
     */
    static void runBatch(Activity a) throws Exception {
        click(a, R.id.at_command_set_send, 1);
        waitFor(() -> a.findViewById(R.id.at_command_add).isEnabled());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsAutoCompleteSingleAndBatchSendsCyclesAbortSelectionAndClear() throws Exception {
        MtbAtCommandSetConfigActivity a = openSet();
        // The screen starts with five rows; one add makes six, and six deletes leave one, so
        // delete stops at one row.
        assertEquals(5, rowCount(a));
        click(a, R.id.at_command_add, 1);
        assertEquals(6, rowCount(a));
        click(a, R.id.at_command_delete, 6);
        assertEquals(1, rowCount(a));
        click(a, R.id.at_command_add, 100);
        // Starting from one row, 100 adds stop at 99 rows; row index 98 shows the send hint "99",
        // because rows are numbered from 1.
        assertEquals(99, rowCount(a));
        assertEquals("99", ((TextView) cell(a, R.id.at_command_set_send_area, 98)).getHint().toString());
        click(a, R.id.at_command_delete, 96);
        assertEquals(3, rowCount(a));

        // Each row suggests the commands of atcommand.xml.
        command(a, 1).setText("at+c");
        ListAdapter suggestions = ((android.widget.AutoCompleteTextView) command(a, 1)).getAdapter();
        // The adapter filters asynchronously, so its count is polled until eight suggestions match
        // "at+c".
        waitFor(() -> suggestions.getCount() == 8);

        // A row's own send shows the modem's answer; its clear empties the row.
        command(a, 0).setText(" ATI");
        cell(a, R.id.at_command_set_send_area, 0).performClick();
        idle();
        // The command is trimmed and lower-cased before it is sent: " ATI" goes out as "ati".
        assertEquals("command: ati\nresult: Manufacturer: 1\r\nModem: 4\r\nOK \n", text(a, R.id.at_command_set_output_window));
        cell(a, R.id.at_command_set_clear_area, 0).performClick();
        assertEquals("", command(a, 0).getText().toString());
        click(a, R.id.at_command_set_output_clear, 1);
        assertEquals("", text(a, R.id.at_command_set_output_window));

        // A command listed as taking over 3 s asks first and goes only on OK.
        command(a, 0).setText("at+cops=?");
        int asked = MiRilHook.commands().size();
        cell(a, R.id.at_command_set_send_area, 0).performClick();
        idle();
        // Before the dialog is confirmed, the log size is unchanged, so nothing has been sent yet.
        assertEquals(asked, MiRilHook.commands().size());
        confirm();
        assertEquals("at+cops=?", MiRilHook.commands().get(asked));
        assertEquals("command: at+cops=?\nresult: ERROR \n", text(a, R.id.at_command_set_output_window));
        click(a, R.id.at_command_set_output_clear, 1);

        // The checked rows go in order, t between commands, T between cycles, n cycles.
        command(a, 0).setText("at+cgdcont=1,\"IP\",\"web\"");
        command(a, 1).setText("at+cgdcont?");
        command(a, 2).setText("at");
        box(a, 0).setChecked(true);
        box(a, 1).setChecked(true);
        times(a, "200", "300", "2");
        int sent = MiRilHook.commands().size();
        long start = System.currentTimeMillis();
        runBatch(a);
        // Two cycles of two commands need at least t + T + t of waiting, here 200 + 300 + 200 =
        // 700 ms.
        assertTrue(System.currentTimeMillis() - start >= 200 + 300 + 200);
        // The input window echoes the lower-cased commands (so "IP" becomes "ip") and the t, T and
        // n values.
        assertEquals("Commands to send:\ncommand 1: at+cgdcont=1,\"ip\",\"web\"\ncommand 2: at+cgdcont?\nt = 200ms \nT = 300ms \nn = 2\n",
                text(a, R.id.at_command_set_input_window));
        String cycle = "command 1: at+cgdcont=1,\"ip\",\"web\"\nresult: the modem returned:\nOK \n"
                + "command 2: at+cgdcont?\nresult: the modem returned:\n+CGDCONT: 1,\"ip\",\"web\"\r\nOK \n"
                + "------------------------------------ \ncycle done: ";
        // Each cycle ends with a separator line and its own number, first 1 and then 2.
        assertEquals(cycle + "1 \n" + cycle + "2 \n", text(a, R.id.at_command_set_output_window));
        List<String> c = MiRilHook.commands();
        // The log holds the two checked rows in row order, once per cycle; row 2 ("at") is
        // unchecked, so it is never sent.
        assertEquals(List.of("at+cgdcont=1,\"ip\",\"web\"", "at+cgdcont?", "at+cgdcont=1,\"ip\",\"web\"", "at+cgdcont?"),
                c.subList(sent, c.size()));

        // Select all / none / opposite, then the opposite selection is what goes.
        click(a, R.id.at_command_set_select_all, 1);
        assertTrue(box(a, 0).isChecked() && box(a, 1).isChecked() && box(a, 2).isChecked());
        click(a, R.id.at_command_set_select_none, 1);
        assertFalse(box(a, 0).isChecked() || box(a, 1).isChecked() || box(a, 2).isChecked());
        box(a, 0).setChecked(true);
        click(a, R.id.at_command_set_select_opposite, 1);
        // Opposite flips every box: row 0 goes from checked to unchecked, and rows 1 and 2 go from
        // unchecked to checked.
        assertTrue(!box(a, 0).isChecked() && box(a, 1).isChecked() && box(a, 2).isChecked());
        click(a, R.id.at_command_set_output_clear, 1);
        times(a, "1", "1", "1");
        runBatch(a);
        // Output numbers the sent commands from 1, so row 1 appears as "command 1"; startsWith
        // leaves out the cycle-done tail.
        assertTrue(text(a, R.id.at_command_set_output_window).startsWith(
                "command 1: at+cgdcont?\nresult: the modem returned:\n+CGDCONT: 1,\"ip\",\"web\"\r\nOK \ncommand 2: at\nresult: the modem returned:\nOK \n"));

        // Abort stops a long run after the command under way.
        click(a, R.id.at_command_set_output_clear, 1);
        // With t = 400 ms and five cycles, the run is long enough to abort it in the middle.
        times(a, "400", "1", "5");
        sent = MiRilHook.commands().size();
        click(a, R.id.at_command_set_send, 1);
        // Waits until the first command has been reported, so that the abort lands during the run.
        waitFor(() -> text(a, R.id.at_command_set_output_window).contains("command 1:"));
        click(a, R.id.at_command_set_abort, 1);
        // Abort re-enables the controls at once, without waiting for the worker to finish.
        assertTrue(a.findViewById(R.id.at_command_add).isEnabled());
        Thread.sleep(500);
        idle();
        // The sleep lets the worker finish the command under way; of the ten commands planned, at
        // most two reach the log.
        assertTrue(MiRilHook.commands().size() - sent <= 2);
        assertFalse(text(a, R.id.at_command_set_output_window).contains("cycle done: 2"));

        click(a, R.id.at_command_set_input_clear, 1);
        assertEquals("", text(a, R.id.at_command_set_input_window));
    }
}
