/*
 * Points the modem table property at a file holding display.mipi=2, then builds the display MIPI
 * screen and checks what it reads back and what its controls change. The check reads both the
 * screen's texts and the persist.vendor.radio.display_mipi system property. The set button, the
 * update switch and the feature spinner are each driven in turn on the same screen, so each step
 * starts from the state the previous one left.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import com.xiaomi.mtb.R;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Display MIPI test: feature spinner (0x73/0x74), set (0x2D), show (0x2E) and the update switch. Own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbDisplayMipiTestActivityTest {
    /**
     * Runs once before the test, so the table file exists and mtb.modem.table names it before the
     * activity is built; the 2 written here is what the screen later shows as "Display MIPI: 2".
     */
    @BeforeClass
    public static void table() throws Exception {
        File table = File.createTempFile("mipi", ".properties");
        Files.writeString(table.toPath(), "display.mipi=2\n");
        System.setProperty("mtb.modem.table", table.getPath());
    }

    private static String text(MtbDisplayMipiTestActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void partsSendTheirRequestsAndShowWhatIsReadBack() {
        shadowOf(Looper.getMainLooper()).idle();
        MtbDisplayMipiTestActivity screen = Robolectric.buildActivity(MtbDisplayMipiTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbDisplayMipiTestActivity.class)).setup().get();
        // Advancing the looper by 300 ms lets work the screen queued during setup run before any
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("OFF", text(screen, R.id.mtb_tool_feature_state));
        assertEquals("Display MIPI: 2", text(screen, R.id.text_modem_display_mipi));

        screen.findViewById(R.id.btn_displa_mipi_set).performClick();
        assertEquals("Display MIPI set", text(screen, R.id.text_modem_displa_mipi_set));
        assertEquals("Read back from the modem", text(screen, R.id.text_modem_display_mipi_notify));

        Switch update = screen.findViewById(R.id.display_mipi_update_switch);
        // Checking and then unchecking is asserted to write 1 and then 0 to the same property, so
        // the switch's effect is read through SystemProperties, not from the view.
        update.setChecked(true);
        assertEquals("1", SystemProperties.get("persist.vendor.radio.display_mipi"));
        update.setChecked(false);
        assertEquals("0", SystemProperties.get("persist.vendor.radio.display_mipi"));

        ((Spinner) screen.findViewById(R.id.spn_feature_switch)).setSelection(1);
        // The selection only acts once the looper runs; the property had been left at 0 by the
        // switch, so reading 1 here shows the spinner's own write.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", SystemProperties.get("persist.vendor.radio.display_mipi"));
        assertEquals("ON", text(screen, R.id.mtb_tool_feature_state));
        assertEquals("Hook operation done, reboot the phone for it to take effect",
                text(screen, R.id.operation_status_desc));
    }
}
