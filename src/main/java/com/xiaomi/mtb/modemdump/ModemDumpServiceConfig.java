/*
 * Starts the modem dump services from a caller's Context. ModemDumpCollectService is started on
 * every call. ModemDebugService is also started, before it, when the ro.product.device value is in
 * the fixed device list.
 */
package com.xiaomi.mtb.modemdump;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.xiaomi.modem.ModemUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ModemDumpServiceConfig {
    private static final String LOG_TAG = "ModemDumpServiceConfig";
    private static final boolean DBG = true;

    /**
     * Overwritten on every startService call; nothing else in this class reads it.
     */
    private static String mDeviceName;
    private static final String PROPERTY_DEVICE_NAME = "ro.product.device";

    /**
     * Matched with contains against exact, case-sensitive names, so "XIG05" must equal the
     * property value letter for letter.
     */
    private static ArrayList mDevicesForModemDbg = new ArrayList<String>(
            Arrays.asList(
                    "psyche", "thyme", "alioth", "munch",
                    "taoyao", "zijin", "star", "venus",
                    "vili", "odin", "haydn", "cetus",
                    "renoir", "mona", "lisa", "ziyi",
                    "thor", "unicorn", "mayfly", "diting",
                    "zizhan", "zeus", "cupid", "ingres",
                    "fuxi", "nuwa", "mondrian", "ishtar",
                    "socrates", "redwood", "cmi", "umi",
                    "cas", "marble", "marblein", "babylon",
                    "garnet", "XIG05", "shennong", "houji",
                    "manet", "vermeer", "aurora", "ruyi",
                    "mars", "chenfeng", "peridot", "goku",
                    "haotian", "dada", "amethyst", "miro",
                    "zorn", "xuanyuan", "bixi"
            )
    );

    public static void startService(Context context) {
        log("startService");

        mDeviceName = SystemProperties.get(PROPERTY_DEVICE_NAME);
        if (mDevicesForModemDbg.contains(mDeviceName)) {
            context.startService(new Intent(context, ModemDebugService.class));
            log("start ModemDebugService for Mi product");
        }

        // Runs regardless of the list check, so every device gets the collect service, which
        // decides for itself whether to start native collection.
        context.startService(new Intent(context, ModemDumpCollectService.class));
        log("start ModemDumpCollect service");
    }

    private static void log(String logInfo) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + logInfo);
    }
}
