/*
 * Drives the single-command AT screen through a table of inputs that must be refused, then checks
 * that a 300-character command still goes out. Each input is typed with the shared helpers from
 * DiagTestSupport and MtbAtCommandConfigTest, and its status text is compared. MiRilHook's command
 * log counts what actually reaches the modem, so its size taken before the loop must be the same
 * after it.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.DiagTestSupport.*;
import static com.xiaomi.mtb.activity.MtbAtCommandConfigTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.mtb.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** AT command config: the refusal rules of a single send (SMS commands, a/, non-ASCII, length, empty). */
@RunWith(RobolectricTestRunner.class)
public class MtbAtCommandRefusalTest {
    @After
    public void tearDown() {
        close();
    }

    @Test
    public void refusedCommandsShowTheRefusalAndSendNothing() throws Exception {
        start();
        MtbAtCommandConfigActivity a = open(MtbAtCommandConfigActivity.class);
        // "at+" plus 298 characters is 301, one over the limit; "at" plus 298 is exactly 300, the
        // longest command that still goes.
        String tooLong = "at+" + "x".repeat(298);
        String longest = "at" + "x".repeat(298);
        String[][] refusals = {
            {"at+cmgs=\"123\"", "SMS commands (at+cmgs, at+cmgw, at+cmss) and a/ are not allowed"},
            {" AT+CMGW", "SMS commands (at+cmgs, at+cmgw, at+cmss) and a/ are not allowed"},
            {"at+cmss=1", "SMS commands (at+cmgs, at+cmgw, at+cmss) and a/ are not allowed"},
            {"A/", "SMS commands (at+cmgs, at+cmgw, at+cmss) and a/ are not allowed"},
            {"at+cops=\"é\"", "at+cops=\"é\" is not allowed"},
            {tooLong, "The command is longer than 300 characters"},
            {"  ", "Enter or pick the commands to send"},
        };
        // The log size is taken here because get(sent) later expects the 300-character command to
        // be the very next entry.
        int sent = MiRilHook.commands().size();
        for (String[] r : refusals) {
            type(a, r[0]);
            assertEquals(r[0], r[1], status(a));
            // A refusal opens no confirmation dialog, so nothing is left waiting for an OK.
            assertNull(r[0], ShadowDialog.getLatestDialog());
        }
        assertEquals(sent, MiRilHook.commands().size());
        // The path spinner must still offer "at" as its first entry after all the refusals.
        assertEquals("at", ((Spinner) a.findViewById(R.id.spn_at_command_path_pref_set)).getItemAtPosition(0));

        // 300 characters still go; the stand-in does not know the command.
        type(a, longest);
        confirm();
        assertEquals(longest, MiRilHook.commands().get(sent));
        // The output is checked only by its ending, because the echoed command before the result
        // is 300 characters long.
        assertTrue(output(a), output(a).endsWith("result: ERROR \n"));
    }
}
