/*
 * Launches the main screen through MainRun and checks the status line, its colour, the tool list
 * and what a click starts, under different permission classes. The classes are handed straight to
 * the screen's handler. start() resets the stored class to -1 so each test begins from the
 * refusal. With no authentication URL the launch itself ends in the refusal, so tests that need
 * tools post a class with permissionResult after launching.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.MainRun.launch;
import static com.xiaomi.mtb.activity.MainRun.permissionResult;
import static com.xiaomi.mtb.activity.MainRun.status;
import static com.xiaomi.mtb.activity.MainRun.statusColor;
import static com.xiaomi.mtb.activity.MainRun.tools;
import static com.xiaomi.mtb.activity.SmartRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen with the Qualcomm hook (type 2): the licence check, the tool list, clicks. */
@RunWith(RobolectricTestRunner.class)
public class ModemTestBoxMainActivityTest {
    private Application mApp;

    @Before
    public void start() {
        mApp = RuntimeEnvironment.getApplication();
        // The stored class outlives the app object between tests: back to the check's refusal.
        MtbApp.setMiServerPermissionClass(-1);
        idle(50);
    }

    /**
     * Shorthand for reading a string resource from the application.
     */
    private String s(int id) {
        return mApp.getString(id);
    }

    @Test
    public void launcherStartEndsInTheRefusalWithNoList() {
        ModemTestBoxMainActivity main = launch();
        assertEquals("Please check if your phone has been configured with an authentication URL.", status(main));
        assertEquals(Color.parseColor("#FF0000"), statusColor(main));
        assertTrue(tools(main).isEmpty());
        // The refusal leaves the stored class at -1 as reset in start().
        assertEquals(-1, MtbApp.getMiServerPermissionClass());
    }

    @Test
    public void behindTheCheckTheClassBitsPickTheQualcommToolsAndAClickOpensOne() throws Exception {
        ModemTestBoxMainActivity main = launch();
        // Class 0 offers the full list: 18 entries, with these three first and modem_log last.
        permissionResult(main, 0);
        List<String> all = tools(main);
        assertEquals(18, all.size());
        assertEquals(List.of(s(R.string.diag_tool_setting), s(R.string.data_display), s(R.string.modem_nv_efs_config)),
                all.subList(0, 3));
        assertTrue(all.contains(s(R.string.at_command_config)));
        assertEquals(s(R.string.modem_log), all.get(17));

        ListView list = main.findViewById(R.id.mtb_sub_tools_list);
        // Clicking the first entry starts MtbSmartTestConfigActivity, read from the application's
        // started-activity queue.
        shadowOf(list).performItemClick(0);
        assertEquals(MtbSmartTestConfigActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // 2|8 is 10; only those two bits remain, so the list narrows to data display and MBN
        // config, and the value is stored in MtbApp.
        permissionResult(main, 2L | 8L);
        assertEquals(List.of(s(R.string.data_display), s(R.string.mbn_config)), tools(main));
        assertEquals(2L | 8L, MtbApp.getMiServerPermissionClass());
    }

    @Test
    public void oneKeyEntryFallsBackToTheSarTestWhenTheOtherAppIsMissing() throws Exception {
        ModemTestBoxMainActivity main = launch();
        permissionResult(main, 128L);
        assertEquals(List.of(s(R.string.one_key_authentication)), tools(main));
        // With checkActivities on, Robolectric throws ActivityNotFoundException when a started
        // activity cannot be resolved, which is how the other app's absence is simulated.
        shadowOf(mApp).checkActivities(true);
        shadowOf((ListView) main.findViewById(R.id.mtb_sub_tools_list)).performItemClick(0);
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MtbSarTestActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aNegativeClassShowsNoList() throws Exception {
        ModemTestBoxMainActivity main = launch();
        // A negative class, here -4, gives no list at all, but it is still stored as given.
        permissionResult(main, -4L);
        assertTrue(tools(main).isEmpty());
        assertEquals(-4L, MtbApp.getMiServerPermissionClass());
    }

    @Test
    public void aDeviceOnTheDenyListShowsItsMessageAndStops() {
        // mDeviceName is static, so it is swapped in a try and restored in finally to keep it from
        // leaking into the next test.
        String device = MtbApp.mDeviceName;
        MtbApp.mDeviceName = "vayu";
        try {
            ModemTestBoxMainActivity main = launch();
            assertEquals(s(R.string.mtb_device_not_supported), status(main));
            assertEquals(Color.parseColor("#FF0000"), statusColor(main));
            assertTrue(tools(main).isEmpty());
        } finally {
            MtbApp.mDeviceName = device;
        }
    }
}
