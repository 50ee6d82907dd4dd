package com.xiaomi.mtb;

import com.xiaomi.modem.ModemUtils;

/**
 * Per-subscription group: call details from item 58, plus one flag byte from each of items 59 to
 * 64.
 */
public class MtbHydraDataManager$ModemStatsGroupCall extends MtbHydraDataManager$ModemStatsGroup
{
    final MtbHydraDataManager owner;

    public MtbHydraDataManager$ModemStatsGroupCall(MtbHydraDataManager owner) {
        super(owner, "CALL_INFO", true, false);
        this.owner = owner;
        MtbHydraDataManager.log("ModemStatsGroupCall Constructor");
        addGroupItem(58);
        addGroupItem(59, true);
        addGroupItem(60, true);
        addGroupItem(61, true);
        addGroupItem(62, true);
        addGroupItem(63, true);
        addGroupItem(64, true);
    }

    @Override
    protected String formatString(int sub){
        mData = owner.getData(58, sub);
        mStrFormat1 += "callid: " + getStringForUint16();
        // Number length, clamped to the 48-byte field.
        mIVal = getShort((short)0); mIVal = ModemUtils.mid(mIVal, 0, 48);
        // The number field is always 48 bytes. A length of 10 reads 10 bytes and then skips 38, so
        // call_state always starts right after the field.
        mStrFormat1 += "\nnumber: " + getStringForBytes(mIVal); skipData(48 - mIVal);
        mStrFormat1 += "\ncall_state: " + owner.getCallStateString(getInt(-1));
        mStrFormat1 += "\ncall_type: " + owner.getCallTypeString(getInt(-1));
        mStrFormat1 += "\nsys_mode: " + MtbHydraDataManager.getNetworkTypeString(getInt(-1));
        mStrFormat1 += "\nspeech_codec_type: " + owner.getCallSpeechCodecString(getInt(-1));
        mStrFormat1 += "\ndirection: " + owner.getCallDirectionString(getInt(-1));
        mStrFormat1 += "\ncall_connect_time: " + getStringForUint64();
        mStrFormat1 += "\ncall_end_time: " + getStringForUint64();
        mStrFormat1 += "\nvoice_ho_type: " + owner.getCallHoTypeString(getInt(-1));
        mStrFormat1 += "\ncall_end_callid: " + getStringForUint16();
        mStrFormat1 += "\ncall_end_error_code: " + getStringForUint32();
        mStrFormat1 += "\ncall_end_term_code: " + getStringForUint16();

        // Each following item has its own buffer, and one unsigned byte is read from each.
        mData = owner.getData(59, sub);
        mStrFormat1 += "\nims_sip_sesstion_failure: " + getStringForUint8();
        mData = owner.getData(60, sub);
        mStrFormat1 += "\nlte_rrc_irat_ho_from_eutran_failure: " + getStringForUint8();
        mData = owner.getData(61, sub);
        mStrFormat1 += "\nims_sip_session_ringing: " + getStringForUint8();
        mData = owner.getData(62, sub);
        mStrFormat1 += "\ncm_call_redial: " + getStringForUint8();
        mData = owner.getData(63, sub);
        mStrFormat1 += "\ngsm_call_drop: " + getStringForUint8();
        mData = owner.getData(64, sub);
        mStrFormat1 += "\nwcdma_call_drop: " + getStringForUint8();

        return mStrFormat1;
    }
}
