/*
 * Sets NR values for subscription index 0 on the shared ExtTelephonyService instance, then builds
 * the info display screen and compares each Slot1 field's text with its expected value. The values
 * are set before the activity is built, so the screen reads them as it starts.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.xiaomi.mtb.R;
import org.codeaurora.internal.ExtTelephonyService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Info display: what the vendor telephony service stand-in holds for slot 1, shown per field. */
@RunWith(RobolectricTestRunner.class)
public class MtbInforDisplayActivityTest {
    @Test
    public void slotValuesFromTheService() {
        // Index 0 is the slot whose values appear in the views named Slot1.
        ExtTelephonyService service = ExtTelephonyService.getInstance();
        service.set5gStatus(0, true);
        service.setNrIconType(0, 2);
        service.setEndcStatus(0, true);
        service.setNrDcParam(0, 1, 0);
        service.setNrBearerAllocation(0, 2);
        service.setUpperLayerIndInfo(0, 1, 0);
        service.setNrSignalStrength(0, -95, 12);
        MtbInforDisplayActivity screen = Robolectric.buildActivity(MtbInforDisplayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbInforDisplayActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        int[] ids = {R.id.value5gStateSlot1, R.id.valueIconTypeSlot1, R.id.valueEndcStatusSlot1,
                R.id.valueEndcAvailableSlot1, R.id.valueRestrictDcnrSlot1, R.id.value5gDataConnectionStatusSlot1,
                R.id.valuePlmnInfoListSlot1, R.id.valueUpperLayerIndStatusSlot1, R.id.value5gSignalStrengthSlot1,
                R.id.valueConfigTypeSlot1};
        // Each entry matches the id at the same index; the config type is never set here and shows
        // "-".
        String[] shown = {"ON", "UWB", "ENABLED", "AVAILABLE", "RESTRICTED", "MMW-ALLOCATED", "AVAILABLE",
                "UNAVAILABLE", "rsrp=-95 snr=12", "-"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }
    }
}
