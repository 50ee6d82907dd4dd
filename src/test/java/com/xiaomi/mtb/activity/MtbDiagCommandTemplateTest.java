package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.DiagTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import com.xiaomi.mtb.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Diag command templates: parsing, per-type range checks, byte encoding of inputs and decoding of replies, enum and bitmask fields. */
@RunWith(RobolectricTestRunner.class)
public class MtbDiagCommandTemplateTest extends DiagTestSupport {
    /* "type test": one field per integer type, an enum and a bitmask; its reply decodes into int16, uint32 and an enum. */
    static final String TEMPLATE = "<DiagCommandFormat><DiagCommandData name=\"type test\" description=\"all types\"><input>"
            + "<Member name=\"cmd\" type=\"uint8\" sizeOf=\"1\" hide=\"true\">75</Member>"
            + m("u8", "uint8", "1") + m("i8", "int8", "0") + m("u16", "uint16", "258") + m("i16", "int16", "0")
            + m("u32", "uint32", "16909060") + m("i32", "int32", "0") + m("u64", "uint64", "1") + m("i64", "int64", "0")
            + "<Member name=\"band\" type=\"uint8\" sizeOf=\"1\">1<Enum name=\"b1\" value=\"1\"/><Enum name=\"b3\" value=\"3\"/></Member>"
            + "<Member name=\"chains\" type=\"uint8\" sizeOf=\"1\">5<Bitmask name=\"rx0\" bit=\"0\"/><Bitmask name=\"rx1\" bit=\"1\"/>"
            + "<Bitmask name=\"rx2\" bit=\"2\"/></Member></input><output>" + m("status", "int16", "0") + m("value", "uint32", "0")
            + "<Member name=\"band\" type=\"uint8\" sizeOf=\"1\">1<Enum name=\"b1\" value=\"1\"/><Enum name=\"b3\" value=\"3\"/></Member>"
            + "</output></DiagCommandData><DiagCommandData name=\"zip test\" description=\"zip\" headLength=\"1\"><input>" + m("cmd", "uint8", "76")
            + "</input><output>" + m("cmd", "uint8", "0") + m("zip", "uint32", "0") + m("value", "uint32", "0")
            + "</output></DiagCommandData><DiagCommandData name=\"zip short\" description=\"zip\" headLength=\"4\"><input>"
            + m("cmd", "uint8", "77") + "</input><output>" + m("cmd", "uint8", "0") + m("zip", "uint32", "0")
            + m("value", "uint32", "0") + "</output></DiagCommandData><DiagCommandData name=\"no desc\"><input>"
            + m("cmd", "uint8", "77") + "</input><output>" + m("cmd", "uint8", "0") + m("value", "uint32", "0")
            + "</output></DiagCommandData><DiagCommandData name=\"bytes test\" description=\"bytes\"><input>"
            + m("cmd", "uint8", "78") + "<Member name=\"raw\" type=\"bytes\" sizeOf=\"2\">1 2</Member></input><output>"
            + m("cmd", "uint8", "0") + "</output></DiagCommandData></DiagCommandFormat>";

    static String m(String name, String type, String def) {
        return "<Member name=\"" + name + "\" type=\"" + type + "\" sizeOf=\"1\">" + def + "</Member>";
    }

    @Test
    public void importedTemplateFieldsCheckRangesEncodeAndDecode() throws Exception {
        MtbDiagCommandConfigActivity a = open(MtbDiagCommandConfigActivity.class);
        File t = File.createTempFile("template", ".xml");
        Files.writeString(t.toPath(), TEMPLATE);
        button(a, "Import", 0).performClick();
        pickFile(t);
        assertEquals("The template is imported", status(a));

        // A reply after its head (1 byte) and flag comes compressed: its fields show what it inflates to.
        send(a, "zip test");
        assertEquals("305419896", text(field(a, "Output", "value")));
        // A reply too short to hold its head (4 bytes) and flag is reported, not inflated.
        send(a, "zip short");
        assertEquals("Data length is not enough to parse.", status(a));

        // With accessibility on, a choice hears of its selection after it is drawn.
        shadowOf((AccessibilityManager) a.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        send(a, "type test");
        assertEquals("0", text(field(a, "Output", "status")));
        assertEquals("305419896", text(field(a, "Output", "value")));
        assertEquals("(3)b3", text(field(a, "Output", "band")));

        String[][] refused = {
            {"u8", "256", "The unsigned byte is out of range, should be: 0 ~ 255."},
            {"i8", "-129", "The signed byte is out of range, should be: -128 ~ 127."},
            {"u16", "65536", "The unsigned short is out of range, should be: 0 ~ 65535."},
            {"i16", "32768", "The signed short is out of range, should be: -32768 ~ 32767."},
            {"u32", "4294967296", "The unsigned int is out of range, should be: 0 ~ 4294967295."},
            {"i32", "-2147483649", "The signed int is out of range, should be: -2147483648 ~ 2147483647."},
            {"u64", "18446744073709551616", "The unsigned long is out of range, should be: 0 ~ 0xFFFFFFFFFFFFFFFF."},
            {"i64", "9223372036854775808",
                "The signed long is out of range, should be: -9223372036854775808 ~ 9223372036854775807."},
            {"u8", "-1", "The data you input contains invalid char."},
        };
        for (String[] r : refused) {
            String before = text(field(a, "Input", null));
            edit(field(a, "Input", r[0]), r[1]);
            assertEquals(r[0] + "=" + r[1], r[2], status(a));
            assertEquals(before, text(field(a, "Input", null)));
            edit(field(a, "Input", r[0]), "0");
        }

        // Values at the bounds are packed little endian into the input bytes; a bitmask box clears its bit.
        edit(field(a, "Input", "u16"), "65535");
        edit(field(a, "Input", "i16"), "-32768");
        edit(field(a, "Input", "u64"), "18446744073709551615");
        ((CheckBox) field(a, "Input", "chains")).setChecked(false);
        assertEquals("Operation succeeded", status(a));
        assertEquals("75 0 0 255 255 0 128 0 0 0 0 0 0 0 0 255 255 255 255 255 255 255 255 0 0 0 0 0 0 0 0 1 4",
                text(field(a, "Input", null)));

        // A command without a description still shows its reply's fields.
        send(a, "no desc");
        assertEquals("16777232", text(field(a, "Output", "value")));

        // Bytes typed in hex (the header's Dec/Hex choice), blanks doubled, are packed as the bytes they name.
        send(a, "bytes test");
        ((Spinner) find(a.findViewById(R.id.main_layout), Spinner.class)).setSelection(1);
        edit(field(a, "Input", "raw"), "0a  ff");
        assertEquals("Operation succeeded", status(a));
        assertEquals("78 0A FF", text(field(a, "Input", null)));
    }
}
