/*
 * Calls the user panel's install entry with the MTK hook selected and checks that it ends in an
 * authentication broadcast whose result extra is false. The hook type property is set before the
 * class's tests so the hook reports type 1. The answer helper scans the application's sent
 * broadcasts for the panel's authentication action.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.SmartRun.idle;
import static com.xiaomi.mtb.activity.SmartRun.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Secret code 3646633 (MTK hook): the user panel's permission flow. */
@RunWith(RobolectricTestRunner.class)
public class MtbUserPanelMtkTest {
    @BeforeClass
    public static void mtk() {
        System.setProperty("mtb.hook.type", "1");
    }

    @Test
    public void code3646633EndsInTheRefusalBroadcastBehindTheLicenceCheck() {
        MtbApp app = (MtbApp) RuntimeEnvironment.getApplication();
        idle(50);
        // Confirms the property took effect before the install entry runs.
        assertTrue(OemHookAgent.getHookType() == 1);
        MtbUserPanelActivity.onModemUserPanelMainInstall(app);
        // The broadcast can follow posted work, so until polls for it.
        assertTrue(until(() -> answer(app) != null));
        // The default of true makes a missing extra fail the check as well.
        assertFalse(answer(app).getBooleanExtra(MtbUserPanelActivity.BC_PARAM_NAME_BOOL_AUTHENTICATION_RESULT, true));
    }

    /**
     * Returns the first sent broadcast with the authentication action, or null while none has been
     * sent.
     */
    private static Intent answer(MtbApp app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if (MtbUserPanelActivity.XIAOMI_ACTION_AUTHENTICATION_FOR_MTB_USER_PANEL.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
