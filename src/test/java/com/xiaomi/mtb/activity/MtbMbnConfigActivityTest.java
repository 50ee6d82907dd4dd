/*
 * Robolectric tests of the MBN config screen against a modem table file, written once before the
 * class and named by the mtb.modem.table system property. The table lists the SW and HW MBN files,
 * the configs loaded per type, the list maximum, the check result and one EFS item, and the
 * screen's status text, name suggestions and list rows are checked against it. Each test opens the
 * activity through its Intent between looper idles, drives buttons through click(), which idles
 * one looper second so worker threads can post back, and takes the activity's handler off MtbApp
 * afterwards.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** MBN config screen by its Intent, on the MBN files and config list the modem table gives. */
@RunWith(RobolectricTestRunner.class)
public class MtbMbnConfigActivityTest {
    /**
     * SW folder prefix; the HW folder is derived by swapping "sw" for "hw", which here changes
     * only mcfg_sw into mcfg_hw.
     */
    static final String SW = "/data/vendor/modem_config/mcfg_sw/generic/";

    private MtbMbnConfigActivity mActivity;

    @BeforeClass
    public static void table() throws IOException {
        // The property is set in BeforeClass, so it is in place before any activity in this class
        // opens.
        File table = File.createTempFile("modem", ".properties");
        try (FileWriter w = new FileWriter(table)) {
            w.write("mbn.sw.files=cmcc_volte.mbn;cu_volte.mbn\nmbn.hw.files=hw_cn.mbn\n"
                    + "mbn.sw.loaded=cu_volte.mbn;ct_volte.mbn\nmbn.hw.loaded=hw_cn.mbn\n"
                    + "mbn.list_max=64\nmbn.check=1\n"
                    + "efs.0./nv/item_files/mcfg/mcfg_autoselect_by_uim=01\n");
        }
        System.setProperty("mtb.modem.table", table.getPath());
    }

    @Before
    public void open() {
        // idle(0) still runs one 100 ms slice, letting startup work settle before and after the
        // activity is built.
        idle(0);
        mActivity = Robolectric.buildActivity(MtbMbnConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbMbnConfigActivity.class)).setup().get();
        idle(0);
    }

    /** MtbApp's static hook-ready list outlives each test's application: take the screen off it. */
    @After
    public void close() {
        MtbApp.unregisterHookReadyEvent(mActivity.mHandler);
    }

    /** Runs the main looper for the given looper seconds, letting worker threads post back. */
    private void idle(int seconds) {
        // The loop runs seconds * 10 + 1 times: 0 gives one 100 ms slice, 1 gives eleven, so
        // idle(1) advances the looper 1.1 s.
        for (int i = 0; i <= seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // idleFor advances only the looper clock, so the real sleep gives worker threads
                // wall time to finish and post to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * Every button press is followed by one looper second, so asserts right after click() see the
     * posted result.
     */
    private void click(int id) {
        mActivity.findViewById(id).performClick();
        idle(1);
    }

    /** Rows the list refresh added to main_layout: their names and boxes. */
    private List<CheckBox> rows(List<String> names) {
        // Picks out rows that are LinearLayouts with a CheckBox first and a TextView second, in
        // view order; names are appended to the caller's list, so the caller clears it before
        // calling again.
        List<CheckBox> boxes = new ArrayList<>();
        LinearLayout main = mActivity.findViewById(R.id.main_layout);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof LinearLayout && ((LinearLayout) main.getChildAt(i)).getChildAt(0) instanceof CheckBox) {
                LinearLayout row = (LinearLayout) main.getChildAt(i);
                boxes.add((CheckBox) row.getChildAt(0));
                names.add(((TextView) row.getChildAt(1)).getText().toString());
            }
        }
        return boxes;
    }

    @Test
    public void activateDeactivateAndRecoverAConfig() {
        // Passing the status text as the assert message shows the full text when the check fails.
        assertTrue(text(R.id.txt_mbn_status_info), text(R.id.txt_mbn_status_info).contains("SW MBN:\nSUB0: none (inactive)"));
        assertEquals("MBN default mode (auto-select on)", text(R.id.operation_status_desc));

        // The names the modem lists for each type, their 16-character lead cut.
        AutoCompleteTextView name = mActivity.findViewById(R.id.mbn_name_search);
        Spinner type = mActivity.findViewById(R.id.mbn_type_select);
        // Position 0 lists the HW names and position 1 the SW names, two for this table.
        type.setSelection(0);
        idle(0);
        assertEquals("hw_cn.mbn", name.getAdapter().getItem(0));
        type.setSelection(1);
        idle(0);
        assertEquals(2, name.getAdapter().getCount());

        // The user picks the first SW name and adds it to the recent list.
        ListView suggestions = new ListView(mActivity);
        suggestions.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        click(R.id.btn_mbn_add);
        // Adding the picked name puts it into the recent spinner and selects it.
        assertEquals("cmcc_volte.mbn", ((Spinner) mActivity.findViewById(R.id.mbn_path_select_search)).getSelectedItem());

        // With the SUB spinner at its first entry, activation applies to both SUB0 and SUB1.
        click(R.id.btn_active_mbn);
        assertTrue(text(R.id.txt_mbn_status_info).endsWith("SW MBN:\nSUB0: cmcc_volte.mbn (active)\nSUB1: cmcc_volte.mbn (active)\n"));
        idle(7);

        ((Spinner) mActivity.findViewById(R.id.mbn_sub_select_action)).setSelection(1);
        // With the second SUB entry selected, deactivation clears only SUB1.
        click(R.id.btn_deactive_mbn);
        assertTrue(text(R.id.txt_mbn_status_info).endsWith("SUB0: cmcc_volte.mbn (active)\nSUB1: none (inactive)\n"));

        click(R.id.btn_mbn_check);
        assertEquals("MBN check passed", text(R.id.operation_status_desc));
        click(R.id.btn_mbn_validate);
        assertEquals("Done", text(R.id.operation_status_desc));
        ((Spinner) mActivity.findViewById(R.id.mbn_sub_select_action)).setSelection(0);
        // Back on the first SUB entry, saving writes validate_info_<name>.txt under mtb/mbn on
        // external storage.
        click(R.id.btn_save_validate_result);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "mtb/mbn/validate_info_cmcc_volte.mbn.txt").isFile());

        // Recovery resets the config; the later update then shows both SUBs inactive again.
        click(R.id.btn_recovery_mbn);
        assertEquals("The MBN config is reset, the modem reloads it", text(R.id.operation_status_desc));
        click(R.id.btn_mbn_update);
        assertTrue(text(R.id.txt_mbn_status_info).endsWith("SW MBN:\nSUB0: none (inactive)\nSUB1: none (inactive)\n"));
    }

    @Test
    public void listDeleteAndMaxListSize() {
        // The refresh lists loaded configs, the HW one first, then the SW ones in table order,
        // with the counts in the info line.
        click(R.id.mbn_list_refresh);
        List<String> names = new ArrayList<>();
        List<CheckBox> boxes = rows(names);
        assertEquals(List.of(SW.replace("sw", "hw") + "hw_cn.mbn", SW + "cu_volte.mbn", SW + "ct_volte.mbn"), names);
        assertEquals("HW: 1, SW: 2", text(R.id.mbn_name_list_info));

        // Row 1 is cu_volte.mbn; deletion waits for the confirm dialog's positive button.
        boxes.get(1).setChecked(true);
        click(R.id.mbn_del_select);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);
        names.clear();
        rows(names);
        assertEquals(List.of(SW.replace("sw", "hw") + "hw_cn.mbn", SW + "ct_volte.mbn"), names);
        assertEquals("Done", text(R.id.operation_status_desc));

        // The field starts from the table's mbn.list_max of 64.
        assertEquals("64", text(R.id.mbn_num_input));
        ((TextView) mActivity.findViewById(R.id.mbn_num_input)).setText("401");
        // 401 is rejected because the range is 1 to 400; 32 is then accepted.
        click(R.id.set_mbn_num_btn);
        assertEquals("The input is out of range, should be >0 and <= 400", text(R.id.operation_status_desc));
        ((TextView) mActivity.findViewById(R.id.mbn_num_input)).setText("32");
        click(R.id.set_mbn_num_btn);
        ((TextView) mActivity.findViewById(R.id.mbn_num_input)).setText("");
        // The field is emptied first, so the 32 shown afterwards comes from reading the value
        // back.
        click(R.id.get_mbn_num_btn);
        assertEquals("32", text(R.id.mbn_num_input));
    }
}
