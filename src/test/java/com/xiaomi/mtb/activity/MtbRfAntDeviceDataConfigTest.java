package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.DiagTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RF antenna device data config (job 3): the antenna check rows sent, shown and reset through the modem stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MtbRfAntDeviceDataConfigTest extends DiagTestSupport {
    @Test
    public void antennaRowsSendShowAndReset() {
        MtbRfAntDeviceDataConfigActivity a = open(MtbRfAntDeviceDataConfigActivity.class);
        assertEquals("(5)lpm", text(field(a, 0, "Input", "mode")));
        assertEquals("(4)online", text(field(a, 2, "Input", "mode")));

        edit(field(a, 1, "Input", "ant_position"), "1");
        button(a, "Send", 1).performClick();
        idle();
        assertEquals("7", text(field(a, 1, "Output", "status")));

        button(a, "Default value", 1).performClick();
        idle();
        assertEquals("0", text(field(a, 1, "Input", "ant_position")));

        button(a, "Send", 0).performClick();
        idle();
        assertEquals("(5)lpm", text(field(a, 0, "Output", "mode")));
        // The modem acknowledges a mode change by echoing it.
        button(a, "Send", 2).performClick();
        idle();
        assertEquals("(4)online", text(field(a, 2, "Output", "mode")));
        // One button row per item, however often the items are drawn.
        assertEquals(3, rows(a).stream().filter(v -> v instanceof Button && text(v).equals("Default value")).count());
    }
}
