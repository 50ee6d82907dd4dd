/*
 * Drives the MTK call drop analysis screen under Robolectric, with the MTK hook's modem seeded
 * once per class by a measurement table. Each test builds a fresh screen, switches its floating
 * window off, then feeds URC lines through modem().sendAtUrc and settles both the main looper and
 * the screen's mMtkHandler looper before reading the text views. The tests cover the SIP log and
 * status windows, the start button's timeout and paging monitor, the signal charts, the voice call
 * cycle, auto answer and the storage permission request.
 */
package com.xiaomi.mtb.mtk_activity;

import static com.xiaomi.mtb.mtk_activity.MtkTestSupport.idle;
import static com.xiaomi.mtb.mtk_activity.MtkTestSupport.idleFor;
import static com.xiaomi.mtb.mtk_activity.MtkTestSupport.modem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.github.mikephil.charting.charts.LineChart;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.activity.SmartRun;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Call drop analysis with the MTK hook (type 1), fed URC lines and a measurement table. Own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbMtkCallDropAnalysisActivityTest {
    /**
     * Each test appends a code such as 306, 303, 312 or 317 and its fields to this prefix; a line
     * that starts with 20065 instead leaves the SIP log empty.
     */
    private static final String URC = "+EDMFAPP: 20066,0,";
    private ActivityController<MtbMtkCallDropAnalysisActivity> controller;
    private MtbMtkCallDropAnalysisActivity screen;

    @BeforeClass
    public static void mtk() throws Exception {
        // The signal test reads RSRP -95.0 from the serving-cell line and TX power 23 from the
        // PUSCH power line, so those values must stay in step with its assertions.
        MtkTestSupport.mtk("mtk.el1_serving_cell.0=1,101,1300,0,1,3,3,20,-95,-96,-97,250,0,0,-60,0,0,245,0,0,1700000000\n"
                + "mtk.el1_pusch_power.0=1,23\n");
    }

    @Before
    public void open() {
        // Drains anything still posted to the main looper before the new screen is built.
        idle();
        controller = Robolectric.buildActivity(MtbMtkCallDropAnalysisActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbMtkCallDropAnalysisActivity.class)).setup();
        screen = controller.get();
        idle();
        // The screen opens the floating window, which lives in statics that outlast this test's
        // window manager: close it before anything is drawn into it.
        ((CheckBox) screen.findViewById(R.id.floatview_open)).setChecked(false);
        // Lets the unchecked box's effect run before the test starts feeding URCs.
        idle();
    }

    /** URCs reach the parser on the main looper; its events pass the step-timeout handler's thread. */
    private void urc(String line) throws Exception {
        // Settling after each line matters because later assertions read views that only the
        // handler round trip updates.
        modem().sendAtUrc(line);
        settle();
    }

    private void settle() {
        // Two passes let a message the handler thread posts back to main, and whatever main then
        // posts onward, both run; the final idle drains the last hand-back.
        for (int i = 0; i < 2; i++) {
            idle();
            shadowOf(screen.mMtkHandler.getLooper()).idle();
        }
        idle();
    }

    private String text(int id) {
        // The screen's text uses no-break spaces, so they are swapped for plain spaces to keep the
        // assertions in ordinary spaces.
        return ((TextView) screen.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    @Test
    public void sipCallFlowAndNumberFromUrcs() throws Exception {
        // The number must be broadcast before the URCs so the screen shows "Number: 10086" once
        // the MO call is recognised.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "10086"));
        urc(URC + "306,0,0,1,0,0,0,0,1700000000,0");
        // The second line differs from the first only in its status field (0 then 100), which
        // turns INVITE into "INVITE 100 Trying".
        urc(URC + "306,0,0,1,100,0,0,0,1700000001,0");
        assertEquals("MO", text(R.id.call_event_display));
        assertEquals("SIM 1", text(R.id.sim_card_display));
        assertEquals("Number: 10086", text(R.id.call_number));
        String sip = text(R.id.sip_log_output_window);
        assertTrue(sip, sip.contains("SIM 1  MS->NW  INVITE 0"));
        assertTrue(sip, sip.contains("SIM 1  MS->NW  INVITE 100 Trying"));
        String status = text(R.id.status_result_output_window);
        assertTrue(status, status.contains("(1)MO call: INVITE ok"));
        assertTrue(status, status.contains("(2)MO call: 100 Trying ok"));
    }

    @Test
    public void urcFieldRulesAndSipReasonMapping() throws Exception {
        urc("+EDMFAPP: 20065,0,306,0,0,1,0,0,0,0,1700000000,0");
        assertEquals("", text(R.id.sip_log_output_window));
        // A quoted reason line logs nothing by itself; the BYE line after it carries the reason
        // into the SIP log and the status text.
        urc(URC + "306,\"SIP;cause=16;text=normal\"");
        urc(URC + "306,1,0,7,0,0,0,0,1700000000,0");
        urc(URC + "306,1,0,7,200,0,0,0,1700000001,0");
        String sip = text(R.id.sip_log_output_window);
        assertTrue(sip, sip.contains("NW->MS  BYE 0  \"SIP;cause=16;text=normal\""));
        String status = text(R.id.status_result_output_window);
        assertTrue(status, status.contains("MT call: BYE, normal release (cause 1/16)"));
        assertTrue(status, status.contains("200 OK for BYE, call ended"));
        // A cause that ends at the closing quote is read too.
        urc(URC + "306,\"SIP;cause=503\"");
        urc(URC + "306,1,0,7,0,0,0,0,1700000002,0");
        assertTrue(text(R.id.status_result_output_window).contains("MT call: BYE, released with a 5xx cause"));
        urc(URC + "303,0,0,5,3");
        assertTrue(text(R.id.status_result_output_window).contains("Radio link failure (RLF)"));
    }

    @Test
    public void startArmsTheInviteTimeoutAndThePagingMonitor() throws Exception {
        // Start opens the paging monitor for SIM index 0 and starts the INVITE timer checked
        // below.
        screen.findViewById(R.id.btn_call_analysis_start).performClick();
        settle();
        assertTrue(modem().isPagingMonitorOpen(0));
        urc(URC + "317,1,2,0,1700000000,1,1700000000,0");
        String status = text(R.id.status_result_output_window);
        assertTrue(status, status.contains("SIM 1 paging monitor:"));
        assertTrue(status, status.contains("Paging found, p-RNTI count: 2"));
        assertTrue(status, status.contains("Paging matches the UE"));
        // After 19 s the timeout has not fired; after 1.5 s more (20.5 s in all) it has, so the
        // limit lies between the two.
        idleFor(19000);
        settle();
        assertFalse(text(R.id.status_result_output_window).contains("no INVITE in time"));
        idleFor(1500);
        settle();
        assertTrue(text(R.id.status_result_output_window).contains("Call failed: no INVITE in time"));
        // The timeout also closes the paging monitor that start opened.
        assertFalse(modem().isPagingMonitorOpen(0));
    }

    @Test
    public void signalChartsFedEverySecondWithRsrqSinrShift() throws Exception {
        urc(URC + "306,0,0,1,0,0,0,0,1700000000,0");
        // Sets the data network type to LTE before the sampling checked below.
        shadowOf(screen.getSystemService(TelephonyManager.class)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        LineChart rsrq = screen.findViewById(R.id.line_chart_rsrq);
        int before = rsrq.getData().getDataSetByIndex(0).getEntryCount();
        // Two seconds of sampling add exactly two entries to the RSRQ chart, one a second.
        idleFor(2000);
        assertEquals("-95.0", text(R.id.rsrp_text));
        assertEquals("-5.0", text(R.id.rsrq_text));
        assertEquals("-10.0", text(R.id.sinr_text));
        assertEquals("23", text(R.id.txpwr_text));
        int after = rsrq.getData().getDataSetByIndex(0).getEntryCount();
        assertEquals(before + 2, after);
        assertEquals(-5f, rsrq.getData().getDataSetByIndex(0).getEntryForIndex(after - 1).getY(), 0f);
        // Clicking the TX power label shows its chart and hides the RSRP and RSRQ charts.
        screen.findViewById(R.id.txpwr_onclick).performClick();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.line_chart_txpwr).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.line_chart_rsrp).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.line_chart_rsrq).getVisibility());
    }

    private void confirm(int buttonId) {
        screen.findViewById(buttonId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test if the button raised no dialog, instead of failing with a null pointer.
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void voiceCallCycleChecksItsInputAndPlacesTheCalls() throws Exception {
        ((EditText) screen.findViewById(R.id.voice_call_number)).setText("10086");
        ((EditText) screen.findViewById(R.id.voice_call_count)).setText("0");
        ((EditText) screen.findViewById(R.id.voice_call_duration)).setText("1");
        ((EditText) screen.findViewById(R.id.voice_call_gap)).setText("0");
        // A count of 0 is refused with the illegal-format message and the button stays enabled.
        confirm(R.id.voice_call_onclick);
        assertTrue(text(R.id.cycle_text_show).contains("data format is illegal"));
        assertTrue(screen.findViewById(R.id.voice_call_onclick).isEnabled());

        ((EditText) screen.findViewById(R.id.voice_call_count)).setText("1");
        confirm(R.id.voice_call_onclick);
        // The button is disabled while the accepted cycle runs.
        assertFalse(screen.findViewById(R.id.voice_call_onclick).isEnabled());
        // The cycle runs on its timer's thread, in real time.
        assertTrue(text(R.id.cycle_text_show), SmartRun.until(() -> text(R.id.cycle_text_show).contains("Call 1: voice call")));
        // The timer thread shows the call's line before it starts the call.
        assertTrue(SmartRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        // The slot extra is 0 for the call shown as SIM 1.
        assertEquals(0, call.getIntExtra("com.android.phone.extra.slot", -1));
        // The button is enabled again only once the single-call cycle has finished.
        assertTrue(SmartRun.until(() -> screen.findViewById(R.id.voice_call_onclick).isEnabled()));
    }

    @Test
    public void emptyCallCountIsReportedAsIllegal() {
        ((EditText) screen.findViewById(R.id.voice_call_number)).setText("10086");
        ((EditText) screen.findViewById(R.id.voice_call_duration)).setText("1");
        ((EditText) screen.findViewById(R.id.voice_call_gap)).setText("0");
        // An empty count field gets the same message as a count of 0.
        confirm(R.id.voice_call_onclick);
        assertTrue(text(R.id.cycle_text_show).contains("data format is illegal"));
        assertTrue(screen.findViewById(R.id.voice_call_onclick).isEnabled());
    }

    @Test
    public void exactlyFivePercentPacketLossIsOk() throws Exception {
        // The fields 190 and 10 sit exactly at the 5% bound, which counts as ok rather than as
        // loss above 5%.
        urc(URC + "312,190,10,0");
        String status = text(R.id.status_result_output_window);
        assertTrue(status, status.contains("Voice quality ok"));
        assertFalse(status, status.contains("packet loss above 5%"));
    }

    @Test
    public void autoAnswerAfterItsDelayInSeconds() {
        ((EditText) screen.findViewById(R.id.auto_call_receive_time)).setText("3");
        ((CheckBox) screen.findViewById(R.id.auto_receive_call)).setChecked(true);
        // The delay field is locked while auto answer is on.
        assertFalse(screen.findViewById(R.id.auto_call_receive_time).isEnabled());
        shadowOf(screen.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "10010");
        // At 2.9 s after ringing, the answer message is still pending; by 3.1 s it has run, so the
        // field's 3 means 3000 ms.
        idleFor(2900);
        assertTrue(screen.mHandler.hasMessages(MtbMtkCallDropAnalysisActivity.EVENT_AUTO_RECEIVE_CALL));
        idleFor(200);
        assertFalse(screen.mHandler.hasMessages(MtbMtkCallDropAnalysisActivity.EVENT_AUTO_RECEIVE_CALL));
    }

    @Test
    public void saveLogAsksForTheStoragePermissionOnlyWithoutIt() {
        screen.findViewById(R.id.output_clear).performClick();
        // Keeps the first request object so the identity check below can tell whether a second
        // request was made.
        Object asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.output_clear).performClick();
        // With both storage permissions granted, the click requests nothing new, so the latest
        // request is still the same object.
        assertTrue(asked == shadowOf(screen).getLastRequestedPermission());
    }
}
