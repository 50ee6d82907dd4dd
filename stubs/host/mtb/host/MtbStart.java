/*
 * Host: starts the app under Robolectric the way the device would and prints what the screen shows.
 * Not a test (surefire's default pattern leaves it out); the README gives the command:
 *   mvn -q test -Dtest=MtbStart [-Dmtb.activity=<activity class>] [-Dmtb.hook.type=1|2]
 *       [-Dmtb.extra.<name>=<value> ...] [-Dmtb.run.seconds=N] [-Dmtb.modem.table=<file>]
 * MtbApp starts (hook bring-up through the modem stand-in), then the activity named by
 * mtb.activity (by default the launcher) opens by its Intent, with the mtb.extra.* values as
 * string extras, runs for mtb.run.seconds of looper time, and its visible text is printed.
 */
package mtb.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemProperties;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MtbStart {
    @Test
    public void start() throws Exception {
        // This machine stands in for the network hosts the app pings, and the default
        // TelephonyManager answers for the default subscription.
        SystemProperties.set("debug.mtb.ping.target", "127.0.0.1");
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.INVALID_SUBSCRIPTION_ID, tm);
        idle(1);
        Intent intent = new Intent();
        String name = System.getProperty("mtb.activity");
        if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no launcher activity yet: give -Dmtb.activity=<class>");
            }
            name = found.get(0).activityInfo.name;
            intent = main;
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("mtb.extra.")) {
                intent.putExtra(key.substring("mtb.extra.".length()), System.getProperty(key));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(Integer.getInteger("mtb.run.seconds", 3));
        System.out.println("==== " + name + " (hook type " + Integer.getInteger("mtb.hook.type", 2) + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    /** Runs the main looper for the given looper time, letting worker threads post back. */
    static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            String shown = text.getText().length() > 0 ? text.getText().toString() : (text.getHint() == null ? "" : "(" + text.getHint() + ")");
            if (!state.isEmpty() || !shown.isEmpty()) {
                System.out.println(indent + state + shown.replace("\n", "\n" + indent));
            }
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println(indent + "- " + adapter.getItem(i));
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
