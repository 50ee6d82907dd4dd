/*
 * Drives the manifest broadcast receiver under Robolectric in two ways: by calling onReceive
 * directly with secret-code intents, and by sending broadcasts through the application. It then
 * checks what the receiver leaves behind: the next started activity, the latest toast, stored
 * preferences and the broadcasts it sends back. Every secret code goes through secret(), which
 * waits on the main looper afterwards. Results are read with started() and toast(). System
 * properties set inside a test stay set for the rest of that test, so the order of steps in
 * secretCodesReachTheirTargets matters.
 */
package com.xiaomi.mtb;

import static com.xiaomi.mtb.activity.SmartRun.idle;
import static com.xiaomi.mtb.activity.SmartRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemProperties;
import com.xiaomi.mtb.activity.MainRun;
import com.xiaomi.mtb.activity.ModemTestBoxMainActivity;
import com.xiaomi.mtb.activity.MtbCarrierDemandActivity;
import com.xiaomi.mtb.activity.MtbDataDisplayActivity;
import com.xiaomi.mtb.activity.MtbOneKeyAuthenticationActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** The manifest receiver with the Qualcomm hook (type 2): secret codes, URL broadcasts, RFFE test. */
@RunWith(RobolectricTestRunner.class)
public class MtbBroadcastReceiverTest {
    private Application mApp;

    @Before
    public void start() {
        mApp = RuntimeEnvironment.getApplication();
        // Lets work the application posts while starting run out before the first test step, so it
        // cannot interleave with a test's own broadcasts.
        idle(50);
    }

    /** A dialled secret code: Android matches its data to the manifest's hosts and calls the receiver. */
    private void secret(String code) {
        new MtbBroadcastReceiver().onReceive(mApp,
                new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code)));
        idle(100);
    }

    private String started() {
        // getNextStartedActivity removes the oldest unread start from the queue, so each call
        // consumes one; null means nothing was started since the last read.
        Intent next = shadowOf(mApp).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private boolean toast(String text) {
        // Only the latest toast is compared, and text.equals(null) is false, so this stays false
        // while no toast has been shown.
        return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void secretCodesReachTheirTargets() {
        secret("663368378");
        Intent main = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ModemTestBoxMainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is started with TEST_MODEL_MAGIC_NUMBER as its action, not a plain
        // launch intent.
        assertEquals(MtbBroadcastReceiver.TEST_MODEL_MAGIC_NUMBER, main.getAction());

        secret("663364636");
        secret("123456");
        // Both gated codes are sent before their properties exist; a start from either of them
        // would make the next queued start non-null.
        assertNull("KR debug screen and CU demand need their properties", started());
        // The property set here stays for the rest of the test, so the same code now reaches the
        // data display screen.
        SystemProperties.set("persist.vendor.radio.mtb_debugscreen", "KR");
        secret("663364636");
        assertEquals(MtbDataDisplayActivity.class.getName(), started());
        SystemProperties.set("persist.vendor.radio.mtb_carrier_cust", "CU");
        secret("123456");
        assertEquals(MtbCarrierDemandActivity.class.getName(), started());

        secret("73694364");
        assertEquals(MtbOneKeyAuthenticationActivity.class.getName(), started());

        secret("6828");
        secret("284");
        secret("3646633");
        // None of these three codes starts an activity or shows a toast.
        assertNull(started());
        assertNull(ShadowToast.getTextOfLatestToast());

        secret("24744625");
        assertTrue(toast("Ai_Signal service start!"));
    }

    @Test
    public void permissionGatedCodesEndInTheRefusal() {
        // No class has been granted, so each of these codes ends in its own refusal toast and
        // starts nothing.
        secret("68276278");
        assertTrue(toast("No permission for MTB Smart Extend"));
        secret("717");
        assertTrue(toast("No permission to set Diag USB port"));
        secret("686564");
        assertTrue(toast("No permission to set NTN LOG"));
        assertNull(started());
        // -1 is the refusal class; the refused codes leave it unchanged.
        assertEquals(-1, MtbApp.getMiServerPermissionClass());
    }

    @Test
    public void urlsWithoutAValidSignatureAreNotTaken() {
        // The sign value does not verify for the given URL, so nothing must be stored.
        Intent config = new Intent("xiaomi.intent.action.ACTION_MI_URL_CONFIG")
                .putExtra("NV_CHINA_URL", "http://127.0.0.1/nv").putExtra("NV_CHINA_SIGN", "bm90IGEgc2lnbmF0dXJl");
        mApp.sendBroadcast(config);
        // The failure toast is the string resource followed by the key name in square brackets.
        assertTrue(toast(mApp.getString(R.string.mi_url_config_failed_keyname) + "[NV_CHINA]"));
        assertFalse(mApp.getSharedPreferences("SpMtbCommonUrlInfoTbl", 0).contains("NV_CHINA_URL"));
        // Neither the preferences table nor UrlPermissionCheck.getUrl holds the rejected URL.
        assertNull(UrlPermissionCheck.getUrl("NV_CHINA"));

        // The permission server URLs are kept as given and checked when used: a bad signature
        // leaves the check where it was, refusing.
        mApp.sendBroadcast(new Intent("xiaomi.intent.action.ACTION_MI_SERVER_URL_CONFIG")
                .putExtra("CLOUD_URL", "http://127.0.0.1/check").putExtra("CLOUD_SIGN", "bm90IGEgc2lnbmF0dXJl"));
        // The success toast only means the values were taken; launch then runs the check, which
        // ends in the same refusal text and empty list as with no URL at all.
        assertTrue(toast(mApp.getString(R.string.mmi_mtb_network_url_be_checked_ok)));
        ModemTestBoxMainActivity main = MainRun.launch();
        assertEquals("Please check if your phone has been configured with an authentication URL.", MainRun.status(main));
        assertTrue(MainRun.tools(main).isEmpty());

        mApp.sendBroadcast(new Intent("xiaomi.intent.action.ACTION_MI_SERVER_URL_CLEAR"));
        assertTrue(toast(mApp.getString(R.string.mmi_mtb_network_url_clear_ok)));
        // Clearing empties every entry of the SpMtbUrlInfoTbl preferences, not just the keys sent
        // above.
        assertTrue(mApp.getSharedPreferences("SpMtbUrlInfoTbl", 0).getAll().isEmpty());
        mApp.sendBroadcast(new Intent("xiaomi.intent.action.ACTION_MI_URL_CLEAR"));
        assertTrue(toast(mApp.getString(R.string.mi_url_clear_info)));
    }

    @Test
    public void rffeTestRunsTheQualcommSelfTestOnAQualcommBoard() {
        List<Intent> results = new ArrayList<>();
        // Sets the hardware name that Build reports before the broadcast goes out, so the receiver
        // takes the branch this test is about.
        ShadowBuild.setHardware("qcom");
        mApp.sendBroadcast(new Intent(MtbBroadcastReceiver.XIAOMI_INTENT_ACTION_TEST_MODEMHARDWARE));
        // Each poll rescans every broadcast sent so far and keeps the first reply in results; a
        // list is used because the lambda cannot assign a local.
        assertTrue(until(() -> {
            for (Intent sent : shadowOf(mApp).getBroadcastIntents()) {
                if ("com.xiaomi.mtb.RFFE_TEST_RES".equals(sent.getAction())) {
                    results.add(sent);
                    return true;
                }
            }
            return false;
        }));
        // The reply carries its outcome in the message extra, prefixed with the action's tag.
        assertTrue(results.get(0).getStringExtra("message").startsWith("TEST_MODEMHARDWARE:"));
    }
}
