/*
 * Base class for modem event callbacks whose four event hooks default to writing a debug log, so a
 * subclass overrides only the events it handles; it is abstract yet declares no abstract method.
 */
package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

public abstract class MtbCallbackBase {
    private static final String LOG_TAG = "MtbCallbackBase";

    public void onRildRestEvent() {
        log("onRildRestEvent do nothing");
    }

    public void onModemSsrEvent() {
        log("onModemSsrEvent do nothing");
    }

    public void onNvEfsReadBeforeEvent() {
        log("onNvEfsReadBeforeEvent do nothing");
    }

    public void onNvEfsReadAfterEvent() {
        log("onNvEfsReadAfterEvent do nothing");
    }

    private static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
