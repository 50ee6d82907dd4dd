package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

/**
 * Formats the NAS items 38 to 43 for one subscription.
 */
public class MtbHydraDataManager$ModemStatsGroupNas extends MtbHydraDataManager$ModemStatsGroup {
    final MtbHydraDataManager this$0;

    public MtbHydraDataManager$ModemStatsGroupNas(final MtbHydraDataManager manager) {
        super(manager, "NAS_INFO", true, false);
        this.this$0 = manager;
        MtbHydraDataManager.log("ModemStatsGroupNas Constructor");
        this.addGroupItem(38);
        this.addGroupItem(39);
        this.addGroupItem(40);
        this.addGroupItem(41);
        this.addGroupItem(42);
        this.addGroupItem(43);
    }

    @Override
    protected String formatString(final int sub) {
        // There is no network-type check here, so every subscription is formatted. Each getData
        // call replaces mData, and reading starts again at the new item.
        this.mData = this.this$0.getData(38, sub);
        this.mStrFormat1 = this.mStrFormat1 + "gprs_attach_status: " + this.getStringForUint8();
        // tmsi and ptmsi are printed one byte per line in decimal. The three rplmn bytes use hex.
        for (int i = 0; i < 4; ++i) {
            this.mStrFormat1 = this.mStrFormat1 + "\ntmsi[" + i + "]: " + this.getStringForUint8();
        }
        for (int j = 0; j < 4; ++j) {
            this.mStrFormat1 = this.mStrFormat1 + "\nptmsi[" + j + "]: " + this.getStringForUint8();
        }
        for (int k = 0; k < 3; ++k) {
            this.mStrFormat1 = this.mStrFormat1 + "\nrplmn.identity[" + k + "]: " + this.getStringForUint8Hex();
        }
        this.mData = this.this$0.getData(39, sub);
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_attach_type: " + this.getStringForInt8();
        this.mData = this.this$0.getData(40, sub);
        // Both timers are read as unsigned 64-bit values, 8 bytes each.
        this.mStrFormat1 = this.mStrFormat1 + "\nT3212_value: " + this.getStringForUint64();
        this.mStrFormat1 = this.mStrFormat1 + "\nT3312_value: " + this.getStringForUint64();
        this.mData = this.this$0.getData(41, sub);
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_cs_reject_cause: " + this.getStringForInt8();
        this.mData = this.this$0.getData(42, sub);
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_ps_reject_cause: " + this.getStringForInt8();
        this.mData = this.this$0.getData(43, sub);
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_pdp_address_valid: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\npdp_type_org: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\npdp_type_num: " + this.getStringForInt8();
        // The address length is printed as received, then capped at the 20-byte field.
        this.mIVal = this.getByte((byte)0);
        this.mStrFormat1 = this.mStrFormat1 + "\npdp_addr_len: " + this.mIVal;
        this.mIVal = ModemUtils.min(this.mIVal, 20);
        for (int l = 0; l < this.mIVal; ++l) {
            this.mStrFormat1 = this.mStrFormat1 + "\npdp_addr[" + l + "]: " + this.getStringForInt8();
        }
        // Skips the unused address bytes so nas_pdp_qos_valid is read at its fixed offset. A
        // length of 4 skips 16 bytes.
        this.skipData(20 - this.mIVal);
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_pdp_qos_valid: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\ndelay_class: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nreliability_class: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\npeak_throughput: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nprecedence_class: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nmean_throughput: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ntraffic_class: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ndeliver_order: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ndeliver_err_sdu: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nmax_sdu_size: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nmax_bit_rare_uplink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nmax_bit_rare_downlink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nresidual_ber: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nsdu_err_ratio: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ntranfer_delay: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\ntraffic_priority: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nguarantee_ber_uplink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nguarantee_ber_dwnlink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nsig_ind: " + this.getStringForUint8();
        this.mStrFormat1 = this.mStrFormat1 + "\nsrc_stat_desc: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\next_max_bit_rate_downlink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\next_gtd_bit_rate_downlink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\next_max_bit_rate_uplink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\next_gtd_bit_rate_uplink: " + this.getStringForInt8();
        this.mStrFormat1 = this.mStrFormat1 + "\nnas_apn_addr_valid: " + this.getStringForUint8();
        // The APN length takes two bytes, unlike the one-byte counts above.
        this.mIVal = this.getShort((short)0);
        this.mStrFormat1 = this.mStrFormat1 + "\napn_addr_len: " + this.mIVal;
        // The APN field holds 102 bytes. A longer length is shown as reported, but only 102 bytes
        // are read.
        this.mIVal = ModemUtils.min(this.mIVal, 102);
        for (int apnIdx = 0; apnIdx < this.mIVal; ++apnIdx) {
            this.mStrFormat1 = this.mStrFormat1 + "\napn_addr[" + apnIdx + "]: " + this.getStringForInt8();
        }
        this.skipData(102 - this.mIVal);
        return this.mStrFormat1;
    }
}
