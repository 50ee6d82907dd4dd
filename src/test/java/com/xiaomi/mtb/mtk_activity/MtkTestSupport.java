package com.xiaomi.mtb.mtk_activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.modem.OemHookAgent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the MTK screen tests: hook type 1, a modem table, opening a screen by its Intent. */
final class MtkTestSupport {
    private MtkTestSupport() {
    }

    /** Hook type 1 and, when given, a modem table (properties text) the stand-in reads at start. */
    static void mtk(String table) throws IOException {
        System.setProperty("mtb.hook.type", "1");
        if (table != null) {
            File f = File.createTempFile("modem", ".properties");
            f.deleteOnExit();
            try (FileWriter w = new FileWriter(f)) {
                w.write(table);
            }
            System.setProperty("mtb.modem.table", f.getPath());
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        idleFor(1000);
        T screen = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        idleFor(1000);
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The modem stand-in behind OemHookAgent. */
    static MiRilHook modem() throws ReflectiveOperationException {
        Field f = OemHookAgent.class.getDeclaredField("mMiRilHookObj");
        f.setAccessible(true);
        return (MiRilHook) f.get(null);
    }
}
