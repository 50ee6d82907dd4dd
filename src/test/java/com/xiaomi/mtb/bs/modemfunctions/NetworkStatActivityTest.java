/*
 * Checks the network stat screen's three tabs and its data check against shadowed telephony and
 * connectivity state. Each test gets a fresh screen from start(), which reports a finished VoLTE
 * call for slot 0 so the call tab has a previous call to show. The data test changes one condition
 * at a time: SIM state, then the data switch and active network, then signal strength, so each run
 * prints the next cause; when none blocks, the log is empty and a ping runs.
 */
package com.xiaomi.mtb.bs.modemfunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemProperties;
import android.support.v4.view.ViewPager;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.xiaomi.mtb.R;
import com.zeusis.hydra.modem.ModemStats;
import com.zeusis.hydra.modem.StatsDataChange;
import com.zeusis.hydra.modem.StatsPara;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network stat screen: its three tabs, and the data check's blocking causes and ping. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatActivityTest {
    private Application mApp;
    private TelephonyManager mTm;
    private NetworkStatActivity mScreen;

    @Before
    public void start() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        mTm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone's TelephonyManager for the (here invalid) subscription ids of both slots.
        shadowOf(mTm).setTelephonyManagerForSubscriptionId(SubscriptionManager.INVALID_SUBSCRIPTION_ID, mTm);
        // Runs point the data check's ping at this machine.
        SystemProperties.set("debug.mtb.ping.target", "127.0.0.1");
        // The activity is only created here, so the call stat below is reported after its onCreate
        // and before it starts and resumes.
        ActivityController<NetworkStatActivity> controller = Robolectric.buildActivity(NetworkStatActivity.class,
                new Intent(mApp, NetworkStatActivity.class)).create();
        // A finished VoLTE call ending NORMAL, shown as Previous call and Interrupt cause under
        // SIM1.
        StatsPara.StatsParaCallDetail call = new StatsPara.StatsParaCallDetail("");
        call.mCallType = "VOLTE";
        call.mCallEnd = "NORMAL";
        ModemStats.report(new StatsDataChange(0, new StatsPara.StatsParaBase[] {call}));
        mScreen = controller.start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void networkAndCallTabsShowEachSim() {
        assertEquals(3, mScreen.getActionBar().getTabCount());
        assertEquals("Call Stat", mScreen.getActionBar().getTabAt(1).getText().toString());
        // Fields are looked up from the root of the view holding APModeValue.
        View network = mScreen.findViewById(R.id.APModeValue).getRootView();
        assertEquals("0", text(network, R.id.APModeValue));
        assertTrue(text(network, R.id.dualSimModeValue).startsWith("sim1:"));

        String calls = text(network, R.id.calldetail);
        // SIM1 has no current call (0) and shows the reported VOLTE call with cause NORMAL; SRVCC
        // is empty.
        assertTrue(calls, calls.startsWith("SIM1\n\nCurrent call:  0\nPrevious call:  VOLTE\nInterrupt cause:  NORMAL\nSRVCC:  \nSilent call\n"));
        // SIM2 got no stat, so its section ends after Current call.
        assertTrue(calls, calls.endsWith("SIM2\n\nCurrent call:  0\n"));
    }

    @Test
    public void networkTabStillFillsAfterTheScreenIsRecreated() {
        ActivityController<NetworkStatActivity> controller = Robolectric.buildActivity(NetworkStatActivity.class,
                new Intent(mApp, NetworkStatActivity.class)).setup();
        // recreate destroys the instance and creates a new one, which must still fill APModeValue
        // with 0.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(controller.get().findViewById(R.id.APModeValue).getRootView(), R.id.APModeValue));
    }

    /**
     * Moves to the third page, where the check button is, runs the check and returns the log;
     * idling after each step lets the page change and the check's posts run.
     */
    private String check() {
        ((ViewPager) mScreen.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        mScreen.findViewById(R.id.start_data_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text(mScreen.findViewById(R.id.txtLog).getRootView(), R.id.txtLog);
    }

    @Test
    public void dataCheckPrintsTheFirstBlockingCauseOrPings() throws Exception {
        // With no SIM the check stops at its first cause and prints one line.
        shadowOf(mTm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("sim card state is error(insert again or change another card or Check balances)\n", check());

        shadowOf(mTm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(mTm).setDataEnabled(false);
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Data switched off and no active network give the data-switch cause.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Data switch is not enabled, pls open it\n", check());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // With data up on a mobile network but no good signal set, the check stops at the signal
        // cause.
        assertEquals("SignalStrengt is poor\n", check());

        // A mocked SignalStrength at level 3 and -85 dBm passes the signal step.
        SignalStrength good = mock(SignalStrength.class);
        when(good.getLevel()).thenReturn(3);
        when(good.getDbm()).thenReturn(-85);
        shadowOf(mTm).setSignalStrength(good);
        shadowOf(Looper.getMainLooper()).idle();
        // No cause blocks, so the log stays empty and the ping runs off the main thread.
        assertEquals("", check());
        LinearLayout ping = mScreen.findViewById(R.id.state_six);
        // Polls up to about 60 s for the ping row's second view to get text, idling so the result
        // posts to the views.
        for (int i = 0; i < 600 && ((TextView) ping.getChildAt(1)).getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((TextView) ping.getChildAt(1)).getText().toString().startsWith("127.0.0.1  "));
        // The signal row shows the mocked -85 dBm and rates it good.
        assertEquals("Signal: -85 dBm, good", ((TextView) ((LinearLayout) mScreen.findViewById(R.id.state_two)).getChildAt(0)).getText().toString());
    }
}
