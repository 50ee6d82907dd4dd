/*
 * Starts the modem debug and dump collection services with Robolectric and checks what they log
 * and what dumpsys prints. One test reads the tail of the collector's log; the other writes a
 * crash history file at its device path on the host when that path can be made, and removes what
 * it created afterwards.
 */
package com.xiaomi.mtb.modemdump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Modem dump collection (Qualcomm hook): the collector's native library, and dumpsys of the service. */
@RunWith(RobolectricTestRunner.class)
public class ModemDumpTest {
    @Before
    public void start() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void debugServiceCollectorFailsToLoadItsLibraryAndCarriesOn() {
        // Creating the service makes the collector try its native library; the last two collector
        // log lines record the outcome.
        Robolectric.setupService(ModemDebugService.class);
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("XiaomiModemDumpCollect")) {
                log.add(item.msg);
            }
        }
        // The second-to-last line names the library and the UnsatisfiedLinkError; the last says
        // the start step is skipped.
        assertTrue(log.toString(), log.get(log.size() - 2).startsWith("MTB_ JNI_load failed, UnsatisfiedLinkError")
                && log.get(log.size() - 2).contains("xiaomi_modemdump_jni.modem"));
        assertEquals("MTB_ JNI_load failed, will not do JNI_start proc", log.get(log.size() - 1));
    }

    @Test
    public void dumpsysPrintsTheCrashHistory() throws Exception {
        ModemDumpCollectService service = Robolectric.setupService(ModemDumpCollectService.class);
        assertEquals("no history file, nothing printed", "", dump(service));

        // The service reads the device path itself; the host gets the file only where it may write there.
        File history = new File("/data/vendor/ramdump/mcrash_history");
        // Walks up to the highest missing ancestor, so the cleanup knows which directories the
        // test itself creates.
        File made = history.getParentFile();
        while (made.getParentFile() != null && !made.getParentFile().exists()) {
            made = made.getParentFile();
        }
        // Skips rather than fails when the directory already exists or can't be made, so the test
        // never writes into a folder it didn't create.
        assumeTrue(!history.getParentFile().exists() && history.getParentFile().mkdirs());
        try {
            Files.write(history.toPath(), "2024-04-10 modem crash: fw assert\n2024-04-11 modem crash: watchdog\n".getBytes());
            assertEquals("------ MODEM CRASH HISTORY (/data/vendor/ramdump/mcrash_history) ------\n"
                    + "2024-04-10 modem crash: fw assert\n2024-04-11 modem crash: watchdog\n", dump(service));
        } finally {
            // Deletes the file and each directory the test made, bottom up, stopping at the first
            // one that existed before.
            for (File f = history; f != null && !f.equals(made.getParentFile()); f = f.getParentFile()) {
                f.delete();
            }
        }
    }

    /**
     * Runs dumpsys with no file descriptor or arguments and turns the host's line ends into \n so
     * the expected text matches on any host.
     */
    private static String dump(ModemDumpCollectService service) {
        StringWriter out = new StringWriter();
        service.dump(null, new PrintWriter(out, true), new String[0]);
        return out.toString().replace(System.lineSeparator(), "\n");
    }
}
