package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.MtbCallbackBundle;
import com.xiaomi.mtb.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.DeflaterOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the diag screen tests: the modem stand-in's diag table, opening and closing screens,
 * and reading what MtbDynamicSettingViewUtils draws. The view utilities, MtbApp's hook-ready
 * registrants and the hook keep their state in statics, so each test class holds one test and
 * runs in its own JVM. A test class that runs on the diag table extends this class for its
 * set-up and tear-down; the others use the statics alone.
 */
public class DiagTestSupport {
    static final String TYPE_TEST_REQUEST =
            "4b 01 00 02 01 00 00 04 03 02 01 00 00 00 00 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 01 05";

    @BeforeClass
    public static void table() throws Exception {
        modemTable();
    }

    @Before
    public void setUp() {
        start();
    }

    @After
    public void tearDown() {
        close();
    }

    static void modemTable() throws Exception {
        File table = File.createTempFile("modem", ".properties");
        Files.writeString(table.toPath(), String.join("\n",
                "diag.290500=29 05 00",
                "diag." + TYPE_TEST_REQUEST.replace(" ", "") + "=00 00 78 56 34 12 03",
                "diag.4b000000=4b 00 00 00 01 00 00 00",
                "diag.4b0000000001=4b 00 00 00 07 00 00 00",
                "diag.4c=4c 01 00 00 00 78 9c ab 08 33 11 02 00 03 60 01 15",
                "diag.4d=4d 10 00 00 01",
                "diag." + queryRequest() + "=" + queryReply()));
        System.setProperty("mtb.modem.table", table.getPath());
    }

    /* The set screen's fixed path query with band byte 3 (input byte 142 of the shown command). */
    static String queryRequest() {
        String q = "128 11 122 0 7 0 82 0 0 0 0 0 0 0 0 0 0 0 5 0 0 0 0 0 0 0 10 0 0 0 0 0 0 0 2 0 0 0 3"
                + " 0 0 0 0 0 0 0 3 0 0 0 0 0 0 0 0 0 0 0 1 0 0 0 255 255 0 0 0 0 0 0 13 0 0 0 255 255 0 0 0 0 0 0";
        StringBuilder sb = new StringBuilder();
        for (String t : q.split(" ")) {
            sb.append(String.format("%02x", Integer.parseInt(t)));
        }
        return sb.toString();
    }

    /*
     * Path records: Tx path 5 (rfm 11, sig 12, ant 13, pll 15) with Rx paths 6 and 7. Laid out as
     * 14 header bytes, the int total length, the compressed flag (1) in the next 34 bytes, then
     * the records; everything after the flag goes zlib-compressed.
     */
    static String queryReply() throws Exception {
        ByteBuffer u = ByteBuffer.allocate(400).order(ByteOrder.nativeOrder());
        u.position(18);
        u.putInt(1);
        u.position(52);
        short[][] paths = {{5, 1, 11, 12, 13, 15}, {6, 0, 21, 22, 23, 25}, {7, 0, 31, 32, 33, 35}};
        for (short[] p : paths) {
            u.putInt(4).putLong(2).putShort(p[0]);
            u.putInt(6).putLong(5).put((byte) p[1]).put((byte) 1).put((byte) 0).put((byte) 0).put((byte) 0);
            u.putInt(5).putLong(10).putShort(p[2]).putShort(p[3]).putShort(p[4]).putShort((short) 0).putShort(p[5]);
            u.putInt(7).putLong(2).put((byte) 1).put((byte) 2);
            u.putInt(8).putLong(1).put((byte) 1);
            if (p[1] == 1) {
                u.putInt(9).putLong(5).put((byte) 2).putShort((short) 6).putShort((short) 7);
            }
        }
        int len = u.position();
        u.putInt(14, len);
        byte[] plain = Arrays.copyOf(u.array(), len);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(plain, 22, len - 22);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 22; i++) {
            sb.append(String.format("%02x", plain[i]));
        }
        for (byte b : zipped.toByteArray()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static void start() {
        RuntimeEnvironment.getApplication();
        idle();
        // Stands for the main screen's handler receiving a permission result that allows the tools.
        MtbApp.setMiServerPermissionClass(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static <T extends Activity> T open(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup();
        OPENED.add(c);
        idle();
        return c.get();
    }

    static void close() {
        for (ActivityController<?> c : OPENED) {
            c.pause().stop().destroy();
        }
        OPENED.clear();
    }

    static String status(Activity a) {
        return ((TextView) a.findViewById(R.id.operation_status_desc)).getText().toString();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /* The rows of main_layout in order, each row's first child. */
    static List<View> rows(Activity a) {
        List<View> out = new ArrayList<>();
        ViewGroup main = a.findViewById(R.id.main_layout);
        for (int i = 0; i < main.getChildCount(); i++) {
            View row = main.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
                out.add(((ViewGroup) row).getChildAt(0));
            }
        }
        return out;
    }

    static String text(View v) {
        return v instanceof Spinner ? String.valueOf(((Spinner) v).getSelectedItem()) : ((TextView) v).getText().toString();
    }

    static View field(Activity a, String side, String label) {
        return field(a, 0, side, label);
    }

    /* The view drawn after the label on the given side ("Input"/"Output") of the item-th command; the bytes box for label null. */
    static View field(Activity a, int item, String side, String label) {
        List<View> rows = rows(a);
        int i = 0;
        for (int n = 0; n <= item; i++) {
            n += rows.get(i) instanceof TextView && side.equals(text(rows.get(i))) ? 1 : 0;
        }
        if (label == null) {
            return rows.get(i);
        }
        while (!(rows.get(i) instanceof TextView && text(rows.get(i)).endsWith(")" + label + ":"))) {
            i++;
        }
        return rows.get(i + 1);
    }

    /* Types a value into a field and leaves it, as a user moving on does. */
    static void edit(View field, String value) {
        ((EditText) field).setText(value);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    static Button button(Activity a, String label, int nth) {
        for (View v : rows(a)) {
            ViewGroup row = (ViewGroup) v.getParent();
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof Button && label.equals(text(row.getChildAt(i))) && nth-- == 0) {
                    return (Button) row.getChildAt(i);
                }
            }
        }
        throw new AssertionError(label);
    }

    static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /* Picks a file in the open-file dialog: what its list hands back for a chosen file. */
    static void pickFile(File file) throws Exception {
        View list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        java.lang.reflect.Field cb = list.getClass().getDeclaredField("mCallback");
        cb.setAccessible(true);
        Bundle b = new Bundle();
        b.putString("path", file.getPath());
        ((MtbCallbackBundle) cb.get(list)).callback(b);
        idle();
    }

    static MtbDiagCommandConfigActivity sendConfig(String name) {
        MtbDiagCommandConfigActivity a = open(MtbDiagCommandConfigActivity.class);
        send(a, name);
        return a;
    }

    /* Names a command on the diag command config screen and sends it. */
    static void send(Activity a, String name) {
        ((TextView) a.findViewById(R.id.edit_search_diag_command_name)).setText(name);
        a.findViewById(R.id.btn_diag_command_send).performClick();
        idle();
        confirm();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
