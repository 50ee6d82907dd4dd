package com.xiaomi.mtb.mtk_activity;

import static com.xiaomi.mtb.mtk_activity.MtkTestSupport.idle;
import static com.xiaomi.mtb.mtk_activity.MtkTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemProperties;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MTK SAR test and one-key authentication with the MTK hook (type 1): property requests. Own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbMtkSarAndOneKeyTest {
    @BeforeClass
    public static void mtk() throws Exception {
        MtkTestSupport.mtk(null);
    }

    private static String status(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.operation_status_desc)).getText().toString();
    }

    @Test
    public void sarSwitchRefusedWithoutPermissionClassElseSendsItsValue() {
        MtbMtkSarTestActivity refused = MtkTestSupport.open(MtbMtkSarTestActivity.class, new Intent());
        assertEquals("This tool is not permitted", status(refused));
        refused.finish();

        // Stands for the main screen's handler receiving a permission result of class 0.
        MtbApp.setMiServerPermissionClass(0);
        SystemProperties.set("persist.vendor.radio.dynamic_sar", "1");
        MtbMtkSarTestActivity screen = MtkTestSupport.open(MtbMtkSarTestActivity.class, new Intent());
        Spinner spn = screen.findViewById(R.id.spn_sar_test);
        assertEquals(1, spn.getSelectedItemPosition());
        spn.setSelection(2);
        idle();
        assertEquals("2", SystemProperties.get("persist.vendor.radio.dynamic_sar"));
        assertEquals("Done, reboot the phone for the change to take effect", status(screen));
    }

    @Test
    public void oneKeySwitchesSendTheirRequestsAndRenzhengOpensTheScreen() {
        idleFor(1000);
        MtbMtkOneKeyAuthenticationActivity.startRenzhengActivity(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MtbMtkOneKeyAuthenticationActivity.class.getName(), started.getComponent().getClassName());

        SystemProperties.set("persist.vendor.radio.wenkong", "on");
        SystemProperties.set("persist.vendor.radio.dynamic_sar", "0");
        MtbMtkOneKeyAuthenticationActivity screen = MtkTestSupport.open(MtbMtkOneKeyAuthenticationActivity.class, started);
        idleFor(1000);
        Switch wenkong = screen.findViewById(R.id.sw_wenkong);
        Switch sar = screen.findViewById(R.id.sw_sar_switch);
        assertTrue(wenkong.isChecked());
        assertFalse(sar.isChecked());

        sar.setChecked(true);
        idle();
        assertEquals("1", SystemProperties.get("persist.vendor.radio.dynamic_sar"));
        assertEquals("Done, reboot the phone for the change to take effect", status(screen));

        ((Switch) screen.findViewById(R.id.sw_one_key_mode)).setChecked(true);
        idleFor(1000);
        assertEquals("off", SystemProperties.get("persist.vendor.radio.wenkong"));
        assertEquals("0", SystemProperties.get("persist.vendor.radio.dynamic_sar"));
        assertFalse(wenkong.isChecked());
        assertFalse(sar.isChecked());
        assertTrue(((Switch) screen.findViewById(R.id.btn_modem_diag)).isChecked());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "com.debug.loggerui.ADB_CMD".equals(i.getAction())
                        && "switch_modem_log_mode_1".equals(i.getStringExtra("cmd_name"))));
    }
}
