package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;

/**
 * Parser for type 13, a VoLTE session timeout.
 */
class MtbModemSceneRecognitionInfo$VolteSipSessionTimeout {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mStateCurrent;
   public int mStateLast;

   MtbModemSceneRecognitionInfo$VolteSipSessionTimeout(MtbModemSceneRecognitionInfo info) {
      this.mRecognitionInfo = info;
      this.mStateCurrent = 0;
      this.mStateLast = 0;
   }

   public String getString(ByteBuffer buffer) {
      if (buffer == null) {
         MtbModemSceneRecognitionInfo.log(ModemUtils.getCurrentMethodName() + ", " + ModemUtils.getCurrentClassName() + ", data is null");
         return "";
      } else {
         // Two ints follow the data type, 8 bytes in all: current state first, then last state.
         // Swapping these reads would swap the printed labels.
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
