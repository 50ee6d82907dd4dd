package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.DiagTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.Spinner;
import com.xiaomi.mirilhook.MiRilHook;
import com.xiaomi.mtb.R;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Diag command config (job 1): send through the modem stand-in, recent names, template and binary-data files. */
@RunWith(RobolectricTestRunner.class)
public class MtbDiagCommandConfigTest extends DiagTestSupport {
    @Test
    public void sendShowsReplyKeepsRecentNamesAndFilesComeBack() throws Exception {
        MtbDiagCommandConfigActivity a = sendConfig("mode lpm");
        assertEquals("41 5 0", text(field(a, "Output", null)));
        assertEquals("41", text(field(a, "Output", "cmd_code")));
        assertEquals("(5)lpm", text(field(a, "Output", "mode")));
        assertEquals("mode lpm", a.getSharedPreferences("SpPrefDiagCommandNameTbl", 0).getString("diag_command_name_pref_0", null));

        // A picked choice is what is sent; a bool is drawn with its default (true) and sent as picked.
        ((Spinner) field(a, "Input", "mode")).setSelection(2);
        send(a, "mode lpm");
        assertEquals("41 3 0", text(field(a, "Input", null)));
        send(a, "nr only");
        assertEquals("75 0 0 0 1", text(field(a, "Input", null)));
        ((Spinner) field(a, "Input", "nr_only")).setSelection(0);
        send(a, "nr only");
        assertEquals("75 0 0 0 0", text(field(a, "Input", null)));

        // The SSR button's reason reaches the modem.
        a.findViewById(R.id.btn_diag_command_ssr).performClick();
        idle();
        confirm();
        assertTrue(MiRilHook.commands().contains("68 " + 0x80000008));
        send(a, "mode lpm");

        // The template and the shown command's bytes go to files and come back.
        String ext = Environment.getExternalStorageDirectory() + "/mtb/";
        button(a, "Export", 0).performClick();
        File[] templates = new File(ext + "template").listFiles();
        assertEquals(1, templates.length);
        assertTrue(Files.readString(templates[0].toPath()).contains("<DiagCommandData name=\"mode lpm\""));

        button(a, "Export", 1).performClick();
        assertEquals("The binary data is exported", status(a));
        File[] data = new File(ext + "diagcommand").listFiles();
        assertEquals(1, data.length);
        assertEquals(4 + 3 + 4 + 3, data[0].length());

        ByteBuffer in = ByteBuffer.allocate(14);
        in.putInt(3).put(new byte[] {41, 4, 0}).putInt(3).put(new byte[] {41, 1, 0});
        File imported = File.createTempFile("binary", ".bin");
        Files.write(imported.toPath(), in.array());
        button(a, "Import", 1).performClick();
        pickFile(imported);
        assertEquals("The binary data is imported", status(a));
        assertEquals("41 4 0", text(field(a, "Input", null)));
        assertEquals("(1)offline", text(field(a, "Output", "mode")));
        // A file that ends before the bytes its length gives is refused, and the shown command stays.
        Files.write(imported.toPath(), Arrays.copyOf(in.array(), 12));
        button(a, "Import", 1).performClick();
        pickFile(imported);
        assertEquals("Failed to import the binary data", status(a));
        assertEquals("41 4 0", text(field(a, "Input", null)));

        // "qxdm input mode" has no reply in the modem's table: its error status is shown.
        send(a, "qxdm input mode");
        assertEquals("Fail to send Diag Command", status(a));
        // A name that is no command stays out of the recent list.
        send(a, "no such cmd");
        assertEquals("qxdm input mode", a.getSharedPreferences("SpPrefDiagCommandNameTbl", 0).getString("diag_command_name_pref_0", null));
        assertEquals("mode lpm", a.getSharedPreferences("SpPrefDiagCommandNameTbl", 0).getString("diag_command_name_pref_1", null));
    }
}
