package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;

/**
 * Parser for type 14, the setup of a VoLTE session.
 */
class MtbModemSceneRecognitionInfo$VolteSessionSetup {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mCallSetupDelay;
   public byte mDirection;
   public short mResult;
   public byte mRat;

   MtbModemSceneRecognitionInfo$VolteSessionSetup(MtbModemSceneRecognitionInfo info) {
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
         // Layout after the data type: byte direction, short result, int setup delay in
         // milliseconds, byte rat, 8 bytes in all. Reads are signed, so a rat byte of 0x80 prints
         // as -128.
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
