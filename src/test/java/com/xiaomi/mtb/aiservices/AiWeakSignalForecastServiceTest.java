/*
 * Drives the weak-signal forecast service under Robolectric, with a class-wide modem table
 * supplying the LTE and NR readings it samples. Tests enter through the two static broadcast
 * handlers, build the service directly, or bind to it and read through the IAiWeakSignal stub.
 * Sampling runs off the main looper, so tests poll with Thread.sleep, stop it with onDestroy and
 * then read fields such as mForecastRes, input and inputDeque. The median filter and the
 * input-window builder are also checked directly with hand-made samples.
 */
package com.xiaomi.mtb.aiservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The weak-signal forecast: its two broadcast entries, a bound client, and the input it builds. */
@RunWith(RobolectricTestRunner.class)
public class AiWeakSignalForecastServiceTest {
    private Application mApp;

    /**
     * Runs once before any test, so the table path is in the system property before the app is
     * first created; deleteOnExit removes the file when the JVM ends.
     */
    @BeforeClass
    public static void modemTable() throws IOException {
        File table = File.createTempFile("ai-modem", ".properties");
        table.deleteOnExit();
        // Try-with-resources closes the writer, so the table is flushed before the property names
        // the file.
        try (FileWriter w = new FileWriter(table)) {
            // LTE on slot 0 with an SINR out of range (kept at its previous value); NR on slot 0.
            w.write("lte.s_rsrp.0=-95\nlte.s_rsrq.0=-11\nlte.s_sinr.0=55\nlte.pci.0=301\nlte.rsrp.0=-60\n");
            // These slot 0 NR values, -88, -12 and 17, reappear as the first deque item in the NR
            // test.
            w.write("nr.rsrq.0=-12\nnr.pci.0=77\nnr.s_rsrp.0=-88\nnr.s_sinr.0=17\n");
        }
        System.setProperty("mtb.modem.table", table.getPath());
    }

    @Before
    public void start() {
        mApp = RuntimeEnvironment.getApplication();
        // Lets the app's startup work run before the started-service queue is drained.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one entry, so the empty loop leaves the queue empty and
        // getNextStartedService in a test returns only what that test started.
        while (shadowOf(mApp).getNextStartedService() != null) {
            // the services the app starts itself
        }
    }

    /**
     * Each test picks the table's LTE or NR readings through the network type the shadow
     * TelephonyManager reports.
     */
    private void networkType(int type) {
        shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(type);
    }

    @Test
    public void secretCodeTogglesTheService() {
        // The handler toggles: the first call starts the service and toasts the start text.
        AiWeakSignalForecastService.onAiSignalBcHandle(mApp);
        assertEquals("Ai_Signal service start!", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(AiWeakSignalForecastService.class.getName(), started.getComponent().getClassName());

        // The second call finds the service running and stops it with the same Intent the first
        // call started.
        AiWeakSignalForecastService.onAiSignalBcHandle(mApp);
        assertEquals("Ai_Signal service stop!", ShadowToast.getTextOfLatestToast());
        assertEquals(started, shadowOf(mApp).getNextStoppedService());
    }

    @Test
    public void gameStartForecastsFromLteSamplesAndBroadcastsIt() throws Exception {
        networkType(TelephonyManager.NETWORK_TYPE_LTE);
        Intent game = new Intent("com.xiaomi.mtb.aisignal.GAME_STATUS").putExtra("gameStatus", 1);
        // gameStatus 1 starts the service with GAME_BroadCast set to the string True; the shadow
        // only records the start, so the service is built below from that Intent.
        AiWeakSignalForecastService.onAiSignalGameStatusBcHandle(mApp, game);
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals("True", started.getStringExtra("GAME_BroadCast"));

        AiWeakSignalForecastService service = Robolectric.buildService(AiWeakSignalForecastService.class, started)
                .create().startCommand(0, 1).get();
        // Polls up to 600 times at 100 ms, about 60 s, and ends early once the forecast is WEAK.
        for (int i = 0; i < 600 && !"WEAK".equals(service.mForecastRes); i++) {
            Thread.sleep(100);
        }
        // onDestroy stops sampling; the 300 ms sleep lets work already in flight finish before the
        // fields are read.
        service.onDestroy();
        Thread.sleep(300);

        // Samples from the modem's LTE reply: serving RSRP/RSRQ, SINR 55 out of range so still 0.
        assertEquals("WEAK", service.mForecastRes);
        // Slots 99, 199 and 299 are the newest entries of the RSRP, RSRQ and SINR blocks, each
        // block 100 slots long.
        assertArrayEquals(new float[] {-95, -11, 0}, new float[] {service.input[0][99][0],
                service.input[0][199][0], service.input[0][299][0]}, 0f);
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            if ("com.xiaomi.mtb.aisignal.FORECAST_RES".equals(i.getAction())) {
                sent.add(i.getStringExtra("FORECAST_RES"));
            }
        }
        // NOT Ready must be among the FORECAST_RES broadcasts and WEAK must be the last one; the
        // list is the failure message.
        assertTrue(sent.toString(), sent.contains("NOT Ready") && "WEAK".equals(sent.get(sent.size() - 1)));

        // An Intent with no action but gameStatus 0 is enough to stop the service.
        AiWeakSignalForecastService.onAiSignalGameStatusBcHandle(mApp, new Intent().putExtra("gameStatus", 0));
        assertEquals("Ai_Signal service stop!", ShadowToast.getTextOfLatestToast());
        assertEquals(started, shadowOf(mApp).getNextStoppedService());
    }

    @Test
    public void boundClientReadsTheForecastWhileNrIsSampled() throws Exception {
        networkType(TelephonyManager.NETWORK_TYPE_NR);
        // Created without a start command, then bound; the binder is wrapped as a client would see
        // it.
        AiWeakSignalForecastService service = Robolectric.buildService(AiWeakSignalForecastService.class).create().get();
        IAiWeakSignal client = IAiWeakSignal.Stub.asInterface(service.onBind(new Intent(mApp, AiWeakSignalForecastService.class)));
        // Waits up to about 30 s for at least two samples.
        for (int i = 0; i < 300 && service.inputDeque.size() < 2; i++) {
            Thread.sleep(100);
        }
        service.onDestroy();
        Thread.sleep(200);

        // No forecast has been made from the few samples taken, so the client reads NOT Ready.
        assertEquals("NOT Ready", client.getForecastRes(""));
        // Both ends of the deque are read under the service's own lock.
        synchronized (service) {
            AiWeakSignalForecastService.InfoItem first = (AiWeakSignalForecastService.InfoItem) service.inputDeque.getFirst();
            AiWeakSignalForecastService.InfoItem last = (AiWeakSignalForecastService.InfoItem) service.inputDeque.getLast();
            // The first NR sample: RSRP -88, RSRQ -12 and SINR 17 from the table, and a PCI flag
            // of 1; later samples get 0 while pci stays 77.
            assertArrayEquals(new float[] {-88, -12, 17, 1}, new float[] {first.getRSRP(), first.getRSRQ(), first.getSINR(), first.getPCI()}, 0f);
            assertEquals("the cell stays the same", 0f, last.getPCI(), 0f);
        }
        // More than one sample was taken before the service stopped.
        assertTrue(service.inputDeque.size() > 1);
    }

    @Test
    public void restartWithNoIntentDoesNotFail() {
        AiWeakSignalForecastService service = Robolectric.buildService(AiWeakSignalForecastService.class).create().get();
        // A null Intent, as on a restart of a sticky service, must not throw and leaves
        // isfrombroadcast false.
        service.onStartCommand(null, 0, 1);
        service.onDestroy();
        assertEquals(false, service.isfrombroadcast);
    }

    @Test
    public void medianFilterClipsItsWindowAtTheEdges() {
        float[] in = {5, 1, 9, 3, 7, 2, 8};
        // i=0: {5,1,9}; i=1: {5,1,9,3} even, mean of 3 and 5; i=2: {5,1,9,3,7}; i=5: {3,7,2,8}; i=6: {7,2,8}
        assertArrayEquals(new float[] {5, 4, 5, 3, 7, 5, 7}, AiWeakSignalForecastService.medianFilter(in, 5), 0f);
        // With 3 samples and a window of 5 the filter returns null.
        assertNull(AiWeakSignalForecastService.medianFilter(new float[3], 5));
    }

    @Test
    public void inputWindowHoldsFilteredSignalsThenRawPciFlagsOldestFirst() {
        // Built without create, so no sampling runs and the deque holds only what the loop adds;
        // input is replaced by a 1x400x1 array to receive the window.
        AiWeakSignalForecastService service = Robolectric.buildService(AiWeakSignalForecastService.class).get();
        service.input = new float[1][400][1];
        for (int k = 0; k < 101; k++) {
            // sample 0 is pushed out by the cap of 100; sample 50 is a lone spike the filter removes
            float rsrp = k == 50 ? -40 : -100;
            service.AddInfoDeque(new AiWeakSignalForecastService.InfoItem("t", rsrp, -10, 5, k == 1 || k == 60 ? 1 : 0));
        }
        // Fills input from the deque, oldest first: slots 0-99 filtered RSRP, 100-199 filtered
        // RSRQ, 200-299 filtered SINR, 300-399 raw PCI flags.
        service.makeInputFromInfoItem();

        assertEquals(100, service.inputDeque.size());
        // With sample 0 dropped, sample k sits at slot k-1; the -40 spike at k=50 was replaced by
        // -100 from its neighbours.
        assertEquals(-100, service.input[0][49][0], 0f);  // sample 50 sits at slot 49
        assertEquals(-10, service.input[0][100][0], 0f);
        assertEquals(5, service.input[0][399 - 100][0], 0f);
        assertEquals(1, service.input[0][300][0], 0f);  // sample 1, now the oldest
        assertEquals(1, service.input[0][359][0], 0f);  // sample 60
        // Slots 301 and 399 hold samples 2 and 100, whose flags are 0, so the sum is 0.
        assertEquals(0, service.input[0][301][0] + service.input[0][399][0], 0f);
    }
}
