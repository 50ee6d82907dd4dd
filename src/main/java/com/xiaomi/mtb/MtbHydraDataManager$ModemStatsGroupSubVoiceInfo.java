package com.xiaomi.mtb;

/**
 * Builds the voice-call text for one sub from three modem items. Item 129 or 130 supplies the
 * serving cell, chosen by network type, and item 19 supplies the call itself.
 */
public class MtbHydraDataManager$ModemStatsGroupSubVoiceInfo extends MtbHydraDataManager$ModemStatsGroup {
   final MtbHydraDataManager mManager;

   public MtbHydraDataManager$ModemStatsGroupSubVoiceInfo(MtbHydraDataManager manager) {
      super(manager, "PHONE_VOICE_INFO", true, false);
      this.mManager = manager;
      MtbHydraDataManager.log("ModemStatsGroupSubVoiceInfo Constructor");
      this.addGroupItem(19);
      this.addGroupItem(129);
      this.addGroupItem(130);
   }

   protected String formatString(int sub) {
      MtbHydraDataManager.tmpLog("formatString, mGroupName = " + this.mGroupName + ", sub = " + sub);
      int networkType = MtbHydraDataManager.getNetworkType(sub);
      // Network type 9 decodes item 129. Each read consumes the next bytes, so the field order
      // must match the item's layout: one skipped byte, then 2+2+2+4+2+4+4+1 bytes.
      if (9 == networkType) {
         this.mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(networkType, false);
         this.mStrFormat1 = "";
         this.mData = this.mManager.getData(129, sub);
         this.skipData(1);
         this.mStrFormat1 = this.mStrFormat1 + "\nmcc     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nmnc     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\ntac     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\ncgi     : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\npci     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nband    : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\nearfn   : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\nbw      : " + this.getStringForUint8();
         this.mStrFormat += this.mStrFormat1;
      } else if (12 == networkType) {
         this.mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(networkType, false);
         this.mStrFormat1 = "";
         this.mData = this.mManager.getData(130, sub);
         this.skipData(4);
         this.mStrFormat1 = this.mStrFormat1 + "\nmcc     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nmnc     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\ntac     : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\ncgi     : " + this.getStringForUint64();
         this.mStrFormat1 = this.mStrFormat1 + "\npci     : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nband    : " + this.getStringForUint16();
         this.mStrFormat1 = this.mStrFormat1 + "\nearfn   : " + this.getStringForUint32();
         this.mStrFormat1 = this.mStrFormat1 + "\nbw      : " + this.getStringForUint16();
         this.skipData(7);
         this.mStrFormat1 = this.mStrFormat1 + "\nscs     : " + this.getStringForUint8();
         this.mStrFormat += this.mStrFormat1;
      } else {
         this.mStrFormat = "rat     : " + MtbHydraDataManager.getNetworkTypeString(networkType);
         this.mStrFormat += "\nno info show";
         return this.mStrFormat;
      }

      // The call fields come after the cell fields, and one leading byte of item 19 is skipped.
      this.mData = this.mManager.getData(19, sub);
      this.skipData(1);
      this.mStrFormat = this.mStrFormat + "\nnetwork_mode : " + this.mManager.getVoiceNetworkModeString(this.getInt(-1));
      this.mStrFormat = this.mStrFormat + "\nspeech_codec : " + this.mManager.getVoiceSpeechCodecString(this.getInt(-1));
      this.mStrFormat = this.mStrFormat + "\nspeech_freq  : " + this.getStringForUint32() + "(Hz)";
      this.mStrFormat = this.mStrFormat + "\ncall_id      : " + this.getStringForUint8();
      this.mStrFormat = this.mStrFormat + "\naudio_quality: " + this.mManager.getVoiceAudioQualityString(this.getInt(-1));
      this.mStrFormat = this.mStrFormat + "\n";
      return this.mStrFormat;
   }
}
