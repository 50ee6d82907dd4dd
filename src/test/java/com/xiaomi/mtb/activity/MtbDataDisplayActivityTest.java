/*
 * Runs the data display screen on two phones, with a modem property table written once for the
 * class. It checks what the screen shows per subscription, the display pref lists (defaults,
 * parameter, editing, the cap of twenty, saving), manual and auto update, the floating window,
 * scene recognition, call and NR details, and the KR debug entry. Each test opens the screen by
 * Intent with an optional pref string and turns auto update off. The shown text is read through
 * update, which advances simulated time one indication round before pressing the update button.
 * Saved lists are read back through onGetDataDisplayPrefGroupDataBase.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbFloatingDisplayView;
import com.xiaomi.mtb.R;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The Qualcomm data display screen by its Intent, two phones, on what the modem stand-in holds. */
@RunWith(RobolectricTestRunner.class)
public class MtbDataDisplayActivityTest {
    /**
     * A pref string pairs each name with its groups: the name, a comma, then the groups joined by
     * semicolons, and further pairs follow after commas.
     */
    private static final String MAIN = "PHONE_MAIN_INFO,BASIC_CMN_STATUS;BASIC_SUB_STATUS;PHONE_NETWORK_INFO";

    private Context mApp;
    private TelephonyManager mTm;
    private ActivityController<MtbDataDisplayActivity> mScreen;

    @BeforeClass
    public static void modemTable() throws IOException {
        // SUB0: LTE, in service, one LTE reject (polled item 46); SUB1: NR5G, RRC connected in SA
        // (item 97), the 5G service and the NR5G signal broadcast for slot 1; a scene indication
        // "MO call start".
        File table = File.createTempFile("modem", ".properties");
        table.deleteOnExit();
        Files.writeString(table.toPath(), String.join("\n",
                "hydra.0.44 = 01 09000000",
                "hydra.0.45 = 01 02000000",
                "hydra.0.46 = 01 02 02 03 00 64f010 64f010 0100 00000000 00000000",
                "hydra.1.44 = 01 0c000000",
                "hydra.1.97 = 03000000 0100 00000000 00000000 0000 00 0000 0000 00 0000 00 02 02",
                // SUB0's call (item 58): call id 1, no number, LTE, speech codec 18 (EVS wideband)
                "hydra.0.58 = 0100 0000 " + "00".repeat(48) + " 00000000 00000000 09000000 12000000 01000000"
                        + " 0000000000000000 0000000000000000 00000000 0000 00000000 0000",
                "nr5g.status.1 = 1",
                "nr5g.config.1 = 1,1",
                "nr5g.signal.1 = -90,-11,150,-92,-12,140",
                "scene.ind = 05000000 01000000"));
        // The hook finds the table through this system property, which is set before any test
        // opens the screen.
        System.setProperty(MiRilHook.PROP_TABLE, table.getPath());
    }

    @Before
    public void twoPhones() {
        mApp = RuntimeEnvironment.getApplication();
        mTm = mApp.getSystemService(TelephonyManager.class);
        // With two phones the sub selector shows three entries and is visible, as
        // groupsShowWhatTheModemReportsPerSub asserts.
        shadowOf(mTm).setPhoneCount(2);
        // the per-subscription managers the screen asks for (the phones' sub ids are slot + 1)
        for (int sub = 1; sub <= 2; sub++) {
            // Each per-subscription manager is built by reflection through TelephonyManager's
            // (Context, int) constructor.
            shadowOf(mTm).setTelephonyManagerForSubscriptionId(sub, ReflectionHelpers.callConstructor(
                    TelephonyManager.class, from(Context.class, mApp), from(int.class, sub)));
        }
        idle(0);
    }

    @After
    public void close() {
        // prefsEditNewSaveDeleteRecoverAndRestart also calls this mid-test to simulate a restart,
        // and mScreen then refers to the newer screen that the teardown closes.
        if (mScreen != null) {
            mScreen.pause().stop().destroy();
            idle(0);
        }
    }

    private MtbDataDisplayActivity open(Intent intent) {
        // setClass fills in the component, so a caller's Intent keeps its extras, such as the one
        // from startDebugSCreenActivity.
        mScreen = Robolectric.buildActivity(MtbDataDisplayActivity.class, intent.setClass(mApp,
                MtbDataDisplayActivity.class)).setup();
        idle(0);
        MtbDataDisplayActivity a = mScreen.get();
        // stop the auto update the screen starts with, so each refresh here is one the test asks for
        ((CheckBox) a.findViewById(R.id.checkBoxAutoUpdateMtbData)).setChecked(false);
        idle(0);
        return a;
    }

    private MtbDataDisplayActivity open(String pref) {
        Intent intent = new Intent();
        // A null pref opens the screen without the extra, which gives the default list.
        if (pref != null) {
            intent.putExtra(MtbDataDisplayActivity.ACTIVITY_PARAM_STR, pref);
        }
        return open(intent);
    }

    private static void idle(int ms) {
        // idleFor advances simulated time, so that messages delayed up to ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits one indication round of the modem, then presses "Update". */
    private static String update(MtbDataDisplayActivity a) {
        // After the wait and the click, idle(0) runs the posted refresh before the text is read.
        idle(1100);
        a.findViewById(R.id.btnHideMtbData).performClick();
        idle(0);
        return data(a);
    }

    private static String data(MtbDataDisplayActivity a) {
        // mDataTxt is read by reflection, and non-breaking spaces become plain spaces so that
        // assertions can use ordinary ones.
        return ((TextView) ReflectionHelpers.getField(a, "mDataTxt")).getText().toString().replace('\u00a0', ' ');
    }

    private static String status(MtbDataDisplayActivity a) {
        return ((TextView) a.findViewById(R.id.operation_status_desc)).getText().toString();
    }

    /**
     * Names come from the spinner adapter in order, so index 0 is the pref currently at the front.
     */
    private static List<String> prefs(MtbDataDisplayActivity a) {
        Spinner spinner = a.findViewById(R.id.SpnerDataDisplayPref);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            names.add((String) spinner.getAdapter().getItem(i));
        }
        return names;
    }

    private static List<String> checked(MtbDataDisplayActivity a) {
        List<String> names = new ArrayList<>();
        // mListCheck holds the group checkboxes of the config view, and the names of the ticked
        // ones are collected in list order.
        for (CheckBox box : (List<CheckBox>) ReflectionHelpers.getField(a, "mListCheck")) {
            if (box.isChecked()) {
                names.add(box.getText().toString());
            }
        }
        return names;
    }

    /**
     * Searches the view tree depth-first for the first TextView with exactly this text; it returns
     * null when there is none, so click and tick then fail on the missing label.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(MtbDataDisplayActivity a, String text) {
        find(a.getWindow().getDecorView(), text).performClick();
        idle(0);
    }

    private static void tick(MtbDataDisplayActivity a, String item, boolean on) {
        ((CheckBox) find(a.getWindow().getDecorView(), item)).setChecked(on);
        idle(0);
    }

    /** Confirms the dialog on screen, typing the name where it asks for one. */
    private static void confirm(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // For "New" the dialog's view is the EditText that takes the name; other dialogs are only
        // confirmed.
        if (name != null) {
            ((EditText) shadowOf(dialog).getView()).setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void groupsShowWhatTheModemReportsPerSub() {
        // Operate mode "0" must appear as "[0]Online" in BASIC_CMN_STATUS.
        OemHookAgent.getHook().onHookPropSetSync(ModemUtils.PROP_RADIO_OPERATE_MODE, "0");
        MtbDataDisplayActivity a = open(MAIN);
        Spinner sub = a.findViewById(R.id.SpnerSubSel);
        assertEquals(3, sub.getAdapter().getCount());
        assertEquals(View.VISIBLE, sub.getVisibility());

        String shown = update(a);
        assertTrue(shown, shown.contains("BASIC_CMN_STATUS:\n  OPERATION_MODE ") && shown.contains("   [0]Online "));
        assertTrue(shown, shown.contains("--->SUB0:\n  Network Type   : [9]LTE\n  Servcie Status : [2]Service available"));
        assertTrue(shown, shown.contains("reject_cause  : [3]Illegal UE"));
        assertTrue(shown, shown.contains("--->SUB1:\n  Network Type   : [12]NR5G\n  Servcie Status : -"));

        // Picking entry 1 narrows the output to SUB1, with no SUB0 section.
        sub.setSelection(1);
        shown = update(a);
        assertTrue(shown, shown.contains("--->SUB1:\n  Network Type   : [12]NR5G"));
        assertFalse(shown, shown.contains("SUB0"));
    }

    @Test
    public void defaultPrefsWithoutParamAndPickingOneIsSaved() {
        MtbDataDisplayActivity a = open((String) null);
        List<String> names = prefs(a);
        // Without a parameter the spinner holds the twenty default prefs.
        assertEquals(20, names.size());
        assertTrue(names.containsAll(List.of("PHONE_MAIN_INFO", "PHONE_INFO", "PHONE_DSDA_MWC_DEMO", "NAS_INFO")));

        ((Spinner) a.findViewById(R.id.SpnerDataDisplayPref)).setSelection(names.indexOf("PHONE_MAIN_INFO"));
        idle(0);
        assertEquals("PHONE_MAIN_INFO", prefs(a).get(0));
        String shown = update(a);
        assertTrue(shown, shown.startsWith("BASIC_CMN_STATUS:"));
        assertTrue(shown, shown.contains("BASIC_SUB_STATUS:"));
        // MtbApp's receiver keeps the list, most recent first, for the next start from the tool list
        assertTrue(MtbDataDisplayActivity.onGetDataDisplayPrefGroupDataBase(mApp).startsWith(MAIN + ","));
    }

    @Test
    public void malformedParamFallsBackToDefaults() {
        MtbDataDisplayActivity a = open("ONLY_A_NAME");
        assertEquals(20, prefs(a).size());
        assertFalse(prefs(a).contains("ONLY_A_NAME"));
    }

    @Test
    public void manualUpdateAndAutoUpdateInterval() {
        MtbDataDisplayActivity a = open((String) null);
        TextView counters = a.findViewById(R.id.TextDataStatus);
        String before = counters.getText().toString();
        // Takes the leading counter from "DataUpdate: <n>,..." so that one manual update can be
        // checked as n + 1.
        int n = Integer.parseInt(before.replaceAll("DataUpdate: (\\d+),.*", "$1"));
        update(a);
        assertTrue(counters.getText().toString(), counters.getText().toString().startsWith("DataUpdate: " + (n + 1) + ","));

        CheckBox auto = a.findViewById(R.id.checkBoxAutoUpdateMtbData);
        EditText interval = a.findViewById(R.id.editText);
        // The values 0 and 61 lie out of range and "x" is not a number: the box unticks, the field
        // stays editable and the interval stays 1; 60 is accepted below.
        for (String refused : new String[] {"0", "61", "x"}) {
            interval.setText(refused);
            auto.setChecked(true);
            idle(0);
            assertFalse(refused, auto.isChecked());
            assertTrue(refused, interval.isEnabled());
            assertEquals(1, a.mTimeInterval);
        }
        interval.setText("60");
        auto.setChecked(true);
        idle(0);
        assertTrue(auto.isChecked());
        assertEquals(60, a.mTimeInterval);
        // The updating thread tells the screen it has started.
        assertTrue(SmartRun.until(() -> "Auto update started".equals(status(a))));
        // The manual update button stays disabled while auto update is on.
        assertFalse(a.findViewById(R.id.btnHideMtbData).isEnabled());
        auto.setChecked(false);
        idle(0);
        assertEquals("Auto update stopped", status(a));
        assertTrue(interval.isEnabled());
    }

    @Test
    public void prefsEditNewSaveDeleteRecoverAndRestart() {
        MtbDataDisplayActivity a = open(MAIN);
        click(a, "Config");
        // Config ticks exactly the three groups of MAIN.
        assertEquals(List.of("BASIC_CMN_STATUS", "BASIC_SUB_STATUS", "PHONE_NETWORK_INFO"), checked(a));
        click(a, "None");
        assertEquals(List.of(), checked(a));
        click(a, "All");
        // All ticks 24 groups, and Invert from all of them leaves none.
        assertEquals(24, checked(a).size());
        click(a, "Invert");
        assertEquals(List.of(), checked(a));
        tick(a, "NAS_INFO", true);
        tick(a, "PHONE_NSA_SA_INFO", true);

        click(a, "New");
        confirm("MINE");
        // New puts MINE at the front with its two ticked groups; the saved string starts with
        // MINE's entry and ends with MAIN's.
        assertEquals(List.of("MINE", "PHONE_MAIN_INFO"), prefs(a));
        String saved = MtbDataDisplayActivity.onGetDataDisplayPrefGroupDataBase(mApp);
        assertTrue(saved, saved.startsWith("MINE,") && saved.endsWith("," + MAIN));

        // a restart from the tool list hands the saved list back
        close();
        // Reopening with the saved string stands for a start from the tool list, and MINE comes
        // back with its two groups ticked.
        a = open(saved);
        assertEquals(List.of("MINE", "PHONE_MAIN_INFO"), prefs(a));
        click(a, "Config");
        assertEquals(2, checked(a).size());
        tick(a, "UIM_INFO", true);
        click(a, "Save");
        confirm(null);
        // Save rewrites MINE's entry at the front, now with UIM_INFO listed first among its
        // groups.
        assertTrue(MtbDataDisplayActivity.onGetDataDisplayPrefGroupDataBase(mApp).startsWith("MINE,UIM_INFO;"));

        click(a, "Delete");
        confirm(null);
        assertEquals(List.of("PHONE_MAIN_INFO"), prefs(a));
        // Delete removes the selected MINE, which leaves MAIN as the whole saved string.
        assertEquals(MAIN, MtbDataDisplayActivity.onGetDataDisplayPrefGroupDataBase(mApp));

        click(a, "Recover");
        confirm(null);
        // Recover brings back the twenty defaults and drops MINE.
        assertEquals(20, prefs(a).size());
        assertFalse(prefs(a).contains("MINE"));
    }

    @Test
    public void atMostTwentyPrefNames() {
        // Builds "P1,NAS_INFO,P2,NAS_INFO,...,P20,NAS_INFO", which is twenty prefs with one group
        // each.
        StringBuilder twenty = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            twenty.append(i == 1 ? "" : ",").append("P").append(i).append(",NAS_INFO");
        }
        MtbDataDisplayActivity a = open(twenty.toString());
        assertEquals(20, prefs(a).size());
        click(a, "Config");
        click(a, "New");
        confirm("P21");
        // A 21st name goes to the front while the list stays at 20: P21 sits at 0 and P1 at 1, so
        // P20 at the end is dropped.
        assertEquals(20, prefs(a).size());
        assertEquals("P21", prefs(a).get(0));
        assertEquals("P1", prefs(a).get(1));
    }

    @Test
    public void floatingWindowShowsTheScreenTextAndFollowsItsControls() {
        MtbDataDisplayActivity a = open(MAIN);
        // The floating-window checkbox is the second child of the row that holds the label.
        LinearLayout row = (LinearLayout) find(a.getWindow().getDecorView(), "Floating window").getParent();
        ((CheckBox) row.getChildAt(1)).setChecked(true);
        idle(0);
        assertTrue(MtbBaseActivity.isFloatingViewRunning());
        String shown = update(a);

        ShadowWindowManagerImpl windows = Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE));
        TextView window = null;
        // The window is the last MtbFloatButton among the views the window manager holds.
        for (View v : windows.getViews()) {
            window = v instanceof MtbFloatingDisplayView.MtbFloatButton ? (TextView) v : window;
        }
        assertNotNull(window);
        // The window shows the same text as the screen after the update.
        assertEquals(shown, window.getText().toString().replace('\u00a0', ' '));

        float size = window.getTextSize();
        click(a, "Text+");
        // Text+ adds one unit to the text size, compared with a tolerance of 0.01.
        assertEquals(size + 1, window.getTextSize(), 0.01);
        int colour = window.getCurrentTextColor();
        click(a, "More");
        click(a, "Text colour");
        assertTrue(colour != window.getCurrentTextColor());
        click(a, "Up");
        // Up scrolls the window text by 100.
        assertEquals(100, window.getScrollY());

        ((CheckBox) row.getChildAt(1)).setChecked(false);
        idle(0);
        assertFalse(MtbBaseActivity.isFloatingViewRunning());
        // Unticking removes the window's view from the window manager.
        assertFalse(windows.getViews().contains(window));
    }

    @Test
    public void floatingWindowTextAndBackgroundColoursNeverMatch() {
        MtbDataDisplayActivity a = open(MAIN);
        LinearLayout row = (LinearLayout) find(a.getWindow().getDecorView(), "Floating window").getParent();
        ((CheckBox) row.getChildAt(1)).setChecked(true);
        idle(0);
        update(a);
        TextView window = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            window = v instanceof MtbFloatingDisplayView.MtbFloatButton ? (TextView) v : window;
        }
        click(a, "More");
        // six background presses, then one text press, six times over: every pairing the buttons reach
        for (int i = 0; i < 6 * 7; i++) {
            click(a, i % 7 == 6 ? "Text colour" : "Background colour");
            int background = ((android.graphics.drawable.ColorDrawable) window.getBackground()).getColor();
            // Only the RGB bits are compared, because the mask 0xFFFFFF drops alpha.
            assertTrue(i + "", (background & 0xFFFFFF) != (window.getCurrentTextColor() & 0xFFFFFF));
        }
        ((CheckBox) row.getChildAt(1)).setChecked(false);
        idle(0);
    }

    @Test
    public void callInfoNamesTheEvsWidebandCodec() {
        // The CALL pref holds only the CALL_INFO group, whose codec is shown with its number and
        // name.
        String shown = update(open("CALL,CALL_INFO"));
        assertTrue(shown, shown.contains("speech_codec_type: [18]EVS_WB"));
    }

    @Test
    public void sceneRecognitionOnShowsTheDecodedIndicationOffShowsData() {
        MtbDataDisplayActivity a = open(MAIN);
        CheckBox scene = a.findViewById(R.id.chxSceneRecognition);
        scene.setChecked(true);
        idle(0);
        String shown = update(a);
        // With scene recognition on, the update shows the decoded indication instead of the group
        // data.
        assertTrue(shown, shown.contains(" - Mo Call Start") && !shown.contains("BASIC_CMN_STATUS"));

        scene.setChecked(false);
        idle(0);
        shown = update(a);
        // Once it is off again, the group data returns at the start.
        assertTrue(shown, shown.startsWith("BASIC_CMN_STATUS:"));
    }

    @Test
    public void nrAndPerSubMwcInfo() {
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        // Sub id 2 is slot 1, because sub ids are slot + 1; only that phone gets NR and, after
        // open, the in-service state.
        TelephonyManager sub1 = mTm.createForSubscriptionId(2);
        shadowOf(sub1).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        MtbDataDisplayActivity a = open("NR,PHONE_NSA_SA_INFO;PHONE_SUB_INFO_MWC");
        shadowOf(sub1).setServiceState(inService);

        String shown = update(a);
        // SUB0 has no NSA/SA data, so its section prints null.
        assertTrue(shown, shown.contains("PHONE_NSA_SA_INFO:\n--->SUB0:\nnull\n--->SUB1:\n"));
        // The third value of each signal triple in the table, 150 and 140, is shown divided by
        // ten.
        assertTrue(shown, shown.contains("   -90/-92           -11/-12           15.0/14.0"));
        assertTrue(shown, shown.contains("   ON "));
        assertTrue(shown, shown.contains("   -                 SA                -"));
        // SUB0 has nothing set, so it shows UNKNOWN and INVALID; SUB1 shows NR, SA and CONNECTED.
        assertTrue(shown, shown.contains("--->SUB0:\nRAT           : UNKNOWN\nNR_MODE       : INVALID"));
        assertTrue(shown, shown.contains("--->SUB1:\nRAT           : NR\nNR_MODE       : SA\nNR_RRC_SATE   : CONNECTED"));
    }

    @Test
    public void krDebugScreenEntry() {
        MtbDataDisplayActivity.startDebugSCreenActivity(mApp);
        // Without the customer property set, the call starts no activity.
        assertNull(shadowOf((android.app.Application) mApp).getNextStartedActivity());

        // With the property set to "KR", the call starts the screen and passes "KR" in the
        // customer extra.
        OemHookAgent.getHook().onHookPropSetSync(MtbDataDisplayActivity.PROP_DEBUG_SCREEN_CUST_TYPE, "KR");
        MtbDataDisplayActivity.startDebugSCreenActivity(mApp);
        Intent started = shadowOf((android.app.Application) mApp).getNextStartedActivity();
        assertEquals(MtbDataDisplayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("KR", started.getStringExtra(MtbDataDisplayActivity.ACTIVITY_PARAM_CUST));

        MtbDataDisplayActivity a = open(started);
        // The KR screen offers only PHONE_MAIN_INFO and hides the options row.
        assertEquals(List.of("PHONE_MAIN_INFO"), prefs(a));
        assertEquals(View.GONE, a.findViewById(R.id.LinearLayoutOpt).getVisibility());
        assertTrue(update(a).startsWith("BASIC_CMN_STATUS:"));
        // the KR screen keeps its fixed set: nothing is saved for the tool list
        assertNull(MtbDataDisplayActivity.onGetDataDisplayPrefGroupDataBase(mApp));
    }
}
