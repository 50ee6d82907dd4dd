/*
 * Preference screen whose content depends on the launching intent's data string: with no data it
 * shows the FT monitor switches, and with "1" it shows the test options. On the FT path, each
 * creation resets both switches and their config keys to off and disables the controller entry.
 * Turning on ease mode or the monitor disables the other switch. While either key is on, Back
 * sends the user to the home screen instead of closing, so the proxy lives on until onDestroy
 * disposes of it.
 */
package com.xiaomi.mtb.bs.modemfunctions;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.xiaomi.mtb.R;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.FtMonitorConfig;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.FtMonitorModemStatsProxy;

/**
 * A preference activity to perform modem functions
 */
public class ModemFunctionsActivity extends PreferenceActivity
        implements Preference.OnPreferenceClickListener {

    private final String TAG = "ModemFunctionsActivity";
    private final String INSTRUMENT_TEST = "Instrument Test Mode";
    private final String FT_MONITOR_EASE_MODE = "ft monitor ease mode";
    private final String FT_MONITOR = "ft monitor enable";
    private final String FT_MONITOR_CONTROLLER = "ft monitor";
    private final String DISABLE_DATA_STALL = "Disable Data Stall";
    private final String DISABLE_DATA_STALL_KEY = "disable_data_stall";

    private SwitchPreference mTnstrumentTestPreference;
    private SwitchPreference mDisableDataStallPreference;
    private SwitchPreference mFtEaseMode;
    private SwitchPreference mFtMonitor;
    private ContentResolver mContentResolver;
    private TelephonyManager mTelephonyManager = null;
    private ConnectivityManager mCm = null;

    private FtMonitorModemStatsProxy mProxy;
    private FtMonitorConfig mConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed with Integer.valueOf below, so a non-numeric string throws NumberFormatException,
        // and any number other than 1 adds no preferences.
        String data = getIntent().getDataString();
        mTelephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        mCm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        mContentResolver = getApplicationContext().getContentResolver();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.e(TAG, "data = " + data);
        if (data == null) {
            addPreferencesFromResource(R.xml.modem_functions);
            mFtEaseMode = (SwitchPreference) findPreference(FT_MONITOR_EASE_MODE);
            mFtEaseMode.setOnPreferenceClickListener(this);
            mFtEaseMode.setChecked(false);
            mFtMonitor = (SwitchPreference) findPreference(FT_MONITOR);
            mFtMonitor.setOnPreferenceClickListener(this);
            mFtMonitor.setChecked(false);
            mProxy = new FtMonitorModemStatsProxy(this);
            mConfig = new FtMonitorConfig(this);
            // Keeps the config keys in step with the unchecked switches, so the Back-key check
            // starts from off.
            mConfig.setEnableStateKey(false);
            mConfig.setEaseModeKey(false);
            // Enabled only while the FT monitor switch is on.
            findPreference(FT_MONITOR_CONTROLLER).setEnabled(false);
        } else {
            if (Integer.valueOf(data) == 1) {
                addPreferencesFromResource(R.xml.test_option);
                mTnstrumentTestPreference =
                            (SwitchPreference) findPreference(INSTRUMENT_TEST);
                mTnstrumentTestPreference.setOnPreferenceClickListener(this);
                mDisableDataStallPreference =
                            (SwitchPreference) findPreference(DISABLE_DATA_STALL);
                mDisableDataStallPreference.setOnPreferenceClickListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // mProxy is set only on the no-data path.
        if (mProxy != null) {
            mProxy.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // mConfig is null on the test-options path, so Back falls through to the default
                // handling there.
                if (mConfig != null
                    && (mConfig.getEnableStateKey()
                        || mConfig.getEaseModeKey())) {
                    Log.d(TAG, "onKeyDown() hide!");
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                    // Returning false after launching home leaves the activity unfinished.
                    return false;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        Log.d(TAG, "onPreferenceClick key = " + key);
        if (key.equals(INSTRUMENT_TEST)) {
            mTnstrumentTestPreference.isChecked();
            return true;
        } else if (key.equals(DISABLE_DATA_STALL)) {
            // The switch state is stored as 1/0 in the global setting disable_data_stall.
            int isCheck = mDisableDataStallPreference.isChecked() ? 1 : 0;
            Settings.Global.putInt(mContentResolver, DISABLE_DATA_STALL_KEY, isCheck);
            return true;
        } else if (key.equals(FT_MONITOR_EASE_MODE)) {
            // A SwitchPreference toggles before its click listener runs, so this is the new state.
            boolean isCheck = mFtEaseMode.isChecked();
            Log.d(TAG, "FT_MONITOR_EASE_MODE " + isCheck);
            if (mProxy != null && mConfig != null) {
                mConfig.setEaseModeKey(isCheck);
                mProxy.showEaseModeWindows(isCheck);
                mFtMonitor.setEnabled(!isCheck);
            }
            return true;
        } else if (key.equals(FT_MONITOR)) {
            boolean isCheck = mFtMonitor.isChecked();
            Log.d(TAG, "FT_MONITOR " + isCheck);
            if (mProxy != null && mConfig != null) {
                mConfig.setEnableStateKey(isCheck);
                mProxy.setFtMonitorWindow(isCheck);
                findPreference(FT_MONITOR_CONTROLLER).setEnabled(isCheck);
                mFtEaseMode.setEnabled(!isCheck);
                // The window visibility key is written by the switch in FtMonitorActivity, so the
                // toast warns that monitoring is on while its floating window is off.
                if (isCheck && !mConfig.getWindowVisibilityKey()) {
                    Toast.makeText(this, "悬浮窗未打开", Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
        // Unknown keys return false so default preference handling runs.
        return false;
    }
}
