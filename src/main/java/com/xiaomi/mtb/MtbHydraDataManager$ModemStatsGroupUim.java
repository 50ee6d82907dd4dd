package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

public class MtbHydraDataManager$ModemStatsGroupUim extends MtbHydraDataManager$ModemStatsGroup {
   final MtbHydraDataManager mManager;

   public MtbHydraDataManager$ModemStatsGroupUim(MtbHydraDataManager manager) {
      super(manager, "UIM_INFO", true, false);
      this.mManager = manager;
      MtbHydraDataManager.log("ModemStatsGroupUim Constructor");
      this.addGroupItem(65);
      this.addGroupItem(66);
      this.addGroupItem(67);
      this.addGroupItem(68);
   }

   /**
    * Reads items 65 to 68 in turn. Each getData call replaces mData, so the skips and reads after
    * it apply to that item only.
    */
   protected String formatString(int sub) {
      this.mData = this.mManager.getData(65, sub);
      this.mStrFormat1 = this.mStrFormat1 + "slot_id: " + this.getStringForUint16();
      this.mStrFormat1 = this.mStrFormat1 + "\ncard_inserted: " + this.getStringForUint8();
      this.skipData(1);
      // The ICCID is 10 bytes of two digits each, giving 20 digits. If item 65 has no data, the
      // loop appends nothing.
      this.mStrFormat1 = this.mStrFormat1 + "\niccid: ";

      // ICCID bytes are BCD-encoded with swapped nibbles
      for(int i = 0; i < 10 && this.mData != null; ++i) {
         this.mStrFormat1 = this.mStrFormat1 + ModemUtils.getString(ModemUtils.revertHigh4AndLow4(this.getByte((byte) 0)), true, true);
      }

      // Items 66, 67 and 68 each start with 2 skipped bytes.
      this.mData = this.mManager.getData(66, sub);
      this.skipData(2);
      this.mStrFormat1 = this.mStrFormat1 + "\nis_sub_ready: " + this.getStringForUint8();
      this.mStrFormat1 = this.mStrFormat1 + "\napp_type: " + this.mManager.getUimAppTypeString(this.getInt(-1));
      this.mData = this.mManager.getData(67, sub);
      this.skipData(2);
      this.mStrFormat1 = this.mStrFormat1 + "\ncard_error: " + this.mManager.getCardErrorString(this.getInt(-1));
      this.mData = this.mManager.getData(68, sub);
      this.skipData(2);
      this.mStrFormat1 = this.mStrFormat1 + "\npin_status: " + this.mManager.getUimPinStatusString(this.getInt(-1));
      return this.mStrFormat1;
   }
}
