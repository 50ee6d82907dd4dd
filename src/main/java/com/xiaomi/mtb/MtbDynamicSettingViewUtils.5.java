package com.xiaomi.mtb;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds diag command item views. The static fields are shared by every item; the instance fields
 * belong to one item.
 */
public class MtbDynamicSettingViewUtils {
    /**
     * Shared by all items. 0 joins bytes with commas and any other value joins them with spaces
     * when the binary text is built.
     */
    static int mDelimiter = 1;
    static int mHexOrDec = 0;
    /**
     * Every static handler that reads string resources dereferences this, so it must be set before
     * any of them runs.
     */
    static Context mContext;
    /**
     * Only the first 0x14 (20) bytes of a rendering are logged byte by byte.
     */
    private static int mDataPrintMaxNum = 0x14;
    private static List mListItemView = new ArrayList<>();
    private static OemHookAgent mMtbHookAgent;
    private static TextView mTxtTemplateExportPath = null;
    private static XmlSerializer mTemplateXmlSerializer = null;
    private static FileOutputStream mTemplateXmlFileOutputStream = null;
    private static TextView mTxtBinaryDataExportPath = null;
    private static Map mMapDiagCommandInput = new HashMap<>();
    private static Map mMapDiagCommandOutput = new HashMap<>();
    private static LinearLayout mLayoutTemplateExportPath = null;
    private static LinearLayout mLayoutBinaryDataExportPath = null;
    boolean mCntViewState = true;
    private byte[] mInputBinaryData = null;
    private byte[] mOutputBinaryData = null;
    private String mStrCurViewInputItemFormat = null;
    private String mStrCurViewItem = null;
    private String mStrCurViewOutputItemFormat = null;
    private boolean mDefaultFlag = true;
    private int mDataTypeZip = 0;
    private int mInputBinaryDataLen = 0;
    private int mInputDataViewUpdateIgnore = 0;
    private int mOutputBinaryDataLen = 0;
    private int mOutputDataViewUpdateIgnore = 0;
    private boolean mShowInputBinaryView = true;
    private boolean mShowOutputBinaryView = true;

    /**
     * Needs both the serializer and the stream to be set already. This only binds the stream as
     * UTF-8 and writes the XML declaration with standalone=true. Failures are logged and never
     * reach the status view.
     */
    public static void onEndTemplateSave() {
        log("onEndTemplateSave");
        if (MtbDynamicSettingViewUtils.mTemplateXmlSerializer == null) {
            log("mTemplateXmlSerializer is null");
            onUpdateOptStatusView(true, "mTemplateXmlSerializer is null");
        } else if (MtbDynamicSettingViewUtils.mTemplateXmlFileOutputStream == null) {
            log("mTemplateXmlFileOutputStream is null");
            onUpdateOptStatusView(true, "mTemplateXmlFileOutputStream is null");
        } else {
            try {
                MtbDynamicSettingViewUtils.mTemplateXmlSerializer.setOutput(MtbDynamicSettingViewUtils.mTemplateXmlFileOutputStream, "utf-8");
                MtbDynamicSettingViewUtils.mTemplateXmlSerializer.startDocument("utf-8", true);
            }
            catch(Exception e) {
                MtbDynamicSettingViewUtils.log("Got exception while loading rules engine " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: device "X" gives "template_diagcommand_X.xml". A null or empty device name gives
     * "template_diagcommand.xml".
     */
    protected static String onGetTemplateFileName() {
        String deviceName = ModemUtils.getDeviceName();
        MtbDynamicSettingViewUtils.log("onGetTemplateFileName, deviceName = " + deviceName);
        if (deviceName == null || ("".equals(deviceName))) {
            deviceName = "";
        }
        else {
            deviceName = "_" + deviceName;
        }
        String baseName = "template_diagcommand" + deviceName;
        String fileName = baseName + ".xml";
        MtbDynamicSettingViewUtils.log("templateFileName: " + fileName);
        return fileName;
    }

    public static void onShowTemplateExportPathView(String path) {
        log("onShowTemplateExportPathView, path: " + path);
        // Returns quietly when the export-path widgets were never attached.
        if (mLayoutTemplateExportPath == null || mTxtTemplateExportPath == null) {
            log("mLayoutTemplateExportPath or mTxtTemplateExportPath is null");
            return;
        }

        // A non-null path is always prefixed, so in practice only a null path takes the hide
        // branch below.
        if (path != null) {
            path = path.trim();
            String prefix = mContext.getResources()
                    .getString(R.string.mtb_template_export_path_prex);
            path = prefix + path;
        }

        if (path == null || "".equals(path)) {
            mLayoutTemplateExportPath.removeView(mTxtTemplateExportPath);
        } else {
            mTxtTemplateExportPath.setText(path);
            mTxtTemplateExportPath.setBackgroundColor(Color.parseColor("#FF0000"));
            // The view is removed before it is added again, because addView rejects a child that
            // already has a parent. The path line therefore appears once, as the last child.
            mLayoutTemplateExportPath.removeView(mTxtTemplateExportPath);
            mLayoutTemplateExportPath.addView(mTxtTemplateExportPath);
        }
    }

    /**
     * Returns the first non-null entry in list order. Null entries are skipped, and null comes
     * back when the list holds none.
     */
    public static MtbDynamicSettingViewUtils onGetFirstItem() {
        for (MtbDynamicSettingViewUtils item : (List<MtbDynamicSettingViewUtils>) mListItemView) {
            if (item != null) {
                log("onGetFirstItem, item = " + item);
                return item;
            }
        }
        
        log("onGetFirstItem, mListItemView is empty");
        return null;
    }

    /**
     * Loads input and output bytes from the file named by the "path" extra into the first item.
     * Every failure reports the import-fail status and leaves the item unchanged.
     */
    public static void onBinaryDataImportHdl(Bundle data) {
        log("onBinaryDataImportHdl");
        MtbDynamicSettingViewUtils firstItem = onGetFirstItem();
        if (firstItem == null) {
            log("item is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }

        if (data == null) {
            log("data is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }

        String filePath = data.getString("path");
        log("binary data file path: " + filePath);

        byte[] fileBytes = ModemUtils.readFileToBytes(filePath);
        if (fileBytes == null) {
            log("readFileToBytes fail");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }

        int i = 0;
        while (i < fileBytes.length) {
            log("byte[" + i + "] = " + fileBytes[i]);
            i = i + 1;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(fileBytes);
        if (byteBuffer == null) {
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_import_fail));
            return;
        }

        // File layout: input length, input bytes, output length, output bytes
        int inputLen = byteBuffer.getInt();
        log(" inputLen = " + inputLen);

        byte[] inputData = null;
        // A zero or negative length leaves the array null and consumes no bytes, so the next
        // length is read right after this one.
        if (inputLen > 0) {
            inputData = new byte[inputLen];
            byteBuffer.get(inputData, 0, inputLen);
        }

        int outputLen = byteBuffer.getInt();
        log(" outputLen = " + outputLen);

        byte[] outputData = null;
        if (outputLen > 0) {
            outputData = new byte[outputLen];
            byteBuffer.get(outputData, 0, outputLen);
        }

        // The return values are not checked. The redraw and the success status follow regardless.
        firstItem.onUpdateInputItemData(inputData);
        firstItem.onUpdateOutputItemData(outputData);
        onDraw(0);
        onUpdateOptStatusView(false,
                mContext.getResources().getString(R.string.mtb_binary_data_import_success));
    }

    /**
     * Builds "<name><_device><_time>" with no extension. A null path uses diagId, and a slash
     * after index 0 keeps the text from that slash on. Example: path "a/b", device "X", time "T"
     * gives "/b_X_T". A leading slash keeps the whole path.
     */
    public static String onGetDataFilePath(String path, int diagId) {
        String deviceName = ModemUtils.getDeviceName();
        String timeString = ModemUtils.getCurrentTimeString();
        String resultName;
        log("onGetDataFilePath, path: " + path + ", diagId: " + diagId + ", deviceName = " + deviceName
                + ", time = " + timeString);

        if (path == null) {
            resultName = "" + diagId;
        } else {
            int divPos = path.indexOf("/");
            if (divPos > 0) {
                resultName = path.substring(divPos);
            } else {
                resultName = path;
            }
        }

        if (deviceName == null || ("".equals(deviceName))) {
            deviceName = "";
        } else {
            deviceName = "_" + deviceName;
        }

        String itemName;
        if (timeString == null || ("".equals(timeString))) {
            itemName = resultName + deviceName;
        } else {
            itemName = resultName + deviceName + "_" + timeString;
        }

        log("dataFileName: " + itemName);
        return itemName;
    }

    /**
     * Writes the first item's input and output with the layout the import reads back. The
     * read-back only works if the length bytes are big-endian, as getInt expects.
     */
    public static void onBinaryDataExportHdl() {
        log("onBinaryDataExportHdl");
        MtbDynamicSettingViewUtils firstItem = onGetFirstItem();
        if (firstItem == null) {
            log("item is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        byte[] inputData = firstItem.onGetInputItemData();
        byte[] outputData = firstItem.onGetOutputItemData();
        // Unlike import, export needs both arrays to be present.
        if (inputData == null) {
            log("inputbytes is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        if (outputData == null) {
            log("outputBytes is null");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        byte[] inputLenBytes = firstItem.onGetBytesFromInt(inputData.length);
        byte[] outputLenBytes = firstItem.onGetBytesFromInt(outputData.length);

        int i = 0;
        while (i < inputLenBytes.length) {
            log("inputLengthBytes[" + i + "] = " + inputLenBytes[i]);
            i = i + 1;
        }

        // Each block is four length bytes followed by its data. Example: 3 input and 5 output
        // bytes give 16 bytes: length at 0-3, input at 4-6, length at 7-10, output at 11-15. Only
        // the first four bytes of each length array are copied, so each must hold at least four.
        byte[] exportBytes = new byte[((inputData.length + 0x4) + outputData.length + 0x4)];
        System.arraycopy(inputLenBytes, 0, exportBytes, 0, 0x4);
        System.arraycopy(inputData, 0, exportBytes, 0x4, inputData.length);
        System.arraycopy(outputLenBytes, 0, exportBytes, (inputData.length + 0x4), 0x4);
        System.arraycopy(outputData, 0, exportBytes, ((inputData.length + 0x4) + 0x4),
                outputData.length);

        // diagId 0 names the file "0..." when the item has no current name.
        String exportFileName = onGetDataFilePath(firstItem.mStrCurViewItem, 0);
        String resolvedPath = ModemUtils.getExternalStorageDirectory() + "mtb/diagcommand/"
                + exportFileName;
        if (!ModemUtils.writeBytesToFile(resolvedPath, exportBytes)) {
            log("writeBytesToFile fail");
            onUpdateOptStatusView(false,
                    mContext.getResources().getString(R.string.mtb_binary_data_export_fail));
            return;
        }

        onShowBinaryDataExportPathView(resolvedPath);
        onUpdateOptStatusView(false,
                mContext.getResources().getString(R.string.mtb_binary_data_export_success));
    }

    static public void onShowBinaryDataExportPathView(String path) {
        log("onShowBinaryDataExportPathView, path: " + path);
        if (mLayoutBinaryDataExportPath == null || mTxtBinaryDataExportPath == null) {
            log("mLayoutBinaryDataExportPath or mTxtBinaryDataExportPath is null");
            return;
        }

        if (path != null) {
            path = path.trim();
            String prefix = mContext.getResources()
                    .getString(R.string.mtb_binary_data_get_path_prex);
            path = prefix + path;
        }

        if (path == null || "".equals(path)) {
            mLayoutBinaryDataExportPath.removeView(mTxtBinaryDataExportPath);
        } else {
            mTxtBinaryDataExportPath.setText(path);
            mTxtBinaryDataExportPath.setBackgroundColor(Color.parseColor("#FF0000"));
            mLayoutBinaryDataExportPath.removeView(mTxtBinaryDataExportPath);
            mLayoutBinaryDataExportPath.addView(mTxtBinaryDataExportPath);
        }
    }

     /**
      * Sends the current input bytes and stores both the sent bytes and the reply in this item. It
      * stops early when the view is not initialised, the hook agent is absent or the input cannot
      * be built.
      */
     final void onDiagCommandSend() {
        log("onDiagCommandSend");

        if (!isViewInitDone()) {
            log("Main view not finish, do nothing");
            onUpdateOptStatusView(true,
                    "Main view init fail, do nothing");
            return;
        }

        if (mMtbHookAgent == null) {
            log("mMtbHookAgent is null");
            onUpdateOptStatusView(true,
                    "Fail to send Diag Command, mMtbHookAgent is null");
            return;
        }

        byte[] tempBytes = null;
        try {
            tempBytes = onGetInputBytes();
        } catch (Exception e) {
            log("onDiagCommandSend: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true,
                    "Fail to Send Diag Command");
            return;
        }
        if (tempBytes == null) {
            log("tempBytes is null");
            return;
        }
        int i = 0;
        while (i < tempBytes.length) {
            log("tempBytes[" + i + "] = " + tempBytes[i]);
            i = i + 1;
        }

        // Falls back to 3000 ms when the item time is not a plain integer.
        int time = 3000;
        try {
            time = Integer.parseInt(onGetItemTime());
            log("time = " + time);
        } catch (Exception e) {
            log("onDiagCommandSend: " + e);
            e.printStackTrace();
            onUpdateOptStatusView(true,
                    "Fail to Get time,set default value 3000 ms");
            time = 3000;
        }

        ByteBuffer byteBuf = mMtbHookAgent.onHookDiagSendWithResultSync(tempBytes, time);
        onDiagCommandSendHookHdl(tempBytes, byteBuf);
    }

     /**
      * Reply layout is a four-byte status (0 means success), a four-byte length, then that many
      * data bytes.
      */
     private void onDiagCommandSendHookHdl(byte[] bytes, ByteBuffer byteBuf) {
        log("onDiagCommandSendHookHdl");

        if (!isViewInitDone()) {
            log("Main view not finish, do nothing");
            onUpdateOptStatusView(true,
                    "Main view init fail, do nothing");
            return;
        }

        if (byteBuf == null) {
            log("byteBuf is null");
            onUpdateOptStatusView(true,
                    "Fail to send Diag Command");
            return;
        }

        int ret = byteBuf.getInt();
        if (ret != 0) {
            log("byteBuf ret is null");
            onUpdateOptStatusView(true,
                    "Fail to send Diag Command");
            return;
        }

        int len = byteBuf.getInt();
        log("onDiagCommandSendHookHdl, len = " + len);

        byte[] unitConfigData = null;
        // An empty reply clears the output to null rather than keeping the previous output.
        if (len <= 0) {
            log("command config empty");
        } else {
            int i;
            unitConfigData = new byte[len];
            byteBuf.get(unitConfigData, 0, len);
            i = 0;
            while (i < len) {
                log("mDiagCommandData[" + i + "] = " + unitConfigData[i]);
                i = i + 1;
            }
        }

        // The input is stored before the output. If the input store fails, the output and the view
        // are left untouched.
        if (!onUpdateInputItemData(bytes)) {
            log("onUpdateInputItemData faild");
            return;
        }

        if (!onUpdateOutputItemData(unitConfigData)) {
            log("onUpdateOutputItemData faild");
            return;
        }

        onDraw(0);
        log("onUpdateInputItemDataView success");
    }

    /**
     * mStrCurViewItem changes even when no input format is registered for the name. The zip type
     * is shared with output, so initialising either side resets it.
     */
    private boolean onInitInputItemInfo(String itemName) {
        log("onInitInputItemInfo, itemName: " + itemName);

        if (itemName == null) {
            log("itemName is null");
            return false;
        }

        this.mStrCurViewItem = itemName;
        this.mStrCurViewInputItemFormat  = (String)mMapDiagCommandInput.get(itemName);
        if (this.mStrCurViewInputItemFormat == null) {
            log("mStrCurViewInputItemFormat is null");
            return false;
        }

        this.mInputBinaryData = null;
        this.mInputBinaryDataLen = 0;
        this.mDataTypeZip = 0;
        return true;
    }

    private boolean onInitOutputItemInfo(String itemName) {
        log("onInitOutputItemInfo, itemName: " + itemName);

        if (itemName == null) {
            log("itemName is null");
            return false;
        }

        this.mStrCurViewItem = itemName;
        this.mStrCurViewOutputItemFormat  = (String)mMapDiagCommandOutput.get(itemName);
        if (this.mStrCurViewOutputItemFormat == null) {
            log("mStrCurViewOutputItemFormat is null");
            return false;
        }

        this.mOutputBinaryData = null;
        this.mOutputBinaryDataLen = 0;
        this.mDataTypeZip = 0;
        return true;
    }

    public boolean onUpdateInputItemData(byte[] bytes) {
        log("onUpdateInputItemData");
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return false;
        }

        // The caller's array itself is kept, so later changes to it show up here. Null stands for
        // no data, with length 0.
        this.mInputBinaryData = bytes;
        if (bytes == null) {
            log("bytes is null, will init default value");
            this.mInputBinaryDataLen = 0;
        } else {
            this.mInputBinaryDataLen = bytes.length;
        }

        return true;
    }

    public boolean onUpdateOutputItemData(byte[] bytes) {
        log("onUpdateOutputItemData, mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return false;
        }

        this.mOutputBinaryData = bytes;
        if (bytes == null) {
            log("bytes is null, will init default value");
            this.mOutputBinaryDataLen = 0;
        } else {
            this.mOutputBinaryDataLen = bytes.length;
        }

        return true;
    }

    public byte[] onGetInputItemData() {
        log("onGetInputItemData, mInputBinaryDataLen = " + this.mInputBinaryDataLen);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return null;
        }

        // With a format set, the format view is read first and the string is parsed after it, and
        // both must succeed. Without a format, only the string is parsed.
        if (this.mStrCurViewInputItemFormat != null
                && !onGetBinaryDataFromInputFormatView()) {
            log("onGetBinaryDataFromInputFormatView failed");
            return null;
        } else if (!onGetInputBinaryDataFromString()) {
            log("onGetInputBinaryDataFromString failed");
            return null;
        } else {
            onCheckInputBinaryDataLen();
            return this.mInputBinaryData;
        }
    }

    public byte[] onGetOutputItemData() {
        log("onGetOutputItemData, mOutputBinaryDataLen = " + this.mOutputBinaryDataLen);
        if (!isViewInitDone()) {
            log("modem item view not init");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return null;
        }

        if (this.mStrCurViewOutputItemFormat != null
                && !onGetBinaryDataFromOutputFormatView()) {
            log("onGetBinaryDataFromOutputFormatView failed");
            return null;
        } else if (!onGetOutputBinaryDataFromString()) {
            log("onGetOutputBinaryDataFromString failed");
            return null;
        } else {
            onCheckOutputBinaryDataLen();
            return this.mOutputBinaryData;
        }
    }

    public boolean onGetItemDefaultFlag() {
        log("onGetItemDefaultFlag, mDefaultFlag = " + mDefaultFlag + ", mStrCurViewItem = " + mStrCurViewItem);
        return mDefaultFlag;
    }

     final void onInputBinaryDataViewUpdate() {
        log("onInputBinaryDataViewUpdate");
        if (!isViewInitDone()) {
            log("onInputBinaryDataViewUpdate, modem item view not init, do nothing");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
        } else if (!this.mShowInputBinaryView) {
            log("mShowInputBinaryView is false, wiil not update Binary Data View");
        } else if (this.mInputDataViewUpdateIgnore > 0) {
            log("onInputBinaryDataViewUpdate, Format view update ignored, do nothing");
            this.mInputDataViewUpdateIgnore = 0;
        } else {
            log("onInputBinaryDataViewUpdate start");
            // This chain redraws input format, output text, output binary and output format in
            // that order, and stops at the first failure.
            if (!onGetInputBinaryDataFromString()) {
                log("onInputBinaryDataViewUpdate, onGetInputBinaryDataFromString failed");
            } else if (!onInitInputFormatView(0)) {
                log("onInputBinaryDataViewUpdate, onInitInputFormatView failed");
            } else if (!onDrawOutputTxtView()) {
                log("onInputBinaryDataViewUpdate, onDrawOutputTxtView fail");
            } else if (!onInitOutputBinaryDataView()) {
                log("onInputBinaryDataViewUpdate, onInitOutputBinaryDataView fail");
            } else if (!onUpdateOutputBinaryDataView()) {
                log("onInputBinaryDataViewUpdate, onUpdateOutputBinaryDataView fail");
            } else if (!onInitOutputFormatView(0)) {
                log("onInputBinaryDataViewUpdate, onInitOutputFormatView failed");
            } else {
                onUpdateOptStatusView(false,
                        mContext.getResources().getString(R.string.mtb_input_format_update_success));
            }
        }
    }

     final void onOutputBinaryDataViewUpdate() {
        log("onOutputBinaryDataViewUpdate");
        if (!isViewInitDone()) {
            log("onOutputBinaryDataViewUpdate, modem item view not init, do nothing");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
        } else if (!this.mShowOutputBinaryView) {
            log("mShowOutputBinaryView is false, wiil not update Binary Data View");
        } else if (this.mOutputDataViewUpdateIgnore > 0) {
            log("onOutputBinaryDataViewUpdate, Format view update ignored, do nothing");
            this.mOutputDataViewUpdateIgnore = 0;
        } else {
            log("onOutputBinaryDataViewUpdate start");
            // Only the format views are rebuilt here. The status reuses the input-format success
            // text.
            if (!onGetOutputBinaryDataFromString()) {
                log("onOutputBinaryDataViewUpdate, onGetOutputBinaryDataFromString failed");
            } else if (!onInitInputFormatView(0)) {
                log("onOutputBinaryDataViewUpdate, onInitInputFormatView failed");
            } else if (!onInitOutputFormatView(0)) {
                log("onOutputBinaryDataViewUpdate, onInitOutputFormatView failed");
            } else {
                onUpdateOptStatusView(false,
                        mContext.getResources().getString(R.string.mtb_input_format_update_success));
            }
        }
    }

    /**
     * A hidden view or a false mCntViewState counts as success with nothing drawn. Empty or null
     * data is reported as a failure.
     */
    private boolean onUpdateInputBinaryDataView() {
        int i;
        log("onUpdateInputBinaryDataView, mCntViewState = " + this.mCntViewState);
        if (!this.mShowInputBinaryView) {
            log("mShowInputBinaryView is false, wiil not show Binary Data View");
            return true;
        } else if (!isViewInitDone()) {
            log("modem item view not init, do nothing");
            onUpdateOptStatusView(true,
                    "Main view not inited.");
            return false;
        } else if (!this.mCntViewState) {
            log("mCntViewState is false");
            return true;
        } else {
            log("mHexOrDec = " + mHexOrDec + ", mDelimiter = " + mDelimiter + ", mInputBinaryDataLen = "
                    + this.mInputBinaryDataLen);
            if (this.mInputBinaryDataLen <= 0) {
                log("mInputBinaryDataLen <= 0, return null string");
                onUpdateOptStatusView(true,
                        "Data of diag command is emtpy.");
                return false;
            } else if (this.mInputBinaryData == null) {
                log("mInputBinaryData is null");
                onUpdateOptStatusView(true,
                        "Data of diag command is emtpy.");
                return false;
            } else {
                StringBuilder str_content = new StringBuilder();
                String delimiter = " ";
                if (mDelimiter == 0) {
                    delimiter = ",";
                }
                int j = 0;
                // No delimiter follows the last byte, so three bytes give three tokens and two
                // delimiters.
                while (j < this.mInputBinaryDataLen) {
                    byte val = this.mInputBinaryData[j];
                    String strByte = onGetStringByDateType(val, 1, false);
                    if (j < mDataPrintMaxNum) {
                        log("val[" + j + "]: " + val + ", strByte = " + strByte);
                    }

                    i = j + 1;
                    if (i == this.mInputBinaryDataLen) {
                        str_content.append(strByte);
                        j = i;
                    } else {
                        str_content.append(strByte + delimiter);
                        j = i;
                    }
                }
                String str1 = str_content.toString();
                log("str: " + str1);
                // The text is handed on once all bytes are joined, never part-built.
                onInputBinaryDataViewUpdateIgnoreAdd(str1);
                return true;
            }
        }
    }

}
