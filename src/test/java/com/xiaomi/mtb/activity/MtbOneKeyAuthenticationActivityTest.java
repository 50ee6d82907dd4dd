/*
 * Tests the static launcher and the switches of the one-key authentication screen against the
 * modem hook and system properties. The launcher test expects no activity from a call made before
 * the main looper idles, and the activity from a call made after. The switch test seeds the
 * antenna file with 0xFF and dynamic SAR with "1". It expects test mode to write 0 to the antenna
 * file, "off" to wenkong and "0" to dynamic SAR, and to add diag to the USB config. After that,
 * each switch restores its own setting.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.widget.Switch;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import java.nio.ByteBuffer;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One-key authentication (Qualcomm): its static entry and its switches. */
@RunWith(RobolectricTestRunner.class)
public class MtbOneKeyAuthenticationActivityTest {
    private static final String EFS_ANT_FIX = "/nv/item_files/mcs/trm/trm_ant_port_override_mode";

    @Test
    public void entryOpensTheScreenOnlyWithAHook() {
        Application app = RuntimeEnvironment.getApplication();
        MtbOneKeyAuthenticationActivity.startRenzhengActivity(app);
        // This first call comes before any main-looper idle, and the assertion message marks that
        // no hook is available yet.
        assertNull("no hook yet", shadowOf(app).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle();
        MtbOneKeyAuthenticationActivity.startRenzhengActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MtbOneKeyAuthenticationActivity.class.getName(), started.getComponent().getClassName());
    }

    private byte antFix(OemHookAgent hook) {
        ByteBuffer buf = hook.onHookEfsOptSync(0, EFS_ANT_FIX, 4);
        // The reply must hold status 0 and length 1 before the single byte is read.
        assertEquals(0, buf.getInt());
        assertEquals(1, buf.getInt());
        return buf.get();
    }

    @Test
    public void testModeAndSwitchesSetAndReadBack() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        OemHookAgent hook = OemHookAgent.getHook();
        // The default config: antenna not fixed, wenkong on, dynamic SAR 1, diag closed.
        hook.onHookEfsWriteSync(0, EFS_ANT_FIX, new byte[] {(byte) 0xFF});
        hook.onHookPropSetSync("persist.vendor.radio.dynamic_sar", "1");
        MtbOneKeyAuthenticationActivity screen = Robolectric.buildActivity(MtbOneKeyAuthenticationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbOneKeyAuthenticationActivity.class)).setup().get();
        // 300 ms of looper time lets the screen load its switch states before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Switch testMode = screen.findViewById(R.id.sw_one_key_mode);
        Switch antFix = screen.findViewById(R.id.ant_pos_fix_sw_id);
        Switch wenkong = screen.findViewById(R.id.wenkong_sw_id);
        Switch sar = screen.findViewById(R.id.sar_sw_id);
        assertFalse(testMode.isChecked());
        assertTrue(wenkong.isChecked());
        assertTrue(sar.isChecked());

        testMode.setChecked(true);
        assertEquals(0, antFix(hook));
        assertEquals("off", SystemProperties.get("persist.vendor.radio.wenkong"));
        assertEquals("0", SystemProperties.get("persist.vendor.radio.dynamic_sar"));
        assertTrue(antFix.isChecked());
        assertFalse(wenkong.isChecked());
        assertFalse(sar.isChecked());
        // The USB config is written from another thread, so this polls it up to 50 times at 100
        // ms, about five seconds in all.
        for (int i = 0; i < 50 && !SystemProperties.get("persist.vendor.usb.config").contains("diag"); i++) {
            Thread.sleep(100);
        }
        assertTrue("the diag thread opens the port", SystemProperties.get("persist.vendor.usb.config").contains("diag"));

        wenkong.setChecked(true);
        assertEquals("on", SystemProperties.get("persist.vendor.radio.wenkong"));
        sar.setChecked(true);
        assertEquals("1", SystemProperties.get("persist.vendor.radio.dynamic_sar"));
        // Turning the antenna fix off writes 0xFF back, the same value seeded as the unfixed
        // default.
        antFix.setChecked(false);
        assertEquals((byte) 0xFF, antFix(hook));
    }
}
