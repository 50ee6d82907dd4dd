package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;

/**
 * Decodes scene recognition indications from the modem. It keeps a text history of them with the
 * newest entry first, and the history only grows.
 */
public class MtbModemSceneRecognitionInfo {
   private static final String LOG_TAG = "MtbModemSceneRecognitionInfo";
   public static final int MODEM_STATS_DATA_TYPE_ANT_INFO = 0;
   public static final int MODEM_STATS_DATA_TYPE_CM_CALL_EVENT_END = 6;
   public static final int MODEM_STATS_DATA_TYPE_CM_CALL_EVENT_ORIG = 5;
   public static final int MODEM_STATS_DATA_TYPE_LTE_RX_PCC = 2;
   public static final int MODEM_STATS_DATA_TYPE_LTE_TX = 1;
   public static final int MODEM_STATS_DATA_TYPE_MIN = 0;
   public static final int MODEM_STATS_DATA_TYPE_NIL = -1;
   public static final int MODEM_STATS_DATA_TYPE_NR5G_TX = 3;
   public static final int MODEM_STATS_DATA_TYPE_SIP_MSG = 4;
   public static final int MODEM_STATS_DATA_TYPE_SIP_SESSION_CANCEL = 11;
   public static final int MODEM_STATS_DATA_TYPE_SIP_SESSION_ESTABLISHED = 9;
   public static final int MODEM_STATS_DATA_TYPE_SIP_SESSION_FAILURE = 12;
   public static final int MODEM_STATS_DATA_TYPE_SIP_SESSION_RINGING = 8;
   public static final int MODEM_STATS_DATA_TYPE_SIP_SESSION_START = 7;
   public static final int MODEM_STATS_DATA_TYPE_SIP_SESSION_TERMINATED = 10;
   public static final int MODEM_STATS_DATA_TYPE_SIP_SESSION_TIMEOUT = 13;
   public static final int MODEM_STATS_DATA_TYPE_VOLTE_SESSION_END = 15;
   public static final int MODEM_STATS_DATA_TYPE_VOLTE_SESSION_SETUP = 14;
   public static final byte MO_CALL_DOING = 1;
   public static final byte MO_CALL_IDLE = 0;
   public static final int SUB_0 = 0;
   public static final int SUB_1 = 1;
   private String mStrSceneRecognitionInfo = "";
   /**
    * Each parser is one reused instance, so its fields hold the last message of its type.
    */
   private MtbModemSceneRecognitionInfo$SipInfo mSipInfo = new MtbModemSceneRecognitionInfo$SipInfo(this);
   public int mDataType = -1;
   private MtbModemSceneRecognitionInfo$MoCallInfo mMoCallInfo = new MtbModemSceneRecognitionInfo$MoCallInfo(this);
   private MtbModemSceneRecognitionInfo$VolteSipSession mVolteSipSession = new MtbModemSceneRecognitionInfo$VolteSipSession(this);
   private MtbModemSceneRecognitionInfo$VolteSipSessionTimeout mVolteSipSessionTimeout = new MtbModemSceneRecognitionInfo$VolteSipSessionTimeout(this);
   private MtbModemSceneRecognitionInfo$VolteSessionSetup mVolteSessionSetup = new MtbModemSceneRecognitionInfo$VolteSessionSetup(this);
   private MtbModemSceneRecognitionInfo$VolteSessionEnd mVolteSessionEnd = new MtbModemSceneRecognitionInfo$VolteSessionEnd(this);

   static void log(String msg) {
      ModemUtils.logd("MtbModemSceneRecognitionInfo", "MTB_ " + msg);
   }

   /**
    * The buffer starts with an int data type, and the matching parser reads the rest from the
    * current position. A null buffer returns "" and leaves the history untouched.
    */
   public String getStringFromSceneRecognitionIndData(ByteBuffer buffer) {
      log("getStringFromSceneRecognitionIndData");
      String str = "";
      if (buffer == null) {
         log("getStringFromSceneRecognitionIndData, data is null");
         return "";
      } else {
         try {
            int dataType = buffer.getInt();
            if (4 == dataType) {
               str = this.mSipInfo.getString(buffer);
            } else if (5 == dataType) {
               str = this.mMoCallInfo.getString(buffer);
            } else if (7 != dataType && 8 != dataType && 9 != dataType && 10 != dataType && 11 != dataType && 12 != dataType) {
               if (13 == dataType) {
                  str = this.mVolteSipSessionTimeout.getString(buffer);
               } else if (14 == dataType) {
                  str = this.mVolteSessionSetup.getString(buffer);
               } else if (15 == dataType) {
                  str = this.mVolteSessionEnd.getString(buffer);
               } else {
                  // Types with no parser here, such as 0 to 3 or 6, are only logged, and str stays
                  // "".
                  log("dataType is invalid, dataType = " + dataType);
               }
            } else {
               str = this.mVolteSipSession.getString(buffer, dataType);
            }
         } catch (Exception e) {
            // A buffer shorter than its layout makes the parser throw. It is logged here, str
            // stays "", and an entry with empty text is still added.
            log("getStringFromSceneRecognitionIndData, Exception info: " + e);
            e.printStackTrace();
         }

         // newest entry first; the stored history stays plain text
         this.mStrSceneRecognitionInfo = MtbUtils.timeDateToStringForMtb(MtbUtils.getCurrentTimeWithDataForMtb()) + " - " + str + "\n" + this.mStrSceneRecognitionInfo;
         // Every call returns the whole history converted to HTML, not only the new entry.
         return ModemUtils.toHtmlFormat(this.mStrSceneRecognitionInfo);
      }
   }
}
