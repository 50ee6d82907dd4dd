package com.xiaomi.mtb.activity;

import android.widget.CheckBox;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.MtbHydraDataManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MtbDataDisplayActivity extends MtbBaseActivity {

    /**
     * This is static, so the dialog text is shared by all instances and outlives any single
     * activity.
     */
    private static String mStrEditInDialog = "";

    int mModemDataCfg = 0; // data cfg status
    List mListStrDataDisplayPrefName = new ArrayList(); // the data display pref name list

    String mStrCurDataDisplayPrefName = ""; // cur data display pref name
    String mStrNewDataDisplayPrefInfo = ""; // info of the pref item being edited
    private String[] mStrArrDataDisplayAllInfo = new String[] {}; // all data display info on UI
    private HashMap mMapDataDisplayPrefBak = new HashMap(); // backup of prefgroup
    HashMap mMapDataDisplayPref = new HashMap(); // pref name -> pref info

    private List mListCheck = new ArrayList(); // save checkbox

    /**
     * The checkbox most recently toggled; while null, toggles are rejected.
     */
    private CheckBox mCurOptCheck = null;

    /**
     * Returns the trimmed info for the current name. If the name has no entry, it returns null and
     * shows an error status.
     */
    final String onGetCurDataDisplayPrefInfo() {
        tmpLog("onGetCurDataDisplayPrefInfo, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
        String strCurDataDisplayPrefInfo = (String) mMapDataDisplayPref.get(mStrCurDataDisplayPrefName);
        tmpLog("strCurDataDisplayPrefInfo = " + strCurDataDisplayPrefInfo);

        if (null == strCurDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");
            return null;
        }

        return strCurDataDisplayPrefInfo.trim();
    }

    // start from the current pref info and drop the entries that exist in the full info list
    private void onInitNewDataDisplayPrefInfo() {
        log("onInitNewDataDisplayPrefInfo, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        String strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfo();
        mStrNewDataDisplayPrefInfo = strCurDataDisplayPrefInfo;
        if (null == mStrNewDataDisplayPrefInfo) {
            log("mStrNewDataDisplayPrefInfo is null");
            return;
        }

        String regex = ";";
        String strArrNewDataDisplayPrefInfo[] = ModemUtils.getStrArrayBySplitWithoutSpace(
                mStrNewDataDisplayPrefInfo, regex);
        if (null == strArrNewDataDisplayPrefInfo) {
            log("strArrNewDataDisplayPrefInfo is null");
            return;
        }

        String[] strArrDataDisplayAllInfo = mStrArrDataDisplayAllInfo;

        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");

            return;
        }

        int sizeNewPreInfo = strArrNewDataDisplayPrefInfo.length;
        int sizeAllInfo = strArrDataDisplayAllInfo.length;
        log("sizeNewPreInfo: " + sizeNewPreInfo + ", sizeAllInfo: " + sizeAllInfo);

        if (sizeNewPreInfo <= 0) {
            log("sizeNewPreInfo <= 0");
            return;
        }

        if (sizeAllInfo <= 0) {
            log("sizeAllInfo <= 0");
            return;
        }

        for (int i = 0; i < sizeNewPreInfo; i++) {
            for (int j = 0; j < sizeAllInfo; j++) {
                if (strArrNewDataDisplayPrefInfo[i].equals(mStrArrDataDisplayAllInfo[j])) {
                    log("find strArrNewDataDisplayPrefInfo[" + i + "]: " + strArrNewDataDisplayPrefInfo[i]);
                    // addStringListWithNoRepeat built the full list, so each entry matches at most
                    // one j; the inner loop needs no break.
                    mStrNewDataDisplayPrefInfo = ModemUtils.removeStringBySplit(mStrNewDataDisplayPrefInfo,
                            strArrNewDataDisplayPrefInfo[i], regex);

                }
            }
        }

        log("mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
        log("mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

    }

    /**
     * Applies one checkbox toggle: a checked box is added to the front of the info, an unchecked
     * one is removed. It requires mCurOptCheck to be set.
     */
    private void onUpdateNewDataDisplayPrefInfo() {
        log("onUpdateNewDataDisplayPrefInfo, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        if (null == mCurOptCheck) {
            onUpdateOptStatusView(true, "Not find the selected item");
            return;
        }

        boolean curOptCheckStatus = mCurOptCheck.isChecked();
        String curOptName = mCurOptCheck.getText().toString();

        String oldInfo = mStrNewDataDisplayPrefInfo;
        if (curOptCheckStatus) {
            log("checked, will add it, info = " + curOptName);

            mStrNewDataDisplayPrefInfo = ModemUtils.addStringFrontBySplit(mStrNewDataDisplayPrefInfo, curOptName,
                    ";");

        } else {
            log("not checked, will del it, info = " + curOptName);

            mStrNewDataDisplayPrefInfo = ModemUtils.removeStringBySplit(mStrNewDataDisplayPrefInfo, curOptName, ";");

        }

        String newInfo = mStrNewDataDisplayPrefInfo;

        log("oldInfo = " + oldInfo + ", newInfo = " + newInfo);

        // Tested before trim, because the helper may return null.
        if (null == mStrNewDataDisplayPrefInfo) {
            onUpdateOptStatusView(true, "Data info is empty");

            return;
        }

        mStrNewDataDisplayPrefInfo = mStrNewDataDisplayPrefInfo.trim();

    }

    /**
     * The manager's groups are merged in with putAll, so names that already exist are overwritten
     * and others are kept. Item order comes from HashMap iteration and is unspecified, which fixes
     * the checkbox order. make(this) runs only when at least one item exists.
     */
    public boolean onInitDataInfoToShow() {
        log("onInitDataInfoToShow");

        HashMap newMap = MtbHydraDataManager.getPrefGroupMap();
        if (null != newMap) {
            if (null != mMapDataDisplayPref) {
                mMapDataDisplayPref.putAll(newMap);

            } else {
                mMapDataDisplayPref = newMap;
            }
        }

        if (null == mMapDataDisplayPref) {
            log("mMapDataDisplayPref is null");

            return false;
        }

        List infoList = new ArrayList();
        Set keyList = mMapDataDisplayPref.keySet(); // get key set
        for (Iterator it = keyList.iterator(); it.hasNext();) {
            String key = (String) it.next(); // get Key
            String info = (String) mMapDataDisplayPref.get(key);

            log("key: " + key);
            log("info: " + info);

            // Entries with a null key or null info add no items to the full list.
            if ((null != info) && (null != key)) {
                String strArr[] = ModemUtils.getStrArrayBySplitWithoutSpace(info, ";");
                ModemUtils.addStringListWithNoRepeat(infoList, strArr);
            }

        }

        // backup mMapDataDisplayPref
        mMapDataDisplayPrefBak.putAll(mMapDataDisplayPref);

        // The backup is taken before the empty check, so it is refreshed even when this returns
        // false. It only grows by putAll and is never cleared here.
        int prefListSize = infoList.size();
        log("map prefListSize: " + prefListSize);
        if (prefListSize <= 0) {
            log("mMapDataDisplayPref is empty, will do nothing");
            return false;
        }

        // Indices here define the checkbox indices used in mListCheck.
        mStrArrDataDisplayAllInfo = new String[prefListSize];

        for (int j = 0; j < prefListSize; j++) {
            mStrArrDataDisplayAllInfo[j] = (String) infoList.get(j);
        }

        log("mStrArrDataDisplayAllInfo: " + Arrays.toString(mStrArrDataDisplayAllInfo));

        MtbHydraDataManager.make(this);

        return true;
    }

    private void onDataDisplayPrefItemRecovery() {
        log("onDataDisplayPrefItemRecovery, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        // Clear before restoring, so names added since the last backup disappear.
        mListStrDataDisplayPrefName.clear();
        mMapDataDisplayPref.clear();

        mMapDataDisplayPref.putAll(mMapDataDisplayPrefBak);

        onInitArrDataDisplayOftenUsed();
        onUpdateArrDataDisplayOftenUsed(true);

        onUpdateOptStatusView(false, getString(2131296815));

        String sentData = ModemUtils.getStringByMapAndList(mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");

        onUpdateDataDisplayPrefGroup(sentData);

    }

    /**
     * This always removes the head of the name list, and the new head becomes the current name.
     * With zero or one name, the list is emptied and the method returns early.
     */
    private void onDataDisplayPrefItemDel() {
        log("onDataDisplayPrefItemDel, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);

        int size = mListStrDataDisplayPrefName.size();

        if (0 == size) {
            log("empty item");

            mListStrDataDisplayPrefName.clear();
            mStrCurDataDisplayPrefName = "";
            onUpdateArrDataDisplayOftenUsed(true);

            return;
        }

        if (1 == size) {
            log("only one item, will del it, mListStrDataDisplayPrefName[0] = "
                    + (String) mListStrDataDisplayPrefName.get(0));

            mListStrDataDisplayPrefName.clear();
            mStrCurDataDisplayPrefName = "";
            onUpdateArrDataDisplayOftenUsed(true);
            return;
        }

        log("will del first item, mListStrDataDisplayPrefName[0] = "
                + (String) mListStrDataDisplayPrefName.get(0));
        mListStrDataDisplayPrefName.remove(mListStrDataDisplayPrefName.get(0));

        int sizeNew = mListStrDataDisplayPrefName.size();
        log("size = " + size + ", sizeNew = " + sizeNew);

        // At least two names existed, so index 0 is still valid after the removal.
        mStrCurDataDisplayPrefName = (String) mListStrDataDisplayPrefName.get(0);
        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();

        if (onUpdateArrDataDisplayOftenUsed(true)) {
            onUpdateOptStatusView(false, getString(2131296815));
        }

        String sentData = ModemUtils.getStringByMapAndList(mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");

        onUpdateDataDisplayPrefGroup(sentData);

    }

    /**
     * The checks run in order: info present, dialog name non-empty and unused, at least one box
     * ticked. Only then is the filtered info stored under the trimmed new name.
     */
    private void onDataDisplayPrefItemNew() {
        log("onDataDisplayPrefItemNew, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo + ", mStrEditInDialog = "
                + mStrEditInDialog);

        if (null == mStrNewDataDisplayPrefInfo) {
            log("mStrNewDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "Data is invalid");
            return;
        }

        String regex = ";";
        String strArrNewDataDisplayPrefInfo[] = ModemUtils.getStrArrayBySplitWithoutSpace(
                mStrNewDataDisplayPrefInfo, regex);
        if (null == strArrNewDataDisplayPrefInfo) {
            log("strArrNewDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "Data is invalid");
            return;
        }

        int sizeNewPreInfo = strArrNewDataDisplayPrefInfo.length;
        if (sizeNewPreInfo <= 0) {
            log("sizeNewPreInfo <= 0");

            onUpdateOptStatusView(false, "Pref data list empty");

            return;
        }

        if (null == mListStrDataDisplayPrefName) {
            log("mListStrDataDisplayPrefName is null");
            onUpdateOptStatusView(true, "Data config happen error");

            return;
        }

        if (null == mStrEditInDialog) {
            log("mStrEditInDialog is null");
            onUpdateOptStatusView(true, getString(2131296690));

            return;
        }

        // Trim before the empty and duplicate checks, so " a " is rejected when "a" exists. The
        // check is case-sensitive.
        mStrEditInDialog = mStrEditInDialog.trim();
        if ("".equals(mStrEditInDialog)) {
            log("mStrEditInDialog is empty");
            onUpdateOptStatusView(true, getString(2131296689));

            return;
        }

        int size = mListStrDataDisplayPrefName.size();
        for (int k = 0; k < size; k++) {
            String tmpStr = (String) mListStrDataDisplayPrefName.get(k);

            if (mStrEditInDialog.equals(tmpStr)) {
                onUpdateOptStatusView(true, getString(2131296691));

                return;
            }

        }

        String strArrDataDisplayAllInfo[] = mStrArrDataDisplayAllInfo;
        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");

            return;
        }

        int sizeAllInfo = strArrDataDisplayAllInfo.length;

        int sizeCheckList = mListCheck.size();

        log("sizeCheckList: " + sizeCheckList + ", sizeAllInfo: " + sizeAllInfo);

        {
            if (sizeCheckList <= 0) {
                log("sizeCheckList <= 0");

                onUpdateOptStatusView(false, "Data list empty");

                return;
            }

            // mListCheck[i] must be the checkbox for mStrArrDataDisplayAllInfo[i]; every
            // index-based lookup relies on this.
            if (sizeCheckList != sizeAllInfo) {
                log("sizeAllInfo != sizeCheckList, error");

                onUpdateOptStatusView(true, "Config data mismatch");

                return;
            }

            // At least one box must be ticked, but the stored info still comes from
            // mStrNewDataDisplayPrefInfo, not from reading the boxes.
            boolean exist = false;
            for (int j = 0; j < sizeCheckList; j++) {
                CheckBox check = (CheckBox) mListCheck.get(j);

                if (check.isChecked()) {
                    exist = true;

                    break;
                }
            }

            if (!exist) {
                log("not find");

                onUpdateOptStatusView(true, "Pls select one item at least");

                return;
            }

        }

        // This is the inverse of onInitNewDataDisplayPrefInfo: it drops entries that have no
        // checkbox, so a new pref holds only known items. sizeCheckList equals sizeAllInfo here,
        // as checked above.
        for (int i = 0; i < sizeNewPreInfo; i++) {
            boolean find = false;
            for (int j = 0; j < sizeCheckList; j++) {
                if (strArrNewDataDisplayPrefInfo[i].equals(mStrArrDataDisplayAllInfo[j])) {
                    find = true;

                    break;
                }
            }

            if (!find) {
                log("not find strArrNewDataDisplayPrefInfo[" + i + "]: " + strArrNewDataDisplayPrefInfo[i]);
                mStrNewDataDisplayPrefInfo = ModemUtils.removeStringBySplit(mStrNewDataDisplayPrefInfo,
                        strArrNewDataDisplayPrefInfo[i], regex);

            }
        }

        mStrCurDataDisplayPrefName = mStrEditInDialog;

        log("mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName);
        log("mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();
        mStrNewDataDisplayPrefInfo = mStrNewDataDisplayPrefInfo.trim();

        mMapDataDisplayPref.put(mStrCurDataDisplayPrefName, mStrNewDataDisplayPrefInfo);

        if (onUpdateArrDataDisplayOftenUsed(true)) {
            onUpdateOptStatusView(false, getString(2131296815));
        }

        String sentData = ModemUtils.getStringByMapAndList(mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");

        onUpdateDataDisplayPrefGroup(sentData);

    }

    /**
     * This overwrites the current name's entry with the edited info. Both must be non-null and
     * non-empty before trimming.
     */
    private void onDataDisplayPrefItemSave() {
        log("onDataDisplayPrefItemSave, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mStrNewDataDisplayPrefInfo = " + mStrNewDataDisplayPrefInfo);

        if ((null == mStrNewDataDisplayPrefInfo) || "".equals(mStrNewDataDisplayPrefInfo)) {
            log("mStrNewDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "Data is invalid");

            return;
        }

        if ((null == mStrCurDataDisplayPrefName) || "".equals(mStrCurDataDisplayPrefName)) {
            log("mStrCurDataDisplayPrefName is null");
            onUpdateOptStatusView(true, "Pref data name is invalid");

            return;
        }

        mStrCurDataDisplayPrefName = mStrCurDataDisplayPrefName.trim();
        mStrNewDataDisplayPrefInfo = mStrNewDataDisplayPrefInfo.trim();

        mMapDataDisplayPref.put(mStrCurDataDisplayPrefName, mStrNewDataDisplayPrefInfo);

        if (onUpdateArrDataDisplayOftenUsed(true)) {
            onUpdateOptStatusView(false, getString(2131296815));
        }

        String sentData = ModemUtils.getStringByMapAndList(mMapDataDisplayPref, mListStrDataDisplayPrefName, ",");

        onUpdateDataDisplayPrefGroup(sentData);

    }

    // check and show pref item in the check list
    private boolean onCheckAndShowCurPrefItemInCheckList() {
        log("onCheckAndShowCurPrefItemInCheckList, mStrCurDataDisplayPrefName = " + mStrCurDataDisplayPrefName
                + ", mModemDataCfg = " + mModemDataCfg);

        // A value of 0 is the idle config state; the checkboxes are left untouched and the result
        // counts as success.
        if (mModemDataCfg == 0) {
            log("mModemDataCfg is DATA_CFG_IDLE, do nothing");

            return true;
        }

        if (null == mStrArrDataDisplayAllInfo) {
            log("mStrArrDataDisplayAllInfo is null");
            onUpdateOptStatusView(true, "No data to show");

            return false;
        }

        int sizeAllInfo = mStrArrDataDisplayAllInfo.length;
        int sizeCheckList = mListCheck.size();
        log("sizeAllInfo = " + sizeAllInfo + ", sizeCheckList = " + sizeCheckList);

        if (sizeAllInfo != sizeCheckList) {
            log("sizeAllInfo != sizeCheckList, error");

            onUpdateOptStatusView(true, "Config data mismatch");

            return false;
        }

        // Clear every checkbox first, so that only the current pref's items end up checked.
        for (int i = 0; i < sizeCheckList; i++) {
            CheckBox check = (CheckBox) mListCheck.get(i);
            check.setChecked(false);

        }

        boolean res = true;
        String strCurDataDisplayPrefInfo = onGetCurDataDisplayPrefInfo();
        String strArrDataDisplayPrefInfo[] = ModemUtils.getStrArrayBySplitWithoutSpace(strCurDataDisplayPrefInfo, ";");
        if (null == strArrDataDisplayPrefInfo) {
            log("strCurDataDisplayPrefInfo is null");
            onUpdateOptStatusView(true, "The Current Pref Item is invalid");

            return false;
        }

        List nameNotFindList = new ArrayList();
        int sizePrefInfo = strArrDataDisplayPrefInfo.length;
        log("sizePrefInfo = " + sizePrefInfo);

        // This walks backwards, so missing names are collected in reverse order. The status text
        // is rebuilt on every miss, so the last message lists them all; e.g. "a;y;z" with y and z
        // unknown gives "2 data items not found:\nz\ny".
        for (int j = sizePrefInfo - 1; j >= 0; j--) {
            String name = "";
            boolean find = false;

            log("strArrDataDisplayPrefInfo[" + j + "] = " + strArrDataDisplayPrefInfo[j]);

            for (int k = 0; k < sizeAllInfo; k++) {
                log("mStrArrDataDisplayAllInfo[" + k + "] = " + mStrArrDataDisplayAllInfo[k]);

                if (strArrDataDisplayPrefInfo[j].equals(mStrArrDataDisplayAllInfo[k])) {
                    log("find the pref item");

                    CheckBox check = (CheckBox) mListCheck.get(k);
                    check.setChecked(true);

                    find = true;

                    break;
                }
            }

            if (!find) {
                name = strArrDataDisplayPrefInfo[j];

                String msg = "";

                nameNotFindList.add(name);

                for (int m = 0; m < nameNotFindList.size(); m++) {
                    msg += "\n" + (String) nameNotFindList.get(m);
                }

                onUpdateOptStatusView(true, (nameNotFindList.size()) + " data items not found:" + msg);

                // A miss does not stop the loop, so every known item still gets its checkbox
                // ticked.
                res = false;
            }

        }

        return res;
    }

}
