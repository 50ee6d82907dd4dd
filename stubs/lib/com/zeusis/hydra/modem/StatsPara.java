/*
 * Stand-in for the vendor modem-statistics library com.zeusis.hydra.modem, which no registry serves
 * (used by the bs module's FT monitor and call-stat tab). The statistics items: each has its id (mId) and the text
 * the statistics source reports for it (getValueString); the items the app reads field by field
 * carry those fields.
 */
package com.zeusis.hydra.modem;

public class StatsPara {
    public static class StatsParaBase {
        public int mId;
        private final String mValueString;

        public StatsParaBase(int id, String valueString) {
            mId = id;
            mValueString = valueString;
        }

        public String getValueString() {
            return mValueString;
        }
    }

    /** A cell as neighbour lists report it. */
    public static class NgbrIndLCell {
        public int mPci;
        public int mRsrp;
        public int mRsrq;

        public NgbrIndLCell(int pci, int rsrp, int rsrq) {
            mPci = pci;
            mRsrp = rsrp;
            mRsrq = rsrq;
        }
    }

    public static class StatsParaWcdmaActiveSetReferenceRlInfo extends StatsParaBase {
        public StatsParaWcdmaActiveSetReferenceRlInfo(String valueString) {
            super(26, valueString);
        }
    }

    public static class StatsParaWcdmaActiveSetInfo extends StatsParaBase {
        public StatsParaWcdmaActiveSetInfo(String valueString) {
            super(27, valueString);
        }
    }

    public static class StatsParaLteGsmMeasInfo extends StatsParaBase {
        public StatsParaLteGsmMeasInfo(String valueString) {
            super(33, valueString);
        }
    }

    public static class StatsParaLteWcdmaMeasInfo extends StatsParaBase {
        public StatsParaLteWcdmaMeasInfo(String valueString) {
            super(34, valueString);
        }
    }

    public static class StatsParaNasRegNwInfo extends StatsParaBase {
        public StatsParaNasRegNwInfo(String valueString) {
            super(38, valueString);
        }
    }

    public static class StatsParaNasAttachType extends StatsParaBase {
        public StatsParaNasAttachType(String valueString) {
            super(39, valueString);
        }
    }

    public static class StatsParaNasPeriodicTimers extends StatsParaBase {
        public StatsParaNasPeriodicTimers(String valueString) {
            super(40, valueString);
        }
    }

    public static class StatsParaNasPsCallInfo extends StatsParaBase {
        public StatsParaNasPsCallInfo(String valueString) {
            super(43, valueString);
        }
    }

    public static class StatsParaRegRadioTech extends StatsParaBase {
        public StatsParaRegRadioTech(String valueString) {
            super(44, valueString);
        }
    }

    public static class StatsParaRegSrvStatus extends StatsParaBase {
        public StatsParaRegSrvStatus(String valueString) {
            super(45, valueString);
        }
    }

    public static class StatsParaRegRejectCause extends StatsParaBase {
        public StatsParaRegRejectCause(String valueString) {
            super(46, valueString);
        }
    }

    public static class StatsParaRegSignalStrength extends StatsParaBase {
        public StatsParaRegSignalStrength(String valueString) {
            super(47, valueString);
        }
    }

    public static class StatsParaRegActiveBand extends StatsParaBase {
        public StatsParaRegActiveBand(String valueString) {
            super(48, valueString);
        }
    }

    public static class StatsParaRegArfcn extends StatsParaBase {
        public StatsParaRegArfcn(String valueString) {
            super(49, valueString);
        }
    }

    public static class StatsParaRegCid extends StatsParaBase {
        public StatsParaRegCid(String valueString) {
            super(50, valueString);
        }
    }

    public static class StatsParaRegLac extends StatsParaBase {
        public StatsParaRegLac(String valueString) {
            super(51, valueString);
        }
    }

    public static class StatsParaRegSid extends StatsParaBase {
        public StatsParaRegSid(String valueString) {
            super(52, valueString);
        }
    }

    public static class StatsParaRegNid extends StatsParaBase {
        public StatsParaRegNid(String valueString) {
            super(53, valueString);
        }
    }

    public static class StatsParaRegBid extends StatsParaBase {
        public StatsParaRegBid(String valueString) {
            super(54, valueString);
        }
    }

    public static class StatsParaRegMccMnc extends StatsParaBase {
        public StatsParaRegMccMnc(String valueString) {
            super(55, valueString);
        }
    }

    public static class StatsParaRegLteImsVoiceAvail extends StatsParaBase {
        public StatsParaRegLteImsVoiceAvail(String valueString) {
            super(56, valueString);
        }
    }

    public static class StatsParaRegRlf extends StatsParaBase {
        public StatsParaRegRlf(String valueString) {
            super(57, valueString);
        }
    }

    public static class StatsParaCdmaStateInfo extends StatsParaBase {
        public int mCdmaProtState;
        public byte mBandClass;

        public StatsParaCdmaStateInfo(String valueString) {
            super(0, valueString);
        }
    }

    public static class StatsParaCdmaMeasInfo extends StatsParaBase {
        public int mRxPwr;
        public int mTxPwr;

        public StatsParaCdmaMeasInfo(String valueString) {
            super(1, valueString);
        }
    }

    public static class StatsParaCdmaServSysInfo extends StatsParaBase {
        public int mChannel;
        public int mSid;
        public int mNid;
        public int mBaseId;

        public StatsParaCdmaServSysInfo(String valueString) {
            super(3, valueString);
        }
    }

    public static class StatsParaWcdmaServingCellInfo extends StatsParaBase {
        public int mCid;
        public int mUarfcn;
        public int mLac;

        public StatsParaWcdmaServingCellInfo(String valueString) {
            super(24, valueString);
        }
    }

    public static class StatsParaWcdmaServingCellPowerInfo extends StatsParaBase {
        public int mPsc;
        public int mRscp;

        public StatsParaWcdmaServingCellPowerInfo(String valueString) {
            super(25, valueString);
        }
    }

    public static class StatsParaWcdmaMonitoredSetInfo extends StatsParaBase {
        public int mLteCellsNum;
        public LteCellInfo[] mLteCell;

        public static class LteCellInfo {
            public int mEarfcn;
            public int mCid;
            public int mRsrp;
            public int mRsrq;
        }

        public StatsParaWcdmaMonitoredSetInfo(String valueString) {
            super(28, valueString);
        }
    }

    public static class StatsParaWcdmaRrcState extends StatsParaBase {
        public int mState;

        public StatsParaWcdmaRrcState(String valueString) {
            super(29, valueString);
        }
    }

    public static class StatsParaLteServCellMeasInfo extends StatsParaBase {
        public int mServEarfcn;
        public int mFreqBandInd;
        public int mServPhysCid;
        public int mServRsrp;
        public int mServRsrq;

        public StatsParaLteServCellMeasInfo(String valueString) {
            super(30, valueString);
        }
    }

    public static class StatsParaLteIntraMeasInfo extends StatsParaBase {
        public int mCellsNum;
        public NgbrIndLCell[] mCell;

        public static class NgbrIndLCell extends StatsPara.NgbrIndLCell {
            public NgbrIndLCell(int pci, int rsrp, int rsrq) {
                super(pci, rsrp, rsrq);
            }
        }

        public StatsParaLteIntraMeasInfo(String valueString) {
            super(31, valueString);
        }
    }

    public static class StatsParaLteInterMeasInfo extends StatsParaBase {
        public int mFreqsNum;
        public NgbrIndInterFreqInfo[] mFreq;

        public static class NgbrIndInterFreqInfo {
            public int mEarfcn;
            public int mCellsNum;
            public NgbrIndLCell[] mCell;

            public static class NgbrIndLCell extends StatsPara.NgbrIndLCell {
                public NgbrIndLCell(int pci, int rsrp, int rsrq) {
                    super(pci, rsrp, rsrq);
                }
            }
        }

        public StatsParaLteInterMeasInfo(String valueString) {
            super(32, valueString);
        }
    }

    public static class StatsParaLteCaMeasInfo extends StatsParaBase {
        public boolean mCaActivated;
        public int mEarfcn;
        public int mFreqBandInd;
        public NgbrIndLCell mCell;

        public StatsParaLteCaMeasInfo(String valueString) {
            super(35, valueString);
        }
    }

    public static class StatsParaLteRrcState extends StatsParaBase {
        public int mRrcState;
        public int mRrcCause;

        public StatsParaLteRrcState(String valueString) {
            super(36, valueString);
        }
    }

    public static class StatsParaImsInfo extends StatsParaBase {
        public int mRegistrationResult;
        public int mRegistrationType;

        public StatsParaImsInfo(String valueString) {
            super(37, valueString);
        }
    }

    public static class StatsParaNasCsRejectCause extends StatsParaBase {
        public int mRejectCause;

        public int getRejectCause() {
            return mRejectCause;
        }

        public StatsParaNasCsRejectCause(String valueString) {
            super(41, valueString);
        }
    }

    public static class StatsParaNasPsRejectCause extends StatsParaBase {
        public int mRejectCause;

        public int getRejectCause() {
            return mRejectCause;
        }

        public StatsParaNasPsRejectCause(String valueString) {
            super(42, valueString);
        }
    }

    public static class StatsParaCallDetail extends StatsParaBase {
        public String mCallType;
        public String mCallEnd;
        public String mVoiceHoType;

        public StatsParaCallDetail(String valueString) {
            super(58, valueString);
        }
    }

    public static class StatsParaRfDpdt extends StatsParaBase {
        public int mDpdt;

        public int getDpdt() {
            return mDpdt;
        }

        public StatsParaRfDpdt(String valueString) {
            super(70, valueString);
        }
    }

    public static class StatsParaRfRxPwr extends StatsParaBase {
        public RxPwrChain[] mRxPwrChain;

        public static class RxPwrChain {
            public int mRsrp;
        }

        public StatsParaRfRxPwr(String valueString) {
            super(71, valueString);
        }
    }

    public static class StatsParaRfTxPwr extends StatsParaBase {
        public boolean mIsInTraffic;
        public int mTxPwr;

        public StatsParaRfTxPwr(String valueString) {
            super(72, valueString);
        }
    }
}
