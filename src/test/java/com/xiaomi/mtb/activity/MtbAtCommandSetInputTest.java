/*
 * Checks that the set screen refuses bad batch input and bad row input before anything reaches the
 * modem, reusing the row helpers of MtbAtCommandSetConfigTest. The batch checks are driven in
 * order: no checked row, then each checked command, then the t, T and n fields, then a second
 * start while a run is going. MiRilHook's log size must stay at its starting value through every
 * refusal. It grows only by the two commands of the one accepted run.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.DiagTestSupport.*;
import static com.xiaomi.mtb.activity.MtbAtCommandSetConfigTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.mtb.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AT command set: the batch input checks (selection, commands, t/T/n, one run at a time) and a row send's refusals. */
@RunWith(RobolectricTestRunner.class)
public class MtbAtCommandSetInputTest {
    @After
    public void tearDown() {
        close();
    }

    /**
     * A refused batch sets the status text and leaves the add button enabled, which means no run
     * started.
     */
    static void refused(MtbAtCommandSetConfigActivity a, String expected) {
        click(a, R.id.at_command_set_send, 1);
        assertEquals(expected, status(a));
        assertTrue(a.findViewById(R.id.at_command_add).isEnabled());
    }

    @Test
    public void batchAndRowInputsAreCheckedBeforeAnythingIsSent() throws Exception {
        MtbAtCommandSetConfigActivity a = openSet();
        int sent = MiRilHook.commands().size();
        // All boxes start unchecked, so the first press is refused for having no selection.
        refused(a, "No command is checked");

        String sms = " is not allowed: no SMS commands (at+cmgs, at+cmgw, at+cmss) or a/";
        box(a, 0).setChecked(true);
        box(a, 1).setChecked(true);
        command(a, 0).setText("at");
        // Only row 2 is bad while row 1 holds "at", so every message names "Command 2" by its
        // 1-based position; "at" plus 299 characters is 301.
        String[][] commands = {{"A/", "Command 2" + sms}, {" at+CMSS=1", "Command 2" + sms}, {"at+cmgw", "Command 2" + sms},
            {"at+cmgs=\"1\"", "Command 2" + sms}, {"at" + "x".repeat(299), "Command 2 is longer than 300 characters"},
            {"  ", "Command 2 is empty"}};
        for (String[] c : commands) {
            command(a, 1).setText(c[0]);
            refused(a, c[1]);
        }

        command(a, 1).setText("at+cgdcont?");
        // Each entry holds t, T, n and the expected message; "1x" and an eleven-digit value both
        // get the invalid-numbers message.
        String[][] numbers = {{"", "1500", "1", "Enter the gap time t between commands"},
            {"1000", "", "1", "Enter the gap time T between cycles"}, {"1000", "1500", "", "Enter the number of cycles n"},
            {"0", "1500", "1", "The gap times must be greater than 0"}, {"1000", "-5", "1", "The gap times must be greater than 0"},
            {"1000", "1500", "0", "The number of cycles must be greater than 0"}, {"1x", "1500", "1", "Please enter valid numbers"},
            {"1000", "99999999999", "1", "Please enter valid numbers"}};
        for (String[] n : numbers) {
            times(a, n[0], n[1], n[2]);
            refused(a, n[3]);
        }
        assertEquals(sent, MiRilHook.commands().size());

        // One run at a time.
        times(a, "300", "1", "1");
        // The two clicks come before the looper is drained, so the second press finds the first
        // run still going.
        click(a, R.id.at_command_set_send, 2);
        assertEquals("A command set is already running", status(a));
        waitFor(() -> text(a, R.id.at_command_set_output_window).contains("cycle done: 1"));
        // One cycle of the two checked commands puts exactly two entries into the log.
        assertEquals(sent + 2, MiRilHook.commands().size());

        // A row's own send: the same refusals, nothing sent.
        String[][] rows = {{"AT+CMGS=1", "SMS commands (at+cmgs, at+cmgw, at+cmss) and a/ are not allowed"},
            {"at+é", "at+é is not allowed"}, {"at" + "x".repeat(299), "The command is longer than 300 characters"},
            {"", "Command 1 is empty"}};
        for (String[] r : rows) {
            command(a, 0).setText(r[0]);
            cell(a, R.id.at_command_set_send_area, 0).performClick();
            idle();
            assertEquals(r[1], status(a));
        }
        assertEquals(sent + 2, MiRilHook.commands().size());
    }
}
