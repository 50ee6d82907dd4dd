/*
 * Drives the SAR test screen under Robolectric by changing its spinners and switches, then reading
 * back the hook's stored DSI, system properties, the audio mode and the screen's status and info
 * texts. A fresh screen is built before each test. The main looper is drained before and after
 * building so work posted during setup has run. Spinner changes are each followed by an idle
 * before checking, while switch toggles are checked at once. The DSI range and number checks are
 * reached by reflection on the private text handler.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SAR test screen with the Qualcomm hook: dynamic SAR, DSI, SAR info, SAR log and audio switches. */
@RunWith(RobolectricTestRunner.class)
public class MtbSarTestActivityTest {
    /**
     * Rebuilt before every test, so no screen state carries from one test to the next.
     */
    private MtbSarTestActivity mScreen;

    @Before
    public void open() {
        shadowOf(Looper.getMainLooper()).idle();
        mScreen = Robolectric.buildActivity(MtbSarTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbSarTestActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Current text of the operation status line, which each set action overwrites.
     */
    private String status() {
        return ((TextView) mScreen.findViewById(R.id.operation_status_desc)).getText().toString();
    }

    private String info() {
        return ((TextView) mScreen.findViewById(R.id.sar_info_text)).getText().toString();
    }

    @Test
    public void dsiAndDeviceStateShowInTheInfo() {
        ((Spinner) mScreen.findViewById(R.id.spn_sar_dsi_set)).setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, OemHookAgent.getHook().getSarDsi());
        assertEquals("DSI set", status());
        assertTrue(info(), info().contains("The DSI of Modem: 7\n"));

        // Both properties are set before the broadcast, so the info rebuilt on receipt reads judge
        // DSI 3 and hotspot state 1.
        SystemProperties.set("debug.modem.sar.judge_dsi", "3");
        SystemProperties.set("debug.device.hotspot_state", "1");
        mScreen.sendBroadcast(new Intent("xiaomi.intent.action.DEVICE_STATE")
                .putExtra("BC_PARAMS_DEVICE_STATE_TYPE", 1).putExtra("BC_PARAMS_DEVICE_STATE_VAL", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // After the device-state broadcast (type 1, value 1) the judge DSI line comes first in the
        // info.
        assertTrue(info(), info().startsWith("The DSI of JUDGE: 3\n"));
        assertTrue(info(), info().contains("[1]HOTSPOT_STATE: 1\n"));
    }

    @Test
    public void switchesSetTheirState() {
        ((Spinner) mScreen.findViewById(R.id.spn_sar_switch)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner position 2 is written as "2" to the dynamic SAR property.
        assertEquals("2", SystemProperties.get("persist.vendor.radio.dynamic_sar"));
        assertEquals("Dynamic SAR state set", status());

        // Lets 300 ms of delayed main-looper work run before the log switch is toggled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ((Switch) mScreen.findViewById(R.id.sar_log_sw_id)).setChecked(true);
        // Checking the log switch stores "3" in the dynamic SAR log property, with no idle needed.
        assertEquals("3", SystemProperties.get("persist.vendor.radio.dynamic_sar_log"));

        AudioManager audio = (AudioManager) mScreen.getSystemService(Context.AUDIO_SERVICE);
        Switch receiver = mScreen.findViewById(R.id.sw_audio_receiver);
        receiver.setChecked(true);
        // Receiver switch on puts audio in MODE_IN_CALL; turning it off restores MODE_NORMAL.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        receiver.setChecked(false);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void dsiOutsideZeroToTwentyIsNotSent() throws Exception {
        Method set = MtbSarTestActivity.class.getDeclaredMethod("onSarDsiSet", String.class);
        set.setAccessible(true);
        int before = OemHookAgent.getHook().getSarDsi();
        // Out-of-range values (21, 300, -1), empty text and non-numeric text each leave the stored
        // DSI unchanged.
        for (String bad : new String[] {"21", "300", "-1", "", "7a"}) {
            set.invoke(mScreen, bad);
            assertEquals(bad, before, OemHookAgent.getHook().getSarDsi());
        }
        // The status reflects only the last bad input, "7a", which does not parse as a number.
        assertEquals("The value you input is not a number", status());
        set.invoke(mScreen, "21");
        // "21" parses but lies outside the inclusive range 0 to 20, so the range message is shown
        // instead.
        assertEquals("DSI value should be >= 0, and <= 20", status());
        // 20, the upper bound, is accepted and stored.
        set.invoke(mScreen, "20");
        assertEquals(20, OemHookAgent.getHook().getSarDsi());
    }
}
