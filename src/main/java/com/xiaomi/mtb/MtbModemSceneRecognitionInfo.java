/*
 * Turns modem scene-recognition indications, supplied as a ByteBuffer, into readable text and
 * keeps a running history of them. getStringFromSceneRecognitionIndData reads a leading int type
 * code and hands the same buffer to one of the nested decoders. Each decoder reads its fixed
 * fields in order, in the buffer's current byte order, and stores them in its own fields. It then
 * returns a text block. The outer method prepends a timestamped line with that text to the stored
 * history and returns the whole history passed through ModemUtils.toHtmlFormat.
 */
package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;

public class MtbModemSceneRecognitionInfo {
   private static final String LOG_TAG = "MtbModemSceneRecognitionInfo";
   /**
    * Type codes written at the start of each indication. Only 4, 5 and 7 to 15 have a decoder; 0
    * to 3 and 6 reach the invalid-type branch and are still recorded as a timestamp with empty
    * text.
    */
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
   /**
    * Accumulated history text. Each successful call with a non-null buffer adds one line at the
    * front, and nothing in this class removes lines.
    */
   private String mStrSceneRecognitionInfo = "";
   /**
    * The decoders are created once per instance and reused, so their fields keep the values from
    * the last indication of that type.
    */
   private SipInfo mSipInfo = new SipInfo(this);
   public int mDataType = -1;
   private MoCallInfo mMoCallInfo = new MoCallInfo(this);
   private VolteSipSession mVolteSipSession = new VolteSipSession(this);
   private VolteSipSessionTimeout mVolteSipSessionTimeout = new VolteSipSessionTimeout(this);
   private VolteSessionSetup mVolteSessionSetup = new VolteSessionSetup(this);
   private VolteSessionEnd mVolteSessionEnd = new VolteSessionEnd(this);

   /**
    * Every message goes out under the class tag with an "MTB_" prefix, including messages from the
    * nested decoders.
    */
   static void log(String msg) {
      ModemUtils.logd("MtbModemSceneRecognitionInfo", "MTB_ " + msg);
   }

   /**
    * Returns the full history, not just the new entry. A null buffer returns an empty string and
    * leaves the history unchanged.
    */
   public String getStringFromSceneRecognitionIndData(ByteBuffer buffer) {
      log("getStringFromSceneRecognitionIndData");
      String str = "";
      if (buffer == null) {
         log("getStringFromSceneRecognitionIndData, data is null");
         return "";
      } else {
         try {
            // The type code takes the first four bytes, which leaves the buffer positioned at the
            // payload that the chosen decoder expects.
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
                  // str stays empty here, yet the timestamped entry is still appended below.
                  log("dataType is invalid, dataType = " + dataType);
               }
            } else {
               str = this.mVolteSipSession.getString(buffer, dataType);
            }
         } catch (Exception e) {
            log("getStringFromSceneRecognitionIndData, Exception info: " + e);
            e.printStackTrace();
         }

         // newest entry first; the stored history stays plain text
         this.mStrSceneRecognitionInfo = MtbUtils.timeDateToStringForMtb(MtbUtils.getCurrentTimeWithDataForMtb()) + " - " + str + "\n" + this.mStrSceneRecognitionInfo;
         // The whole history is converted again on every call, so the cost grows with the number
         // of stored entries.
         return ModemUtils.toHtmlFormat(this.mStrSceneRecognitionInfo);
      }
   }

/**
 * Decodes 11 payload bytes: a 2-byte sub, a 1-byte direction, a 2-byte message id, a 2-byte
 * response code and a 4-byte call id. All are signed Java types, so a direction byte above 127
 * prints as a negative number.
 */
static class SipInfo {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public byte mDirection;
   public int mCmCallId;
   public short mMsgId;
   public short mResponseCode;
   public short mSub;

   SipInfo(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mSub = 0;
      this.mDirection = 0;
      this.mMsgId = 0;
      this.mResponseCode = 0;
      this.mCmCallId = 0;
   }

   /**
    * Fields must be read in exactly this order and width. Reordering them would shift every later
    * value.
    */
   public String getString(ByteBuffer buffer) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         // The null check above never triggers from the outer method, which has already rejected a
         // null buffer.
         this.mSub = buffer.getShort();
         this.mDirection = buffer.get();
         this.mMsgId = buffer.getShort();
         this.mResponseCode = buffer.getShort();
         this.mCmCallId = buffer.getInt();
         String str = "IMS SIP Message:\n";
         str = str + "sub: " + this.mSub + "\n";
         str = str + "direction: " + this.mDirection + "\n";
         str = str + "message id: " + this.mMsgId + "\n";
         str = str + "response code: " + this.mResponseCode + "\n";
         str = str + "call id: " + this.mCmCallId + "\n";
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", str: " + str);
         return str;
      }
   }
}

/**
 * Decodes a 4-byte flag for an outgoing call start.
 */
static class MoCallInfo {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mMoCallFlag;

   MoCallInfo(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mMoCallFlag = 0;
   }

   public String getString(ByteBuffer buffer) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         // The flag is read so the buffer is consumed and the value kept in mMoCallFlag. The
         // returned text is always the fixed "Mo Call Start" and does not include it.
         this.mMoCallFlag = buffer.getInt();
         String str = "Mo Call Start";
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", str: " + str);
         return str;
      }
   }
}

/**
 * Shared decoder for type codes 7 to 12. The payload is a single 4-byte call id, and the state
 * printed is the type code passed in.
 */
static class VolteSipSession {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mSipCallId;

   VolteSipSession(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mSipCallId = 0;
   }

   /**
    * state comes from the caller, not from the buffer, so only four bytes are consumed.
    */
   public String getString(ByteBuffer buffer, int state) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         this.mSipCallId = buffer.getInt();
         String str = "Volte State:\n";
         str = str + "state: " + state + "\n";
         str = str + "call id: " + this.mSipCallId + "\n";
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", str: " + str);
         return str;
      }
   }
}

/**
 * Decodes 8 payload bytes: the current state int, followed by the last state int.
 */
static class VolteSipSessionTimeout {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mStateCurrent;
   public int mStateLast;

   VolteSipSessionTimeout(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mStateCurrent = 0;
      this.mStateLast = 0;
   }

   public String getString(ByteBuffer buffer) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         // The current state precedes the last state in the payload, so swapping these reads would
         // swap the printed values.
         this.mStateCurrent = buffer.getInt();
         this.mStateLast = buffer.getInt();
         String str = "Volte timeout:\n";
         str = str + "current state: " + this.mStateCurrent + "\n";
         str = str + "last state: " + this.mStateLast + "\n";
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", str: " + str);
         return str;
      }
   }
}

/**
 * Decodes 8 payload bytes: a 1-byte direction, a 2-byte result, a 4-byte setup delay that the
 * output labels in milliseconds, and a 1-byte rat.
 */
static class VolteSessionSetup {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mCallSetupDelay;
   public byte mDirection;
   public short mResult;
   public byte mRat;

   VolteSessionSetup(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mDirection = 0;
      this.mResult = 0;
      this.mCallSetupDelay = 0;
      this.mRat = 0;
   }

   public String getString(ByteBuffer buffer) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         // The 4-byte delay sits between a short and a byte, so the reads must keep these exact
         // widths to stay aligned.
         this.mDirection = buffer.get();
         this.mResult = buffer.getShort();
         this.mCallSetupDelay = buffer.getInt();
         this.mRat = buffer.get();
         String str = "Volte Setup:\n";
         str = str + "direction: " + this.mDirection + "\n";
         str = str + "result: " + this.mResult + "\n";
         str = str + "call delay(ms): " + this.mCallSetupDelay + "\n";
         str = str + "rat: " + this.mRat + "\n";
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", str: " + str);
         return str;
      }
   }
}

/**
 * Same 8-byte layout as VolteSessionSetup, with an end cause in place of the result.
 */
static class VolteSessionEnd {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mCallSetupDelay;
   public byte mDirection;
   public short mEndCause;
   public byte mRat;

   VolteSessionEnd(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mDirection = 0;
      this.mEndCause = 0;
      this.mCallSetupDelay = 0;
      this.mRat = 0;
   }

   public String getString(ByteBuffer buffer) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         // The direction, end cause, delay and rat are read with the same widths as in the setup
         // decoder.
         this.mDirection = buffer.get();
         this.mEndCause = buffer.getShort();
         this.mCallSetupDelay = buffer.getInt();
         this.mRat = buffer.get();
         String str = "Volte End:\n";
         str = str + "direction: " + this.mDirection + "\n";
         str = str + "end cause: " + this.mEndCause + "\n";
         str = str + "call delay: " + this.mCallSetupDelay + "\n";
         str = str + "rat: " + this.mRat + "\n";
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", str: " + str);
         return str;
      }
   }
}
}
