/*
 * Robolectric tests that drive the modem log manager screen through its switches, spinner, file
 * picker and control broadcast, then check the system properties, toasts and files left behind.
 * Each screen test opens the activity with SmartRun.open, acts on a view, and reads
 * SystemProperties or view state after each step, so later asserts depend on the steps before
 * them. Files and directories a test creates under /sdcard go into mCreated and are deleted by
 * clean() after every test. The broadcast test sends CHECK_AND_CONTROL_MDLOG to the application
 * without opening the screen.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.SmartRun.idle;
import static com.xiaomi.mtb.activity.SmartRun.open;
import static com.xiaomi.mtb.activity.SmartRun.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemProperties;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Modem log manager (MtbLogManagerActivity) by its Intent, Qualcomm stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MtbLogManagerActivityTest {
    /**
     * Property that the power-on row and the log type spinner write; the power-on test reads it
     * back after each step.
     */
    private static final String AUTO = "persist.vendor.radio.diag_log_auto";
    /** What this run created under the picker's root, /sdcard, removed afterwards (newest first). */
    private final List<File> mCreated = new ArrayList<>();

    @Before
    public void start() {
        // Runs SmartRun.idle(50) before each test, so work queued when the application came up is
        // handled before the first assert.
        idle(50);
    }

    @After
    public void clean() {
        // The list is newest first, so a file or inner directory is deleted before its parent;
        // File.delete does not remove a non-empty directory, so reversing this order would leave
        // directories behind.
        for (File file : mCreated) {
            file.delete();
        }
    }

    /**
     * Creates missing ancestors first, then the directory itself, and records only directories
     * this run made, at the front of mCreated. For /sdcard/diag_logs with /sdcard present, only
     * diag_logs is made and recorded; an existing directory is left alone and never deleted.
     */
    private void create(File dir) {
        if (!dir.exists()) {
            create(dir.getParentFile());
            // Fails the test here if the directory cannot be made, instead of letting a later file
            // write fail less clearly.
            assertTrue(dir.mkdir());
            mCreated.add(0, dir);
        }
    }

    @Test
    public void diagLogSwitchSetsItsPropertiesAndToasts() {
        // The switch starts unchecked; the first click sets the enable flag, the module name and
        // the start service, and the second click undoes all three through the same ctl.start
        // property.
        MtbLogManagerActivity screen = open(MtbLogManagerActivity.class);
        Switch diagLog = screen.findViewById(R.id.switch_diag_log);
        assertFalse(diagLog.isChecked());
        diagLog.performClick();
        assertEquals("true", SystemProperties.get("debug.offline_log.enable"));
        assertEquals("sensor", SystemProperties.get("debug.offline_log.module"));
        assertEquals("diag_mdlog_start", SystemProperties.get("ctl.start"));
        assertEquals("Start to dump modem's log to /sdcard/diag_logs", ShadowToast.getTextOfLatestToast());

        diagLog.performClick();
        assertEquals("false", SystemProperties.get("debug.offline_log.enable"));
        assertEquals("null", SystemProperties.get("debug.offline_log.module"));
        assertEquals("diag_mdlog_stop", SystemProperties.get("ctl.start"));
        assertEquals("Stop to dump modem's log from /sdcard/diag_logs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void powerOnRowAndLogTypeSpinner() {
        // Both properties are set before the screen opens, so it reads them at creation: the
        // power-on row shows checked, the spinner sits at position 2 and the label shows "modem".
        OemHookAgent hook = OemHookAgent.getHook();
        hook.onHookPropSetSync("persist.vendor.radio.offline_log_power_on", "1");
        hook.onHookPropSetSync(AUTO, "modem");
        MtbLogManagerActivity screen = open(MtbLogManagerActivity.class);
        TextView module = screen.findViewById(R.id.text_active_hostcode_module_name);
        Switch powerOn = screen.findViewById(R.id.switch_log_for_power_on);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_log_switch_for_power_on).getVisibility());
        assertTrue(powerOn.isChecked());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spinner_diag_log_type)).getSelectedItemPosition());
        assertEquals("modem", module.getText().toString());
        assertEquals("modem", SystemProperties.get(AUTO));

        // While power-on is checked, choosing another type writes its module into AUTO at once.
        select(screen, R.id.spinner_diag_log_type, 3);
        assertEquals("gps", SystemProperties.get(AUTO));
        // Unchecking power-on writes "null"; a selection made while it is off only changes the
        // label and leaves AUTO at "null".
        powerOn.performClick();
        assertEquals("null", SystemProperties.get(AUTO));
        select(screen, R.id.spinner_diag_log_type, 1);
        assertEquals("audio", module.getText().toString());
        assertEquals("null", SystemProperties.get(AUTO));
        // Checking power-on again writes the module currently on the label, here "audio".
        powerOn.performClick();
        assertEquals("audio", SystemProperties.get(AUTO));

        // With the trigger property at "to_stop", turning diag logging on and off also clears AUTO
        // and unchecks the power-on switch.
        hook.onHookPropSetSync("persist.vendor.radio.diag_log_trriger", "to_stop");
        Switch diagLog = screen.findViewById(R.id.switch_diag_log);
        diagLog.performClick();
        diagLog.performClick();
        assertEquals("null", SystemProperties.get(AUTO));
        assertFalse(powerOn.isChecked());
    }

    @Test
    public void logmaskFilePickIsCopiedToTheDiagLogsFolderAndCleared() throws Exception {
        // The nanoTime suffix gives each run its own directory, so a leftover from an earlier run
        // cannot answer the picker.
        File dir = new File("/sdcard/mtb-test-" + System.nanoTime());
        create(dir);
        File mask = new File(dir, "mask.cfg");
        Files.write(mask.toPath(), "log mask".getBytes());
        // Added after its directory, so it sits ahead of it in mCreated and is deleted first.
        mCreated.add(0, mask);
        File copy = new File("/sdcard/diag_logs/Diag.cfg");
        // The copy target is recorded before the screen writes it, so clean() removes it even if
        // an assert fails; the assertFalse rules out a leftover copy from an earlier run.
        create(copy.getParentFile());
        assertFalse(copy.exists());
        mCreated.add(0, copy);
        MtbLogManagerActivity screen = open(MtbLogManagerActivity.class);
        View clear = screen.findViewById(R.id.btn_clear_logmask_file);
        // The clear button stays hidden until a mask file has been picked.
        assertEquals(View.INVISIBLE, clear.getVisibility());

        screen.findViewById(R.id.btn_select_logmask_file).performClick();
        // The picker is the newest dialog; find walks its view tree for the file list.
        ListView files = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The first click opens the directory in the picker, the second picks the file inside it.
        click(files, dir.getPath());
        click(files, mask.getPath());
        // Gives the copy into diag_logs time to complete before its content is read.
        idle(40);

        assertEquals(mask.getPath(), ((TextView) screen.findViewById(R.id.textview_logmask_path)).getText().toString());
        assertEquals("log mask", new String(Files.readAllBytes(copy.toPath())));
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Clearing deletes the copied Diag.cfg and hides the button again.
        clear.performClick();
        assertFalse(copy.exists());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree has
     * none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each adapter item must be a Map with a "path" entry; the first item whose path matches is
     * clicked by position with no view, and a path absent from the list fails the test with an
     * AssertionError.
     */
    private static void click(ListView files, String path) {
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (path.equals(((Map<?, ?>) files.getAdapter().getItem(i)).get("path"))) {
                files.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(path + " not listed");
    }

    @Test
    public void mdlogBroadcastStartsAndStopsTheLog() {
        // A start request with no module set makes the receiver pick "modem_ota" and start the
        // diag service.
        Intent start = new Intent("android.intent.action.CHECK_AND_CONTROL_MDLOG").putExtra("CTRL", "start");
        RuntimeEnvironment.getApplication().sendBroadcast(start);
        idle(40);
        assertEquals("true", SystemProperties.get("debug.offline_log.enable"));
        assertEquals("modem_ota", SystemProperties.get("debug.offline_log.module"));
        assertEquals("diag_mdlog_start", SystemProperties.get("ctl.start"));

        // With a module already set, a second start leaves it as it is.
        SystemProperties.set("debug.offline_log.module", "gps");
        RuntimeEnvironment.getApplication().sendBroadcast(start);
        idle(40);
        assertEquals("gps", SystemProperties.get("debug.offline_log.module"));

        // The stop request resets the enable flag and module and names the stop service in
        // ctl.start.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.intent.action.CHECK_AND_CONTROL_MDLOG").putExtra("CTRL", "stop"));
        idle(40);
        assertEquals("false", SystemProperties.get("debug.offline_log.enable"));
        assertEquals("null", SystemProperties.get("debug.offline_log.module"));
        assertEquals("diag_mdlog_stop", SystemProperties.get("ctl.start"));
    }
}
