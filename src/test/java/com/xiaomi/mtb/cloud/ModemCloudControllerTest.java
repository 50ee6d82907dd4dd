/*
 * Tests the cloud download path through broadcasts alone: the feature-info action creates the
 * ModemCloudController instance when cloud features are set, and a connectivity broadcast for
 * Wi-Fi starts the download. The features come from system properties set per test and cleared
 * after each. Results are read from log lines whose tag starts with ModemCloudController;
 * downloads finish off the main thread, so the test polls the log with sleeps.
 */
package com.xiaomi.mtb.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import miui.telephony.TelephonyManagerEx;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The cloud download, from the feature-info broadcast the app's run-time receiver takes. */
@RunWith(RobolectricTestRunner.class)
public class ModemCloudControllerTest {
    private static final String FEATURE_INFO = "com.android.phone.intent.action.CLOUD_TELE_FEATURE_INFO_CHANGED";
    private Application mApp;

    @Before
    public void start() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clear() {
        // Clears the feature properties so a later test starts with none.
        System.clearProperty("mtb.cloud.satelliteImage");
        System.clearProperty("mtb.cloud.MESubwayDB");
    }

    /**
     * Sends, then idles, so receivers registered at run time handle the intent before the call
     * returns.
     */
    private void broadcast(Intent intent) {
        mApp.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the message of each log entry whose tag starts with ModemCloudController, in logged
     * order.
     */
    private List<String> controllerLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("ModemCloudController")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void featureInfoWithoutCloudFeaturesDoesNothing() {
        broadcast(new Intent(FEATURE_INFO));
        // With no feature properties set, no controller instance exists.
        assertNull(ModemCloudController.getInstance());
    }

    @Test
    public void downloadOverWifiEndsAtTheRefusingStorageClient() throws Exception {
        // A satellite version with no digits is no newer version; the MESubway DB has one.
        System.setProperty("mtb.cloud.satelliteImage", "beta,00");
        // DB7 is the object name the download asks for, as the refusal text below shows.
        System.setProperty("mtb.cloud.MESubwayDB", "DB7,0123");
        broadcast(new Intent(FEATURE_INFO));
        assertTrue(ModemCloudController.getInstance() != null);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A connected Wi-Fi network in the CONNECTIVITY_ACTION extra starts the download.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        // Waits up to about 30 s for the finally close line, then 200 ms more for lines logged
        // after it.
        for (int i = 0; i < 300 && !controllerLog().contains("finally close"); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);

        List<String> log = controllerLog();
        assertTrue(log.toString(), log.contains("finally close"));
        String refusal = "GalaxyFDSClientException com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException: "
                + "No endpoint configured, cannot get object DB7 from bucket modem-mesubway";
        // Exactly one MESubway DB download ended with the storage client's refusal.
        assertEquals(log.toString(), 1, log.stream().filter(refusal::equals).count());
        // No satellite-upgrade line, so the satellite image was not fetched.
        assertFalse(log.toString(), log.stream().anyMatch(l -> l.contains("satellite-upgrade")));
        // The failed download leaves the retry count at 0.
        assertEquals(0, ModemCloudController.mRetryTimes);
        // No events reached TelephonyManagerEx and no broadcast ending in _DONE was sent.
        assertTrue(TelephonyManagerEx.EVENTS.isEmpty());
        for (Intent sent : shadowOf(mApp).getBroadcastIntents()) {
            assertFalse(sent.getAction().endsWith("_DONE"));
        }
        // Mobile data going down leaves Wi-Fi up: the next feature info downloads again.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        broadcast(new Intent(FEATURE_INFO));
        // Polls up to about 10 s for a second refusal line.
        for (int i = 0; i < 100 && controllerLog().stream().filter(refusal::equals).count() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, controllerLog().stream().filter(refusal::equals).count());
    }
}
