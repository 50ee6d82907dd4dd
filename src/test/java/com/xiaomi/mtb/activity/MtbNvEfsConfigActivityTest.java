/*
 * Opens the NV/EFS config screen after seeding the modem hook with NV item 71 and one EFS file,
 * then drives it through its buttons. Each test checks both the screen text and the bytes the hook
 * holds. The class setup points the modem table at EFS statistics, which the screen turns into its
 * space line. open() runs before each test and sets permission class 0, which lets write and
 * delete act. confirm() clicks a button and then the positive button of the newest alert dialog,
 * so it only suits actions that ask first, and efs() reads a file back from the hook.
 */
package com.xiaomi.mtb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.android.internal.telephony.ITelephony;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbApp;
import com.xiaomi.mtb.R;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

/** NV/EFS config screen by its Intent: read, write, delete, EFS space, input rules, cloud sync. */
@RunWith(RobolectricTestRunner.class)
public class MtbNvEfsConfigActivityTest {
    static final String PATH = "/nv/item_files/modem/mmode/lte_bandpref";

    private MtbNvEfsConfigActivity mActivity;
    private OemHookAgent mHook;

    @BeforeClass
    public static void table() throws IOException {
        File table = File.createTempFile("modem", ".properties");
        try (FileWriter w = new FileWriter(table)) {
            // The screen shows the size 1048576 as 1.0 M, and the free space as bavail times
            // bsize: 100 × 4096 = 409600 bytes = 400.0 K. favail does not appear in the expected
            // text.
            w.write("efs_stat.size=1048576\nefs_stat.bsize=4096\nefs_stat.bavail=100\nefs_stat.favail=200\n");
        }
        System.setProperty("mtb.modem.table", table.getPath());
    }

    @Before
    public void open() {
        shadowOf(Looper.getMainLooper()).idle();
        // Stands for the main screen's handler receiving permission class 0 from the server check:
        // write and delete are offered from class 0 up.
        MtbApp.setMiServerPermissionClass(0);
        mHook = OemHookAgent.getHook();
        // The screen starts on item 71, so these three bytes are what it shows right after
        // opening.
        mHook.onHookNvWriteSync(0, 71, new byte[] {0x41, 0x42, 0x43});
        mHook.onHookEfsWriteSync(0, PATH, new byte[] {1, 2, 3, 4});
        mActivity = Robolectric.buildActivity(MtbNvEfsConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MtbNvEfsConfigActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        return ((TextView) mActivity.findViewById(R.id.operation_status_desc)).getText().toString();
    }

    private EditText itemData() {
        return mActivity.findViewById(R.id.param_item_data);
    }

    private void input(String id) {
        ((TextView) mActivity.findViewById(R.id.id_autoCompleteTextView)).setText(id);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles again after the dialog so the screen's status update lands before the caller reads it.
     */
    private void confirm(int id) {
        click(id);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] efs(String path) {
        ByteBuffer buf = mHook.onHookBigEfsReadSync(0, path);
        // The file comes back as a status int, then a length int, then the bytes; any nonzero
        // status, as after a delete, is returned as null so callers can assert the file is gone.
        if (buf.getInt() != 0) {
            return null;
        }
        byte[] data = new byte[buf.getInt()];
        buf.get(data);
        return data;
    }

    @Test
    public void readWriteDeleteAnEfsFileAndShowTheEfsSpace() {
        assertEquals("41 42 43", itemData().getText().toString());
        assertEquals("all: 1.0 M, left: 400.0 K",
                ((TextView) mActivity.findViewById(R.id.id_efs_space_size)).getText().toString());

        input(PATH);
        click(R.id.id_btn_read_nv_efs);
        assertEquals("01 02 03 04", itemData().getText().toString());
        // A successful read also puts the path into the search spinner at position 0.
        assertEquals(PATH, ((Spinner) mActivity.findViewById(R.id.id_spner_nv_efs_path_search)).getItemAtPosition(0));

        // Mixed separators, mixed case and a 0x prefix all parse; the read-back is normalised to
        // upper-case hex separated by spaces.
        itemData().setText("0a 1B,0xFF");
        confirm(R.id.id_btn_write_nv_efs);
        assertEquals("The operation is successful.", status());
        assertArrayEquals(new byte[] {0x0a, 0x1b, (byte) 0xff}, efs(PATH));
        itemData().setText("");
        click(R.id.id_btn_read_nv_efs);
        assertEquals("0A 1B FF", itemData().getText().toString());

        confirm(R.id.id_btn_delete_nv_efs);
        assertEquals(null, efs(PATH));
        click(R.id.id_btn_read_nv_efs);
        assertEquals("This EFS file does not exist.", status());
    }

    @Test
    public void itemBytesThatDoNotParseAreNotWritten() {
        itemData().setText("41 4G");
        confirm(R.id.id_btn_write_nv_efs);
        assertEquals("The data you input contains invalid char.", status());
        // Item 71 still reads back with status 0 and length 3, so the refused write left the
        // seeded bytes untouched.
        ByteBuffer nv = mHook.onHookNvOptSync(0, 71, 1);
        assertEquals(0, nv.getInt());
        assertEquals(3, nv.getInt());
    }

    @Test
    public void inputRules() {
        mHook.onHookNvWriteSync(0, 7232, new byte[] {7});
        mHook.onHookEfsWriteSync(0, "/nv/item_files/mcfg/mcfg_autoselect_by_uim", new byte[] {5});
        // There are three accepted forms: an id in brackets before a name, a bare id up to 7232,
        // and an id in brackets before a full EFS path.
        String[][] read = {{"(71)Banner", "41 42 43"}, {"7232", "07"},
                {"(71546)/nv/item_files/mcfg/mcfg_autoselect_by_uim", "05"}};
        for (String[] r : read) {
            input(r[0]);
            click(R.id.id_btn_read_nv_efs);
            assertEquals(r[0], r[1], itemData().getText().toString());
        }

        // Each refused input shows its own toast and the same status line. They are an id above
        // 7232, an id above 60000 given without a path, non-ASCII text, and a space inside the id.
        String[][] refused = {{"7233", "Not support your nvId, should <= 7232."},
                {"60001", "Nv Id > 60000, pls input the full path of this efs."},
                {"\u6838\u5fc3", "Pls not input the unicode character."},
                {"71 Banner", "NVEFS ID invalid, maybe include unicode or invalid character."}};
        for (String[] r : refused) {
            // Resetting first means showedToast only sees the toast from this round's read.
            ShadowToast.reset();
            input(r[0]);
            click(R.id.id_btn_read_nv_efs);
            assertTrue(r[0], ShadowToast.showedToast(r[1]));
            assertEquals(r[0], "Invalid Nv Id or EFS Path.", status());
        }
    }

    @Test
    public void anIdBeyondTheIntRangeIsRefusedOrTakenAsAPath() {
        // Eleven digits exceed the int range of 2147483647, yet the screen answers with the same
        // message it gives for any id above 60000.
        input("12345678901");
        click(R.id.id_btn_read_nv_efs);
        assertTrue(ShadowToast.showedToast("Nv Id > 60000, pls input the full path of this efs."));
        assertEquals("Invalid Nv Id or EFS Path.", status());

        // Once a path follows the bracketed id, the oversized id no longer blocks the read, and
        // the file's bytes come back.
        input("(12345678901)" + PATH);
        click(R.id.id_btn_read_nv_efs);
        assertEquals("01 02 03 04", itemData().getText().toString());
    }

    @Test
    public void cloudSyncEndsInItsFailureToastWithoutAUrl() throws Exception {
        // The phone process reports a SIM in slot 0; the network is Robolectric's connected default.
        ITelephony phone = mock(ITelephony.class);
        when(phone.hasIccCardUsingSlotIndex(0)).thenReturn(true);
        when(phone.asBinder()).thenReturn(new Binder());
        // Registers the mock under the telephony service name so the screen's SIM check finds a
        // card in slot 0.
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class, phone);

        click(R.id.id_btn_nv_efs_config_async_cloud);
        String failed = mActivity.getString(R.string.nv_cloud_sync_fail);
        // Polls up to 100 times with a 50 ms sleep, about five seconds in all, idling the main
        // looper after each sleep so a toast posted from other work can be shown.
        for (int i = 0; i < 100 && !ShadowToast.showedToast(failed); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the wait fails, the assertion message shows the latest toast instead of the expected
        // one.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.showedToast(failed));
    }
}
