package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;

/**
 * Parser for type 5, the MO call start: one int follows the data type.
 */
class MtbModemSceneRecognitionInfo$MoCallInfo {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mMoCallFlag;

   MtbModemSceneRecognitionInfo$MoCallInfo(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mMoCallFlag = 0;
   }

   public String getString(ByteBuffer buffer) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         // The flag is stored but left out of the returned text, which is always "Mo Call Start".
         this.mMoCallFlag = buffer.getInt();
         String str = "Mo Call Start";
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", str: " + str);
         return str;
      }
   }
}
