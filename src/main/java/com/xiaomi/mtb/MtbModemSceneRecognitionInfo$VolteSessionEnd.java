package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

import java.nio.ByteBuffer;

/**
 * Parser for type 15, the end of a VoLTE session.
 */
class MtbModemSceneRecognitionInfo$VolteSessionEnd {
   final MtbModemSceneRecognitionInfo mRecognitionInfo;
   public int mCallSetupDelay;
   public byte mDirection;
   public short mEndCause;
   public byte mRat;

   MtbModemSceneRecognitionInfo$VolteSessionEnd(MtbModemSceneRecognitionInfo info) {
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
         // Layout after the data type: byte direction, short end cause, int setup delay, byte rat,
         // 8 bytes in all. Reads are signed, so a rat byte of 0x80 prints as -128.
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
