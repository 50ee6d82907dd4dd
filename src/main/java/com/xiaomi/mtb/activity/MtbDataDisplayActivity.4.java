package com.xiaomi.mtb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.SpinnerAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Shows each entry of mStrArrDataDisplayAllInfo as a checkbox row under a row of config buttons. A
 * monospace data area is added the first time a box is checked. Pref group names are kept
 * most-recent-first, with at most mPrefDataDisplayListMaxNum entries.
 */
public class MtbDataDisplayActivity extends MtbBaseActivity
{
    private LinearLayout mCfgLayout = null;
    private LinearLayout mCfgLayout1 = null;
    /**
     * mListCheck, mListLayout and mListCheckState are parallel lists, and index i in each refers
     * to the same row. They must grow and clear together, because onClearCfgDataView loops on
     * mListCheck.size() but indexes mListLayout.
     */
    private List mListCheck = new ArrayList();
    private List mListLayout = new ArrayList();
    /**
     * Each entry is 1 for the one box that was checked last and 0 for the rest. For example,
     * checking the second of three boxes gives [0, 1, 0].
     */
    private List mListCheckState = new ArrayList();
    private CheckBox mCurOptCheck = null;
    private LinearLayout mDataLayout = null;
    private TextView mDataTxt = null;
    private LinearLayout mLayoutPref = null;
    private LinearLayout mLayoutOpt = null;

    private int mTypefaceNum = 11;

    Spinner mSpnerDataDisplayPref = null;
    private int mPrefDataDisplayListMaxNum = 20;
    List mListStrDataDisplayPrefName = new ArrayList();
    String mStrCurDataDisplayPrefName = "";
    /**
     * Starts empty, so drawing shows only the header with "Count: 0".
     */
    private String[] mStrArrDataDisplayAllInfo = new String[0];
    HashMap mMapDataDisplayPref = new HashMap();

    /**
     * Reassigned for every row, so after drawing it refers to the last box. The listener acts on
     * buttonView and uses this field only in a log line.
     */
    static CheckBox mCheckView;

    private boolean onDrawCheckListView()
    {
        log("onDrawCheckListView");

        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }
        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");
            return false;
        }
        int count = mStrArrDataDisplayAllInfo.length;
        log("count = " + count);
        mCfgLayout1 = new LinearLayout(mContext);
        mCfgLayout1.setBackgroundColor(Color.parseColor("#7FFFAA"));
        TextView text = new TextView(mContext);
        // Weight 1 lets the count text take the free width, which pushes the refresh button to the
        // right.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textParams.weight = 1;
        text.setLayoutParams(textParams);
        text.setText("Count: " + count);
        mCfgLayout1.addView(text);
        Button refreshBtn = new Button(mContext);
        refreshBtn.setText(getString(2131296641));
        refreshBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                log("refresh onClick");
                if (null == mLayoutMain) {
                    log("mLayoutMain is null");
                    onUpdateOptStatusView(true, "The main view not init");
                    return;
                }
                // Clearing must come first, otherwise onDrawCfgView would add a second config row
                // and a second set of check rows.
                if (!onClearCfgDataView()) {
                    log("onClearCfgDataView fail");
                    return;
                }
                if (!onDrawCfgView()) {
                    log("onDrawCfgView fail");
                    onUpdateOptStatusView(true, "Data display view init fail");
                    return;
                }
            }
        });
        mCfgLayout1.addView(refreshBtn);
        mLayoutMain.addView(mCfgLayout1);
        // An entry that is blank after trimming stops drawing and returns false. Rows already
        // added stay on screen and in the lists.
        for (int index = 0; index < count; index++) {
            String dataInfo = mStrArrDataDisplayAllInfo[index];
            log("mStrArrDataDisplayAllInfo[" + index + "] = " + dataInfo);
            dataInfo = dataInfo.trim();
            if (null == dataInfo
                  || (null != dataInfo && dataInfo.isEmpty())) {
                log("invalid mStrArrDataDisplayAllInfo[" + index + "] = " + dataInfo);
                return false;
            }
            LinearLayout c1 = new LinearLayout(mContext);
            c1.setBackgroundColor(Color.parseColor("#7FFFAA"));
            c1.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The height is in pixels.
            params.height = 120;
            c1.setLayoutParams(params);

            mCheckView = new CheckBox(mContext);
            // The new row starts unchecked, and its index matches the order in which rows are
            // added.
            mListCheckState.add(0);
            mListCheck.add(mCheckView);
            mCheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (null == mLayoutMain) {
                        log("mLayoutMain is null");
                        return;
                    }
                    log("onCheckedChanged, isChecked = " + isChecked + ", mCheckView = "
                            + mCheckView);
                    // The data area is created on the first check, and again after
                    // onClearCfgDataView has set mDataLayout back to null.
                    if (isChecked && null == mDataLayout) {
                        onDrawDataView();
                    }
                    // Checking the box that is already current changes nothing. Unchecking it
                    // falls through and sets every state to 0.
                    if (isChecked && buttonView == mCurOptCheck) {
                        log("cur check is opted, no need print again");
                        return;
                    }
                    log("buttonView = " + buttonView);
                    mCurOptCheck = (CheckBox) buttonView;
                    if (null == mCurOptCheck) {
                        log("mCurOptCheck is null");
                        return;
                    }
                    // length() is the length of the box text, so a box with no text is ignored.
                    if (0 == mCurOptCheck.length()) {
                        log("invalid mCurOptCheck text");
                        return;
                    }
                    int mCurOptCheckIndex = mListCheck.indexOf(mCurOptCheck);

                    log("mCurOptCheckIndex = " + mCurOptCheckIndex
                            + ", isChecked = " + isChecked);
                    // only the box that was just checked is marked as selected
                    for (int index = 0; index < mListCheckState.size(); index++) {
                        int state = (index == mCurOptCheckIndex && isChecked) ? 1 : 0;
                        mListCheckState.set(index, state);
                        log("set mListCheckState[" + index + "] = " + state);
                    }
                }
            });
            mCheckView.setText(dataInfo);
            c1.addView(mCheckView);

            mListLayout.add(c1);
            onAddView(c1);
        }
        return true;
    }

    public boolean onDrawCfgView()
    {
        log("onDrawCfgView");

        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }
        mCfgLayout = new LinearLayout(mContext);
        mCfgLayout.setBackgroundColor(Color.parseColor("#7FFFAA"));
        Button SortBtn = new Button(mContext);
        SortBtn.setText(getString(2131296840));
        SortBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                log("SortBtn onClick");
                if (null == mStrArrDataDisplayAllInfo) {
                    log("mStrArrDataDisplayAllInfo is null");
                    return;
                }
                // Sorts the array in place in natural String order, which is case-sensitive. The
                // rebuild that follows clears the check states and the current box.
                Arrays.sort(mStrArrDataDisplayAllInfo);
                if (!onClearCfgDataView()) {
                    log("onClearCfgDataView fail");
                    return;
                }
                if (!onDrawCfgView()) {
                    log("onDrawCfgView fail");
                }
            }
        });
        mCfgLayout.addView(SortBtn);

        Button autoBtn = new Button(mContext);
        autoBtn.setText(getString(2131296844));
        autoBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                log("autoBtn onClick");
            }
        });
        mCfgLayout.addView(autoBtn);

        Button prefSaveBtn = new Button(mContext);
        prefSaveBtn.setText(getString(2131296845));
        prefSaveBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                log("prefSaveBtn onClick");
                if (null == mCurOptCheck) {
                    log("mCurOptCheck is null");
                    return;
                }
                // Uses the text of the last box the user touched as the pref name, then moves it
                // to the front of the pref list.
                mStrCurDataDisplayPrefName = mCurOptCheck.getText().toString();
                if (!onUpdateArrDataDisplayOftenUsed(false)) {
                    log("onUpdateArrDataDisplayOftenUsed fail");
                }
            }
        });
        mCfgLayout.addView(prefSaveBtn);

        TextView text = new TextView(mContext);
        // This empty spacer does the same, keeping the last three buttons on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                      LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        text.setLayoutParams(params);
        mCfgLayout.addView(text);

        Button opFullBtn = new Button(mContext);
        opFullBtn.setText(getString(2131296676));
        opFullBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                log("opFullBtn onClick");
            }
        });
        mCfgLayout.addView(opFullBtn);

        Button stopFullBtn = new Button(mContext);
        stopFullBtn.setText(getString(2131296677));
        stopFullBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                log("stopFullBtn onClick");
            }
        });
        mCfgLayout.addView(stopFullBtn);

        Button closeBtn = new Button(mContext);
        closeBtn.setText(getString(2131296679));
        closeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                log("closeBtn onClick");
                finish();
            }
        });
        mCfgLayout.addView(closeBtn);

        // The config row is added before the check list so that it sits above the rows.
        mLayoutMain.addView(mCfgLayout);

        if (!onDrawCheckListView()) {
            log("onDrawCheckListView fail");
            return false;
        }
        return true;
    }

    public boolean onDrawDataView()
    {
        log("onDrawDataView");

        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }
        mDataLayout = new LinearLayout(mContext);
        mDataLayout.setBackgroundColor(Color.parseColor("#A4D3EE"));
        mDataTxt = new TextView(mContext);
        mDataLayout.addView(mDataTxt);
        mLayoutMain.addView(mDataLayout);
        mDataTxt.setTypeface(Typeface.MONOSPACE);
        // The size is in sp, so it follows the user's font scale.
        mDataTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTypefaceNum);

        return true;
    }

    public boolean onClearCfgDataView()
    {
        log("onClearCfgDataView");
        if (null == mLayoutMain) {
            log("mLayoutMain is null");
            onUpdateOptStatusView(true, "The main view not init");
            return false;
        }

        if (null != mCfgLayout) {
            mLayoutMain.removeView(mCfgLayout);
        }
        mCfgLayout = null;

        if (null != mCfgLayout1) {
            mLayoutMain.removeView(mCfgLayout1);
        }
        mCfgLayout1 = null;

        for (int index = 0; index < mListCheck.size(); index++) {
            mLayoutMain.removeView((View)mListLayout.get(index));
        }
        mListCheck.clear();
        mListLayout.clear();
        mListCheckState.clear();

        // The fields are set to null even when the data layout was never added.
        if (null != mDataLayout && null != mDataTxt) {
            mLayoutMain.removeView(mDataLayout);
        }
        mDataLayout = null;
        mDataTxt = null;

        // Reset so the save button cannot use a box whose view has been removed.
        mCurOptCheck = null;

        return true;
    }

    /**
     * Starts the activity only when the debug screen property equals "KR". Any other value,
     * including the "NULL" default, does nothing.
     */
    public static void startDebugSCreenActivity(Context context)
    {
        OemHookAgent agent = OemHookAgent.getHook();

        if (null == agent) {
            log("startDeBugScreenActivity, hook is null");
            return;
        }
        String custType = agent.onHookPropGetSync("persist.vendor.radio.mtb_debugscreen", "NULL");
        log("startDebugSCreenActivity, context = " + context + ", cust = " + custType);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if ("KR".equals(custType)) {
            log("PROP_DEBUG_SCREEN_CUST_TYPE_KR");
            intent.putExtra("ACTIVITY_PARAM_CUST", "KR");
            intent.setClass(context, MtbDataDisplayActivity.class);
            // Required because the context passed in may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            log("not cust, do nothing");
        }
    }

	private void onShowOptView()
    {
        if (null != mLayoutOptStatus) {
            mLayoutOptStatus.setVisibility(View.VISIBLE);
        }
        if (null != mLayoutPref) {
            mLayoutPref.setVisibility(View.VISIBLE);
        }
        if (null != mLayoutOpt) {
            mLayoutOpt.setVisibility(View.VISIBLE);
        }
    }

    private void onInitPrefGroupInfo()
    {
        log("onInitPrefGroupInfo");
        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            onUpdateOptStatusView(true, "mListStrDataDisplayPrefName init fail");
            return;
        }
        if (null == mMapDataDisplayPref) {
            log("mMapDataDisplayPref is null");
            onUpdateOptStatusView(true, "mMapDataDisplayPref init fail");
            return;
        }
        mListStrDataDisplayPrefName.clear();
        String prefInfo = null;

        // A cust type given in the intent wins over the stored one. When it is absent, the
        // persisted property is read. An intent value of KR is persisted, so later launches
        // without the extra still use KR.
        String appCust = getIntent().getStringExtra("ACTIVITY_PARAM_CUST");
        String appStr = getIntent().getStringExtra("ACTIVITY_PARAM_STR");
        log("ACTIVITY_PARAM_CUST: " + appCust + ", ACTIVITY_PARAM_STR: " + appStr);
        if (null == appCust) {
            appCust = mMtbHookAgent.onHookPropGetSync("persist.radio.mtb_ds_cust_type", "NULL");
            log("read PROP_DEBUG_SCREEN_BACKGROUND_TYPE: " + appCust);
        } else {
            if ("KR".equals(appCust)) {
                mMtbHookAgent.onHookPropSetSync("persist.radio.mtb_ds_cust_type", "KR");
                log("write PROP_DEBUG_SCREEN_BACKGROUND_TYPE: " + appCust);
            }
        }
        // KR uses a fixed pref string. Otherwise the option views are shown and ACTIVITY_PARAM_STR
        // is parsed, which may be null when the extra is absent.
        if ("KR".equals(appCust)) {
            prefInfo = "PHONE_MAIN_INFO,BASIC_CMN_STATUS;BASIC_SUB_STATUS;PHONE_NETWORK_INFO";
            log("PHONE_MAIN_INFO_PREF: " + prefInfo);
        } else {
            onShowOptView();
            prefInfo = getIntent().getStringExtra("ACTIVITY_PARAM_STR");
            log("ACTIVITY_PARAM_STR: " + prefInfo);
        }
        ModemUtils.getMapAndListByString(prefInfo, mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");
    }

    private void onInitArrDataDisplayOftenUsed()
    {
        log("onInitArrDataDisplayOftenUsed, mPrefDataDisplayListMaxNum = "
                + mPrefDataDisplayListMaxNum);

        if (mPrefDataDisplayListMaxNum <= 0) {
            log("list number is invalid");
            return;
        }

        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            onUpdateOptStatusView(true, "ListStrDataDisplayPrefName init fail");
            return;
        }
        int prefListSize = mListStrDataDisplayPrefName.size();

        log("prefListSize: " + prefListSize);
        // When no names were parsed, the keys of mMapDataDisplayPref are used instead, in HashMap
        // order. Entries with a null key or value are skipped.
        if (prefListSize <= 0) {
            log("list is empty, will use default map");
            for (String key : (Set<String>) mMapDataDisplayPref.keySet()) {
                String val = (String) mMapDataDisplayPref.get(key);
                log("key: " + key);
                log("strName: " + val);
                if (null != val && null != key) {
                    val.trim();
                    mListStrDataDisplayPrefName.add(key);
                }
            }
            int mapPrefListSize = mListStrDataDisplayPrefName.size();
            log("map prefListSize: " + mapPrefListSize);
            if (mapPrefListSize <= 0) {
                log("default map is empty, will do nothing");
                return;
            }
        }
        // The first name becomes the current one. This is only reached when the list has at least
        // one entry.
        mStrCurDataDisplayPrefName = (String)mListStrDataDisplayPrefName.get(0);
    }

    final void onUpdateDataDisplayPrefGroup(String strArrGroup)
    {
        log("onUpdateDataDisplayPrefGroup, strArrGroup: " + strArrGroup);
        String custType = mMtbHookAgent.onHookPropGetSync("persist.radio.mtb_ds_cust_type", "NULL");
        log("PROP_DEBUG_SCREEN_BACKGROUND_TYPE: " + custType);
        // Only an instance whose cust type property is "NULL" saves its group. A KR instance keeps
        // its fixed set.
        if (!"NULL".equals(custType)) {
            log("Cust instance is running, will not save pref group");
            return;
        }
        if (null == strArrGroup) {
            log("strArrGroup is null");
            return;
        }
        if (null == mContext) {
            log("mContext is null");
            return;
        }
        // The group is saved by broadcast; onUpdateDataDisplayPrefGroupDataBase writes it to the
        // shared preferences.
        Intent intent = new Intent("xiaomi.intent.action.ACTION_DATA_DISPLAY_PREF_UPDATE");
        intent.putExtra("DATA_DISPLAY_PREF_UPDATE", strArrGroup);
        mContext.sendBroadcast(intent);
    }

    public static void onUpdateDataDisplayPrefGroupDataBase(Intent intent, Context cnt)
    {
        if (null == intent) {
            log("onUpdateDataDisplayPrefGroupDataBase, intent is null");
            return;
        }
        if (null == cnt) {
            log("onUpdateDataDisplayPrefGroupDataBase, cnt is null");
            return;
        }
        String strArrGroup = intent.getStringExtra("DATA_DISPLAY_PREF_UPDATE");
        log("onUpdateDataDisplayPrefGroupDataBase, strArrGroup: " + strArrGroup);
        if (null == strArrGroup) {
            log("strArrGroup is null");
            return;
        }
        SharedPreferences sp = ModemUtils.modemGetSharedPreferences(cnt, "SpPrefDataDisplayTbl");
        if (null == sp) {
            log("sp is null");
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // An empty string removes every stored pref rather than storing "". commit() writes
        // synchronously.
        if ("".equals(strArrGroup)) {
            editor.clear().commit();
            log("editor.clear().commit();");
            return;
        }
        editor.putString("DATA_DISPLAY_PREF_UPDATE", strArrGroup);
        editor.commit();
    }

    public static String onGetDataDisplayPrefGroupDataBase(Context cnt)
    {
        if (null == cnt) {
            log("onGetDataDisplayPrefGroupDataBase, cnt is null");
            return null;
        }
        SharedPreferences sp = ModemUtils.modemGetSharedPreferences(cnt, "SpPrefDataDisplayTbl");
        if (null == sp) {
            log("onGetDataDisplayPrefGroupDataBase, sp is null");
            return null;
        }
        sp.edit();
        // Returns null when no group has been stored.
        String strArrGroup = sp.getString("DATA_DISPLAY_PREF_UPDATE", null);
        // Reading the stored group also sets the cust type back to "NULL", so a KR setting does
        // not carry over. When there is no hook, a toast is shown instead.
        OemHookAgent agent = OemHookAgent.getHook();
        if (null != agent) {
            agent.onHookPropSetSync("persist.radio.mtb_ds_cust_type", "NULL");
        } else {
            log("hook is null");
            ModemUtils.showToast(cnt, "hook is not init");
        }
        log("onGetDataDisplayPrefGroupDataBase, strArrGroup: " + strArrGroup);
        return strArrGroup;
    }

    /**
     * Moves mStrCurDataDisplayPrefName (trimmed) to the front of mListStrDataDisplayPrefName, so
     * the list stays most-recent-first. For example, with [A, B, C], name B gives [B, A, C] and
     * name D gives [D, A, B, C]. Name A leaves the list as it was and returns false, unless
     * forceUpdate is set.
     */
    final boolean onUpdateArrDataDisplayOftenUsed(boolean forceUpdate)
    {
        log("onUpdateArrDataDisplayOftenUsed, mStrCurDataDisplayPrefName: "
                + mStrCurDataDisplayPrefName + ", forceUpdate: " + forceUpdate);
        if (null == mStrCurDataDisplayPrefName) {
            log("mStrCurDataDisplayPrefName is null");
            return false;
        }
        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            return false;
        }
        if (null == mMapDataDisplayPref) {
            log("mMapDataDisplayPref is null");
            return false;
        }
        if (null == mSpnerDataDisplayPref) {
            log("mSpnerDataDisplayPref is null");
            return false;
        }
        if (mPrefDataDisplayListMaxNum <= 0) {
            log("mPrefDataDisplayListMaxNum can not <= 0");
            return false;
        }

        // An empty list hides the spinner and still returns true, so callers do not treat it as a
        // failure.
        if (null == mListStrDataDisplayPrefName
                || 0 == mListStrDataDisplayPrefName.size()) {
            log("data is empty, will set INVISIBLE and clear database");
            mSpnerDataDisplayPref.setVisibility(View.INVISIBLE);
            onUpdateOptStatusView(false, "Data config is empty");
            return true;
        }

        if (null == mStrCurDataDisplayPrefName
                || "".equals(mStrCurDataDisplayPrefName)) {
            log("mStrCurDataDisplayPrefName is empty");
            return true;
        }

        int oldCnt = mListStrDataDisplayPrefName.size();
        log("old cnt: " + oldCnt);
        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();
        // Holds the old position of the name, or -1 when the name was not in the list; the
        // branches below depend on that value.
        int indexEquel = -1;
        int i = 0;
        for (Iterator it = mListStrDataDisplayPrefName.iterator(); it.hasNext();) {
            String str = (String)it.next();
            if (str.equals(mStrCurDataDisplayPrefName)) {
                it.remove();
                indexEquel = i;
                log("update mSpnerDataDisplayPref view, i = " + indexEquel);
                break;
            }
            i++;
        }
        mListStrDataDisplayPrefName.add(0, mStrCurDataDisplayPrefName);
        int newCnt = mListStrDataDisplayPrefName.size();
        log("new cnt: " + newCnt);
        for (i = 0; i < newCnt ; i++) {
            log("mListStrDataDisplayPrefName[" + i + "] = " + mListStrDataDisplayPrefName.get(i));
        }

        if (0 == indexEquel) {
            if (forceUpdate) {
                log("sequence no change, but will force to update");
            } else {
                log("sequence no change, wont update");
                return false;
            }
        } else if (indexEquel > 0) {
            log("no new pref name, will only update sequence");
        } else if (-1 == indexEquel) {
            log("find new pref name, will add it and update sequence");
        }

        // Adding a new name can push the list one past the cap. For example, 20 entries with a cap
        // of 20 become 21, and one entry is removed so newCnt goes back to 20.
        if (newCnt > mPrefDataDisplayListMaxNum && newCnt > 0) {
            log("pref count can not > " + mPrefDataDisplayListMaxNum
                    + ", will set it to " + mPrefDataDisplayListMaxNum);
            newCnt = mPrefDataDisplayListMaxNum;
            ModemUtils.removeStringListAt(mListStrDataDisplayPrefName, newCnt - 1);
        } else if (newCnt <= 0) {
            log("pref count can not <= 0, wont update");
            return false;
        }
        // The spinner is rebuilt from the reordered list and selects index 0, which is the name
        // just moved to the front.
        onDrawDataDisplayPrefGroupView();

        return onCheckAndShowCurPrefItemInCheckList();
    }

    /**
     * Callers must have set mSpnerDataDisplayPref; onUpdateArrDataDisplayOftenUsed checks it
     * before calling. Only the list is null-checked here.
     */
    private void onDrawDataDisplayPrefGroupView()
    {
        log("onDrawDataDisplayPrefGroupView, mListStrDataDisplayPrefName: "
                + mListStrDataDisplayPrefName);
        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            return;
        }
        SpinnerAdapter spAdapter = new SpinnerAdapter(this,
                2131230754,
                (String[]) mListStrDataDisplayPrefName.toArray(new String[mListStrDataDisplayPrefName.size()]));

        mSpnerDataDisplayPref.setAdapter(spAdapter);
        mSpnerDataDisplayPref.setSelection(0, true);
    }

}
