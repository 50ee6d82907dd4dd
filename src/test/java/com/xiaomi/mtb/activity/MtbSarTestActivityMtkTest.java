/*
 * Checks that, with the hook type property set to 1, choosing a DSI on the SAR screen reaches the
 * hook's MTK AT-command getter and appears in the info text. The property is set once per class,
 * before the screen is built, and the main looper is drained around building and after the
 * selection so the spinner's listener has run before the checks.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SAR test screen with the MTK hook (type 1): the DSI goes through the TA SAR AT command. Own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbSarTestActivityMtkTest {
    @BeforeClass
    public static void mtk() {
        // Set in @BeforeClass so the value is in place before this class's first screen build or
        // hook lookup.
        System.setProperty("mtb.hook.type", "1");
    }

    @Test
    public void dsiGoesThroughTheAtPath() {
        shadowOf(Looper.getMainLooper()).idle();
        MtbSarTestActivity screen = Robolectric.buildActivity(MtbSarTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbSarTestActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // -1 before any selection: building the screen has sent no DSI through the AT path.
        assertEquals(-1, OemHookAgent.getHook().onMtkGetTASarDsiAtCommand());
        ((Spinner) screen.findViewById(R.id.spn_sar_dsi_set)).setSelection(12);
        shadowOf(Looper.getMainLooper()).idle();
        // After selecting position 12 and idling, the hook holds DSI 12, the same number as the
        // spinner position.
        assertEquals(12, OemHookAgent.getHook().onMtkGetTASarDsiAtCommand());
        String info = ((TextView) screen.findViewById(R.id.sar_info_text)).getText().toString();
        assertTrue(info, info.contains("The DSI of Modem: 12\n"));
    }
}
