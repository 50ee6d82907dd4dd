/*
 * Checks the user panel's capability switches, with CDMA and DSDA entries enabled through the
 * class table. Each switch click opens a confirmation dialog answered through SmartRun.answer. OK
 * applies the change through the hook: system property, DSDA status, EFS writes and rild commands.
 * Cancel leaves the switch at its previous value. The first test seeds the HD debug property and
 * the IMS and usage EFS files on both subscriptions before opening, so the initial switch states
 * are known.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.SmartRun.answer;
import static com.xiaomi.mtb.activity.SmartRun.idle;
import static com.xiaomi.mtb.activity.SmartRun.open;
import static com.xiaomi.mtb.activity.SmartRun.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;
import android.view.View;
import android.widget.Switch;
import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import java.nio.ByteBuffer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User panel (MtbUserPanelActivity) by its Intent, on a Qualcomm stand-in with CDMA and DSDA. */
@RunWith(RobolectricTestRunner.class)
public class MtbUserPanelActivityTest {
    private static final String IMS = "/nv/item_files/ims/IMS_enable";
    private static final String USAGE = "/nv/item_files/modem/mmode/ue_usage_setting";

    @BeforeClass
    public static void modem() throws Exception {
        // Enables the CDMA and DSDA capability entries on the modem.
        SmartRun.table("cap.cdma=1", "cap.dsda=1");
    }

    private static Switch sw(MtbUserPanelActivity panel, int id) {
        return panel.findViewById(id);
    }

    @Test
    public void switchesReadConfirmSetAndReReadOnCancel() {
        idle(50);
        OemHookAgent hook = OemHookAgent.getHook();
        // hd_debug "true" shows the second HD row; IMS is on for SUB0 with usage 0 and off for
        // SUB1.
        hook.onHookPropSetSync("persist.vendor.radio.hd_debug", "true");
        hook.onHookEfsWriteSync(0, IMS, new byte[] {1});
        hook.onHookEfsWriteSync(0, USAGE, new byte[] {0});
        hook.onHookEfsWriteSync(1, IMS, new byte[] {0});
        MtbUserPanelActivity panel = open(MtbUserPanelActivity.class);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layoutCapHd2).getVisibility());
        assertTrue(sw(panel, R.id.switchCapCdma).isChecked());
        assertFalse(sw(panel, R.id.switchCapDsda).isChecked());
        // HD1 follows SUB0's IMS byte (1) and HD2 follows SUB1's (0).
        assertTrue(sw(panel, R.id.switchCapHd1).isChecked());
        assertFalse(sw(panel, R.id.switchCapHd2).isChecked());

        sw(panel, R.id.switchCapCdma).performClick();
        answer(true);
        // Confirming CDMA off sets the property to "false" and sends command 44 last.
        assertEquals("false", SystemProperties.get("persist.vendor.radio.cdma_cap"));
        assertEquals("44", MiRilHook.commands().get(MiRilHook.commands().size() - 1));

        sw(panel, R.id.switchCapDsda).performClick();
        answer(true);
        // Confirming DSDA on makes the hook report DSDA as on.
        assertTrue(hook.onHookDsdaCurrentStatusGetSync());

        sw(panel, R.id.switchCapHd2).performClick();
        answer(false);
        // Cancel leaves HD2 unchecked and SUB1's IMS byte still 0.
        assertFalse(sw(panel, R.id.switchCapHd2).isChecked());
        assertEquals(0, hook.efsReadByteBuffer(1, IMS).get());

        sw(panel, R.id.switchCapHd1).performClick();
        answer(true);
        // Confirming HD1 off writes IMS 0 and usage 1 to SUB0, ends with an EFS sync and a
        // restart-done status, and leaves the switch off.
        assertEquals(0, hook.efsReadByteBuffer(0, IMS).get());
        assertEquals(1, hook.efsReadByteBuffer(0, USAGE).get());
        assertEquals("efsSync", MiRilHook.commands().get(MiRilHook.commands().size() - 1));
        assertEquals(panel.getString(R.string.state_and_resart_modem_done), status(panel));
        assertFalse(sw(panel, R.id.switchCapHd1).isChecked());
    }

    @Test
    public void confirmedCdmaAndDsdaChangesEndInOk() {
        MtbUserPanelActivity panel = open(MtbUserPanelActivity.class);
        // Each switch twice, so both end as they started.
        for (int id : new int[] {R.id.switchCapCdma, R.id.switchCapDsda, R.id.switchCapCdma, R.id.switchCapDsda}) {
            sw(panel, id).performClick();
            answer(true);
            // Each confirmed change shows the state ok status.
            assertEquals(panel.getString(R.string.state_ok), status(panel));
        }
    }
}
