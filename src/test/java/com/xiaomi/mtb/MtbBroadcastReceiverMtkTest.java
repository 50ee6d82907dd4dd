/*
 * Drives the manifest receiver with hook type 1. The five secret codes are sent in turn; only
 * MtbMtkOneKeyAuthenticationActivity may start, and a failed authentication broadcast for the user
 * panel must follow. A test-modem-hardware broadcast on hardware mt6789 must then produce an RFFE
 * test result whose message carries MODEMHARDWARE:.
 */
package com.xiaomi.mtb;

import static com.xiaomi.mtb.activity.SmartRun.idle;
import static com.xiaomi.mtb.activity.SmartRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import com.xiaomi.mtb.activity.MtbUserPanelActivity;
import com.xiaomi.mtb.mtk_activity.MtbMtkOneKeyAuthenticationActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The manifest receiver with the MTK hook (type 1). Runs in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbBroadcastReceiverMtkTest {
    @BeforeClass
    public static void mtk() throws Exception {
        // Set before the application is created, so the hook comes up as type 1.
        System.setProperty("mtb.hook.type", "1");
        // The modem's answer to the MIPI-missing query: no device missing.
        com.xiaomi.mtb.activity.SmartRun.table("at.mipi_missing=0,0");
    }

    /**
     * Returns the first recorded broadcast with the action, or null when none was sent.
     */
    private static Intent sent(Application app, String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void mtkCodesAndTheMtkSelfTest() {
        Application app = RuntimeEnvironment.getApplication();
        idle(50);
        for (String code : new String[] {"73694364", "717", "68276278", "24744625", "3646633"}) {
            // onReceive is called directly on a new receiver, not through a broadcast, with each
            // code as the URI host.
            new MtbBroadcastReceiver().onReceive(app,
                    new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code)));
        }
        idle(100);
        assertEquals(MtbMtkOneKeyAuthenticationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The first start was taken above, so any second start would come from another code.
        assertNull("the Qualcomm-only codes do nothing on MTK", shadowOf(app).getNextStartedActivity());
        assertTrue(until(() -> sent(app, MtbUserPanelActivity.XIAOMI_ACTION_AUTHENTICATION_FOR_MTB_USER_PANEL) != null));
        // The default true means the extra must be present and false for this to pass.
        assertFalse(sent(app, MtbUserPanelActivity.XIAOMI_ACTION_AUTHENTICATION_FOR_MTB_USER_PANEL)
                .getBooleanExtra(MtbUserPanelActivity.BC_PARAM_NAME_BOOL_AUTHENTICATION_RESULT, true));

        // The hardware name is set before the broadcast that starts the hardware test.
        ShadowBuild.setHardware("mt6789");
        app.sendBroadcast(new Intent(MtbBroadcastReceiver.XIAOMI_INTENT_ACTION_TEST_MODEMHARDWARE));
        assertTrue(until(() -> sent(app, "com.xiaomi.mtb.RFFE_TEST_RES") != null));
        assertTrue(sent(app, "com.xiaomi.mtb.RFFE_TEST_RES").getStringExtra("message").contains("MODEMHARDWARE:"));
    }
}
