package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

/**
 * Formats neighbour cells from four items: LTE intra-frequency (31), LTE inter-frequency (32),
 * WCDMA (34) and GSM (33). Each block lays out fixed-size slot arrays, whatever the reported
 * counts.
 */
public class MtbHydraDataManager$ModemStatsGroupLteNbr extends MtbHydraDataManager$ModemStatsGroup {
    final MtbHydraDataManager this$0;

    public MtbHydraDataManager$ModemStatsGroupLteNbr(final MtbHydraDataManager manager) {
        super(manager, "LTE_NBR_INFO", true, false);
        this.this$0 = manager;
        MtbHydraDataManager.log("ModemStatsGroupLteNbr Constructor");
        this.addGroupItem(31);
        this.addGroupItem(32);
        this.addGroupItem(34);
        this.addGroupItem(33);
    }

    @Override
    protected String formatString(final int sub) {
        // Uses the same network-type-9 gate as the carrier-aggregation group. Other types read
        // nothing.
        if (9 != MtbHydraDataManager.getNetworkType(sub)) {
            return "There is no data to show for this SUB.";
        }
        this.mData = this.this$0.getData(31, sub);
        this.mStrFormat1 = this.mStrFormat1 + "srv_earfcn: " + this.getStringForUint32();
        this.mStrFormat1 = this.mStrFormat1 + "\nsrv_cell_id: " + this.getStringForUint16();
        // The count is printed as received, then capped at the 8 slots the block holds.
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\nnum_nbr_lte_intra_cells: " + this.mIVal;
        // A count above 8 is still shown as reported, but only 8 entries are read, so the skip
        // below does not go negative for it.
        this.mIVal = ModemUtils.min(this.mIVal, 8);
        for (int i = 0; i < this.mIVal; ++i) {
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].pci: " + this.getStringForUint16();
            // After pci the buffer holds rsrq before rsrp. rsrq is kept here so the output can
            // list rsrp first.
            final String stringForInt16 = this.getStringForInt16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].rsrp: " + this.getStringForInt16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].rsrq: " + stringForInt16;
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].rssi: " + this.getStringForInt16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].sinr: " + this.getStringForInt16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_intra_cells[" + i + "].srxlev: " + this.getStringForInt16();
        }
        // Each intra slot is 12 bytes: pci plus five int16. Skipping the unused slots leaves the
        // cursor on cell_resel_priority. With 3 cells, 5 × 12 = 60 bytes are skipped.
        this.skipData((8 - this.mIVal) * 12);
        this.mStrFormat1 = this.mStrFormat1 + "\ncell_resel_priority: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\ns_non_intra_search: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\nthresh_serving_low: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\ns_intra_search: " + this.getStringForUint8();
        this.mData = this.this$0.getData(32, sub);
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\nnum_nbr_lte_inter_freqs: " + this.mIVal;
        // There are at most 2 inter-frequency entries. Each is 104 bytes: earfcn 4, count 1, eight
        // 12-byte cells, then three uint8.
        this.mIVal = ModemUtils.min(this.mIVal, 2);
        for (int i = 0; i < this.mIVal; ++i) {
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].earfcn: " + this.getStringForUint32();
            this.mJVal = this.getByte((byte)0);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].num_cells: " + this.mJVal;
            this.mJVal = ModemUtils.min(this.mJVal, 8);
            for (int j = 0; j < this.mJVal; ++j) {
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].pci: " + this.getStringForUint16();
                final String stringForInt16 = this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].rsrp: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].rsrq: " + stringForInt16;
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].rssi: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].sinr: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell[" + j + "].srxlev: " + this.getStringForInt16();
            }
            // Skips the unused cell slots inside this frequency entry, so the thresholds after
            // them are read at their fixed offset.
            this.skipData((8 - this.mJVal) * 12);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].threshX_low: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].threshX_high: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_lte_inter_freqs[" + i + "].cell_resel_priority: " + this.getStringForUint8();
        }
        // Skips whole unused frequency entries. With one frequency reported, this is 104 bytes.
        this.skipData((2 - this.mIVal) * 104);
        this.mData = this.this$0.getData(34, sub);
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\nnum_nbr_wcdma_freqs: " + this.mIVal;
        // Each WCDMA entry is 72 bytes: uarfcn 2, count 1, eight 8-byte cells, priority 1, then
        // two uint16 thresholds.
        this.mIVal = ModemUtils.min(this.mIVal, 2);
        for (int k = 0; k < this.mIVal; ++k) {
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].uarfcn: " + this.getStringForUint16();
            this.mJVal = this.getByte((byte)0);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].num_cells: " + this.mJVal;
            this.mJVal = ModemUtils.min(this.mJVal, 8);
            for (int l = 0; l < this.mJVal; ++l) {
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell[" + l + "].psc: " + this.getStringForUint16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell[" + l + "].cpich_rscp: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell[" + l + "].cpich_ecno: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell[" + l + "].srxlev: " + this.getStringForInt16();
            }
            this.skipData((8 - this.mJVal) * 8);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].cell_resel_priority: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].thresh_Xhigh: " + this.getStringForUint16();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_wcdma_freqs[" + k + "].thresh_Xlow: " + this.getStringForUint16();
        }
        this.skipData((2 - this.mIVal) * 72);
        this.mData = this.this$0.getData(33, sub);
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\nnum_nbr_gsm_freq_groups: " + this.mIVal;
        this.mIVal = ModemUtils.min(this.mIVal, 2);
        for (int group = 0; group < this.mIVal; ++group) {
            // GSM groups have no frequency field, so the count byte comes first.
            this.mJVal = this.getByte((byte)0);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].num_arfcns: " + this.mJVal;
            this.mJVal = ModemUtils.min(this.mJVal, 8);
            for (int arfcn = 0; arfcn < this.mJVal; ++arfcn) {
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].arfcn: " + this.getStringForUint16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].band_1900: " + this.getStringForUint8();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].bsic_id: " + this.getStringForUint8();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].rssi: " + this.getStringForInt16();
                this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].arfcn[" + arfcn + "].srxlev: " + this.getStringForInt16();
            }
            // Each arfcn slot is 8 bytes (2+1+1+2+2), and a whole group is 1 + 64 + 4 = 69 bytes.
            this.skipData((8 - this.mJVal) * 8);
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].cell_resel_priority: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].thresh_gsm_high: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].thresh_gsm_low: " + this.getStringForUint8();
            this.mStrFormat1 = this.mStrFormat1 + "\nnbr_gsm_freq_groups[" + group + "].ncc_permitted: " + this.getStringForUint8();
        }
        this.skipData((2 - this.mIVal) * 69);
        return this.mStrFormat1;
    }
}
