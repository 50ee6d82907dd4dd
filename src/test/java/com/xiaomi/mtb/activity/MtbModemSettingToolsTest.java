/*
 * Robolectric tests of the hydra config, carrier demand, SIM test and CDMA manager screens, all on
 * one modem table written before the class through SmartRun.table. Before each test
 * DiagTestSupport.start() runs and after it RfRun.close(); a test that reopens a screen calls
 * RfRun.close() in between. Values are seeded through OemHookAgent or SystemProperties, actions go
 * through clicks with answer() settling confirm dialogs, and results are read from status text,
 * properties, switches and EFS or NV reads.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.RfRun.answer;
import static com.xiaomi.mtb.activity.RfRun.efs;
import static com.xiaomi.mtb.activity.RfRun.idle;
import static com.xiaomi.mtb.activity.RfRun.item;
import static com.xiaomi.mtb.activity.RfRun.open;
import static com.xiaomi.mtb.activity.RfRun.reboots;
import static com.xiaomi.mtb.activity.RfRun.shown;
import static com.xiaomi.mtb.activity.SmartRun.status;
import static com.xiaomi.mtb.activity.SmartRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import java.nio.ByteBuffer;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hydra config, carrier demand, SIM test and CDMA manager by their Intents, on a modem table. */
@RunWith(RobolectricTestRunner.class)
public class MtbModemSettingToolsTest {
    @BeforeClass
    public static void modem() throws Exception {
        SmartRun.table("hydra.check=0",
                // version 4, hydra on, 48 bytes, print mask 7
                "hydra.debug.user=04 01" + " 00".repeat(48) + " 07 00 00 00",
                "hydra.debug.info=hydra 2.1 running; 3 clients", "hydra.diag.unsupported=0x1234,0xb0c0",
                "hydra.feature.1=true", "hydra.feature.2=true", "sim.slot=1");
    }

    @Before
    public void start() {
        DiagTestSupport.start();
    }

    @After
    public void stop() {
        RfRun.close();
    }

    private static MtbHydraConfigActivity openHydra() {
        MtbHydraConfigActivity hydra = open(MtbHydraConfigActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));    // view init done
        return hydra;
    }

    @Test
    public void hydraCheckDebugInfoFeaturesAdvancedEditorsAndRefresh() {
        MtbHydraConfigActivity hydra = openHydra();
        // At open the check and debug info row is shown, and the sub-feature line reports BigData
        // on and UserFeedback off.
        assertEquals(View.VISIBLE, hydra.findViewById(R.id.ll_hydra_check_and_debug_info_show).getVisibility());
        assertEquals("Hydra sub-feature: BigData is on; UserFeedback is off",
                ((TextView) hydra.findViewById(R.id.txt_sub_feature_state_value)).getText().toString());

        // The check lists the table's unsupported codes with their count, in upper-case hex:
        // 0xb0c0 prints as 0xB0C0.
        hydra.findViewById(R.id.btn_hydra_check).performClick();
        assertEquals("Some diag logs are not supported, unsupported log codes[num:2]:\n0x1234 0xB0C0 ", status(hydra));
        hydra.findViewById(R.id.btn_hydra_debug_info_show).performClick();
        assertEquals("hydra 2.1 running; 3 clients\n\n",
                ((TextView) hydra.findViewById(R.id.txt_hydra_debug_info_show)).getText().toString());

        // The EFS value is written before the advanced editor opens, so the read shows these four
        // bytes.
        OemHookAgent.getHook().onHookEfsWriteSync(0, "/hydra/hydra_test_mask", new byte[] {3, 0, 0, 0});
        Button more = hydra.findViewById(R.id.btn_advanced);
        more.performClick();
        View testMask = item(hydra, "(20060)/hydra/hydra_test_mask");
        item(hydra, "(20062)/hydra/cache/modem_stats_q_debug_info");
        // The row is expanded before reading; the read shows the bytes as spaced hex.
        testMask.findViewById(R.id.param_item_view_show).performClick();
        testMask.findViewById(R.id.param_item_read).performClick();
        assertEquals("03 00 00 00", ((EditText) testMask.findViewById(R.id.param_item_data)).getText().toString());
        // A second click collapses the advanced rows and sets the label back to "More".
        more.performClick();
        assertEquals("More", more.getText().toString());
        assertFalse(shown(hydra).contains("hydra_test_mask"));

        Switch apPrint = hydra.findViewById(R.id.ap_hydra_print_sw_id);
        assertFalse(apPrint.isChecked());
        // The AP switch starts unchecked; refresh rereads the print_stats property and checks it.
        OemHookAgent.getHook().onHookPropSetSync("persist.vendor.radio.print_stats", "1");
        hydra.findViewById(R.id.btn_refresh).performClick();
        assertTrue(apPrint.isChecked());
    }

    @Test
    public void hydraStatsSpinnerSwitchesSsrAndReboot() {
        MtbHydraConfigActivity hydra = openHydra();
        Spinner stats = hydra.findViewById(R.id.spn_feature_switch);
        // At open the stats spinner sits at position 2, the state shows ON and the BP print switch
        // is checked.
        assertEquals(2, stats.getSelectedItemPosition());
        assertEquals("ON", ((TextView) hydra.findViewById(R.id.mtb_tool_feature_state)).getText().toString());
        assertTrue(((Switch) hydra.findViewById(R.id.bp_hydra_print_sw_id)).isChecked());
        // Choosing position 1 writes "1" and the status asks for a reboot.
        stats.setSelection(1);
        idle();
        assertEquals("1", SystemProperties.get("persist.vendor.radio.stats_switch"));
        assertEquals(hydra.getString(R.string.hook_success_and_reboot), status(hydra));

        // The keep switch writes "3" and starts a 2 s network refresh countdown; idling 3 s lets
        // it end before the next action.
        hydra.findViewById(R.id.hydra_keep_sw_id).performClick();
        assertEquals("3", SystemProperties.get("persist.vendor.radio.stats_mask_keep"));
        assertEquals("Network refreshing, please wait: 2s", status(hydra));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The MSR print switch writes the single byte 1 to its EFS flag and starts a 6 s
        // countdown.
        hydra.findViewById(R.id.bp_msr_print_sw_id).performClick();
        idle();
        assertArrayEquals(new byte[] {1}, efs("/nv/item_files/modem/xiaomi/msr_print_flag"));
        assertEquals("Network refreshing, please wait: 6s", status(hydra));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        // SSR also starts a 6 s countdown and keeps refresh disabled while it runs.
        hydra.findViewById(R.id.btn_ssr).performClick();
        idle();
        assertEquals("Network refreshing, please wait: 6s", status(hydra));
        assertFalse(hydra.findViewById(R.id.btn_refresh).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The reboot count rises by exactly one once the confirm dialog is accepted.
        long before = reboots();
        hydra.findViewById(R.id.btn_reboot).performClick();
        answer(true);
        assertEquals(before + 1, reboots());
    }

    @Test
    public void carrierDemandLockItemsForTheDefaultAndCuTypes() {
        // At this point, before NV 850 is written, the launcher entry returns the string "NULL".
        assertEquals("NULL", MtbCarrierDemandActivity.startCarrierDemandActivityFromMtb(RuntimeEnvironment.getApplication()));
        // NV 850 holds 2 before the screen opens, so reading the srv_domain_pref row shows "02".
        OemHookAgent.getHook().onHookNvWriteSync(0, 850, new byte[] {2});
        MtbCarrierDemandActivity carrier = open(MtbCarrierDemandActivity.class);
        item(carrier, "(20004)/nv/item_files/modem/lte/rrc/efs/cell_lock_list");
        item(carrier, "(20024)/nv/item_files/modem/nr5g/RRC/pci_lock_info");
        View domain = item(carrier, "(850)srv_domain_pref");
        domain.findViewById(R.id.param_item_view_show).performClick();
        domain.findViewById(R.id.param_item_read).performClick();
        assertEquals("02", ((EditText) domain.findViewById(R.id.param_item_data)).getText().toString());
        ((Spinner) domain.findViewById(R.id.param_item_value_select)).setSelection(1);    // 0
        idle();
        // Writes the value chosen at spinner position 1; the read back ends with that 0 byte.
        domain.findViewById(R.id.param_item_write).performClick();
        ByteBuffer nv = OemHookAgent.getHook().onHookNvOptSync(0, 850, 1);
        assertEquals(0, nv.getInt());
        assertEquals(1, nv.getInt());
        assertEquals(0, nv.get());
        // The screen is closed before the CU case reopens it.
        RfRun.close();

        // Without the carrier_cust property the CU entry starts no activity; once it is "CU" it
        // starts the carrier demand screen.
        MtbCarrierDemandActivity.startCuDemandActivity(RuntimeEnvironment.getApplication());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        OemHookAgent.getHook().onHookPropSetSync("persist.vendor.radio.mtb_carrier_cust", "CU");
        MtbCarrierDemandActivity.startCuDemandActivity(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MtbCarrierDemandActivity.class.getName(), started.getComponent().getClassName());
        carrier = open(MtbCarrierDemandActivity.class);
        item(carrier, "(20024)/nv/item_files/modem/nr5g/RRC/pci_lock_info");
        // The CU screen keeps the pci_lock_info row but drops srv_domain_pref.
        assertFalse(shown(carrier).contains("srv_domain_pref"));
    }

    /**
     * Fills the count and both wait fields, presses the hot-swap button and accepts the confirm
     * dialog; it serves both for rejected input and for starting a run.
     */
    private static void hotSwap(MtbSimTestActivity sim, String times, String afterInsert, String afterUnplug) {
        ((EditText) sim.findViewById(R.id.edit_sim_hotswap_test_times)).setText(times);
        ((EditText) sim.findViewById(R.id.edit_wait_time_after_insert)).setText(afterInsert);
        ((EditText) sim.findViewById(R.id.edit_wait_time_after_unplug)).setText(afterUnplug);
        sim.findViewById(R.id.bt_hotswap_opt).performClick();
        answer(true);
    }

    @Test
    public void simStateRefreshAndHotSwapWithLimitsCountsAndStop() {
        // The screen reads gsm.sim.state at open and shows the slot as inserted for
        // "READY,ABSENT".
        SystemProperties.set("gsm.sim.state", "READY,ABSENT");
        MtbSimTestActivity sim = open(MtbSimTestActivity.class);
        TextView state = sim.findViewById(R.id.txt_sim_state);
        TextView slot = sim.findViewById(R.id.txt_sim_slot_state);
        assertEquals("READY,ABSENT", state.getText().toString());
        assertEquals("inserted", slot.getText().toString());
        SystemProperties.set("gsm.sim.state", "ABSENT,ABSENT");
        // Update rereads the property and shows the new state.
        sim.findViewById(R.id.btn_sim_state_update).performClick();
        assertEquals("ABSENT,ABSENT", state.getText().toString());

        // A count of 0, an insert wait of 301 and a non-numeric unplug wait are each rejected with
        // their own status message.
        hotSwap(sim, "0", "1", "1");
        assertEquals("The test times is out of range, should be >0 and < 1000000", status(sim));
        hotSwap(sim, "1", "301", "1");
        assertEquals("The wait time after inserting is out of range, should be >0 and < 300", status(sim));
        hotSwap(sim, "1", "1", "x");
        assertEquals("The wait time after unpluging must be a number", status(sim));

        // Starting inserted: unplug (not counted), wait 1 s, insert (1): finished.
        hotSwap(sim, "1", "1", "1");
        assertTrue(status(sim), until(() -> status(sim).startsWith("Test is finished!\nRun times: 1\n")));
        until(() -> ((Button) sim.findViewById(R.id.bt_hotswap_opt)).getText().toString().startsWith("Start"));
        assertEquals("inserted", slot.getText().toString());

        // Long waits keep the run going, so the slot reaches "not inserted" and the button offers
        // Stop while the test is mid-run.
        hotSwap(sim, "1000", "300", "300");
        assertTrue(until(() -> "not inserted".equals(slot.getText().toString())));
        assertEquals("Stop the hot-swap test", ((Button) sim.findViewById(R.id.bt_hotswap_opt)).getText().toString());
        // Stopping reports no counted runs and leaves the slot inserted again.
        sim.findViewById(R.id.bt_hotswap_opt).performClick();
        answer(true);
        assertTrue(status(sim), until(() -> status(sim).startsWith("Test is stoped!\nRun times: 0\n")));
        assertTrue(until(() -> "inserted".equals(slot.getText().toString())));
    }

    @Test
    public void simHotSwapWithoutAHookAbortsInsteadOfCrashing() {
        MtbSimTestActivity sim = open(MtbSimTestActivity.class);
        // With the shared hook agent cleared, the run aborts with no counted runs.
        MtbBaseActivity.mMtbHookAgent = null;
        hotSwap(sim, "3", "1", "1");
        assertTrue(status(sim), until(() -> status(sim).startsWith("Test is aborted!\nRun times: 0\n")));
        // The static agent is restored so later tests in the same JVM still have a hook.
        MtbBaseActivity.mMtbHookAgent = OemHookAgent.getHook();
    }

    @Test
    public void cdmaSwitchShowsThePropertyAndConfirmSetsBroadcastsAndUpdates() {
        MtbCdmaManagerActivity cdma = open(MtbCdmaManagerActivity.class);
        Switch sw = cdma.findViewById(R.id.sw_cdma_opt);
        assertEquals(View.VISIBLE, cdma.findViewById(R.id.layout_view_cdma_switch).getVisibility());
        // The CDMA switch is visible and checked at open.
        assertTrue(sw.isChecked());
        sw.performClick();
        // Declining the dialog leaves the switch checked.
        answer(false);
        assertTrue(sw.isChecked());
        sw.performClick();
        // Accepting sets cdma_cap to "false", reports success and sends ACTION_CDMA_CAP.
        answer(true);
        assertEquals("false", SystemProperties.get("persist.vendor.radio.cdma_cap"));
        assertEquals("Operation succeeded", status(cdma));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "qualcomm.intent.action.ACTION_CDMA_CAP".equals(i.getAction())));
        RfRun.close();

        // A reopened screen reads the property again and shows the switch unchecked.
        cdma = open(MtbCdmaManagerActivity.class);
        assertFalse(((Switch) cdma.findViewById(R.id.sw_cdma_opt)).isChecked());
    }
}
