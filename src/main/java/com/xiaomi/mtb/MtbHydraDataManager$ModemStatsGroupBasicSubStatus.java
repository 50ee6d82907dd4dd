package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

/**
 * Per-subscription group. The constructor registers the items that formatString reads.
 */
public class MtbHydraDataManager$ModemStatsGroupBasicSubStatus extends MtbHydraDataManager$ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public MtbHydraDataManager$ModemStatsGroupBasicSubStatus(MtbHydraDataManager owner) {
        super(owner, "BASIC_SUB_STATUS", true, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupBasicSubStatus Constructor");
        // Only these first two items pass an explicit bySub flag; the rest use the two-argument
        // addItem.
        addGroupItem(45, true);
        addGroupItem(47, true);
        addGroupItem(46);
        addGroupItem(57);
        addGroupItem(81);
        addGroupItem(80);
    }

    @Override
    protected String formatString(int sub){
        int rat;
        rat = MtbHydraDataManager.getNetworkType(sub);
        mStrFormat1 += ModemUtils.toHtmlFormatColor("  Network Type   : ", "#C71585") + MtbHydraDataManager.getNetworkTypeString(rat);
        mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  Servcie Status : ", "#C71585") + owner.getNetworkStatusString(MtbHydraDataManager.getNetworkStatus(sub));
        mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  Server  Domain : ", "#C71585") + owner.getSrvDomainString(MtbHydraDataManager.getSrvDomain(sub));
        mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  IMS Status     : ", "#C71585") + MtbHydraDataManager.mDataBuffer[sub].mImsState;
        // The IP line appears only when an address is set.
        if(!"".equals(MtbHydraDataManager.mDataBuffer[sub].mDefIpAddr)){
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  INTERNET IP    : ", "#C71585") + MtbHydraDataManager.mDataBuffer[sub].mDefIpAddr;
        }
        // The RLF line is left out when its type maps to "-".
        if(!"-".equals(owner.getRlfTypeString(MtbHydraDataManager.getRlfType(sub)))){
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  RLF Type       : ", "#C71585") + owner.getRlfTypeString(MtbHydraDataManager.getRlfType(sub));
        }
        // All reject fields below are read in turn from item 46, starting with the count byte.
        mData = owner.getData(46, sub);

        // Number of reject entries, capped at two stacks.
        mIVal = getByte((byte)0);
        mIVal = ModemUtils.min(mIVal, 2);
        if(mIVal <= 0){
          mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  Reject INFO    : ", "#C71585") + "No reject info";
        } else {
          mStrFormat1 += ModemUtils.toHtmlFormatColor("\n  Reject INFO    : ", "#C71585") + "Reject Happpened";
        }

        // Each entry takes 20 bytes: four single bytes, two 3-byte PLMNs, a uint16 and two uint32.
        // Fields appended to mStrFormat2 are not in the returned text, but they must still be read
        // to keep later reads aligned.
        if(1 == mIVal)
        {
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   reject_rat    : ", "#C71585") + owner.getAccessRatString(getByte((byte)-1));
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   reject_domain : ", "#C71585") + owner.getSrvDomainString(getByte((byte)-1));
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   reject_cause  : ", "#C71585") + owner.getEmmCauseString(getByte((byte)-1));
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   nas_procedure : ", "#C71585") + owner.getNasProcedureString(getByte((byte)-1));
            mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   plmn          : ", "#C71585") + getHexStringForUint8() + getHexStringForUint8() + getHexStringForUint8();
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   primary_plmn  : ", "#C71585") + getHexStringForUint8() + getHexStringForUint8() + getHexStringForUint8();
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   lac_or_tac    : ", "#C71585") + getStringForUint16();
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   tac_5g        : ", "#C71585") + getStringForUint32();
            mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   csg_id        : ", "#C71585") + getStringForUint32();
        }
        else if(2 == mIVal)
        {
            // stacks[1] starts 20 bytes after stacks[0], at offset 21 counting the count byte.
            for(mJVal = 0; mJVal < 2; mJVal++){
                    mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].reject_rat   : ", "#C71585") + owner.getAccessRatString(getByte((byte)-1));
                    mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].reject_domain: ", "#C71585") + owner.getSrvDomainString(getByte((byte)-1));
                    mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].reject_cause : ", "#C71585") + owner.getEmmCauseString(getByte((byte)-1));
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].nas_procedure: ", "#C71585") + owner.getNasProcedureString(getByte((byte)-1));
                    mStrFormat1 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].plmn         : ", "#C71585") + getStringForUint8() + getStringForUint8() + getStringForUint8();
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].primary_plmn : ", "#C71585") + getStringForUint8() + getStringForUint8() + getStringForUint8();
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].lac_or_tac   : ", "#C71585") + getStringForUint16();
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].tac_5g       : ", "#C71585") + getStringForUint32();
                    mStrFormat2 += ModemUtils.toHtmlFormatColor("\n   stacks[" + mJVal + "].csg_id       : ", "#C71585") + getStringForUint32();
            }
        }
        return mStrFormat1;
    }
}
