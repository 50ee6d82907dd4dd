/*
 * Helpers shared by the main-screen tests. launch starts ModemTestBoxMainActivity with a launcher
 * intent and waits until the status line leaves its checking notice. status, statusColor and tools
 * read the status text, its background colour and the tool list. permissionResult posts a
 * permission class to the screen's private handler, so a test can set the class without a server.
 * Call launch first, because the other helpers read views of the activity it returns.
 */
package com.xiaomi.mtb.activity;

import static com.xiaomi.mtb.activity.SmartRun.idle;
import static com.xiaomi.mtb.activity.SmartRun.until;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.xiaomi.mtb.MtbNetworkServerMgrCheck;
import com.xiaomi.mtb.R;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs of the main screen: start from the launcher, the permission result, the list. */
public final class MainRun {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private MainRun() {
    }

    /** Starts the main screen as the launcher does and waits for the permission check to end. */
    public static ModemTestBoxMainActivity launch() {
        // ACTION_MAIN with the LAUNCHER category is the intent a home screen sends, so the
        // activity starts as a user would open it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ModemTestBoxMainActivity.class);
        ModemTestBoxMainActivity activity = Robolectric.buildActivity(ModemTestBoxMainActivity.class, main)
                .setup().get();
        // Waits until the text is neither the checking notice nor empty, because the line can be
        // blank before its first update.
        until(() -> !status(activity).equals(RuntimeEnvironment.getApplication()
                .getString(R.string.mtb_permission_checking_notify)) && !status(activity).isEmpty());
        // Gives the work that follows the status change time to finish before callers read the
        // list.
        idle(100);
        return activity;
    }

    public static String status(ModemTestBoxMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_opt_status)).getText().toString();
    }

    public static int statusColor(ModemTestBoxMainActivity activity) {
        // The cast assumes the status layout's background is a ColorDrawable; any other drawable
        // throws ClassCastException here.
        return ((ColorDrawable) activity.findViewById(R.id.layout_opt_status).getBackground()).getColor();
    }

    /** Hands the screen's handler a permission result, as the check does (what 1, BUNDLE_CLASS). */
    public static void permissionResult(ModemTestBoxMainActivity activity, long cls) throws Exception {
        Field field = ModemTestBoxMainActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(activity);
        // Message what 1 carries the class in its data bundle under BUNDLE_CLASS, the shape the
        // screen's handler expects from the check.
        Message msg = handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putLong(MtbNetworkServerMgrCheck.BUNDLE_CLASS, cls);
        msg.setData(data);
        handler.sendMessage(msg);
        // The handler runs on the main looper, so the message is only processed once the looper is
        // idled.
        idle(100);
    }

    public static List<String> tools(ModemTestBoxMainActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.mtb_sub_tools_list)).getAdapter();
        List<String> names = new ArrayList<>();
        // A list with no adapter yet gives an empty result instead of a NullPointerException; each
        // item is turned into its display string.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(String.valueOf(adapter.getItem(i)));
        }
        return names;
    }
}
