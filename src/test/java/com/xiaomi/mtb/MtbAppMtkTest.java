/*
 * Checks that app start with hook type 1 starts MtbService and then MtkModemDebugService, and
 * nothing else.
 */
package com.xiaomi.mtb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.xiaomi.mtb.modemdump.mtk.MtkModemDebugService;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start with the MTK hook (type 1): the MTK dump config is taken. Runs in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbAppMtkTest {
    @BeforeClass
    public static void mtk() {
        // Set before the application is created, so its start takes the MTK path.
        System.setProperty("mtb.hook.type", "1");
    }

    @Test
    public void appStartTakesTheMtkDumpConfig() {
        // Runs what app start posted to the main looper, so its service starts are recorded first.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        // List equality checks the order and that no other service started.
        assertEquals(List.of(MtbService.class.getName(), MtkModemDebugService.class.getName()), started);
    }
}
