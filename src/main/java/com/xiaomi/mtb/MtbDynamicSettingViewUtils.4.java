package com.xiaomi.mtb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Xml;
import android.widget.AutoCompleteTextView;

import com.xiaomi.modem.ModemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * Static state shared by every caller. Parsed command data accumulates across imports because
 * nothing here clears the maps.
 */
public class MtbDynamicSettingViewUtils {

    /**************************************Set Variable segment************************************/
    private static Map mMapDiagCommandInput = new HashMap();
    private static Map mMapDiagCommandOutput = new HashMap();
    /**
     * Enum and bitmask maps are keyed by command name plus "(type,size)field", with values in
     * "(value)name:" form.
     */
    private static Map mMapDiagCommandEnumInput = new HashMap();
    private static Map mMapDiagCommandEnumOutput = new HashMap();
    private static Map mMapDiagCommandBitmaskInput = new HashMap();
    private static Map mMapDiagCommandBitmaskOutput = new HashMap();
    /**
     * Default-value maps use the same member key as the enum maps and hold the first trimmed text
     * seen for it.
     */
    private static Map mMapDiagCommandDefaultValueInput = new HashMap();
    private static Map mMapDiagCommandDefaultValueOutput = new HashMap();
    private static Map mMapDiagCommandDesc = new HashMap();
    private static Map mMapDiagCommandTime = new HashMap();
    private static Map mMapDiagCmdHeadLength = new HashMap();
    /**
     * Names fed to the search box adapter after an import.
     */
    private static List mDiagCommandNameAutoList = new ArrayList();
    private static XmlPullParser mParserFile = null;
    private static XmlResourceParser mParserRes = null;
    static AutoCompleteTextView mEdtSearchDiagCommandNameSearch = null;
    private static XmlSerializer mTemplateXmlSerializer = null;
    private static FileOutputStream mTemplateXmlFileOutputStream = null;
    /**
     * Command name to the list of Integer indexes of members marked hide="true".
     */
    private static Map mMapInputRemoveMember = new HashMap();
    private static Map mMapOutputRemoveMember = new HashMap();

    /**************************************Extern Variable segment*********************************/
    static Context mContext = null;

    // parserType 0 reads from mParserFile, 1 reads from mParserRes
    private static void onParseXml(int parserType) {
        log("onParseXml, parserType = " + parserType);
        // Only 0 (file parser) and 1 (resource parser) are accepted. Each needs its parser set
        // before this call.
        if (0 != parserType && 1 != parserType) {
            log("parserType is invalid");
            return;
        }

        if (0 == parserType && null == mParserFile) {
            log("XML_PARSER_FILE have no parser");
            return;
        }

        if (1 == parserType && null == mParserRes) {
            log("XML_PARSER_RES have no parser");
            return;
        }

        try {
            int iEvType = getXmlEventType(parserType);

            String strName = null;
            String strEnum = null;

            String strInputDiagCommandFieldForList = "";
            String strInputDiagCommandFieldAll = "";
            String strInputDiagCommandEnumAll = "";
            String strInputDiagCommandBitmaskAll = "";

            String strOutputDiagCommandFieldForList = "";
            String strOutputDiagCommandFieldAll = "";

            String strField = null;

            String strDescription = null;
            String strTime = null;
            String strHeadLenght = null;

            String strIOType = null;
            String strDiagCommandBitmask = null;
            int iInputMemberIndex = 0;
            int iOutputMemberIndex = 0;
            List listInputRemoveMember = null;
            List listOutputRemoveMember = null;
            // The loop keeps state for a single command at a time across events. Values gathered
            // at start tags are committed at the matching end tags.
            while (XmlPullParser.END_DOCUMENT != iEvType) {
                if (XmlPullParser.START_DOCUMENT == iEvType) {
                    tmpLog("begin to load diag command information");
                } else {
                    if (XmlPullParser.START_TAG == iEvType) {
                        String strTemp = getXmlTypeName(parserType);
                        if ("DiagCommandData".equals(strTemp)) {
                            // Fresh lists per command keep the hidden-index lists stored for
                            // different commands separate.
                            listInputRemoveMember = new ArrayList();
                            listOutputRemoveMember = new ArrayList();
                            strName = getXmlAttributeValue(parserType,
                                                           "name");
                            if (strName != null) {
                                strName = strName.trim();
                            }
                            tmpLog("BEGIN--DiagCommandData, name: " + strName);
                            // A missing name is only logged. Members are not appended and the
                            // command is not stored at its end tag.
                            if (null == strName) {
                                log("diag name can't be null");
                            }

                            strDescription = getXmlAttributeValue(parserType,
                                                           "description");
                            if (strDescription != null) {
                                strDescription = strDescription.trim();
                            }

                            strTime = getXmlAttributeValue(parserType,
                                                           "time");
                            if (strTime != null) {
                                strTime = strTime.trim();
                            }
                            tmpLog("time: " + strTime);
                            if (null == strTime) {
                                strTime = "3000"; // Default time value is 3000ms
                                log("diag name will be set to 3000 ms");
                            }

                            strHeadLenght = getXmlAttributeValue(parserType,
                                                           "headLength");
                            if (strHeadLenght != null) {
                                strHeadLenght = strHeadLenght.trim();
                            }
                            tmpLog("headLength: " + strHeadLenght);
                            if (null == strHeadLenght) {
                                strHeadLenght = "0"; // Default head length is 0
                                log("null head length will be set to 0");
                            }
                        } else if ("input".equals(strTemp)) {
                            strIOType = "input";
                        } else if ("output".equals(strTemp)) {
                            strIOType = "output";
                        } else if ("Member".equals(strTemp)) {
                            strField = getXmlAttributeValue(parserType,
                                                            "name");
                            tmpLog("    BEGIN--Member, strField: " + strField);
                            if (strField != null) {
                                strField = strField.trim();
                            }

                            String strRWType = getXmlAttributeValue(parserType,
                                                           "type");
                            tmpLog("    BEGIN--Member, strFieldType: " + strRWType);
                            if (strRWType != null) {
                                strRWType = strRWType.trim();
                            }
                            String strSize = getXmlAttributeValue(parserType, "sizeOf");
                            tmpLog("    BEGIN--Member, strSize: " + strSize);
                            if (strSize != null) {
                                strSize = strSize.trim();
                            }

                            String strHide = getXmlAttributeValue(parserType, "hide");
                            tmpLog("    BEGIN--Member, strHide: " + strHide);
                            // Only the exact, untrimmed, case-sensitive value "true" hides a
                            // member.
                            if ((strHide != null) && (strHide.equals("true"))) {
                                if (strIOType != null) {
                                    if (strIOType.equals("input")) {
                                        // These lists are created only at a DiagCommandData start
                                        // tag, so a hidden Member before any command makes this
                                        // add throw, and the catch below ends the whole parse.
                                        listInputRemoveMember.add(Integer.valueOf(iInputMemberIndex));
                                        tmpLog("strName = " + strName + " listInputRemoveMember = " + listInputRemoveMember);
                                    } else if (strIOType.equals("output")) {
                                        listOutputRemoveMember.add(Integer.valueOf(iOutputMemberIndex));
                                        tmpLog("strName = " + strName + " listOutputRemoveMember = " + listOutputRemoveMember);
                                    }
                                } else {
                                    log("the strIOType is null");
                                }
                            }

                            // Both counters advance on every Member, in input and output alike,
                            // and reset only when a command ends. A hidden index is therefore the
                            // Member's position among all Members of the command so far.
                            iInputMemberIndex++;
                            iOutputMemberIndex++;

                            // Counters were already advanced above, so a skipped member still
                            // takes an index.
                            if ((null != strField) &&
                                    (null != strRWType) &&
                                    (null != strName)) {
                                // Identity comparison works only because strIOType is only ever
                                // set to the literals "input" or "output", which are interned
                                // constants; assigning it from a parsed string would make every
                                // check like this one false.
                                if ("input" == strIOType) {
                                    // Each member appends "(type,size)field:". For example type
                                    // "u8", sizeOf "1" and name "mode" give "(u8,1)mode:". A
                                    // missing sizeOf appears as "(u8,null)mode:".
                                    strInputDiagCommandFieldAll += "(" + strRWType + "," + strSize + ")" + strField + ":";
                                    // This key has no trailing colon and starts with the command
                                    // name, e.g. "CMD(u8,1)mode". It keys the enum, bitmask and
                                    // default-value maps and is cleared at each Member end, so it
                                    // only names the current member.
                                    strInputDiagCommandFieldForList += strName + "(" + strRWType + "," + strSize + ")" + strField;
                                } else if ("output" == strIOType) {
                                    strOutputDiagCommandFieldAll += "(" + strRWType + "," + strSize + ")" + strField + ":";
                                    strOutputDiagCommandFieldForList += strName + "(" + strRWType + "," + strSize + ")" + strField;
                                }
                            } else {
                                log("the field and field type can't be null");
                            }
                        } else if ("Enum".equals(strTemp)) {
                            strEnum = getXmlAttributeValue(parserType,
                                                            "name");
                            tmpLog("    BEGIN--Enum, strEnum: " + strEnum);

                            String strEnumValue = getXmlAttributeValue(parserType,
                                                           "value");
                            tmpLog("      " + strEnum + ": " + strEnumValue);
                            if ((null != strEnum) &&
                                    (null != strEnumValue)) {
                                // Entries accumulate as "(value)name:", e.g. value "0" and name
                                // "OFF" give "(0)OFF:". They are stored under the member key when
                                // the Member end tag arrives, so Enum elements must sit inside
                                // their Member.
                                strInputDiagCommandEnumAll += "(" + strEnumValue + ")" + strEnum + ":";
                            } else {
                                log("the strEnum and strEnumValue type can't be null");
                            }
                        } else if ("Bitmask".equals(strTemp)) {
                            tmpLog("    BEGIN--Bitmask, strDiagCommandBitmask: " + strDiagCommandBitmask);
                            strDiagCommandBitmask = getXmlAttributeValue(parserType,
                                                                        "name");
                            String strBit = getXmlAttributeValue(parserType,
                                                           "bit");
                            tmpLog("      " + strDiagCommandBitmask + ": " + strBit);
                            if ((null != strDiagCommandBitmask) && (null != strBit)) {
                                // Same accumulation as enums, as "(bit)name:", and stored at the
                                // Member end tag.
                                strInputDiagCommandBitmaskAll +=  "(" + strBit + ")" + strDiagCommandBitmask + ":";
                            } else {
                                log("the strDiagCommandBitmask and strBitValue can't be null");
                            }
                        } else {
                            // An unknown start tag is only logged. Its end tag, handled below,
                            // discards the current command's state.
                            tmpLog("*************Invalid diag command type start: " + strTemp);
                        }

                    } else if (XmlPullParser.END_TAG == iEvType) {
                        String strTemp = getXmlTypeName(parserType);
                        if ("DiagCommandData".equals(strTemp)) {
                            tmpLog("END--DiagCommandData, Name: " + strName
                                  + ", filed list: " + strInputDiagCommandFieldAll);
                            tmpLog("END--DiagCommandData, Name: " + strName
                                   + ", filed list: " + strOutputDiagCommandFieldAll);
                            // The field string starts as "" and is only ever appended to, so this
                            // holds whenever the name is present. A command with no members is
                            // stored with an empty field list.
                            if (null != strName && null != strInputDiagCommandFieldAll) {
                                // Save new diag command
                                mMapDiagCommandInput.put(strName, strInputDiagCommandFieldAll);
                                if (null != strOutputDiagCommandFieldAll) {
                                    mMapDiagCommandOutput.put(strName, strOutputDiagCommandFieldAll);
                                }
                                onUpdateDiagCommandNameAutoList(strName);
                                if ((null != strDescription) && !"".equals(strDescription)) {
                                    mMapDiagCommandDesc.put(strName, strDescription);
                                }

                                // Time and head length are stored as the strings read from the
                                // attribute or defaulted above, with no numeric check.
                                mMapDiagCommandTime.put(strName, strTime);
                                mMapDiagCmdHeadLength.put(strName, strHeadLenght);

                                mMapInputRemoveMember.put(strName, listInputRemoveMember);
                                mMapOutputRemoveMember.put(strName, listOutputRemoveMember);
                            }
                            // Command-level state is reset so the next DiagCommandData starts
                            // empty. The static maps keep their entries.
                            strInputDiagCommandEnumAll = "";
                            strInputDiagCommandBitmaskAll = "";
                            strInputDiagCommandFieldForList = "";
                            strInputDiagCommandFieldAll = "";
                            strOutputDiagCommandFieldForList = "";
                            strOutputDiagCommandFieldAll = "";

                            strName = null;
                            strEnum = null;
                            strDiagCommandBitmask = null;

                            strTime = null;
                            strHeadLenght = null;
                            strDescription = null;

                            iInputMemberIndex = 0;
                            iOutputMemberIndex = 0;
                        } else if ("input".equals(strTemp) || "output".equals(strTemp)) {
                            // Nothing to do at the end of an input or output block
                        } else if ("Member".equals(strTemp)) {
                            if ("input" == strIOType) {
                                if ((null != strInputDiagCommandFieldForList) &&
                                        (null != strInputDiagCommandEnumAll) &&
                                        (!strInputDiagCommandFieldForList.isEmpty()) &&
                                        (!strInputDiagCommandEnumAll.isEmpty())) {
                                    // Store the enum information of the diag command field
                                    mMapDiagCommandEnumInput.put(strInputDiagCommandFieldForList, strInputDiagCommandEnumAll);

                                    tmpLog("END--Member, strInputDiagCommandFieldAllForList = "
                                           + strInputDiagCommandFieldForList
                                           + ", strDiagCommandEnumAll = "
                                           + strInputDiagCommandEnumAll);
                                }
                            }

                            if ("input" == strIOType) {
                                if ((null != strInputDiagCommandBitmaskAll) &&
                                    (null != strInputDiagCommandFieldForList) &&
                                    (!strInputDiagCommandBitmaskAll.isEmpty()) &&
                                    (!strInputDiagCommandFieldForList.isEmpty())) {
                                    // Store the bitmask information of the diag command field
                                    mMapDiagCommandBitmaskInput.put(strInputDiagCommandFieldForList, strInputDiagCommandBitmaskAll);

                                    tmpLog("END--Member, strInputDiagCommandFieldAllForList = "
                                           + strInputDiagCommandFieldForList
                                           + ", strDiagCommandBitmaskAll = " + strInputDiagCommandBitmaskAll);
                                }
                            }

                            // Enum children always append to strInputDiagCommandEnumAll, whatever
                            // section they are in, so output members read their enums from that
                            // same accumulator.
                            if ("output" == strIOType) {
                                if ((null != strOutputDiagCommandFieldForList) &&
                                    (null != strInputDiagCommandEnumAll) &&
                                    (!strOutputDiagCommandFieldForList.isEmpty()) &&
                                    (!strInputDiagCommandEnumAll.isEmpty())) {
                                    // Store the enum information of the diag command field
                                    mMapDiagCommandEnumOutput.put(strOutputDiagCommandFieldForList, strInputDiagCommandEnumAll);

                                    tmpLog("END--Member, strOutputDiagCommandFieldAllForList = "
                                           + strOutputDiagCommandFieldForList
                                           + ", strDiagCommandEnumAll = "
                                           + strInputDiagCommandEnumAll);
                                }
                            }

                            // Bitmask children likewise always append to
                            // strInputDiagCommandBitmaskAll, so output members read it too.
                            if ("output" == strIOType) {
                                if ((null != strInputDiagCommandBitmaskAll) &&
                                    (null != strOutputDiagCommandFieldForList) &&
                                    (!strInputDiagCommandBitmaskAll.isEmpty()) &&
                                    (!strOutputDiagCommandFieldForList.isEmpty())) {
                                    // Store the bitmask information of the diag command field
                                    mMapDiagCommandBitmaskOutput.put(strOutputDiagCommandFieldForList, strInputDiagCommandBitmaskAll);

                                    tmpLog("END--Member, strOutputDiagCommandFieldAllForList = "
                                           + strOutputDiagCommandFieldForList
                                           + ", strDiagCommandBitmaskAll = " + strInputDiagCommandBitmaskAll);
                                }
                            }
                            tmpLog("    ------------------------above field(" + strField + ") end");
                            // Per-member accumulators are cleared so Enum and Bitmask entries
                            // attach only to the Member that encloses them.
                            strInputDiagCommandEnumAll = "";
                            strInputDiagCommandBitmaskAll = "";
                            strInputDiagCommandFieldForList = "";
                            strOutputDiagCommandFieldForList = "";
                            strDiagCommandBitmask = null;
                            strEnum = null;
                        } else if ("Enum".equals(strTemp)) {
                            tmpLog("      ------------------------above enum(" + strEnum + ") end");
                        } else if ("Bitmask".equals(strTemp)) {
                            tmpLog("      ------------------------above bitmask(" + strDiagCommandBitmask + ") end");
                        } else {
                            // Resetting here means an unknown element nested inside a
                            // DiagCommandData drops that command. strName is then null, so the
                            // later DiagCommandData end stores nothing.
                            log("*************Invalid diag command type end: " + strTemp);
                            strInputDiagCommandEnumAll = "";
                            strInputDiagCommandBitmaskAll = "";
                            strInputDiagCommandFieldForList = "";
                            strInputDiagCommandFieldAll = "";
                            strOutputDiagCommandFieldForList = "";
                            strOutputDiagCommandFieldAll = "";

                            strName = null;
                            strEnum = null;
                            strDiagCommandBitmask = null;

                            strTime = null;
                            strHeadLenght = null;
                            strDescription = null;

                            iInputMemberIndex = 0;
                            iOutputMemberIndex = 0;
                        }
                    } else if (XmlPullParser.TEXT == iEvType) {
                        // Get the default value of the field
                        String strDefaultValue = getXmlText(parserType);
                        // Text between any tags reaches this branch. It is only recorded while a
                        // member key is non-empty, that is, after a Member start and before its
                        // end.
                        if ((null != strDefaultValue) &&
                                (null != strInputDiagCommandFieldForList) &&
                                (!strDefaultValue.isEmpty()) &&
                                (!strInputDiagCommandFieldForList.isEmpty())) {
                            strDefaultValue = strDefaultValue.trim();
                            // The first default stored for a key is kept. Because these maps are
                            // static and not cleared by this method, a default from an earlier
                            // parse with the same command and field key wins over a later one.
                            if (null == mMapDiagCommandDefaultValueInput.get(strInputDiagCommandFieldForList)) {
                                // Store the default value of the field
                                mMapDiagCommandDefaultValueInput.put(strInputDiagCommandFieldForList,
                                                                    strDefaultValue);
                            }
                        }
                        if ((null != strDefaultValue) &&
                                (null != strOutputDiagCommandFieldForList) &&
                                (!strDefaultValue.isEmpty()) &&
                                (!strOutputDiagCommandFieldForList.isEmpty())) {
                            strDefaultValue = strDefaultValue.trim();
                            if (null == mMapDiagCommandDefaultValueOutput.get(strOutputDiagCommandFieldForList)) {
                                // Store the default value of the field
                                mMapDiagCommandDefaultValueOutput.put(strOutputDiagCommandFieldForList,
                                        strDefaultValue);
                            }
                        }
                    }
                }

                iEvType = nextXmlType(parserType);
            }
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
        } finally {
            // Only the resource parser is closed here, because the XmlPullParser interface has no
            // close method.
            if (1 == parserType) {
                mParserRes.close();
            }
        }
    }

    /**
     * Imports a template from the "path" string in data and refreshes the search suggestions. A
     * null bundle stops before any parsing.
     */
    public static void onTemplateImportHdl(Bundle data) {
        log("onTemplateImportHdl");
        if (null == data) {
            log("data is null");
            onUpdateOptStatusView(true, mContext.getResources().getString(2131296890));
            return;
        }

        // The search box must be set before an import; otherwise this returns before any parsing.
        if (null == mEdtSearchDiagCommandNameSearch) {
            log("mEdtSearchDiagCommandNameSearch is null");
            onUpdateOptStatusView(true, "Not init the search edit box");
            return;
        }

        String templateFilePath = data.getString("path");
        log("template file path: " + templateFilePath);
        // Parse the diag command template file
        onParseXmlFromXmlPath(templateFilePath);

        // A new adapter is built after parsing, so the search box lists names from every parse so
        // far, since the list is static.
        AutoCompleteTextViewAdapter adapter = new AutoCompleteTextViewAdapter(mContext,
                2131230770, 2131099778,
                mDiagCommandNameAutoList);
        mEdtSearchDiagCommandNameSearch.setAdapter(adapter);

        onUpdateOptStatusView(false, mContext.getResources().getString(2131296891));
    }

    /**
     * Copies the bundled template asset to the template directory under the generated file name
     * and shows the resulting path.
     */
    public static void onTemplateExportHdl() {
        log("onTemplateExportHdl");
        String fileName = onGetTemplateFileName();
        // Export the template file
        String exportPath = ModemUtils.getExternalStorageDirectory() + "mtb/template/";
        ModemUtils.copyFileFromAssets("diag_command_data_format.xml", exportPath + fileName);
        onShowTemplateExportPathView(exportPath + fileName);
        onUpdateOptStatusView(false, mContext.getResources().getString(2131296887));
    }

    /**
     * Opens the output stream and serializer for saving a template. Nothing is written to them
     * here.
     */
    public static void onPrepareTemplateSave() {
        log("onPrepareTemplateSave");
        String fileName = onGetTemplateFileName();
        String templatePath = ModemUtils.getExternalStorageDirectory() + "mtb/template/";
        File templateFile = new File(templatePath, fileName);
        try {
            // FileOutputStream truncates an existing file. It throws if the directory does not
            // exist, in which case the serializer is not created by this call and both fields keep
            // their previous values.
            mTemplateXmlFileOutputStream = new FileOutputStream(templateFile);
            mTemplateXmlSerializer = Xml.newSerializer();
        } catch (Exception e) {
            log("Got exception while loading rules engine " + e);
            e.printStackTrace();
        }
    }
}
