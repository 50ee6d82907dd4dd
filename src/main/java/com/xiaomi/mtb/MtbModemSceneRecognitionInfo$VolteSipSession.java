package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;

class MtbModemSceneRecognitionInfo$VolteSipSession {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mSipCallId;

   MtbModemSceneRecognitionInfo$VolteSipSession(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mSipCallId = 0;
   }

   /**
    * Parser for types 7 to 12. The state is that type as passed by the caller, not a value read
    * from the buffer.
    */
   public String getString(ByteBuffer buffer, int state) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         // Only a 4-byte call id follows the data type.
         this.mSipCallId = buffer.getInt();
         String str = "Volte State:\n";
         str = str + "state: " + state + "\n";
         str = str + "call id: " + this.mSipCallId + "\n";
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", str: " + str);
         return str;
      }
   }
}
