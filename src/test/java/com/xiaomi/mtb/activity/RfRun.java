package com.xiaomi.mtb.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.R;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs of the RF/antenna, Hydra config, carrier, SIM, CDMA and RFC screens. */
final class RfRun {
    private RfRun() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a screen by its Intent, as the tool list would, and lets the hook reach it. */
    static <T extends Activity> T open(Class<T> screen) {
        return DiagTestSupport.open(screen);
    }

    /** Closes (destroys) the screens still open; the tool statics are released as on a device. */
    static void close() {
        DiagTestSupport.close();
        idle();
    }

    /** The views of a type under root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The shown text of the screen: labels and values, one a line (edit fields left out). */
    static String shown(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (!(t instanceof EditText) && t.isShown()) {
                sb.append(t.getText()).append('\n');
            }
        }
        return sb.toString();
    }

    /** The NV/EFS item view (MtbParamSettingViewUtils) with this title. */
    static View item(Activity activity, String title) {
        for (TextView t : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (t.getId() == R.id.param_item_title && title.contentEquals(t.getText())) {
                return (View) t.getParent().getParent();
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** Answers the latest dialog: OK or Cancel. */
    static void answer(boolean ok) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** The EFS file as the modem holds it (SUB0), or null when it is absent. */
    static byte[] efs(String path) {
        ByteBuffer buf = OemHookAgent.getHook().onHookEfsOptSync(0, path, 4);
        if (buf.getInt() != 0) {
            return null;
        }
        byte[] data = new byte[buf.getInt()];
        buf.get(data);
        return data;
    }

    static long reboots() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_REBOOT.equals(i.getAction())).count();
    }

    /** Hex of bytes, for the table. */
    static String hex(ByteBuffer buf) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buf.position(); i++) {
            sb.append(String.format("%02x", buf.get(i)));
        }
        return sb.toString();
    }
}
