/*
 * Stand-in (device host): the phone framework's vendor telephony extension, which the cloud download
 * (cloud/ModemCloudController, cloud/ModemCloudUtils) reaches by reflection only. Called members only.
 *
 * - A feature is supported, and the cloud has a file for it, when the run names it: the system property
 *   mtb.cloud.CATEGORY (CATEGORY satelliteImage or MESubwayDB) holds "VERSION,MD5"; else the feature is
 *   unsupported and the cloud has nothing, as on a phone without it.
 * - recordTelephonyEvent keeps the statistics bundles it is given; a test reads them from EVENTS.
 */
package miui.telephony;

import android.content.Intent;
import android.os.Bundle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TelephonyManagerEx {
    public static final String PROP_CLOUD = "mtb.cloud.";
    /** The statistics bundles recorded, for tests to read. */
    public static final List<Bundle> EVENTS = new CopyOnWriteArrayList<>();

    private static final TelephonyManagerEx sInstance = new TelephonyManagerEx();

    public static TelephonyManagerEx getDefault() {
        return sInstance;
    }

    public boolean isSatelliteUpdateSupported() {
        return System.getProperty(PROP_CLOUD + "satelliteImage") != null;
    }

    public boolean isMESubwayDBUpdateSupported() {
        return System.getProperty(PROP_CLOUD + "MESubwayDB") != null;
    }

    /** Params1 = version, Params2 = MD5 of the cloud's file; null when the cloud has none. */
    public Intent getFeatureInfoIntentByCloud(String category) {
        String value = System.getProperty(PROP_CLOUD + category);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",", 2);
        return new Intent().putExtra("Params1", parts[0]).putExtra("Params2", parts.length > 1 ? parts[1] : "");
    }

    public void recordTelephonyEvent(Bundle bundle) {
        EVENTS.add(bundle);
    }
}
