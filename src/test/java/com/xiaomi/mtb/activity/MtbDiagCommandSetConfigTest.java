package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.DiagTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.mtb.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Diag command set (job 2): a list from a file, runs in cycles, abort, query of the RF paths. */
@RunWith(RobolectricTestRunner.class)
public class MtbDiagCommandSetConfigTest extends DiagTestSupport {
    static String bytes239() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 239; i++) {
            sb.append(i == 0 ? "" : " ").append(i == 142 ? 3 : 0);
        }
        return sb.toString();
    }

    @Test
    public void fileListRunsInCyclesAbortsAndQueriesPaths() throws Exception {
        MtbDiagCommandSetConfigActivity a = open(MtbDiagCommandSetConfigActivity.class);
        assertEquals("2", text(a.findViewById(R.id.edtCommandNumber)));
        // A pick in the shown command is kept when another command is added.
        ((Spinner) field(a, "Input", "mode")).setSelection(2);
        idle();
        ((TextView) a.findViewById(R.id.edtSearchDiagCmdSetName)).setText("asdiv set forced config");
        a.findViewById(R.id.btnCommandSetAdd).performClick();
        idle();
        assertEquals("41 3 0", MtbDiagCommandSetConfigActivity.mArrDiagCommandSetCmd.get(0));
        // A gap time that does not read stops the send.
        ((EditText) a.findViewById(R.id.edtCommandGapTime)).setText("abc");
        a.findViewById(R.id.btnCommandSetSend).performClick();
        idle();
        assertEquals("Common Data Get Error!", status(a));
        assertEquals("", text(a.findViewById(R.id.txtOutputWindow)));
        File set = File.createTempFile("set", ".xml");
        Files.writeString(set.toPath(), "<DiagCommand><DiagItemCommonData cmdT=\"300\" cycles=\"2\"/>"
                + "<DiagItemData name=\"mode lpm\" command=\"41 5 0\"/><DiagItemData name=\"golden copy\" command=\"75 0 0 0\"/>"
                + "<DiagItemData name=\"qxdm input mode\" command=\"" + bytes239() + "\"/></DiagCommand>");
        a.findViewById(R.id.btnCommandSetXmlImport).performClick();
        pickFile(set);
        assertEquals("3", text(a.findViewById(R.id.edtCommandNumber)));

        // The third command gets no reply: its error ends the run in the first cycle.
        TextView out = a.findViewById(R.id.txtOutputWindow);
        a.findViewById(R.id.btnCommandSetSend).performClick();
        idle();
        waitFor(() -> a.findViewById(R.id.btnCommandSetSend).isEnabled());
        String text = out.getText().toString();
        assertTrue(text, text.contains("1-Command 1: mode lpm\nResult: 41 5 0"));
        assertTrue(text, text.contains("1-Command 2: golden copy\nResult: 75 0 0 0 1 0 0 0"));
        assertTrue(text, text.contains("1-Command 3: qxdm input mode\nResult: error: -111"));
        assertFalse(text, text.contains("Cycles: 1"));

        // The query of the RF paths fills the shown command's path bytes from the (compressed) reply.
        ((Spinner) a.findViewById(R.id.spnCommandSet)).setSelection(2);
        idle();
        a.findViewById(R.id.btnQueryAllPaths).performClick();
        idle();
        assertEquals("Done", status(a));
        text = out.getText().toString();
        assertTrue(text, text.startsWith("pId type rfmD") && text.contains("\n6    RX    21      22    23    25   FC    1       2      Defaul"));
        String[] saved = ((String) MtbDiagCommandSetConfigActivity.mArrDiagCommandSetCmd.get(2)).split(" ");
        assertEquals("21", saved[46]);
        assertEquals("31", saved[94]);
        assertEquals("11", saved[190]);
        assertEquals("3", saved[238]);

        // Without the failing command both cycles run; a long run is aborted.
        a.findViewById(R.id.btnCommandSetDelete).performClick();
        idle();
        a.findViewById(R.id.btnOutputWindowClear).performClick();
        a.findViewById(R.id.btnCommandSetSend).performClick();
        idle();
        waitFor(() -> a.findViewById(R.id.btnCommandSetSend).isEnabled());
        text = out.getText().toString();
        assertTrue(text, text.contains("2-Command 2: golden copy") && text.contains("Cycles: 2"));
        ((EditText) a.findViewById(R.id.edtCycleTime)).setText("1000");
        a.findViewById(R.id.btnCommandSetSend).performClick();
        idle();
        a.findViewById(R.id.btnCommandSetAbort).performClick();
        idle();
        assertTrue(a.findViewById(R.id.btnCommandSetSend).isEnabled());
        assertFalse(a.findViewById(R.id.btnCommandSetAbort).isEnabled());

        // Delete pressed once more after the last command is gone leaves the empty list.
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.btnCommandSetDelete).performClick();
            idle();
        }
        assertEquals("0", text(a.findViewById(R.id.edtCommandNumber)));
    }
}
