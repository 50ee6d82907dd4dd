package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;

/**
 * Parser for type 4, one IMS SIP message.
 */
class MtbModemSceneRecognitionInfo$SipInfo {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public byte mDirection;
   public int mCmCallId;
   public short mMsgId;
   public short mResponseCode;
   public short mSub;

   MtbModemSceneRecognitionInfo$SipInfo(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mSub = 0;
      this.mDirection = 0;
      this.mMsgId = 0;
      this.mResponseCode = 0;
      this.mCmCallId = 0;
   }

   public String getString(ByteBuffer buffer) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         // Layout after the data type: short sub, byte direction, short message id, short response
         // code, int call id, 11 bytes in all. Reads are signed, so a response code of 0xFFFF
         // prints as -1.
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
