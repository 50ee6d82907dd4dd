/*
 * Debug logger gated by an Android system property that is read once at construction; messages go
 * to Log.d with the current process name appended to the tag.
 */
package com.xiaomi.modem;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

public class ModemLog {
    public static final String PROP_PRINT_IDLE = "0";
    public static final String PROP_PRINT_ON = "1";
    public static final String PROP_PRINT_OFF = "2";
    private static final String LOG_TAG = "ModemLog";
    /**
     * Static, so every instance shares the context of whichever ModemLog was constructed last.
     */
    private static Context mContext = null;
    private String mPrintFlag = PROP_PRINT_IDLE;

    public ModemLog(Context context, String strProp) {
        this(context, strProp, PROP_PRINT_ON);
    }

    public ModemLog(Context context, String strProp, String strPropDefVal) {
        mContext = context;
        // Read only here, so later property changes have no effect; SystemProperties.get returns
        // the default when the property is unset.
        mPrintFlag = SystemProperties.get(strProp, strPropDefVal);
        Log.d(
                LOG_TAG
                        + "("
                        + ModemUtils.getCurProcessName(mContext)
                        + ")",
                "mContext = " + mContext + ", mPrintFlag = " + mPrintFlag + ", strProp = " + strProp + ", strPropDefVal = " + strPropDefVal);
    }

    public void log(String tag, String msg) {
        // Only the value 1 enables output; 0, 2 or any other value suppresses it.
        if (PROP_PRINT_ON.equals(mPrintFlag)) {
            Log.d(tag + "(" + ModemUtils.getCurProcessName(mContext) + ")", msg);
        }
    }
}
