package com.xiaomi.mtb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.xiaomi.mtb.activity.MtbBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Static helper that builds and clears the diag command views; all view and parse state is static
 * and shared, while each instance in mListItemView holds one item's input and output data.
 */
public class MtbDynamicSettingViewUtils{
    static Context mContext = null;
    static MtbBaseActivity mView = null;

    /**
     * Holds each diag command name once, in the order first added.
     */
    private static List mDiagCommandNameAutoList = new ArrayList();
    private static XmlPullParser mParserFile = null;
    private static XmlResourceParser mParserRes = null;

    private static LinearLayout mLayoutMain = null;
    private static LinearLayout mLayoutOptStatus = null;
    private static TextView mTxtOptStatus = null;
    private static LinearLayout mLayoutTemplateExportPath = null;
    private static LinearLayout mLayoutBinaryDataExportPath = null;

    private static boolean mShowDataType = false;
    private static boolean mTemplateImport = false;
    private static boolean mTemplateExport = false;
    private static boolean mBinaryDataImport = false;
    private static boolean mBinaryDataExport = false;
    static boolean mRfAntDataFlag = false;

    private static boolean mShowDelimiter = false;

    static AutoCompleteTextView mEdtSearchDiagCommandNameSearch = null;

    private static List mListItemView = new ArrayList();
    private static Map mDiagCommnadSetButtonMap = new HashMap();
    private static int mDiagCommnadSetButtonId = 0;

    private static MtbDynamicSettingViewUtils mDiagCommnadItem = null;

    /**
     * A null buffer makes onDraw draw that side with mask 2 whatever mask was asked for.
     */
    private byte[] mInputBinaryData = null;
    private byte[] mOutputBinaryData = null;

    public static void onClearFixView(){
        log("onClearFixView");

        // Without the main layout the fixed views cannot be detached, so their references are left
        // as they are.
        if(mLayoutMain == null){
            log("mLayoutMain is null");
            return;
        }

        if(mEdtSearchDiagCommandNameSearch != null){
            // Each removed view is nulled so a repeated call only logs instead of removing it
            // again.
            mLayoutMain.removeView(mEdtSearchDiagCommandNameSearch);
            mEdtSearchDiagCommandNameSearch = null;
        }else{
            log("mEdtSearchDiagCommandNameSearch is null");
        }

        if(mLayoutTemplateExportPath != null){
            mLayoutMain.removeView(mLayoutTemplateExportPath);
            mLayoutTemplateExportPath = null;
        }else{
            log("mLayoutTemplateExportPath is null");
        }

        if(mLayoutBinaryDataExportPath != null) {
            mLayoutMain.removeView(mLayoutBinaryDataExportPath);
            mLayoutBinaryDataExportPath = null;
        }else{
            log("mLayoutBinaryDataExportPath is null");
        }
    }

    public static void onDrawDefaultView(){
        onDraw(2);
    }

    public static void onDraw(int show_mask){
        log("onDraw, show_mask = " + show_mask);

        if(!isViewInitDone()){
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }

        // mDiagCommnadItem is set to each item before its views are built, so after the loop it
        // holds the last non-null item.
        for(MtbDynamicSettingViewUtils item : (List<MtbDynamicSettingViewUtils>) mListItemView){
            if(null != item){
                mDiagCommnadItem = item;
                if(item.mInputBinaryData == null){
                    item.onInitInputView(2);
                }else{
                    item.onInitInputView(show_mask);
                }

                if(item.mOutputBinaryData == null){
                    item.onInitOutputView(2);
                }else{
                    item.onInitOutputView(show_mask);
                }
            }
        }
    }

    public static void onClear(){
        log("onClear");

        if(!isViewInitDone()){
            log("modem item view not init");
            return;
        }

        for(MtbDynamicSettingViewUtils item : (List<MtbDynamicSettingViewUtils>) mListItemView){
            if(null != item){
                item.onClearInputDiagCommandFormatView();
                item.onClearOutputDiagCommandFormatView();
                item.onClearInputTxtView();
                item.onClearInputBinaryDataView();
                item.onClearOutputTxtView();
                item.onClearOutputBinaryDataView();
                item.onClearSplitterView();
                item.onClearItemDescView();
                item.onClearEndSplitterView();
            }
        }

        //清除每个Diag Command Item的Send Pkt之后还要清除Diag Send Column
        if(true == mRfAntDataFlag) {
            // The set button column and its id counter are reset only when mRfAntDataFlag is set;
            // otherwise the map and id carry over to the next draw.
            onClearDiagSetButtonView();
            mDiagCommnadSetButtonMap.clear();
            mDiagCommnadSetButtonId = 0;
        }

        // The list is emptied last, after every item has removed its own views.
        mListItemView.clear();
    }
    public static void onClearContext(){
        log("onClearContext");

        mView = null;
        mContext = null;

        mLayoutMain = null;
        mLayoutOptStatus = null;
        mTxtOptStatus = null;

        mEdtSearchDiagCommandNameSearch = null;

        mShowDataType = false;
        mShowDelimiter = false;

        mTemplateImport = false;
        mTemplateExport = false;
        mBinaryDataImport = false;
        mBinaryDataExport = false;
    }
    public static void onClearAll(){
        log("onClearAll");

        // Order matters: onClearFixView needs mLayoutMain, which onClearContext nulls, so swapping
        // them would leave the fixed views attached.
        onClear();
        onClearFixView();
        onClearContext();

        setViewInitIdle();
    }

    public static void onDrawOneItem(String itemName){
        log("onDrawItem, itemName = " + itemName);

        if(!isViewInitDone()){
            log("modem item view not init");
            onUpdateOptStatusView(true, "Main view not inited.");
            return;
        }

        // Clears every item first, so only the named item is drawn afterwards.
        onClear();
        onNewItemView(itemName);
        onDraw(2);
    }

    public static void onParseXmlFromXmlPath(String fileFullPath){
        log("onParseXmlFromXmlPath, fileFullPath = " + fileFullPath);
        if(fileFullPath == null){
            log("fileFullPath is null");
            return;
        }

        try {
            File path = new File(fileFullPath);
            FileInputStream inStream = new FileInputStream(path);
            mParserFile = Xml.newPullParser();
            mParserFile.setInput(inStream, "utf-8");
            // Parse type 0 makes the helpers read from mParserFile.
            onParseXml(0);
        }catch (Exception e){
            log("onParseXmlFromXmlPath: " + e);
            e.printStackTrace();
        }
    }

    public static void onParseXmlFromResource(int res){
        log("onParseXmlFromResource, res = " + res);
        if(mContext == null){
            log("mContext is null");
            return;
        }

        // Unlike the file and asset paths this is not wrapped in a catch, so a bad resource id
        // throws to the caller.
        mParserRes = mContext.getResources().getXml(res);
        onParseXml(1);
    }

    public static void onParseXmlFromAssetsPath(String fileAssetsPath){
        log("onParseXmlFromAssetsPath, fileAssetsPath = " + fileAssetsPath);
        if(fileAssetsPath == null){
            log("fileAssetsPath is null");
            return;
        }

        try {
            // A null mContext fails here inside the try and is only logged.
            InputStream inStream = mContext.getResources().getAssets().open(fileAssetsPath);
            mParserFile = Xml.newPullParser();
            mParserFile.setInput(inStream, "utf-8");
            onParseXml(0);
        }catch (Exception e){
            log("onParseXmlFromAssetsPath: " + e);
            e.printStackTrace();
        }
    }

    public static void onUpdateDiagCommandNameAutoList(String diagCommandName){
        log("onUpdateDiagCommandNameAutoList, diagCommandName = " + diagCommandName);
        if(diagCommandName == null){
            log("diagCommandName is null");
            return;
        }

        // A linear scan keeps duplicates out; cost grows with the list size.
        for (int i = 0; i < mDiagCommandNameAutoList.size(); i++) {
            if(diagCommandName.equals(mDiagCommandNameAutoList.get(i))){
                log("This DiagCommand Name is exist");
                return;
            }
        }

        mDiagCommandNameAutoList.add(diagCommandName);
    }

    // parseType 0 reads from mParserFile, otherwise from mParserRes
    private static int getXmlEventType(int parseType){
        try {
            if (parseType == 0) {
                return mParserFile.getEventType();
            }
            return mParserRes.getEventType();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            // 0 is XmlPullParser.START_DOCUMENT, so a read failure looks like the start of a
            // document, not an error.
            return 0;
        }
    }

    private static String getXmlTypeName(int parseType){
        try {
            if (parseType == 0) {
                return mParserFile.getName();
            }
            return mParserRes.getName();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            return null;
        }
    }

    private static int nextXmlType(int parseType){
        try {
            if (parseType == 0) {
                return mParserFile.next();
            }
            return mParserRes.next();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            // Returning 0 reports START_DOCUMENT, never END_DOCUMENT, after a failed read.
            return 0;
        }
    }

    private static String getXmlText(int parseType){
        try {
            if (parseType == 0) {
                return mParserFile.getText();
            }
            return mParserRes.getText();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            return null;
        }
    }

    private static String getXmlAttributeValue(int parseType, String attrName){
        try {
            if (parseType == 0) {
                return mParserFile.getAttributeValue(null, attrName);
            }
            return mParserRes.getAttributeValue(null, attrName);
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
            return null;
        }
    }

}
