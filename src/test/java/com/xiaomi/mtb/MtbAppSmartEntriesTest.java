package com.xiaomi.mtb;

import static com.xiaomi.mtb.activity.SmartRun.idle;
import static com.xiaomi.mtb.activity.SmartRun.open;
import static com.xiaomi.mtb.activity.SmartRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemProperties;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.activity.MtbSmartTestConfigActivity;
import com.xiaomi.mtb.activity.MtbSmartTestConfigExtendActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The entries the secret codes 68276278, 717, 686564 and the diag-port close broadcast reach
 * (MtbSmartTestConfigActivity's statics through MtbApp's permission flows), Qualcomm stand-in.
 * The diag USB port state comes from the host's getprop (ModemUtils.exeAdbCmd); with no such
 * command here the port reads closed.
 */
@RunWith(RobolectricTestRunner.class)
public class MtbAppSmartEntriesTest {
    private MtbApp mApp;

    @Before
    public void start() {
        mApp = (MtbApp) RuntimeEnvironment.getApplication();
        idle(50);
        // The hook agent's statics outlive a test here, so the checks an earlier test's app left
        // registered run again when this app's hook comes up; let them end before a test sets the class.
        until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof MtbNetworkServerMgrCheck.NetworkServerMgrThread));
        idle(50);
    }

    private static boolean toast(String text) {
        return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void behindTheLicenceCheckTheEntriesEndInTheirRefusal() {
        MtbSmartTestConfigActivity.onStartSmartTestExtend(mApp);
        assertTrue(toast("No permission for MTB Smart Extend"));
        assertNull(shadowOf(mApp).getNextStartedActivity());

        MtbSmartTestConfigActivity.onModemDiagSetting(mApp);
        assertTrue(toast("No permission to set Diag USB port"));
        assertEquals("", SystemProperties.get("persist.vendor.usb.config"));

        MtbSmartTestConfigActivity.onModemNtnLogSetting(mApp);
        assertTrue(toast("No permission to set NTN LOG"));
        assertEquals("", SystemProperties.get("persist.odm.radio.ntn.log.level"));
        assertEquals(-1, MtbApp.getMiServerPermissionClass());
    }

    @Test
    public void withTheMainScreensClassTheExtendButtonOpensAndCode717OpensThePort() {
        // Stands for the main screen's handler having received class 0 from the permission check.
        MtbApp.setMiServerPermissionClass(0);
        open(MtbSmartTestConfigActivity.class).findViewById(R.id.btn_config_extend).performClick();
        assertTrue(until(() -> shadowOf(mApp).peekNextStartedActivity() != null));
        Intent extend = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MtbSmartTestConfigExtendActivity.class.getName(), extend.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, extend.getFlags());

        MtbSmartTestConfigActivity.onModemDiagSetting(mApp);
        assertTrue(until(() -> ShadowToast.showedToast("Diag USB port enable")));
        assertTrue(until(() -> "diag,serial_cdev,rmnet,dpl,qdss,adb".equals(SystemProperties.get("persist.vendor.usb.config"))));
        // no network time here: the warning that the port may fail to open
        assertTrue(until(() -> ShadowToast.showedToast(mApp.getString(R.string.diag_opt_failed_by_network_tips))));
    }

    @Test
    public void theCloseRequestNeedsNoCheckAndClosesThePort() {
        MtbUtils.saveDiagDeadlineToProp(OemHookAgent.getHook(), 1700000000000L);
        MtbSmartTestConfigActivity.onModemDiagCloseRequestFromBc(mApp);
        idle(300);
        // No permission check ran (no refusal); the port reads closed, so nothing is changed.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1700000000000", SystemProperties.get("persist.radio.mtb_diag_deadline"));

        // What onModemDiagStateSet(false, DIAG_OPT_FROM_BC_CLOSE_DIAG) starts for an open port.
        new MtbUtils.DiagSetting(mApp, false, OemHookAgent.getHook(), MtbUtils.DIAG_OPT_FROM_BC_CLOSE_DIAG).run();
        assertEquals("mtp,adb", SystemProperties.get("persist.vendor.usb.config"));
        assertEquals("-1", SystemProperties.get("persist.radio.mtb_diag_deadline"));
    }
}
