/*
 * Exercises the FT monitor feature: the modem-functions preference screen that turns it on, the
 * per-SIM stats page, the overlay window service, and StatParser's text for single stat items.
 * Stats reach the views through ModemStats.report with a StatsDataChange or StatsDataClear for one
 * slot, after which the main looper is idled so the posted updates land. Real services are bound
 * for the class, so enabling the monitor creates the overlay window service. lteServing and lines
 * are shared helpers: one LTE serving-cell item and the texts of a slot's rows.
 */
package com.xiaomi.mtb.bs.modemfunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.xiaomi.mtb.R;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.FtMonitorWindow;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.IFtMonitorWindow;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment.StatParser;
import com.zeusis.hydra.modem.ModemStats;
import com.zeusis.hydra.modem.StatsDataChange;
import com.zeusis.hydra.modem.StatsDataClear;
import com.zeusis.hydra.modem.StatsPara;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The FT monitor: modem-functions preferences, the per-SIM stats page, the overlay window, StatParser. */
@RunWith(RobolectricTestRunner.class)
public class FtMonitorTest {
    private Application mApp;

    /**
     * Set once for the class; nothing here clears it, so it stays for later tests in the same JVM.
     */
    @BeforeClass
    public static void realServices() {
        // A bind creates the app's own service and hands over its binder, as the system does.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Before
    public void start() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Its numbers appear in the expected text as EarFcn:1850, Band:3, pci:301, rsrp:-95, rsrq:-11,
     * so changing one means changing those strings.
     */
    private static StatsPara.StatsParaLteServCellMeasInfo lteServing() {
        StatsPara.StatsParaLteServCellMeasInfo lte = new StatsPara.StatsParaLteServCellMeasInfo("");
        lte.mServEarfcn = 1850;
        lte.mFreqBandInd = 3;
        lte.mServPhysCid = 301;
        lte.mServRsrp = -95;
        lte.mServRsrq = -11;
        return lte;
    }

    /**
     * Returns the text of each row of a slot layout in order; every child must be a TextView, else
     * the cast throws.
     */
    private static List<String> lines(LinearLayout slot) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < slot.getChildCount(); i++) {
            lines.add(((TextView) slot.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    @Test
    public void modemFunctionsSwitchesAndTestOptions() {
        ModemFunctionsActivity screen = Robolectric.buildActivity(ModemFunctionsActivity.class,
                new Intent(mApp, ModemFunctionsActivity.class)).setup().get();
        SwitchPreference monitor = (SwitchPreference) screen.findPreference("ft monitor enable");
        // Counted before the switch, so the assert below checks for exactly one new bind.
        int bound = shadowOf(mApp).getBoundServiceConnections().size();
        assertFalse(screen.findPreference("ft monitor").isEnabled());

        monitor.setChecked(true);
        // setChecked alone doesn't run the screen's click logic, so the handler is called by hand.
        screen.onPreferenceClick(monitor);
        assertTrue(screen.findPreference("ft monitor").isEnabled());
        // While the monitor is on, ease mode is disabled.
        assertFalse(screen.findPreference("ft monitor ease mode").isEnabled());
        assertEquals("the overlay window is bound", bound + 1, shadowOf(mApp).getBoundServiceConnections().size());
        // The switch state is saved in the FtMonitor preferences file under the key switch.
        assertTrue(mApp.getSharedPreferences("FtMonitor", Context.MODE_PRIVATE).getBoolean("switch", false));
        assertEquals(FtMonitorActivity.class.getName(), screen.findPreference("ft monitor").getIntent().getComponent().getClassName());

        // A data Uri of 1 opens the screen with the test options, where Disable Data Stall is
        // found.
        ModemFunctionsActivity options = Robolectric.buildActivity(ModemFunctionsActivity.class,
                new Intent(mApp, ModemFunctionsActivity.class).setData(Uri.parse("1"))).setup().get();
        SwitchPreference stall = (SwitchPreference) options.findPreference("Disable Data Stall");
        stall.setChecked(true);
        options.onPreferenceClick(stall);
        // The switch writes 1 to the global setting disable_data_stall; 0 is the default when it
        // is missing.
        assertEquals(1, Settings.Global.getInt(mApp.getContentResolver(), "disable_data_stall", 0));
    }

    @Test
    public void monitorPageShowsPerSimStatsLinesAndTheCategoryDialog() {
        FtMonitorActivity page = Robolectric.buildActivity(FtMonitorActivity.class,
                new Intent(mApp, FtMonitorActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" < SIM 2 > ", ((TextView) page.findViewById(R.id.slot1)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.FtTextView)).getText().toString().endsWith("advance,advance,"));

        // Slot 0 gets a PLMN and an LTE serving item, slot 1 a cell id; each item becomes one row
        // in its slot's layout once the looper idles.
        ModemStats.report(new StatsDataChange(0, new StatsPara.StatsParaBase[] {
                new StatsPara.StatsParaRegMccMnc("460-01"), lteServing()}));
        ModemStats.report(new StatsDataChange(1, new StatsPara.StatsParaBase[] {new StatsPara.StatsParaRegCid("28411")}));
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout sim1 = page.findViewById(R.id.Slot0LinearLayout);
        // Each row reads as the item's label, then #, its value and "; ".
        assertEquals(List.of("PLMN#460-01; ", "LTE基本信息#\n EarFcn:1850, Band:3, pci:301, rsrp:-95, rsrq:-11; "), lines(sim1));
        assertEquals(List.of("CID#28411; "), lines(page.findViewById(R.id.Slot1LinearLayout)));

        // Clearing id 55 for slot 0 removes one of its two rows, leaving one.
        ModemStats.report(new StatsDataClear(0, new int[] {55}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sim1.getChildCount());

        page.findViewById(R.id.CustBtn).performClick();
        // Idling lets the dialog show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(9, ((LinearLayout) dialog.findViewById(R.id.configLinearLayout)).getChildCount());
    }

    @Test
    public void overlayWindowShowsCommonStatsAndHides() throws Exception {
        // Creating the window service adds its root view to the window manager, whose shadow keeps
        // it for lookup below.
        FtMonitorWindow window = Robolectric.setupService(FtMonitorWindow.class);
        shadowOf(Looper.getMainLooper()).idle();
        ModemStats.report(new StatsDataChange(0, new StatsPara.StatsParaBase[] {lteServing()}));
        shadowOf(Looper.getMainLooper()).idle();

        // The overlay is taken as the first view the shadow window manager holds.
        View root = ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
        LinearLayout sim1 = root.findViewById(R.id.Slot0LinearLayout);
        // Row 0 of the slot is the SIM header, so the stat row is row 1.
        assertTrue(((TextView) sim1.getChildAt(0)).getText().toString().startsWith(" < SIM 1:"));
        assertEquals("LTE基本信息#\n EarFcn:1850, Band:3, pci:301, rsrp:-95, rsrq:-11; ",
                ((TextView) sim1.getChildAt(1)).getText().toString());

        // Hiding through the AIDL stub sets the root to INVISIBLE rather than GONE.
        IFtMonitorWindow.Stub.asInterface(window.onBind(new Intent())).setWindowVisibility(false);
        assertEquals(View.INVISIBLE, root.getVisibility());
    }

    @Test
    public void easeModeShowsTheStatsWindow() {
        ModemFunctionsActivity screen = Robolectric.buildActivity(ModemFunctionsActivity.class,
                new Intent(mApp, ModemFunctionsActivity.class)).setup().get();
        SwitchPreference ease = (SwitchPreference) screen.findPreference("ft monitor ease mode");
        ease.setChecked(true);
        screen.onPreferenceClick(ease);
        shadowOf(Looper.getMainLooper()).idle();
        ModemStats.report(new StatsDataChange(0, new StatsPara.StatsParaBase[] {lteServing()}));
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last view is taken as the newest window, the one ease mode added.
        View root = views.get(views.size() - 1);
        // Only checks that the LTE row is among the slot's rows, not their full list.
        assertTrue(lines(root.findViewById(R.id.Slot0LinearLayout))
                .contains("LTE基本信息#\n EarFcn:1850, Band:3, pci:301, rsrp:-95, rsrq:-11; "));
    }

    @Test
    public void statParserLinesPerId() {
        // Collects one entry per item that getTableString accepts, in the order the items are
        // passed.
        ArrayList<String> table = new ArrayList<>();
        StatsPara.StatsParaLteRrcState rrc = new StatsPara.StatsParaLteRrcState("");
        rrc.mRrcState = 3;
        rrc.mRrcCause = 9;
        StatsPara.StatsParaCdmaStateInfo cdma = new StatsPara.StatsParaCdmaStateInfo("");
        cdma.mCdmaProtState = 2;
        // (byte) 0x80 is -128 in Java; read unsigned it gives the 128 in " 2, 128".
        cdma.mBandClass = (byte) 0x80;
        StatsPara.StatsParaRfDpdt dpdt = new StatsPara.StatsParaRfDpdt("");
        dpdt.mDpdt = 1;
        StatsPara.StatsParaRfTxPwr tx = new StatsPara.StatsParaRfTxPwr("");
        tx.mTxPwr = 23;
        StatsPara.StatsParaLteIntraMeasInfo intra = new StatsPara.StatsParaLteIntraMeasInfo("");
        // mCellsNum is 1 though two cells are given, so only 12, -100, -14 appears.
        intra.mCellsNum = 1;
        intra.mCell = new StatsPara.StatsParaLteIntraMeasInfo.NgbrIndLCell[] {
                new StatsPara.StatsParaLteIntraMeasInfo.NgbrIndLCell(12, -100, -14),
                new StatsPara.StatsParaLteIntraMeasInfo.NgbrIndLCell(13, -101, -15)};
        for (StatsPara.StatsParaBase p : new StatsPara.StatsParaBase[] {rrc, cdma, dpdt, tx, intra}) {
            assertTrue(StatParser.getTableString(p, table));
        }
        // RRC codes by name where known; the CDMA band class unsigned; DPDT words; TX only in
        // traffic (else an empty entry); neighbour cells up to their count.
        assertEquals(List.of("State CONNECTED, Cause 9", " 2, 128", "UP", "", "\n 12, -100, -14"), table);

        // An MCC/MNC item has no table form, so getTableString returns false and adds nothing,
        // while getValueString gives its text.
        assertFalse(StatParser.getTableString(new StatsPara.StatsParaRegMccMnc("460-01"), table));
        assertEquals("460-01", StatParser.getValueString(new StatsPara.StatsParaRegMccMnc("460-01")));
        // A call-detail item has no value form here; the failure text ends with 58 for this item.
        assertEquals("Parser Failure 58", StatParser.getValueString(new StatsPara.StatsParaCallDetail("x")));
    }
}
