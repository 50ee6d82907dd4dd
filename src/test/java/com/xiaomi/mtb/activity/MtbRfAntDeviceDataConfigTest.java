package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.DiagTestSupport.*;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RF antenna device data config (job 3): the antenna check rows sent, shown and reset through the modem stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MtbRfAntDeviceDataConfigTest {
    @BeforeClass
    public static void table() throws Exception {
        modemTable();
    }

    @Before
    public void setUp() {
        start();
    }

    @After
    public void tearDown() {
        close();
    }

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
        // "mode online" has no reply in the modem's table.
        button(a, "Send", 2).performClick();
        idle();
        assertEquals("Fail to send Diag Command", status(a));
    }
}
