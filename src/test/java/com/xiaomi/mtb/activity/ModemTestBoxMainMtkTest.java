/*
 * Selects hook type 1 through a system property before the test runs. It then checks that class 0
 * offers exactly four tools in a fixed order: one-key authentication, auto check, data display and
 * call drop analysis.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.MainRun.launch;
import static com.xiaomi.mtb.activity.MainRun.permissionResult;
import static com.xiaomi.mtb.activity.MainRun.tools;
import static com.xiaomi.mtb.activity.SmartRun.idle;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.xiaomi.mtb.R;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen with the MTK hook (type 1): the MTK tool list. Runs in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class ModemTestBoxMainMtkTest {
    @BeforeClass
    public static void mtk() {
        // Set once for the class; System properties are not reset between tests, so the value
        // stays for the life of the JVM.
        System.setProperty("mtb.hook.type", "1");
    }

    @Test
    public void behindTheCheckTheMtkListIsOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idle(50);
        ModemTestBoxMainActivity main = launch();
        permissionResult(main, 0);
        assertEquals(List.of(app.getString(R.string.one_key_authentication), app.getString(R.string.modem_auto_check_tool),
                app.getString(R.string.data_display), app.getString(R.string.call_drop_analysis)), tools(main));
    }
}
