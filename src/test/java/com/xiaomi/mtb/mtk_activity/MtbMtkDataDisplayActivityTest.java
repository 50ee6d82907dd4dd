package com.xiaomi.mtb.mtk_activity;

import static com.xiaomi.mtb.mtk_activity.MtkTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import com.xiaomi.mtb.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MTK data display with the MTK hook (type 1): named preferences, most recent first. Own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbMtkDataDisplayActivityTest {
    @BeforeClass
    public static void mtk() throws Exception {
        MtkTestSupport.mtk(null);
    }

    @Test
    public void choosingAPrefMovesItFirstAndShowsItsGroups() {
        MtbMtkDataDisplayActivity screen = MtkTestSupport.open(MtbMtkDataDisplayActivity.class, new Intent()
                .putExtra(MtbMtkDataDisplayActivity.ACTIVITY_PARAM_STR, "Basic,BASIC_SUB_STATUS,Common,PHONE_COMMON_INFO"));
        Spinner prefs = screen.findViewById(R.id.spnr_data_display_pref);
        assertEquals(2, prefs.getCount());
        String second = (String) prefs.getItemAtPosition(1);
        prefs.setSelection(1);
        idle();
        assertEquals(second, prefs.getItemAtPosition(0));
        assertEquals(0, prefs.getSelectedItemPosition());
        screen.findViewById(R.id.btn_update_data_manual).performClick();
        idle();
        assertTrue(text(screen).contains(second.equals("Common") ? "PHONE_COMMON_INFO" : "BASIC_SUB_STATUS"));
    }

    private static String text(MtbMtkDataDisplayActivity screen) {
        StringBuilder all = new StringBuilder();
        collect(screen.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(android.view.View v, StringBuilder all) {
        if (v instanceof android.widget.TextView) {
            all.append(((android.widget.TextView) v).getText()).append('\n');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), all);
            }
        }
    }
}
