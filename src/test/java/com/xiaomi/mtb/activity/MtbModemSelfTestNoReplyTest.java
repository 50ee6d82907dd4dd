/*
 * A single Robolectric test of the modem self test on a table holding only the operating mode, so
 * the hwid read fails and no diag request gets a reply. It opens the screen after setting the
 * permission class, starts the test, and checks both the printed text and the colour of a failed
 * line.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Modem self test on a modem in OFFLINE mode with no hwid item that answers no other diag request. Own JVM. */
@RunWith(RobolectricTestRunner.class)
public class MtbModemSelfTestNoReplyTest {
    @BeforeClass
    public static void table() throws Exception {
        File table = File.createTempFile("noreply", ".properties");
        Files.writeString(table.toPath(), "oprt.mode=2\n");
        System.setProperty("mtb.modem.table", table.getPath());
    }

    @Test
    public void failedStepsPrintFailAndAMissingReplyStopsTheTest() {
        // Clears main looper work left from application start before the screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        // Stands for the main screen's handler receiving a permission result (onMiServerCheckDone).
        MtbApp.setMiServerPermissionClass(0);
        MtbModemAutoCheckToolActivity screen = Robolectric.buildActivity(MtbModemAutoCheckToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbModemAutoCheckToolActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.bt_modem_selftest_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The log is read as a Spanned because failed lines carry colour spans.
        Spanned print = (Spanned) ((TextView) screen.findViewById(R.id.mtb_modem_selftest_print)).getText();
        // The missing reply at the rfc debug step ends the test there: no mbn, switch mode or PA
        // lines follow, but the end line is still printed.
        assertEquals("==================================self-test start\n=====modem mode\nOFFLINE\n=====hwid\n"
                + "get hwid failed, please check that hwid is correct?\n=====rfc debug\n"
                + "no reply from the modem, Stop self-test\n==================================self-test end\n",
                print.toString());
        // The span is looked up at the first character of the OFFLINE line; getSpans returns an
        // empty array when no span covers it, so indexing [0] then fails the test.
        int failLine = print.toString().indexOf("OFFLINE");
        assertEquals(Color.rgb(255, 55, 0),
                print.getSpans(failLine, failLine + 1, ForegroundColorSpan.class)[0].getForegroundColor());
    }
}
