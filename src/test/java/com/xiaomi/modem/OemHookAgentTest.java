/*
 * Brings up the hook through a main-looper handler before each test, then drives its synchronous
 * NV, EFS and property calls, asserting on the status int that each returned ByteBuffer starts
 * with. bringUp is shared with OemHookAgentMtkTest.
 */
package com.xiaomi.modem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hook type 2 (Qualcomm, the stand-in's default): bring-up and the NV/EFS/property wrappers. */
@RunWith(RobolectricTestRunner.class)
public class OemHookAgentTest {
    private final List<Integer> mReady = new ArrayList<>();
    private OemHookAgent mHook;

    /** Registers for readiness; runs the main looper so the posted ready signal arrives. */
    static OemHookAgent bringUp(List<Integer> ready) {
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ready.add(msg.what);
            }
        };
        OemHookAgent.registerHookReadyEvent(context, handler, 7, null);
        // The ready message is posted, not sent inline; without idling the looper the list would
        // still be empty when the tests check it.
        shadowOf(Looper.getMainLooper()).idle();
        return OemHookAgent.getHook();
    }

    @Before
    public void setUp() {
        mHook = bringUp(mReady);
    }

    @Test
    public void hookComesUpThroughTheQualcommCallback() {
        assertNotNull(mHook);
        assertEquals(OemHookAgent.HOOK_TYPE_QCOM, OemHookAgent.getHookType());
        assertEquals(List.of(7), mReady);
        assertEquals(3, ModemUtils.getModemHalChipId(mHook));
    }

    @Test
    public void nvWriteThenReadThenDelete() {
        // Item 71 on sub 0 has not been written yet, so the read answers -103 instead of 0.
        ByteBuffer never = mHook.onHookNvOptSync(0, 71, 1);
        assertEquals(-103, never.getInt());

        assertEquals(0, mHook.onHookNvWriteSync(0, 71, new byte[] {1, 2, 3}).getInt());
        ByteBuffer read = mHook.onHookNvOptSync(0, 71, 1);
        assertEquals(0, read.getInt());
        assertEquals(3, read.getInt());
        // Passes only if the buffer is little-endian: bytes 01 02 read as the short 0x0201, and
        // the third byte 03 shifted left 16 adds 0x030000, giving 0x030201.
        assertEquals(0x030201, read.getShort() & 0xffff | (read.get() << 16));
        // Values are kept per sub.
        assertEquals(-103, mHook.onHookNvOptSync(1, 71, 1).getInt());

        // Opt code 3 removes the item, after which the read with opt 1 fails again.
        mHook.onHookNvOptSync(0, 71, 3);
        assertEquals(-103, mHook.onHookNvOptSync(0, 71, 1).getInt());
    }

    @Test
    public void efsWriteThenRead() {
        String path = "/nv/item_files/modem/xiaomi/ssr_update_count";
        assertEquals(-117, mHook.onHookBigEfsReadSync(0, path).getInt());

        // The length argument 4 is shorter than the five-byte array; the read-back reports 4 bytes
        // starting with 9.
        assertEquals(0, mHook.onHookEfsWriteSync(0, path, new byte[] {9, 0, 0, 0, 5}, 4).getInt());
        ByteBuffer read = mHook.onHookEfsOptSync(0, path, 4);
        assertEquals(0, read.getInt());
        assertEquals(4, read.getInt());
        assertEquals(9, read.get());
    }

    @Test
    public void ntnLogSwitchGoesThroughHookProperty() {
        // Each call flips the NTN log: the first enables it and sets the level to 2 through the
        // hook's property call, and the second disables it.
        ModemUtils.onModemNtnLogSet(RuntimeEnvironment.getApplication());
        assertEquals("NTN LOG enable", ShadowToast.getTextOfLatestToast());
        assertEquals("2", mHook.onHookPropGetSync(ModemUtils.PROP_NTN_LOG_LEVEL, "default"));

        ModemUtils.onModemNtnLogSet(RuntimeEnvironment.getApplication());
        assertEquals("NTN LOG disable", ShadowToast.getTextOfLatestToast());
        assertEquals("", SystemProperties.get(ModemUtils.PROP_NTN_LOG_LEVEL, "x"));
    }
}
