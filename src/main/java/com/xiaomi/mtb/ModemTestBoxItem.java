/*
 * Holds one entry as a resource id and an Intent, plus an optional parameter string and package
 * and class names. These extras stay null when the chosen constructor omits them.
 */
package com.xiaomi.mtb;

import android.content.Intent;

public class ModemTestBoxItem {
    public int mResId;
    public Intent mIntent;
    /**
     * The constructors only assign fields, and every field stays public and mutable afterwards.
     */
    public String mParam = null;
    public String mPackageName1 = null;
    public String mClassName1 = null;

    public ModemTestBoxItem(int resId, Intent intent) {
        mResId = resId;
        mIntent = intent;
    }

    public ModemTestBoxItem(int resId, Intent intent, String param) {
        mResId = resId;
        mIntent = intent;
        mParam = param;
    }

    public ModemTestBoxItem(int resId, String packagename1, String classname1, Intent intent) {
        mResId = resId;
        mIntent = intent;
        mPackageName1 = packagename1;
        mClassName1 = classname1;
    }

    public ModemTestBoxItem(int resId, String packagename1, String classname1, Intent intent, String param) {
        mResId = resId;
        mIntent = intent;
        mPackageName1 = packagename1;
        mClassName1 = classname1;
        mParam = param;
    }
}
