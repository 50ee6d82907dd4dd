/*
 * Walks the AT command config screen through one test. Opened first without a permission class,
 * the screen refuses and hides the command-set layout. After start() grants class 0, it sends a
 * picked command and typed commands, confirms each dialog, then reads the output box and status
 * line and clears the output. A second opening checks the recent-command spinner and the button
 * that opens the set screen. The class does not extend DiagTestSupport, so it calls start()
 * itself, at the point where the permission should change.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.DiagTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.mtb.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AT command config (job 1): type or pick, send, the modem's answer, refusals, recent list, the set screen. */
@RunWith(RobolectricTestRunner.class)
public class MtbAtCommandConfigTest {
    @After
    public void tearDown() {
        // close() destroys every screen opened through open(); the opened list is static, so
        // skipping this would carry screens into later tests.
        close();
    }

    /**
     * Fills the input and presses send; the caller must still confirm() the dialog before anything
     * is sent.
     */
    static void type(MtbAtCommandConfigActivity a, String cmd) {
        ((TextView) a.findViewById(R.id.at_command_file_path_select)).setText(cmd);
        a.findViewById(R.id.mtb_tool_at_command_send).performClick();
        idle();
    }

    static String output(MtbAtCommandConfigActivity a) {
        return text(a.findViewById(R.id.mtb_tool_at_command_output));
    }

    @Test
    public void typedOrPickedCommandSendsShowsAnswerKeepsRecentAndOpensSet() throws Exception {
        RuntimeEnvironment.getApplication();
        idle();
        MtbAtCommandConfigActivity refused = open(MtbAtCommandConfigActivity.class);
        // start() has not run yet, so no permission class is set and the screen refuses.
        assertEquals("This operation is not allowed", status(refused));
        assertEquals(View.GONE, refused.findViewById(R.id.layout_view_at_command_set).getVisibility());

        // Grants class 0 from here on, so the next opening offers the tools.
        start();
        MtbAtCommandConfigActivity a = open(MtbAtCommandConfigActivity.class);
        assertEquals("at", text(a.findViewById(R.id.at_command_file_path_select)));

        // Typing offers the commands of atcommand.xml; a pick fills the input.
        AutoCompleteTextView in = a.findViewById(R.id.at_command_file_path_select);
        in.setText("at+cgd");
        ListAdapter suggestions = in.getAdapter();
        // Filtering happens asynchronously; waitFor polls up to 250 times at 20 ms each, about
        // five seconds, until exactly one suggestion matches.
        waitFor(() -> suggestions.getCount() == 1);
        in.setText(suggestions.getItem(0).toString());
        a.findViewById(R.id.mtb_tool_at_command_send).performClick();
        idle();
        confirm();
        // Each exchange is written as a command line and a result line, with a space before the
        // newline after the result.
        assertEquals("command: at+cgdcont?\nresult: OK \n", output(a));

        type(a, "AT+CGDCONT=1,\"IP\",\"web\"");
        confirm();
        type(a, "at+cgdcont?");
        confirm();
        // The output accumulates, so only its tail is checked. The query answer shows the value
        // set just before, in lower case.
        assertTrue(output(a), output(a).endsWith("command: at+cgdcont?\nresult: +CGDCONT: 1,\"ip\",\"web\"\r\nOK \n"));
        // The status line names the last command sent.
        assertEquals("Command sent: at+cgdcont?", status(a));

        a.findViewById(R.id.at_command_output_window_clear).performClick();
        assertEquals("", output(a));

        // The recent list is kept across openings; picking an entry fills the input.
        MtbAtCommandConfigActivity b = open(MtbAtCommandConfigActivity.class);
        Spinner recent = b.findViewById(R.id.spn_at_command_path_pref_set);
        // The recent list survives reopening and holds commands newest first and in lower case,
        // with the default "at" last.
        assertEquals("at+cgdcont?", recent.getItemAtPosition(0));
        assertEquals("at+cgdcont=1,\"ip\",\"web\"", recent.getItemAtPosition(1));
        assertEquals("at", recent.getItemAtPosition(2));
        recent.setSelection(1);
        idle();
        // Selecting a recent entry copies it into the input box.
        assertEquals("at+cgdcont=1,\"ip\",\"web\"", text(b.findViewById(R.id.at_command_file_path_select)));

        // The set button also asks for confirmation before it starts
        // MtbAtCommandSetConfigActivity; the start is read from this activity's own queue.
        b.findViewById(R.id.mtb_tool_at_command_set).performClick();
        confirm();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(MtbAtCommandSetConfigActivity.class.getName(), next.getComponent().getClassName());
    }
}
