package com.xiaomi.mtb.mtk_activity;

import static com.xiaomi.mtb.activity.SmartRun.until;
import static com.xiaomi.mtb.mtk_activity.MtkTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.when;

import android.content.Intent;
import android.widget.Spinner;
import com.android.internal.telephony.PhoneFactory;
import com.xiaomi.mtb.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellInfoLteBuilder;

/** MTK data display with the MTK hook (type 1): named preferences, most recent first. Own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbMtkDataDisplayActivityTest {
    @BeforeClass
    public static void mtk() throws Exception {
        // SUB0's LTE serving cell: pci 77, earfcn 1300, rsrp -110, rsrq -12, sinr 9; PUSCH power 21; a scene
        // indication "MO call start"
        MtkTestSupport.mtk("mtk.el1_serving_cell.0=1,77,1300,0,1,3,3,20,-110,0,0,-12,0,0,-60,0,0,9,0,0,1700000000\n"
                + "mtk.el1_pusch_power.0=1,21\nscene.ind=05000000 01000000\n");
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

    @Test
    public void lteBasicInfoShowsTheServingCellMeasurement() {
        when(PhoneFactory.getPhones()[0].getAllCellInfo()).thenReturn(java.util.List.of(CellInfoLteBuilder.newBuilder().build()));
        MtbMtkDataDisplayActivity screen = MtkTestSupport.open(MtbMtkDataDisplayActivity.class, new Intent()
                .putExtra(MtbMtkDataDisplayActivity.ACTIVITY_PARAM_STR, "Lte,PHONE_234G_INFO;LTE_BASIC_INFO"));
        screen.findViewById(R.id.btn_update_data_manual).performClick();
        assertTrue(text(screen), until(() -> text(screen).contains("PCI            : 77")
                && text(screen).contains("RSRP           : -110") && text(screen).contains("PUSCH Power    : 21")));
    }

    @Test
    public void sceneRecognitionShowsTheModemIndication() {
        MtbMtkDataDisplayActivity screen = MtkTestSupport.open(MtbMtkDataDisplayActivity.class, new Intent());
        ((android.widget.CheckBox) screen.findViewById(R.id.chkx_data_scene)).setChecked(true);
        assertTrue(text(screen), until(() -> text(screen).contains(" - Mo Call Start")));
    }

    private static String text(MtbMtkDataDisplayActivity screen) {
        StringBuilder all = new StringBuilder();
        collect(screen.getWindow().getDecorView(), all);
        return all.toString().replace('\u00a0', ' ');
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
