/*
 * Checks that with the hook type property set to 1, the shared bring-up in OemHookAgentTest yields
 * the MTK hook, delivers the ready message 7 once, and reports chip id 1000.
 */
package com.xiaomi.modem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hook type 1 (MTK): readiness arrives through OemHookAgent's handler. Runs in its own JVM. */
@RunWith(RobolectricTestRunner.class)
public class OemHookAgentMtkTest {
    @BeforeClass
    public static void mtk() {
        // Set before any test, so the hook type is read as 1 when the hook comes up.
        System.setProperty("mtb.hook.type", "1");
    }

    @Test
    public void hookComesUpThroughTheMtkHandler() {
        List<Integer> ready = new ArrayList<>();
        OemHookAgent hook = OemHookAgentTest.bringUp(ready);
        assertNotNull(hook);
        assertEquals(OemHookAgent.HOOK_TYPE_MTK, OemHookAgent.getHookType());
        assertEquals(List.of(7), ready);
        assertEquals(1000, ModemUtils.getModemHalChipId(hook));
    }
}
