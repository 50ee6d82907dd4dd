package com.xiaomi.mtb;

/**
 * Formats the LTE_CA_INFO block (item 35) as text for one subscription.
 */
public class MtbHydraDataManager$ModemStatsGroupLteCa extends MtbHydraDataManager$ModemStatsGroup {
    final MtbHydraDataManager this$0;

    public MtbHydraDataManager$ModemStatsGroupLteCa(final MtbHydraDataManager manager) {
        super(manager, "LTE_CA_INFO", true, false);
        this.this$0 = manager;
        MtbHydraDataManager.log("ModemStatsGroupLteCa Constructor");
        this.addGroupItem(35);
    }
    
    @Override
    protected String formatString(final int sub) {
        // Only network type 9 is formatted. Any other type returns the fixed message without
        // reading item 35.
        if (9 != MtbHydraDataManager.getNetworkType(sub)) {
            return "There is no data to show for this SUB.";
        }
        // Fields are read back to back from this buffer, so each getter call must keep the
        // buffer's field order.
        this.mData = this.this$0.getData(35, sub);
        this.mStrFormat1 = this.mStrFormat1 + "srv_earfcn: " + this.getStringForUint32();
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_cell_id: " + this.getStringForUint32();
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_freq_band_ind: " + this.getStringForUint8();
        // The raw byte goes to getLteBandWidthIdxString, so the output shows that lookup's label
        // rather than the number.
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_dl_bandwidth: " + this.this$0.getLteBandWidthIdxString(this.getByte((byte)(-1)));
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_rssnr: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_pci: " + this.getStringForUint16();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_rsrp: " + this.getStringForInt16();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_rsrq: " + this.getStringForInt16();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_rssi: " + this.getStringForInt16();
        this.mStrFormat1 = this.mStrFormat1 + "\nscell_sinr: " + this.getStringForInt16();
        this.mStrFormat2 = this.mStrFormat2 + "\nscell_srxlev: " + this.getStringForInt16();
        this.mStrFormat2 = this.mStrFormat2 + "\nscell_squal: " + this.getStringForInt16();
        this.mStrFormat2 = this.mStrFormat2 + "\nscell_rank: " + this.getStringForInt16();
        this.mStrFormat2 = this.mStrFormat2 + "\nscell_deact_timer: " + this.getStringForUint32();
        this.mStrFormat2 = this.mStrFormat2 + "\nca_activated: " + this.getStringForUint8();
        return this.mStrFormat1;
    }
}
