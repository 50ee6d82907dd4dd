package com.xiaomi.mtb;

/**
 * Decodes record 97 to refresh the shared per-subscription buffer and notify the view. It does not
 * build a returned string.
 */
public class MtbHydraDataManager$ModemStatsGroupPhoneSubInfoMwc extends MtbHydraDataManager$ModemStatsGroup {
    final MtbHydraDataManager mManager;

    public MtbHydraDataManager$ModemStatsGroupPhoneSubInfoMwc(MtbHydraDataManager manager) {
        super(manager, "PHONE_SUB_INFO", true, false, false);
        mManager = manager;
        MtbHydraDataManager.log("ModemStatsGroupPhoneSubInfoMwc Constructor");
        addGroupItem(97);
    }

    @Override
    protected void callMainUpdateProc(int sub) {
        MtbHydraDataManager.tmpLog("callMainUpdateProc, mGroupName = " + mGroupName + ", sub = " + sub);

        mData = mManager.getData(97, sub);
        mVersion = getStringForUint32();

        mStrFormat2 += "\npci          : " + getStringForUint16();
        // arfcn_dl, arfcn_ul, band, band type and bandwidths are read only to advance the cursor
        getStringForUint32();
        getStringForUint32();
        getStringForUint16();
        mManager.getNr5gBandTypeString(getByte((byte) -1));
        // Both branches read two bandwidth bytes. Only the lookup table depends on the version.
        if ("3".equals(mVersion)) {
            mManager.getNr5gBandWidthIdxV3String(getByte((byte) -1));
            mManager.getNr5gBandWidthIdxV3String(getByte((byte) -1));
        } else {
            mManager.getNr5gBandWidthIdxString(getByte((byte) -1));
            mManager.getNr5gBandWidthIdxString(getByte((byte) -1));
        }
        mStrFormat2 += "\ndl_rb_info   : " + mManager.getNr5gRbTypeString(getByte((byte) -1)) + "/" + mManager.getNr5gRbPathString(getByte((byte) -1));
        mStrFormat2 += "\ndl_rohc      : " + getStringForUint8();
        mStrFormat2 += "\nul_rb_info   : " + mManager.getNr5gRbTypeString(getByte((byte) -1)) + "/" + mManager.getNr5gRbPathString(getByte((byte) -1));
        mStrFormat2 += "\nul_rohc      : " + getStringForUint8();
        // The RRC state and connection mode bytes come last in the record, so every read before
        // them must stay in place for these values to be correct.
        MtbHydraDataManager.mDataBuffer[sub].mNr5gRrcState = getByte((byte) -1);
        MtbHydraDataManager.mDataBuffer[sub].mNr5gConnMode = getByte((byte) -1);

        // The view is told only after both buffer fields are written.
        MtbHydraDataManager.mView.onUpdatePhoneSubInfoMWC(sub);
    }
}
