/*
 * Builds the hook common demo screen from its Intent after pointing the modem table property at a
 * file of canned rows. It then ticks named interfaces in the check list, sends a radio tech
 * indication and presses update, and reads every text under the main layout. Each expected "name:
 * value" line must appear there. The first test then runs auto update for a while and stops it.
 * The second test checks that the checked/total counter follows the ticks.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.mtb.R;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hook common demo by its Intent: common info, cell info and indications from the modem stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MtbHookCommonDemoActivityTest {
    private MtbHookCommonDemoActivity mActivity;

    /**
     * The table rows feed the expected lines: rsrp -95 and band 3 for LTE index 0, slot present 1
     * as true, and the NV item's three bytes shown joined as 313233.
     */
    @BeforeClass
    public static void table() throws IOException {
        File table = File.createTempFile("modem", ".properties");
        try (FileWriter w = new FileWriter(table)) {
            w.write("sim.card_slot_present=1\nlte.rsrp.0=-95\nlte.band.0=3\nnv.0.6853=31 32 33\n");
        }
        System.setProperty("mtb.modem.table", table.getPath());
    }

    /** Runs the main looper for about ms of looper and real time (the update thread sleeps for real). */
    private void idle(int ms) throws InterruptedException {
        // The iteration count is ms / 100, so idle(2500) runs 25 steps of 100 ms looper time plus
        // 100 ms real sleep each, while idle(0) runs none and only drains the queue.
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // This final drain also runs what the last sleep let the update thread post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text the screen shows, one per line (the data view's HTML spaces as plain ones). */
    private static String shown(View view) {
        // Views that are not TextViews add nothing themselves, but their children are still walked
        // below.
        String text = view instanceof TextView ? (((TextView) view).getText() + "\n").replace('\u00a0', ' ') : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += shown(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** Ticks the interface rows with these names in the check list. */
    private static void tick(View view, String... names) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A row counts as named when a CheckBox is directly followed, in the same group,
                // by a TextView whose text is one of the names; the bounds check keeps a CheckBox
                // that is a group's last child from reading past the end.
                if (child instanceof CheckBox && group.getChildCount() > i + 1 && group.getChildAt(i + 1) instanceof TextView
                        && java.util.Arrays.asList(names).contains(((TextView) group.getChildAt(i + 1)).getText().toString())) {
                    ((CheckBox) child).setChecked(true);
                }
                // Each child is walked as well, so rows nested at any depth are reached.
                tick(child, names);
            }
        }
    }

    @Test
    public void commonCellAndIndicationDataWithAutoUpdate() throws Exception {
        idle(0);
        mActivity = Robolectric.buildActivity(MtbHookCommonDemoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbHookCommonDemoActivity.class)).setup().get();
        idle(0);
        View main = mActivity.findViewById(R.id.main_layout);

        mActivity.findViewById(R.id.btn_interface_config).performClick();
        tick(main, "getXiaomiModemHalChipId", "isCardSlotPresent", "qcRilReadOemNV");
        ((Spinner) mActivity.findViewById(R.id.spn_interface_type)).setSelection(1);
        idle(0);
        tick(main, "getLteCellSingleInfo", "getLteBand");
        // The indication is sent before the update, so the shown "regRadioTech" value is 13.
        MiRilHook.indicateRadioTech(0, 13);
        mActivity.findViewById(R.id.btn_hook_common_demo_update).performClick();
        idle(0);

        String shown = shown(main);
        for (String line : new String[] {"getXiaomiModemHalChipId: 3", "isCardSlotPresent: true", "qcRilReadOemNV: 313233", "getLteRsrp[0]: -95",
                "getLteRsrq[0]: 65535", "getLteBand[0]: 3", "regRadioTech:\n13", "getSIMLockState:\nerrCode: -1"}) {
            assertTrue(line + " in\n" + shown, shown.contains(line));
        }

        ((TextView) mActivity.findViewById(R.id.edt_hook_common_demo_updata_interval)).setText("1");
        ((CheckBox) mActivity.findViewById(R.id.chx_hook_common_demo_update_auto)).setChecked(true);
        // With the interval set to 1, 2.5 s of looper and real time is asserted to yield at least
        // three updates; the regex accepts 3 to 9 or any number of two or more digits.
        idle(2500);
        String stat = ((TextView) mActivity.findViewById(R.id.txt_hook_common_demo_status_stat)).getText().toString();
        assertTrue(stat, stat.matches("DataUpdate: ([3-9]|\\d\\d+), .*"));
        assertTrue(!mActivity.findViewById(R.id.btn_hook_common_demo_update).isEnabled());

        ((CheckBox) mActivity.findViewById(R.id.chx_hook_common_demo_update_auto)).setChecked(false);
        // Unchecking auto update is asserted to re-enable the manual button and to put back the
        // usage status text.
        idle(0);
        assertTrue(mActivity.findViewById(R.id.btn_hook_common_demo_update).isEnabled());
        assertEquals(mActivity.getString(R.string.mtb_usage3),
                ((TextView) mActivity.findViewById(R.id.operation_status_desc)).getText().toString());
    }

    @Test
    public void interfaceCountFollowsTheTicks() throws Exception {
        idle(0);
        mActivity = Robolectric.buildActivity(MtbHookCommonDemoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbHookCommonDemoActivity.class)).setup().get();
        idle(0);
        mActivity.findViewById(R.id.btn_interface_config).performClick();
        // The counter is taken as the third child of the first row of the config layout, shown as
        // ticked/total.
        ViewGroup head = (ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.layout_interface_config)).getChildAt(0);
        TextView count = (TextView) head.getChildAt(2);
        String[] before = count.getText().toString().split("/");

        tick(mActivity.findViewById(R.id.layout_interface_config), "getXiaomiModemHalChipId", "isCardSlotPresent");

        // Two new ticks raise the first number by 2 and leave the total, so "0/10" becomes "2/10".
        assertEquals((Integer.parseInt(before[0]) + 2) + "/" + before[1], count.getText().toString());
    }
}
