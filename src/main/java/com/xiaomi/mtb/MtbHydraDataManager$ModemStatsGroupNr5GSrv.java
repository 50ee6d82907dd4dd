package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

/**
 * Formats the NR5G serving-cell group from ten records per subscription. Every read moves a shared
 * cursor through mData, so the order and width of each read must match the record layout.
 */
public class MtbHydraDataManager$ModemStatsGroupNr5GSrv extends MtbHydraDataManager$ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public MtbHydraDataManager$ModemStatsGroupNr5GSrv(MtbHydraDataManager manager) {
        super(manager, "NR5G_SRV_INFO", true, false);
        mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupNr5GSrv Constructor");
        // These item ids are the ones formatString later fetches through getData.
        addGroupItem(75);
        addGroupItem(97);
        addGroupItem(91);
        addGroupItem(85);
        addGroupItem(86);
        addGroupItem(87);
        addGroupItem(88);
        addGroupItem(89);
        addGroupItem(90);
        addGroupItem(92);
        addGroupItem(94);
    }

    @Override
    protected String formatString(int sub) {
        String strFormat = null;

        int rat = MtbHydraDataManager.getNetworkType(sub);
        // Data is decoded only when rat is 9 or 12. For any other rat a fixed message is returned
        // and no record is read.
        if ((9 != rat) && (12 != rat)) {
            strFormat = "There is no data to show for this SUB.";
            return strFormat;
        }

        // Record 75 has no leading version word, and its fields go only into mStrFormat2.
        mData = mManager.getData(75, sub);
        mStrFormat2 += "mcc: " + getStringForUint16();
        mStrFormat2 += "\nmnc: " + getStringForUint16();
        mStrFormat2 += "\ncellId: " + getStringForUint32();
        mStrFormat2 += "\ntac: " + getStringForUint16();
        mStrFormat2 += "\nearfcn: " + getStringForUint32();
        mStrFormat2 += "\npci: " + getStringForUint16();
        mStrFormat2 += "\nrsrp: " + getStringForInt16();
        mStrFormat2 += "\nrsrq: " + getStringForInt16();
        mStrFormat2 += "\nrssi: " + getStringForInt16();
        mStrFormat2 += "\nsinr: " + getStringForInt8();
        mStrFormat2 += "\nband: B" + getStringForUint8();
        // Each bandwidth index is a single byte, so dl_bw and ul_bw use one byte each.
        mStrFormat2 += "\ndl_bw: " + mManager.getNr5gBandWidthIdxString(getByte((byte) -1));
        mStrFormat2 += "\nul_bw: " + mManager.getNr5gBandWidthIdxString(getByte((byte) -1));
        mStrFormat2 += "\nnum_meas: " + getStringForUint8();
        mStrFormat2 += "\npad: " + getStringForUint8();
        mStrFormat2 += "\nsrxlev: " + getStringForUint16();
        mStrFormat2 += "\nthresh_serving_low: " + getStringForUint8();
        mStrFormat2 += "\nstale_measurements: " + getStringForUint8();

        mData = mManager.getData(97, sub);
        // When the stored 5G RSRP is Integer.MAX_VALUE, mData is cleared before any read, so
        // record 97 is not used.
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        // A versioned record starts with a uint32 version, which must be read before its fields.
        // The version is added to the header only when mVersionShow is set.
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "**version: " + mVersion;

        String strPci = getStringForUint16();
        // Java evaluates operands left to right, so the first uint32 is the DL ARFCN and the
        // second is the UL one, as in the ARFCN_DL/UL column.
        String strArfcn = getStringForUint32() + "/" + getStringForUint32();
        String strBandType = getStringForUint16() + "/" + mManager.getNr5gBandTypeString(getByte((byte) -1));
        // Version "3" selects the V3 bandwidth table. Both branches read two bytes, DL before UL,
        // so the fields after them stay aligned.
        String strBw = "3".equals(mVersion) ?
                (mManager.getNr5gBandWidthIdxV3String(getByte((byte) -1)) + "/" + mManager.getNr5gBandWidthIdxV3String(getByte((byte) -1))) :
                (mManager.getNr5gBandWidthIdxString(getByte((byte) -1)) + "/" + mManager.getNr5gBandWidthIdxString(getByte((byte) -1)));

        strFormat = "";
        // The RB type byte is read before the RB path byte, because concatenation operands are
        // evaluated left to right.
        strFormat += "\ndl_rb_info   : " + mManager.getNr5gRbTypeString(getByte((byte) -1)) + "/" + mManager.getNr5gRbPathString(getByte((byte) -1));
        strFormat += "\ndl_rohc      : " + getStringForUint8();

        strFormat += "\nul_rb_info   : " + mManager.getNr5gRbTypeString(getByte((byte) -1)) + "/" + mManager.getNr5gRbPathString(getByte((byte) -1));
        strFormat += "\nul_rohc      : " + getStringForUint8();
        mStrFormat2 += strFormat;

        mData = mManager.getData(91, sub);
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow) mStrFormat1 += "\n**version: " + mVersion;

        strFormat = "";
        strFormat += "\nrsrp: " + getStringForFloat();
        strFormat += "\nrsrq: " + getStringForFloat();
        mStrFormat2 += strFormat;

        mData = mManager.getData(85, sub);
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        // 65535 marks an invalid MCS value
        mStrVal = getStringForUint16();
        mStrVal1 = getStringForUint16();
        String strMcs = ("65535".equals(mStrVal) ? "-" : mStrVal) + "/" + ("65535".equals(mStrVal1) ? "-" : mStrVal1);
        String strRbNum = getStringForUint32();

        mData = mManager.getData(86, sub);
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;
        strFormat = "";
        strFormat += "\nta: " + getStringForUint16();
        mStrFormat2 += strFormat;

        mData = mManager.getData(87, sub);
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        String strModulation = mManager.getNr5gPdschModulationString(getByte((byte) -1));

        mData = mManager.getData(88, sub);
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        String strBler = getStringForFloat();

        mData = mManager.getData(89, sub);
        if (Integer.MAX_VALUE == MtbHydraDataManager.mDataBuffer[sub].m5GRsrp) {
            mData = null;
        }
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        // RI is read before CQI, matching the RI/CQI column.
        String strRiCqi = getStringForUint8() + "/" + getStringForUint8();

        strFormat = "";
        strFormat += "\nbitwidth_ri  : " + getStringForUint8();
        strFormat += "\nbitwidth_cqi : " + getStringForUint8();
        mStrFormat2 += strFormat;

        mData = mManager.getData(90, sub);
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        strFormat = "";
        strFormat += "\ntx_power_pusch: " + getStringForInt16();
        strFormat += "\ntx_power_pucch: " + getStringForInt16();
        strFormat += "\ntx_power_srs: " + getStringForInt16();
        strFormat += "\ntx_power_prach: " + getStringForInt16();
        mStrFormat2 += strFormat;

        // Record 92 has no version word, so its first four bytes are ssb_freq.
        mData = mManager.getData(92, sub);

        strFormat = "";
        strFormat += "\nssb_freq: " + getStringForUint32();
        strFormat += "\npci: " + getStringForUint16();
        strFormat += "\nbw: " + getStringForUint8();
        mStrFormat2 += strFormat;

        mData = mManager.getData(94, sub);
        mVersion = getStringForUint32();
        if (MtbHydraDataManager.mVersionShow)
            mStrFormat1 += "\n**version: " + mVersion;

        strFormat = "";
        strFormat += "\nrssi0: " + getStringForFloat();
        strFormat += "\nrssi1: " + getStringForFloat();
        strFormat += "\nrssi2: " + getStringForFloat();
        strFormat += "\nrssi3: " + getStringForFloat();
        mStrFormat2 += strFormat;

        // Each column is padded and cut to exactly 17 characters. For example, a 20-character
        // PCI/band value loses its last 3 characters.
        mStrFormat1 += ModemUtils.toHtmlFormatColor(String.format("  %-17.17s %-17.17s %-17.17s", "PCI/BAND/TYPE", "ARFCN_DL/UL", "RI/CQI"), "#C71585");
        mStrFormat1 += String.format("\n   %-17.17s %-17.17s %-17.17s", strPci + "/" + strBandType, strArfcn, strRiCqi);
        mStrFormat1 += ModemUtils.toHtmlFormatColor(String.format("\n  %-17.17s %-17.17s %-17.17s",
                "MCS_DL/UL", "RB_ASSI_NUM", "MOD_TYPE/BLER"), "#C71585");
        mStrFormat1 += String.format("\n   %-17.17s %-17.17s %-17.17s", strMcs, strRbNum, strModulation + "/" + strBler);
        // The bandwidth row uses one 22-character column, so both DL and UL values fit on one
        // line.
        mStrFormat1 += ModemUtils.toHtmlFormatColor(String.format("\n  %-22.22s", "BW_DL/UL"), "#C71585");
        mStrFormat1 += String.format("\n   %-22.22s", strBw);

        return mStrFormat1;
    }
}
