/*
 * Exercises two static rules of MtbNetworkServerMgrCheck through reflection. The first is
 * checkClass, which tests a permission bit against a class value and the static exclude mask. The
 * second is the private updatePermissionClassForInit, which merges the class built into the app
 * with a class from the network. Both read private static fields that the test writes with set(),
 * so each assertion depends on the value written just before it.
 */
package com.xiaomi.mtb;

import static com.xiaomi.mtb.MtbNetworkServerMgrCheck.MTB_CLASS_MASK_ALL;
import static com.xiaomi.mtb.MtbNetworkServerMgrCheck.MTB_CLASS_MASK_CPUID_CHECK_NULL;
import static com.xiaomi.mtb.MtbNetworkServerMgrCheck.MTB_CLASS_MASK_DATA_BACKUP;
import static com.xiaomi.mtb.MtbNetworkServerMgrCheck.MTB_CLASS_MASK_INIT;
import static com.xiaomi.mtb.MtbNetworkServerMgrCheck.MTB_CLASS_MASK_MBN;
import static com.xiaomi.mtb.MtbNetworkServerMgrCheck.MTB_CLASS_MASK_NETWORK_INFO;
import static com.xiaomi.mtb.MtbNetworkServerMgrCheck.MTB_CLASS_MASK_NULL;
import static com.xiaomi.mtb.MtbNetworkServerMgrCheck.MTB_CLASS_MASK_NVEFS;
import static com.xiaomi.mtb.MtbNetworkServerMgrCheck.checkClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The permission-class rules of the licence check, on values the test gives them. */
@RunWith(RobolectricTestRunner.class)
public class MtbNetworkServerMgrCheckTest {
    /**
     * Writes a private static long of MtbNetworkServerMgrCheck. The null target works only because
     * the field is static, and setLong throws IllegalArgumentException if the field is narrower
     * than long.
     */
    private static void set(String name, long value) throws Exception {
        Field field = MtbNetworkServerMgrCheck.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setLong(null, value);
    }

    /**
     * Stores the init class first, because the merge reads mClassInit; the static method is then
     * invoked with a null target and its boxed result is unboxed to long.
     */
    private static long mergeWithInit(long init, long fromNet) throws Exception {
        set("mClassInit", init);
        Method merge = MtbNetworkServerMgrCheck.class.getDeclaredMethod("updatePermissionClassForInit", long.class);
        merge.setAccessible(true);
        return (long) merge.invoke(null, fromNet);
    }

    @Test
    public void checkClassGrantsABitOnlyWhenTheClassHoldsItAndTheExcludeMaskDoesNot() throws Exception {
        set("mClassExclude", MTB_CLASS_MASK_INIT);
        assertTrue(checkClass(MTB_CLASS_MASK_ALL, MTB_CLASS_MASK_DATA_BACKUP));
        assertTrue(checkClass(MTB_CLASS_MASK_NETWORK_INFO | MTB_CLASS_MASK_MBN, MTB_CLASS_MASK_MBN));
        // NETWORK_INFO|MBN lacks the NVEFS bit, so NVEFS is refused even though nothing excludes
        // it.
        assertFalse(checkClass(MTB_CLASS_MASK_NETWORK_INFO | MTB_CLASS_MASK_MBN, MTB_CLASS_MASK_NVEFS));

        set("mClassExclude", MTB_CLASS_MASK_DATA_BACKUP);
        // The exclude mask wins over the class: ALL holds DATA_BACKUP, yet it is refused once
        // DATA_BACKUP is excluded.
        assertFalse(checkClass(MTB_CLASS_MASK_ALL, MTB_CLASS_MASK_DATA_BACKUP));
        assertTrue(checkClass(MTB_CLASS_MASK_ALL, MTB_CLASS_MASK_NVEFS));

        set("mClassExclude", MTB_CLASS_MASK_ALL);
        // Excluding ALL refuses every bit, whatever the class holds.
        assertFalse(checkClass(MTB_CLASS_MASK_ALL, MTB_CLASS_MASK_NVEFS));
    }

    @Test
    public void theInitClassOfTheBuildMergesWithTheNetworkResult() throws Exception {
        // A network result of CPUID_CHECK_NULL leaves a non-null init class as it was: ALL stays
        // ALL, and MBN stays MBN.
        assertEquals(MTB_CLASS_MASK_ALL, mergeWithInit(MTB_CLASS_MASK_ALL, MTB_CLASS_MASK_CPUID_CHECK_NULL));
        assertEquals(MTB_CLASS_MASK_MBN, mergeWithInit(MTB_CLASS_MASK_MBN, MTB_CLASS_MASK_CPUID_CHECK_NULL));
        // Any other network value is added to the init bits, for example MBN with NVEFS gives
        // MBN|NVEFS, and MBN with ALL gives ALL.
        assertEquals(MTB_CLASS_MASK_MBN | MTB_CLASS_MASK_NVEFS, mergeWithInit(MTB_CLASS_MASK_MBN, MTB_CLASS_MASK_NVEFS));
        assertEquals(MTB_CLASS_MASK_ALL, mergeWithInit(MTB_CLASS_MASK_MBN, MTB_CLASS_MASK_ALL));
        // With a NULL init class the network value comes back unchanged, including
        // CPUID_CHECK_NULL itself.
        assertEquals(MTB_CLASS_MASK_CPUID_CHECK_NULL, mergeWithInit(MTB_CLASS_MASK_NULL, MTB_CLASS_MASK_CPUID_CHECK_NULL));
        assertEquals(MTB_CLASS_MASK_NVEFS, mergeWithInit(MTB_CLASS_MASK_NULL, MTB_CLASS_MASK_NVEFS));
    }
}
