package com.xiaomi.mtb.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.mtb.R;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs of the diag tool setting, extend, user panel and log manager screens. */
public final class SmartRun {
    private SmartRun() {
    }

    /** Gives the modem stand-in its table; call before the app starts (in @BeforeClass). */
    public static void table(String... lines) throws IOException {
        Path file = Files.createTempFile("modem-table", ".properties");
        file.toFile().deleteOnExit();
        Files.write(file, Arrays.asList(lines));
        System.setProperty(MiRilHook.PROP_TABLE, file.toString());
    }

    /** Runs the main looper for about ms of real time, so worker threads can post back. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until done holds (at most 15 s); returns done's last answer. */
    public static boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
        }
        return done.getAsBoolean();
    }

    /** Opens a screen by its Intent, as the tool list would, and lets it come up. */
    public static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        idle(100);
        return activity;
    }

    public static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.operation_status_desc)).getText().toString();
    }

    public static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle(40);
    }

    /** Answers the dialog shown last: OK or cancel. */
    public static void answer(boolean ok) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(40);
    }
}
