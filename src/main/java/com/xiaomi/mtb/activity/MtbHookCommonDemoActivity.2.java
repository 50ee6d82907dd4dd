package com.xiaomi.mtb.activity;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.MtbUtils;

import java.nio.ByteBuffer;

/**
 * Demo screen that calls the hook agent's query and control methods for one sub and renders the
 * results as text.
 */
public class MtbHookCommonDemoActivity extends MtbBaseActivity {
    int mSub = 2;
    /**
     * Cursor for getTestExpendRequestDataByTimestamp. It is an instance field, so it carries over
     * between calls to getCellInfo and starts again at 0 only with a new instance.
     */
    private long mLastTimestamp_ms = 0;

    /**
     * Builds a plain-text report for one sub by running, in source order, each block whose key
     * passes isConfiged. The result is an empty string when no block is enabled. Buffer blocks
     * read fields with relative gets, so the order of the statements is the byte layout. Moving,
     * removing or adding one get shifts every field read after it.
     */
    private String getCellInfo(int sub) {
        // mSub is logged next to the sub argument, but only sub is used in the queries.
        getDataLog("getCellInfo, mSub = " + mSub
                + ", mNumPhones = " + mNumPhones + ", sub = " + sub);
        String str = "";
        // Any exception from an agent call or a buffer read ends the whole report. Every block
        // after the failing one is skipped, and the text built so far is returned. The line whose
        // expression threw is not added, because += appends only after the right side has been
        // fully evaluated.
        try {
            {
                if(isConfiged(1, "qcRilEnableNRCA")) {
                    // The calls at the top pass fixed arguments and are repeated on every refresh
                    // while their key is enabled. Their return values are printed as returned.
                    str += "qcRilEnableNRCA[" + sub + "]: "+ mMtbHookAgent.qcRilEnableNRCA(true , sub) + "\n";
                }
                if(isConfiged(1, "qcRilFeatureCtlCmn")) {
                    str += "qcRilFeatureCtlCmn[" + sub + "]: "+ mMtbHookAgent.qcRilFeatureCtlCmn(0x03, 0x06, sub) + "\n";
                }
                if(isConfiged(1, "qcRilFeatureCtlCmn1")) {
                    // The keys ending in "1" call the same agent method as the key above them,
                    // through an overload with an extra byte array. The label keeps the suffix, so
                    // both results can appear side by side.
                    str += "qcRilFeatureCtlCmn1[" + sub + "]: "+ mMtbHookAgent.qcRilFeatureCtlCmn(0x02, 0x03, sub, new byte[]{0x06,0x07,0x08}) + "\n";
                }
                if(isConfiged(1, "qcRilFeatureQueryCmn")) {
                    str += "qcRilFeatureQueryCmn[" + sub + "]: "+ mMtbHookAgent.qcRilFeatureQueryCmn(0x03, 0x06, sub) + "\n";
                }
                if(isConfiged(1, "qcRilFeatureQueryCmn1")) {
                    str += "qcRilFeatureQueryCmn1[" + sub + "]: "+ mMtbHookAgent.qcRilFeatureQueryCmn(0x02, 0x03, sub, new byte[]{0x06,0x07,0x08}) + "\n";
                }
                if(isConfiged(1, "qcRilSetLteBandPref")) {
                    str += "qcRilSetLteBandPref[" + sub + "]: "+ mMtbHookAgent.qcRilSetLteBandPref(new int[]{38,39,40}, sub) + "\n";
                }
                if(isConfiged(1, "qcRilSetXiaomiBandMode")) {
                    str += "qcRilSetXiaomiBandMode[" + sub + "]: "+ mMtbHookAgent.qcRilSetXiaomiBandMode(new long[]{6L,8L} , sub) + "\n";
                }
                if(isConfiged(1, "forceLteScan")) {
                    str += "forceLteScan[" + sub + "]: "+ mMtbHookAgent.forceLteScan(sub) + "\n";
                }
                if(isConfiged(1, "setImsHighPriorityDataDuration")) {
                    // Here sub is the first argument, as it is in setInvalidSimState and
                    // execSetUserVoNREnabled. Most other calls take sub last, so check each
                    // signature before changing arguments.
                    str += "setImsHighPriorityDataDuration[" + sub + "]: "+ mMtbHookAgent.setImsHighPriorityDataDuration(sub, 1200) + "\n";
                }
                if(isConfiged(1, "lteReAttach")) {
                    str += "lteReAttach[" + sub + "]: "+ mMtbHookAgent.lteReAttach(sub) + "\n";
                }
                if(isConfiged(1, "forceLteScanReq")) {
                    str += "forceLteScanReq[" + sub + "]: "+ mMtbHookAgent.forceLteScanReq(sub) + "\n";
                }
                if(isConfiged(1, "getAmbrInfo")) {
                    str += "getAmbrInfo[" + sub + "]: "+ mMtbHookAgent.getAmbrInfo(sub) + "\n";
                }
                if(isConfiged(1, "setProcTypeInfo")) {
                    str += "setProcTypeInfo[" + sub + "]: "+ mMtbHookAgent.setProcTypeInfo(1, sub) + "\n";
                }
                if(isConfiged(1, "setInvalidSimState")) {
                    str += "setInvalidSimState[" + sub + "]: "+ mMtbHookAgent.setInvalidSimState(sub, 0) + "\n";
                }
                if(isConfiged(1, "execSetUserFiveGNetworkMode")) {
                    // These calls return a ByteBuffer, and its toString shows position, limit and
                    // capacity rather than the bytes it holds.
                    ByteBuffer cmdBuffer = mMtbHookAgent.execSetUserFiveGNetworkMode(1, sub);
                    str += "execSetUserFiveGNetworkMode[" + sub + "]: "+ (cmdBuffer == null ? "null" : cmdBuffer.toString()) + "\n";
                }
                if(isConfiged(1, "execSetUserVoNREnabled")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.execSetUserVoNREnabled(sub, 0);
                    str += "execSetUserVoNREnabled[" + sub + "]: "+ (cmdBuffer == null ? "null" : cmdBuffer.toString()) + "\n";
                }
                // One key gates a whole group of getters, so they are enabled or disabled
                // together. The printed labels are the getter names, not the key.
                if(isConfiged(1, "getLteCellBaseInfo")) {
                    str += "getLteMcc[" + sub + "]: "+ mMtbHookAgent.getLteMcc(sub) + "\n";
                    str += "getLteMnc[" + sub + "]: "+ mMtbHookAgent.getLteMnc(sub) + "\n";
                    str += "getLteCellId[" + sub + "]: "+ mMtbHookAgent.getLteCellId(sub) + "\n";
                    str += "getLteTac[" + sub + "]: "+ mMtbHookAgent.getLteTac(sub) + "\n";
                    str += "getLteEarfcn[" + sub + "]: "+ mMtbHookAgent.getLteEarfcn(sub) + "\n";
                    str += "getLtePci[" + sub + "]: "+ mMtbHookAgent.getLtePci(sub) + "\n";
                    str += "getLteFreqBandInd[" + sub + "]: "+ mMtbHookAgent.getLteFreqBandInd(sub) + "\n";
                    str += "getLteDlBandwidth[" + sub + "]: "+ mMtbHookAgent.getLteDlBandwidth(sub) + "\n";
                    str += "getLteUlBandwidth[" + sub + "]: "+ mMtbHookAgent.getLteUlBandwidth(sub) + "\n";
                }
                if(isConfiged(1, "getLteCellSingleInfo")) {
                    str += "getLteRsrp[" + sub + "]: "+ mMtbHookAgent.getLteRsrp(sub) + "\n";
                    str += "getLteRsrq[" + sub + "]: "+ mMtbHookAgent.getLteRsrq(sub) + "\n";
                    str += "getLteRssi[" + sub + "]: "+ mMtbHookAgent.getLteRssi(sub) + "\n";
                    str += "getLteSnr[" + sub + "]: "+ mMtbHookAgent.getLteSnr(sub) + "\n";
                }
                if(isConfiged(1, "getLtePuschInfo")) {
                    str += "getLteRI[" + sub + "]: "+ mMtbHookAgent.getLteRI(sub) + "\n";
                    str += "getLteCQI[" + sub + "]: "+ mMtbHookAgent.getLteCQI(sub) + "\n";
                    str += "getLtePuschTx[" + sub + "]: "+ mMtbHookAgent.getLtePuschTx(sub) + "\n";
                    str += "getLtePuschPathLoss[" + sub + "]: "+ mMtbHookAgent.getLtePuschPathLoss(sub) + "\n";
                    str += "getLtePuschMod[" + sub + "]: "+ mMtbHookAgent.getLtePuschMod(sub) + "\n";
                    str += "getLtePuschMcs[" + sub + "]: "+ mMtbHookAgent.getLtePuschMcs(sub) + "\n";
                }
                if(isConfiged(1, "getLtePdschInfo")) {
                    str += "getLtePdschMcs[" + sub + "]: "+ mMtbHookAgent.getLtePdschMcs(sub) + "\n";
                    str += "getLtePdschRb[" + sub + "]: "+ mMtbHookAgent.getLtePdschRb(sub) + "\n";
                    str += "getLtePdschMod[" + sub + "]: "+ mMtbHookAgent.getLtePdschMod(sub) + "\n";
                    str += "getLteLayersNumForCrnti[" + sub + "]: "+ mMtbHookAgent.getLteLayersNumForCrnti(sub) + "\n";
                }
                if(isConfiged(1, "getLtePucchInfo")) {
                    str += "getLtePucchTx[" + sub + "]: "+ mMtbHookAgent.getLtePucchTx(sub) + "\n";
                    str += "getLtePucchPathLoss[" + sub + "]: "+ mMtbHookAgent.getLtePucchPathLoss(sub) + "\n";
                }
                if(isConfiged(1, "getLteMacUlInfo")) {
                    str += "getLtePhrInd[" + sub + "]: "+ mMtbHookAgent.getLtePhrInd(sub) + "\n";
                    str += "getLteBsrLcg3[" + sub + "]: "+ mMtbHookAgent.getLteBsrLcg3(sub) + "\n";
                    str += "getLteFullSchSfnRatio[" + sub + "]: "+ mMtbHookAgent.getLteFullSchSfnRatio(sub) + "\n";
                }
                if(isConfiged(1, "getLteRrcInfo")) {
                    str += "isLteRrcActive[" + sub + "]: "+ mMtbHookAgent.isLteRrcActive(sub) + "\n";
                    str += "getLteRrcActiveTime[" + sub + "]: "+ mMtbHookAgent.getLteRrcActiveTime(sub) + "\n";
                    str += "getLteRrcSetupCount[" + sub + "]: "+ mMtbHookAgent.getLteRrcSetupCount(sub) + "\n";
                }
                if(isConfiged(1, "getLteBand")) {
                    str += "getLteBand[" + sub + "]: "+ mMtbHookAgent.getLteBand(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gBand")) {
                    str += "getNr5gBand[" + sub + "]: "+ mMtbHookAgent.getNr5gBand(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gCellBaseInfo")) {
                    str += "getNr5gFreq[" + sub + "]: "+ mMtbHookAgent.getNr5gFreq(sub) + "\n";
                    str += "getNr5gPci[" + sub + "]: "+ mMtbHookAgent.getNr5gPci(sub) + "\n";
                    str += "getNr5gBandWidth[" + sub + "]: "+ mMtbHookAgent.getNr5gBandWidth(sub) + "\n";
                    // getNr5gBand is also printed by its own block above, so with both keys
                    // enabled it is queried and printed twice.
                    str += "getNr5gBand[" + sub + "]: "+ mMtbHookAgent.getNr5gBand(sub) + "\n";
                    str += "getNr5gDlArfcn[" + sub + "]: "+ mMtbHookAgent.getNr5gDlArfcn(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gCellSingleInfo")) {
                    str += "getNr5gRsrp[" + sub + "]: "+ mMtbHookAgent.getNr5gRsrp(sub) + "\n";
                    str += "getNr5gRsrq[" + sub + "]: "+ mMtbHookAgent.getNr5gRsrq(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gPuschInfo")) {
                    str += "getNr5gPuschTx[" + sub + "]: "+ mMtbHookAgent.getNr5gPuschTx(sub) + "\n";
                    str += "getNr5gPuschPathLoss[" + sub + "]: "+ mMtbHookAgent.getNr5gPuschPathLoss(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gPucchInfo")) {
                    str += "getNr5gPucchTx[" + sub + "]: "+ mMtbHookAgent.getNr5gPucchTx(sub) + "\n";
                    str += "getNr5gPucchPathLoss[" + sub + "]: "+ mMtbHookAgent.getNr5gPucchPathLoss(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gPdschInfo")) {
                    str += "getNr5gPdschMod[" + sub + "]: "+ mMtbHookAgent.getNr5gPdschMod(sub) + "\n";
                    str += "getNr5gPdschMcs[" + sub + "]: "+ mMtbHookAgent.getNr5gPdschMcs(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gMacInfo")) {
                    str += "getNr5gRI[" + sub + "]: "+ mMtbHookAgent.getNr5gRI(sub) + "\n";
                    str += "getNr5gCQI[" + sub + "]: "+ mMtbHookAgent.getNr5gCQI(sub) + "\n";
                    str += "getNr5gBler[" + sub + "]: "+ mMtbHookAgent.getNr5gBler(sub) + "\n";
                    str += "getNr5gLayersNumForCrnti[" + sub + "]: "+ mMtbHookAgent.getNr5gLayersNumForCrnti(sub) + "\n";
                    str += "getNr5gTA[" + sub + "]: "+ mMtbHookAgent.getNr5gTA(sub) + "\n";
                    str += "getNr5gDlMcs[" + sub + "]: "+ mMtbHookAgent.getNr5gDlMcs(sub) + "\n";
                    str += "getNr5gUlMcs[" + sub + "]: "+ mMtbHookAgent.getNr5gUlMcs(sub) + "\n";
                    str += "getNr5gRbNum[" + sub + "]: "+ mMtbHookAgent.getNr5gRbNum(sub) + "\n";
                    str += "getNr5gShortBsrIdx[" + sub + "]: "+ mMtbHookAgent.getNr5gShortBsrIdx(sub) + "\n";
                    str += "getNr5gFullSchSfnRatio[" + sub + "]: "+ mMtbHookAgent.getNr5gFullSchSfnRatio(sub) + "\n";
                }
                if(isConfiged(1, "getHoInfo")) {
                    // Only the handover time goes through ModemUtils.timeLongToStringEx; the other
                    // values in this group are printed raw.
                    str += "getHOTime[" + sub + "]: "+ ModemUtils.timeLongToStringEx(mMtbHookAgent.getHOTime(sub)) + "\n";
                    str += "getHOType[" + sub + "]: "+ mMtbHookAgent.getHOType(sub) + "\n";
                    str += "getHOFreq[" + sub + "]: "+ mMtbHookAgent.getHOFreq(sub) + "\n";
                    str += "getHOPci[" + sub + "]: "+ mMtbHookAgent.getHOPci(sub) + "\n";
                }
                if(isConfiged(1, "getModemFixRatCount")) {
                    str += "getModemFixRatCount[" + sub + "]: "+ mMtbHookAgent.getModemFixRatCount(sub) + "\n";
                }
                if(isConfiged(1, "getNr5gTxModeOfPusch")) {
                    str += "getNr5gTxModeOfPusch[" + sub + "]: "+ mMtbHookAgent.getNr5gTxModeOfPusch(sub) + "\n";
                }
                if(isConfiged(1, "getLteMeasInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteMeasInfo(sub);
                    if(cmdBuffer != null) {
                        str += "getLteMeasInfo["+sub+"]:\n";
                        // Fixed layout with no count: one version byte, one int, then fourteen
                        // floats. That is 1 + 4 + 14 × 4 = 61 bytes consumed.
                        str += "getLteMeasInfo["+sub+"].version: " + (int)cmdBuffer.get() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRxValid: " + cmdBuffer.getInt() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRsrpRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRsrpRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRsrpRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRsrpRx3: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRssiRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRssiRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRssiRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mRssiRx3: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mMaxRssi: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mSnrRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mSnrRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mSnrRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mSnrRx3: " + cmdBuffer.getFloat() + "\n";
                        str += "getLteMeasInfo["+sub+"].mAvgRsrp: " + cmdBuffer.getFloat() + "\n";
                    } else {
                        str += "getLteMeasInfo["+sub+"]: " + cmdBuffer + "\n";
                    }
                }
                if(isConfiged(1, "getNr5gMeasInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gMeasInfo(sub);
                    if(cmdBuffer != null) {
                        str += "getNr5gMeasInfo["+sub+"]:\n";
                        // Fixed layout: one version byte followed by nine floats, 1 + 9 × 4 = 37
                        // bytes.
                        str += "getNr5gMeasInfo["+sub+"].version: " + (int)cmdBuffer.get() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrpRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrpRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrpRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrpRx3: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mRsrq: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mSnrRx0: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mSnrRx1: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mSnrRx2: " + cmdBuffer.getFloat() + "\n";
                        str += "getNr5gMeasInfo["+sub+"].mSnrRx3: " + cmdBuffer.getFloat() + "\n";
                    } else {
                        str += "getNr5gMeasInfo["+sub+"]: " + cmdBuffer + "\n";
                    }
                }
                if(isConfiged(1, "getLteFullSchList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteFullSchList(sub);
                    if(cmdBuffer != null) {
                        // Common list header: a version byte and a short count, 3 bytes in all,
                        // before the records. The count is signed, so a value with the high bit
                        // set reads as negative and the loop then runs zero times.
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteFullSchList["+sub+"].version: " + (int)version + "\n";
                        str += "getLteFullSchList["+sub+"].count: " + (int)count+ "\n";
                        // Each record is a long timestamp and two ints, 16 bytes. With count 2 the
                        // buffer must hold 3 + 2 × 16 = 35 bytes.
                        for(int i = 0; i < count; i++) {
                            str += "  getLteFullSchList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteFullSchList["+sub+"]["+i+"].grant_sum: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteFullSchList["+sub+"]["+i+"].pading_num: " + cmdBuffer.getInt() + "\n";
                        }
                    } else {
                        str += "getLteFullSchList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    // A blank line separates this list from the next block. Many later blocks add
                    // one only in their null branch.
                    str += "\n";
                }
                if(isConfiged(1, "getLteBlerAbnormalCList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteBlerAbnormalCList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteBlerAbnormalCList["+sub+"].version: " + (int)version + "\n";
                        str += "getLteBlerAbnormalCList["+sub+"].count: " + (int)count+ "\n";
                        // Records are a long and a float, 12 bytes each.
                        for(int i = 0; i < count; i++) {
                            str += "  getLteBlerAbnormalCList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteBlerAbnormalCList["+sub+"]["+i+"].bler: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "getLteBlerAbnormalCList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                if(isConfiged(1, "getLteBlerAbnormalPList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteBlerAbnormalPList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteBlerAbnormalPList["+sub+"].version: " + (int)version + "\n";
                        str += "getLteBlerAbnormalPList["+sub+"].count: " + (int)count+ "\n";
                        // Records are a long and two ints, 16 bytes each.
                        for(int i = 0; i < count; i++) {
                            str += "  getLteBlerAbnormalPList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteBlerAbnormalPList["+sub+"]["+i+"].crc_fail_count: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteBlerAbnormalPList["+sub+"]["+i+"].crc_num_all: " + cmdBuffer.getInt() + "\n";
                        }
                    } else {
                        str += "getLteBlerAbnormalPList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                if(isConfiged(1, "getNr5gFullSchList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gFullSchList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gFullSchList["+sub+"].version: " + (int)version + "\n";
                        str += "getNr5gFullSchList["+sub+"].count: " + (int)count+ "\n";
                        // Records are a long and one int, 12 bytes each.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gFullSchList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gFullSchList["+sub+"]["+i+"].grant_size_sum: " + cmdBuffer.getInt() + "\n";
                        }
                    } else {
                        str += "getNr5gFullSchList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                if(isConfiged(1, "getLteTxPowerList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteTxPowerList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteTxPowerList["+sub+"].version: " + (int)version + "\n";
                        str += "getLteTxPowerList["+sub+"].count: " + (int)count+ "\n";
                        // Records are a long and four floats, 24 bytes each.
                        for(int i = 0; i < count; i++) {
                            str += "  getLteTxPowerList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteTxPowerList["+sub+"]["+i+"].aver_pe: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteTxPowerList["+sub+"]["+i+"].aver_pa: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteTxPowerList["+sub+"]["+i+"].aver_path_loss: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteTxPowerList["+sub+"]["+i+"].aver_max_power: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "getLteTxPowerList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                if(isConfiged(1, "getNr5gTxPowerList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gTxPowerList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gTxPowerList["+sub+"].version: " + (int)version + "\n";
                        str += "getNr5gTxPowerList["+sub+"].count: " + (int)count+ "\n";
                        // Records are a long and three floats, 20 bytes each.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gTxPowerList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gTxPowerList["+sub+"]["+i+"].aver_pa: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gTxPowerList["+sub+"]["+i+"].aver_pathloss: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gTxPowerList["+sub+"]["+i+"].aver_mtpl: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "getNr5gTxPowerList["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                if(isConfiged(1, "getLteTxPowerInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteTxPowerInfo(sub);
                    if(cmdBuffer != null) {
                        // No count in this block: a version byte and six ints, 25 bytes. Printing
                        // the byte directly gives the same signed decimal as the (int) cast used
                        // elsewhere.
                        str += "  getLteTxPowerInfo["+sub+"].version: " + cmdBuffer.get() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_first_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_second_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_third_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_fourth_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_fifth_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteTxPowerInfo["+sub+"].lte_sixth_count: " + cmdBuffer.getInt() + "\n";
                    } else {
                        str += "getLteTxPowerInfo["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                if(isConfiged(1, "getNr5gTxPowerInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gTxPowerInfo(sub);
                    if(cmdBuffer != null) {
                        // Same 25-byte layout as the LTE transmit power info above.
                        str += "  getNr5gTxPowerInfo["+sub+"].version: " + cmdBuffer.get() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_first_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_second_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_third_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_fourth_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_fifth_count: " + cmdBuffer.getInt() + "\n";
                        str += "  getNr5gTxPowerInfo["+sub+"].nr5g_sixth_count: " + cmdBuffer.getInt() + "\n";
                    } else {
                        str += "getNr5gTxPowerInfo["+sub+"]: " + cmdBuffer + "\n";
                    }
                    str += "\n";
                }
                if(isConfiged(1, "getNr5gBlerAbnormalList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gBlerAbnormalList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gBlerAbnormalList["+sub+"].version: " + (int)version + "\n";
                        str += "getNr5gBlerAbnormalList["+sub+"].count: " + (int)count+ "\n";
                        // Records are a long and two ints, 16 bytes each.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gBlerAbnormalList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gBlerAbnormalList["+sub+"]["+i+"].num_pdcp_decode_sum: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalList["+sub+"]["+i+"].num_crc_fail_sum: " + cmdBuffer.getInt() + "\n";
                        }
                    } else {
                        // With a null buffer this appends the text "null: null" followed by a
                        // blank line, since cmdBuffer itself is null here.
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNr5gPdcpUlDataList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gPdcpUlDataList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gPdcpUlDataList.version: " + (int)version + "\n";
                        str += "getNr5gPdcpUlDataList.count: " + (int)count+ "\n";
                        // Records in this list vary in length. After the timestamp comes an int
                        // entry count, then that many 29-byte entries: an int, a byte and three
                        // longs. Record i+1 starts only after every entry of record i has been
                        // read, so no field can be skipped. For example, one record with cur_count
                        // 2 takes 8 + 4 + 2 × 29 = 70 bytes after the header.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gPdcpUlDataList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            int cur_count = cmdBuffer.getInt();
                            str += "  getNr5gPdcpUlDataList["+sub+"]["+i+"].count: " + cur_count + "\n";
                            for(int j = 0; j < cur_count; j++) {
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].rb_id_list[i]: " + cmdBuffer.getInt() + "\n";
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].rb_mode_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].discard_sum_list[i]: " + cmdBuffer.getLong() + "\n";
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].cur_bytes_sum_list[i]: " + cmdBuffer.getLong() + "\n";
                                str += "  getNr5gPdcpUlDataList["+sub+"]["+j+"].cur_drop_bytes_sum_list[i]: " + cmdBuffer.getLong() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNr5gPdcpDlDataList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gPdcpDlDataList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gPdcpDlDataList.version: " + (int)version + "\n";
                        str += "getNr5gPdcpDlDataList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gPdcpDlDataList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            int cur_count = cmdBuffer.getInt();
                            str += "  getNr5gPdcpDlDataList["+sub+"]["+i+"].count: " + cur_count+ "\n";
                            // Each inner entry is two bytes and an int, 6 bytes.
                            for(int j = 0; j < cur_count; j++) {
                                str += "  getNr5gPdcpDlDataList["+sub+"]["+j+"].rb_config_index_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getNr5gPdcpDlDataList["+sub+"]["+j+"].rb_mode_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getNr5gPdcpDlDataList["+sub+"]["+j+"].miss_pdu_sum_list[i]: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getLtePdcpUlDataList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLtePdcpUlDataList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLtePdcpUlDataList.version: " + (int)version + "\n";
                        str += "getLtePdcpUlDataList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLtePdcpUlDataList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            int cur_count = cmdBuffer.getInt();
                            str += "  getLtePdcpUlDataList["+sub+"]["+i+"].count: " + cur_count+ "\n";
                            // Each inner entry is an int, a byte, an int, a long and an int: 4 + 1
                            // + 4 + 8 + 4 = 21 bytes.
                            for(int j = 0; j < cur_count; j++) {
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].rb_config_index_list[i]: " + cmdBuffer.getInt() + "\n";
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].rb_mode_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].data_pdu_sum_list[i]: " + cmdBuffer.getInt() + "\n";
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].data_pdu_bytes_sum_list[i]: " + cmdBuffer.getLong() + "\n";
                                str += "  getLtePdcpUlDataList["+sub+"]["+j+"].discard_sdu_sum_list[i]: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getLtePdcpDlDataList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLtePdcpDlDataList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLtePdcpDlDataList.version: " + (int)version + "\n";
                        str += "getLtePdcpDlDataList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            str += "  getLtePdcpDlDataList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            int cur_count = cmdBuffer.getInt();
                            str += "  getLtePdcpDlDataList["+sub+"]["+i+"].count: " + cur_count + "\n";
                            // Each inner entry is two bytes and an int, 6 bytes, the same as in
                            // the NR downlink list.
                            for(int j = 0; j < cur_count; j++) {
                                str += "  getLtePdcpDlDataList["+sub+"]["+j+"].rb_config_index_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getLtePdcpDlDataList["+sub+"]["+j+"].rb_mode_list[i]: " + cmdBuffer.get() + "\n";
                                str += "  getLtePdcpDlDataList["+sub+"]["+j+"].miss_pdu_sum_list[i]: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNsaBandCombInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNsaBandCombInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNsaBandCombInfo.version: " + (int)version + "\n";
                        str += "getNsaBandCombInfo.count: " + (int)count+ "\n";
                        // Every record is exactly five shorts followed by two shorts, 14 bytes.
                        // The 5 and the 2 are fixed here and are not read from the buffer, so a
                        // buffer built with other sizes would misalign every later record.
                        for(int i = 0; i < count; i++) {
                            for(int j = 0; j < 5; j++) {
                                str += "  getNsaBandCombInfo["+sub+"]["+j+"]["+i+"].lte_bands: " + cmdBuffer.getShort() + "\n";
                            }
                            for(int j = 0; j < 2; j++) {
                                str += "  getNsaBandCombInfo["+sub+"]["+j+"]["+i+"].nr5g_bands: " + cmdBuffer.getShort() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getLteTimerExpiryList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteTimerExpiryList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteTimerExpiryList.version: " + (int)version + "\n";
                        str += "getLteTimerExpiryList.count: " + (int)count+ "\n";
                        // Records are a long and one byte, 9 bytes each.
                        for(int i = 0; i < count; i++) {
                            str += "  getLteTimerExpiryList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteTimerExpiryList["+sub+"]["+i+"].timer_id: " + cmdBuffer.get() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getLteTimerExpiryInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteTimerExpiryInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteTimerExpiryInfo.version: " + (int)version + "\n";
                        str += "getLteTimerExpiryInfo.count: " + (int)count+ "\n";
                        // Same 9-byte record as the timer expiry list above.
                        for(int i = 0; i < count; i++) {
                            str += "  getLteTimerExpiryInfo["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteTimerExpiryInfo["+sub+"]["+i+"].timer_id: " + cmdBuffer.get() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNr5gTimerExpiryList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gTimerExpiryList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gTimerExpiryList.version: " + (int)version + "\n";
                        str += "getNr5gTimerExpiryList.count: " + (int)count+ "\n";
                        // Same 9-byte record as the LTE timer lists.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gTimerExpiryList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gTimerExpiryList["+sub+"]["+i+"].timer_id: " + cmdBuffer.get() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNasMm5gStateList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNasMm5gStateList(sub);
                    if(cmdBuffer != null) {
                        // A single entry with no count: version byte, long timestamp, byte, short,
                        // int and byte. That is 1 + 8 + 1 + 2 + 4 + 1 = 17 bytes.
                        str += "getNasMm5gStateList.version: " + (int)cmdBuffer.get() + "\n";
                        str += "  getNasMm5gStateList["+sub+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                        str += "  getNasMm5gStateList["+sub+"].g_mm5g_state: " + cmdBuffer.get() + "\n";
                        str += "  getNasMm5gStateList["+sub+"].g_mm5g_substate: " + cmdBuffer.getShort() + "\n";
                        str += "  getNasMm5gStateList["+sub+"].g_nr5g_plmn: " + cmdBuffer.getInt() + "\n";
                        str += "  getNasMm5gStateList["+sub+"].g_nr5g_mnc3: " + cmdBuffer.get() + "\n";
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getLteNasEmmStateList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteNasEmmStateList(sub);
                    if(cmdBuffer != null) {
                        // Same 17-byte layout as the 5G state block above.
                        str += "getLteNasEmmStateList.version: " + (int)cmdBuffer.get() + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].g_emm_state: " + cmdBuffer.get() + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].g_emm_substate: " + cmdBuffer.getShort() + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].g_lte_plmn: " + cmdBuffer.getInt() + "\n";
                        str += "  getLteNasEmmStateList["+sub+"].g_lte_mnc3: " + cmdBuffer.get() + "\n";
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNr5gRrcIratRedirFromNrList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRrcIratRedirFromNrList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRrcIratRedirFromNrList.version: " + (int)version + "\n";
                        str += "getNr5gRrcIratRedirFromNrList.count: " + (int)count+ "\n";
                        // Records are a long, two bytes and a float, 14 bytes each.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRrcIratRedirFromNrList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gRrcIratRedirFromNrList["+sub+"]["+i+"].rat_type: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratRedirFromNrList["+sub+"]["+i+"].cause: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratRedirFromNrList["+sub+"]["+i+"].rsrp: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNr5gRrcIratReselFromNrList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRrcIratReselFromNrList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRrcIratReselFromNrList.version: " + (int)version + "\n";
                        str += "getNr5gRrcIratReselFromNrList.count: " + (int)count+ "\n";
                        // Same 14-byte record as the redirection list.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRrcIratReselFromNrList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gRrcIratReselFromNrList["+sub+"]["+i+"].rat_type: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratReselFromNrList["+sub+"]["+i+"].cause: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratReselFromNrList["+sub+"]["+i+"].rsrp: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNr5gRrcIratHoFromNrList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRrcIratHoFromNrList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRrcIratHoFromNrList.version: " + (int)version + "\n";
                        str += "getNr5gRrcIratHoFromNrList.count: " + (int)count+ "\n";
                        // This record has no rat_type field: a long, a byte and a float, 13 bytes.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRrcIratHoFromNrList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gRrcIratHoFromNrList["+sub+"]["+i+"].cause: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gRrcIratHoFromNrList["+sub+"]["+i+"].rsrp: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getLteMl1IratMeasList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteMl1IratMeasList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteMl1IratMeasList.version: " + (int)version + "\n";
                        str += "getLteMl1IratMeasList.count: " + (int)count+ "\n";
                        // Records are a long, an int, a byte, a short and a float: 8 + 4 + 1 + 2 +
                        // 4 = 19 bytes.
                        for(int i = 0; i < count; i++) {
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].arfcn: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].num_cells_detected: " + cmdBuffer.get() + "\n";
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].pci: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteMl1IratMeasList["+sub+"]["+i+"].rsrp: " + cmdBuffer.getFloat() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNr5gRlfList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRlfList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRlfList.version: " + (int)version + "\n";
                        str += "getNr5gRlfList.count: " + (int)count+ "\n";
                        // Records are a long and a short, 10 bytes each.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRlfList["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gRlfList["+sub+"]["+i+"].scg_failure_cause: " + cmdBuffer.getShort() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                // This is the only block in the method that passes 0 as the first argument to
                // isConfiged.
                if(isConfiged(0, "getLteRlfOfWeakSignalList")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteRlfOfWeakSignalList(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteRlfOfWeakSignalList.version: " + (int)version + "\n";
                        str += "getLteRlfOfWeakSignalList.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            // Timestamps in this block go through MtbUtils.timeLongToStringForMtb,
                            // while every other block uses ModemUtils.timeLongToStringEx, so their
                            // printed form can differ.
                            str += "  getLteRlfOfWeakSignalList["+sub+"]["+i+"].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(cmdBuffer.getLong()) + "\n";
                            str += "  getLteRlfOfWeakSignalList["+sub+"]["+i+"].rlf_cause: " + (int)cmdBuffer.get() + "\n";
                        }
                    } else {
                        // The null case here prints its own label rather than the "null: null"
                        // form, and a blank line follows in both cases.
                        str += "getLteRlfOfWeakSignalList: null" + "\n";
                    }
                    str += "\n";
                }
                if(isConfiged(1, "getLteRfBandAndAntennaNumberInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteRfBandAndAntennaNumberInfo(sub);
                    if(cmdBuffer != null) {
                        // This header differs from the lists: a version byte, then two single-byte
                        // counts, and no short. The body is a band-by-antenna grid of ints read
                        // row by row. With 4 bands and 2 antennas it takes 3 + 4 × 2 × 4 = 35
                        // bytes. A count of 128 or more reads as negative and yields no rows.
                        str += "getLteRfBandAndAntennaNumberInfo.version: " + (int)cmdBuffer.get() + "\n";
                        byte count_lte_band_max = cmdBuffer.get();
                        byte count_lte_antenna_number_max = cmdBuffer.get();
                        str += "getLteRfBandAndAntennaNumberInfo.count_lte_band_max: " + count_lte_band_max + "\n";
                        str += "getLteRfBandAndAntennaNumberInfo.count_lte_antenna_number_max: " + count_lte_antenna_number_max + "\n";
                        for(int i = 0; i < count_lte_band_max; i++) {
                            for(int j = 0; j < count_lte_antenna_number_max; j++) {
                                str += "  getLteRfBandAndAntennaNumberInfo["+sub+"]["+i+"]["+j+"].g_lte_band_and_antenna: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNr5gRfBandAndAntennaNumberInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gRfBandAndAntennaNumberInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gRfBandAndAntennaNumberInfo.version: " + (int)version + "\n";
                        str += "getNr5gRfBandAndAntennaNumberInfo.count: " + (int)count+ "\n";
                        // A third header field, one byte, follows the usual version and count. It
                        // sets how many ints each record holds.
                        byte nr5g_band_max = cmdBuffer.get();
                        str += "getNr5gRfBandAndAntennaNumberInfo.nr5g_band_max: " + (int)nr5g_band_max+ "\n";
                        // Each record is a short followed by nr5g_band_max ints. With count 2 and
                        // nr5g_band_max 3 the buffer holds 4 + 2 × (2 + 3 × 4) = 32 bytes.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gRfBandAndAntennaNumberInfo["+sub+"]["+i+"].ant_sw_path: " + cmdBuffer.getShort() + "\n";
                            for(int j = 0; j < nr5g_band_max; j++) {
                                str += "getNr5gRfBandAndAntennaNumberInfo["+sub+"]["+i+"]["+j+"].count_info: " + cmdBuffer.getInt() + "\n";
                            }
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getLteDataSceneInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getLteDataSceneInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getLteDataSceneInfo.version: " + (int)version + "\n";
                        str += "getLteDataSceneInfo.count: " + (int)count+ "\n";
                        // Each record is 84 bytes: three shorts, two ints, a short, an int, the
                        // long timestamp, two floats, two ints, five floats, an int and two longs.
                        for(int i = 0; i < count; i++) {
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].mcc: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].mnc: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].tac: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].cellId: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].dl_earfcn: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].pci: " + cmdBuffer.getShort() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].band: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_dl_bler: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_ul_bler: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_grant_bytes: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_padding_bytes: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_to_lte_rsrp_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_to_nr5g_rsrp_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_dl_mcs: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_ul_mcs: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_tx_power_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_dl_tb_size: " + cmdBuffer.getInt() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_sum_p_total_bytes: " + cmdBuffer.getLong() + "\n";
                            str += "  getLteDataSceneInfo["+sub+"]["+i+"].lte_sum_c_total_bytes: " + cmdBuffer.getLong() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getNr5gDataSceneInfo")) {
                    ByteBuffer cmdBuffer = mMtbHookAgent.getNr5gDataSceneInfo(sub);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getNr5gDataSceneInfo.version: " + (int)version + "\n";
                        str += "getNr5gDataSceneInfo.count: " + (int)count+ "\n";
                        // Each record is 107 bytes. Unlike the LTE record, tac is an int, cellId
                        // is a long, and a scs byte comes before the timestamp. The record closes
                        // with four longs instead of two.
                        for(int i = 0; i < count; i++) {
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].mcc: " + cmdBuffer.getShort() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].mnc: " + cmdBuffer.getShort() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].tac: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].cellId: " + cmdBuffer.getLong() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].dl_earfcn: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].pci: " + cmdBuffer.getShort() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].band: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].scs: " + cmdBuffer.get() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(cmdBuffer.getLong()) + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_dl_bler: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_ul_bler: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_grant_size: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_bytes_built: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_to_nr5g_rsrp_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_to_lte_rsrp_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_dl_mcs: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_ul_mcs: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_tx_power_gap: " + cmdBuffer.getFloat() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_dl_tb_bytes: " + cmdBuffer.getInt() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_sum_p_total_bytes: " + cmdBuffer.getLong() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_sum_c_total_bytes: " + cmdBuffer.getLong() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_wm_bytes: " + cmdBuffer.getLong() + "\n";
                            str += "  getNr5gDataSceneInfo["+sub+"]["+i+"].nr5g_grant_padding: " + cmdBuffer.getLong() + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
                if(isConfiged(1, "getTestExpendRequestDataByTimestamp")) {
                    // The query starts one millisecond after the last timestamp seen, so records
                    // printed on an earlier refresh are not requested again. On the first call the
                    // field is 0 and the request starts at 1.
                    ByteBuffer cmdBuffer = mMtbHookAgent.getTestExpendRequestDataByTimestamp(sub, mLastTimestamp_ms + 1);
                    if(cmdBuffer != null) {
                        byte version = cmdBuffer.get();
                        short count = cmdBuffer.getShort();
                        str += "getTestExpendRequestDataByTimestamp.version: " + (int)version + "\n";
                        str += "getTestExpendRequestDataByTimestamp.count: " + (int)count+ "\n";
                        for(int i = 0; i < count; i++) {
                            // The cursor is overwritten by each record in turn, so it ends at the
                            // timestamp of the last record in the buffer, not necessarily the
                            // largest one. When count is 0 or the buffer is null it keeps its old
                            // value. If a read throws partway through, it holds the last timestamp
                            // read before the failure.
                            mLastTimestamp_ms = cmdBuffer.getLong();
                            str += "  getTestExpendRequestDataByTimestamp["+sub+"]["+i+"].timestamp_ms: " + ModemUtils.timeLongToStringEx(mLastTimestamp_ms) + "\n";
                        }
                    } else {
                        str += "\n" + cmdBuffer + ": null\n";
                        str += "\n";
                    }
                }
            }
        } catch (Exception e) {
            log("Happen Exception, " + ModemUtils.getCurrentMethodName());
            log("Exception info: " + e);
            e.printStackTrace();
        }
        // The report is logged before it is returned, including when an exception cut it short.
        getDataLog("getCellInfo, str = " + str);
        return str;
    }
}
