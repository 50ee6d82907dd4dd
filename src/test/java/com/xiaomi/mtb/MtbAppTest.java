/*
 * Checks app start with hook type 2: the hook comes up with chip id 3, MtbService and
 * ModemDumpCollectService start in that order, a running flag property is set, and a run-time
 * receiver takes the MDLOG check action. It also reads MtbService's dump before and after EFS
 * writes through the hook, and opens each core screen by its Intent to check that its status line
 * is filled.
 */
package com.xiaomi.mtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.activity.MtbDataDisplayActivity;
import com.xiaomi.mtb.activity.MtbHookCommonDemoActivity;
import com.xiaomi.mtb.activity.MtbHydraConfigActivity;
import com.xiaomi.mtb.activity.MtbLogManagerActivity;
import com.xiaomi.mtb.activity.MtbNvEfsConfigActivity;
import com.xiaomi.mtb.activity.MtbSmartTestConfigActivity;
import com.xiaomi.mtb.activity.MtbSmartTestConfigExtendActivity;
import com.xiaomi.mtb.activity.MtbUserPanelActivity;
import com.xiaomi.mtb.modemdump.ModemDumpCollectService;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** App start with the Qualcomm hook (type 2), the service dump, and the core screens by Intent. */
@RunWith(RobolectricTestRunner.class)
public class MtbAppTest {
    private MtbApp mApp;

    @Before
    public void start() {
        mApp = (MtbApp) RuntimeEnvironment.getApplication();
        // Lets the work posted by app start finish before any test reads its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartBringsUpHookServiceAndReceivers() {
        assertNotNull(MtbApp.getHook());
        assertEquals(3, MtbApp.mHalChipId);
        assertTrue(MtbApp.isMtbSupported());

        List<String> started = new ArrayList<>();
        // getNextStartedService hands out each recorded start once, in order, so the loop drains
        // them until null.
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertEquals(List.of(MtbService.class.getName(), ModemDumpCollectService.class.getName()), started);
        assertEquals("1", SystemProperties.get("debug.mtb.running"));

        boolean mdlog = false;
        // ORs over every registered receiver, so any one filter with the action passes.
        for (ShadowApplication.Wrapper w : shadowOf(mApp).getRegisteredReceivers()) {
            mdlog |= w.intentFilter.hasAction("android.intent.action.CHECK_AND_CONTROL_MDLOG");
        }
        assertTrue("the run-time receiver takes the actions its onReceive handles", mdlog);
    }

    @Test
    public void serviceDumpPrintsWhatTheModemHolds() {
        // Before any write, the bandpref for sub 0 shows inactive and the RF device report gives
        // Empty dump.
        String empty = dump();
        assertTrue(empty, empty.contains("LTE user bandpref 1_64(SUB0): inactive"));
        assertTrue(empty, empty.contains("Empty dump"));

        OemHookAgent hook = OemHookAgent.getHook();
        // Eight bytes are written for sub 0 only: the dump then prints them in hex for SUB0, while
        // SUB1 stays inactive.
        hook.onHookEfsWriteSync(0, "/nv/item_files/modem/mmode/lte_bandpref", new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        // The RF device report text is printed as written, newline included.
        hook.onHookEfsWriteSync(0, "/rfc/rfdevice_report.dat", "PA ok\nLNA ok".getBytes());
        String dump = dump();
        assertTrue(dump, dump.contains("LTE user bandpref 1_64(SUB0): 0x"));
        assertTrue(dump, dump.contains("LTE user bandpref 1_64(SUB1): inactive"));
        assertTrue(dump, dump.contains("PA ok\nLNA ok"));
    }

    private String dump() {
        // setupService creates the service and runs onCreate; the idle lets any work it posts
        // finish before dump is called.
        MtbService service = Robolectric.setupService(MtbService.class);
        shadowOf(Looper.getMainLooper()).idle();
        StringWriter out = new StringWriter();
        service.dump(null, new PrintWriter(out, true), new String[0]);
        return out.toString();
    }

    @Test
    public void coreScreensOpenByTheirIntent() {
        Class<?>[] screens = {MtbDataDisplayActivity.class, MtbSmartTestConfigActivity.class,
                MtbSmartTestConfigExtendActivity.class, MtbUserPanelActivity.class, MtbLogManagerActivity.class,
                MtbNvEfsConfigActivity.class, MtbHookCommonDemoActivity.class, MtbHydraConfigActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen,
                    new Intent(mApp, screen)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TextView status = activity.findViewById(R.id.operation_status_desc);
            assertNotNull(screen.getSimpleName(), status);
            assertTrue(screen.getSimpleName(), status.getText().length() > 0);
            activity.finish();
        }
    }
}
