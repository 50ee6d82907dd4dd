/*
 * Turns modem statistics records, which are subclasses of StatsPara.StatsParaBase, into display
 * text chosen by each record's numeric mId. getTableString appends formatted rows to a list the
 * caller owns and reports whether it recognised the id. getValueString returns one string, taken
 * from the record's own getValueString, or a failure message for ids it does not list. Both
 * methods are static and share no state; the private helpers only turn raw numbers into text. Each
 * branch casts to a fixed subclass, so a record whose mId does not match its class throws
 * ClassCastException.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment;

import com.zeusis.hydra.modem.StatsPara;

import java.util.ArrayList;

public class StatParser {

  /**
   * Adds zero or more rows to vAns and returns true only when mId has a case here; an unlisted id
   * leaves vAns untouched and returns false. A handled id whose record holds zero cells or
   * frequencies still returns true with nothing added.
   */
  public static boolean getTableString(StatsPara.StatsParaBase para, ArrayList<String> vAns)
  {
    // Set to true inside every handled case and left false by default, so callers can tell an
    // unknown id from a handled one that produced an empty row.
    boolean ant = false;
    switch(para.mId) {
      case 35: {
        StatsPara.StatsParaLteCaMeasInfo p = ((StatsPara.StatsParaLteCaMeasInfo) para);
        // Shows mCaActivated as "On" or "Off" and reads PCI, RSRP and RSRQ through the nested
        // mCell object, so mCell must be non-null.
        vAns.add(String.format(" %s, %d, %d, %d, %d, %d",
                                p.mCaActivated?"On":"Off",
                                p.mEarfcn, p.mFreqBandInd,
                                p.mCell.mPci, p.mCell.mRsrp, p.mCell.mRsrq));
        ant= true;
      }
        break;
      case 36: {
          StatsPara.StatsParaLteRrcState p = ((StatsPara.StatsParaLteRrcState) para);
          // Both codes go through the lookup helpers below; a code they do not know appears as its
          // decimal value instead of a name.
          vAns.add("State " + getRrcState(p.mRrcState) + ", Cause " + getRrcCause(p.mRrcCause));
          ant = true;
      }
          break;
      case 0: {
          StatsPara.StatsParaCdmaStateInfo p = ((StatsPara.StatsParaCdmaStateInfo) para);
          // mBandClass is a byte, so it is widened without sign before printing; for example a
          // stored byte of -1 prints as "255" rather than "-1".
          vAns.add(String.format(" %s, %s", p.mCdmaProtState, toUnsignedString(p.mBandClass)));
          ant = true;
      }
        break;
      case 1: {
          StatsPara.StatsParaCdmaMeasInfo p = ((StatsPara.StatsParaCdmaMeasInfo) para);
          vAns.add(String.format(" %d, %d", p.mRxPwr, p.mTxPwr));
          ant = true;
      }
        break;
      case 3: {
          StatsPara.StatsParaCdmaServSysInfo p = ((StatsPara.StatsParaCdmaServSysInfo) para);
          // The leading "\n" starts this row on a new line, as in several other formats here; the
          // leading spaces and newlines are part of the displayed layout.
          vAns.add(String.format("\n ch %d, sid %d, nid %d, bid %d", p.mChannel, p.mSid, p.mNid, p.mBaseId));
          ant = true;
      }
        break;
      case 41:
        vAns.add(String.valueOf(((StatsPara.StatsParaNasCsRejectCause) para).getRejectCause()));
        ant= true;
        break;
      case 42:
        vAns.add(String.valueOf(((StatsPara.StatsParaNasPsRejectCause) para).getRejectCause()));
        ant= true;
        break;
      case 70: {
        // The DPDT value becomes text and then "1" becomes "UP" and "0" becomes "DOWN"; any other
        // value stays as its digits, so 2 shows as "2".
        String dpdt =  String.valueOf(((StatsPara.StatsParaRfDpdt) para).getDpdt());
        if ("1".equals(dpdt))
          dpdt = "UP";
        else if ("0".equals(dpdt))
          dpdt = "DOWN";

        vAns.add(dpdt);
        ant= true;
        break;
      }
      case 37:
        // Registration result and type are joined with ", " into a single row.
        vAns.add(String.valueOf(((StatsPara.StatsParaImsInfo) para).mRegistrationResult) + ", "
                        + String.valueOf(((StatsPara.StatsParaImsInfo) para).mRegistrationType));
        ant= true;
        break;
      case 30: {
        StatsPara.StatsParaLteServCellMeasInfo p = ((StatsPara.StatsParaLteServCellMeasInfo) para);
        vAns.add(String.format("\n EarFcn:%d, Band:%d, pci:%d, rsrp:%d, rsrq:%d",
                                p.mServEarfcn, p.mFreqBandInd, p.mServPhysCid, p.mServRsrp, p.mServRsrq));
        ant = true;
      }
        break;
      case 31: {
        StatsPara.StatsParaLteIntraMeasInfo p = ((StatsPara.StatsParaLteIntraMeasInfo) para);
        StatsPara.StatsParaLteIntraMeasInfo.NgbrIndLCell neighbours[] = p.mCell;
        // The loop is bounded by mCellsNum rather than the array length, so mCellsNum must not
        // exceed neighbours.length or indexing throws ArrayIndexOutOfBoundsException.
        for (int i=0; i<p.mCellsNum; i++) {
          vAns.add(String.format("\n %d, %d, %d", neighbours[i].mPci, neighbours[i].mRsrp, neighbours[i].mRsrq));
        }
        ant = true;
      }
        break;
      case 32: {
        StatsPara.StatsParaLteInterMeasInfo p = ((StatsPara.StatsParaLteInterMeasInfo) para);
        StatsPara.StatsParaLteInterMeasInfo.NgbrIndInterFreqInfo[] neighbour_freqs = p.mFreq;
        // Emits one row per cell per frequency, and each row repeats its frequency's EARFCN; two
        // frequencies holding 3 and 1 cells give 4 rows.
        for (int k=0; k<p.mFreqsNum; k++) {

          StatsPara.StatsParaLteInterMeasInfo.NgbrIndInterFreqInfo.NgbrIndLCell[] neighbours = neighbour_freqs[k].mCell;

          // The inner bound is each frequency's own mCellsNum, which must fit within that
          // frequency's mCell array.
          for (int i=0; i<neighbour_freqs[k].mCellsNum; i++) {
            vAns.add(String.format("\n %d, %d, %d, %d", neighbour_freqs[k].mEarfcn,
                                                        neighbours[i].mPci, neighbours[i].mRsrp, neighbours[i].mRsrq));
          }
        }
        ant = true;
      }
        break;
      case 24: {
        StatsPara.StatsParaWcdmaServingCellInfo p = ((StatsPara.StatsParaWcdmaServingCellInfo) para);
        vAns.add(String.format(" %d, %d, %d", p.mCid, p.mUarfcn, p.mLac));
        ant = true;
      }
        break;
      case 25: {
        StatsPara.StatsParaWcdmaServingCellPowerInfo p = ((StatsPara.StatsParaWcdmaServingCellPowerInfo) para);
        vAns.add(String.format(" psc %d, rscp %d", p.mPsc, p.mRscp));
        ant = true;
      }
        break;
      case 28: {
        StatsPara.StatsParaWcdmaMonitoredSetInfo p = ((StatsPara.StatsParaWcdmaMonitoredSetInfo) para);
        StatsPara.StatsParaWcdmaMonitoredSetInfo.LteCellInfo neighbors[] = p.mLteCell;

        // Each row shows EARFCN, cell id, RSRP and RSRQ; mLteCellsNum must not exceed
        // neighbors.length.
        for (int i=0; i<p.mLteCellsNum; i++) {
          vAns.add(String.format("\n %d, %d, %d, %d",
              neighbors[i].mEarfcn, neighbors[i].mCid, neighbors[i].mRsrp, neighbors[i].mRsrq));
        }
        ant = true;
      }
        break;
      case 29: {
          StatsPara.StatsParaWcdmaRrcState p = ((StatsPara.StatsParaWcdmaRrcState) para);
          // Formatting with %s prints mState through its string form, and prints "null" when
          // mState is null.
          vAns.add(String.format("%s", p.mState));
          ant = true;
      }
        break;
      case 72: {
          StatsPara.StatsParaRfTxPwr p = ((StatsPara.StatsParaRfTxPwr) para);
          // Outside traffic an empty string is still added, so this id always contributes exactly
          // one entry and returns true.
          vAns.add(p.mIsInTraffic ? String.valueOf(p.mTxPwr) : "");
          ant = true;
      }
        break;
      case 71: {
        StatsPara.StatsParaRfRxPwr p = ((StatsPara.StatsParaRfRxPwr) para);
        // Reads exactly chains 0 to 3, so mRxPwrChain must hold at least four non-null entries.
        vAns.add(String.format("\n  <rx0:%d;rx1:%d;rx2:%d,rx3:%d>",
            p.mRxPwrChain[0].mRsrp, p.mRxPwrChain[1].mRsrp, p.mRxPwrChain[2].mRsrp, p.mRxPwrChain[3].mRsrp));
        ant = true;
      }
        break;
      default:
        break;
    }

    return ant;
  }

  /**
   * Unlike getTableString, this covers every id through the record's own getValueString, including
   * ids that have no table layout, such as 26, 27, 33, 34, 38 to 40, 43 and 44 to 57.
   */
  public static String getValueString(StatsPara.StatsParaBase para) {
    String ant;
    switch(para.mId)
    {
      case 44:
        ant = ((StatsPara.StatsParaRegRadioTech) para).getValueString();
        break;
      case 45:
        ant = ((StatsPara.StatsParaRegSrvStatus) para).getValueString();
        break;
      case 57:
        ant = ((StatsPara.StatsParaRegRlf) para).getValueString();
        break;
      case 46:
        ant = ((StatsPara.StatsParaRegRejectCause) para).getValueString();
        break;
      case 47:
        ant = ((StatsPara.StatsParaRegSignalStrength) para).getValueString();
        break;
      case 48:
        ant = ((StatsPara.StatsParaRegActiveBand) para).getValueString();
        break;
      case 49:
        ant = ((StatsPara.StatsParaRegArfcn) para).getValueString();
        break;
      case 50:
        ant = ((StatsPara.StatsParaRegCid) para).getValueString();
        break;
      case 51:
        ant = ((StatsPara.StatsParaRegLac) para).getValueString();
        break;
      case 52:
        ant = ((StatsPara.StatsParaRegSid) para).getValueString();
        break;
      case 53:
        ant = ((StatsPara.StatsParaRegNid) para).getValueString();
        break;
      case 54:
        ant = ((StatsPara.StatsParaRegBid) para).getValueString();
        break;
      case 55:
        ant = ((StatsPara.StatsParaRegMccMnc) para).getValueString();
        break;
      case 56:
        ant = ((StatsPara.StatsParaRegLteImsVoiceAvail) para).getValueString();
        break;
      case 30:
        ant = ((StatsPara.StatsParaLteServCellMeasInfo) para).getValueString();
        break;
      case 31:
        ant = ((StatsPara.StatsParaLteIntraMeasInfo) para).getValueString();
        break;
      case 32:
        ant = ((StatsPara.StatsParaLteInterMeasInfo) para).getValueString();
        break;
      case 33:
        ant = ((StatsPara.StatsParaLteGsmMeasInfo) para).getValueString();
        break;
      case 34:
        ant = ((StatsPara.StatsParaLteWcdmaMeasInfo) para).getValueString();
        break;
      case 35:
        ant = ((StatsPara.StatsParaLteCaMeasInfo) para).getValueString();
        break;
      case 36:
        ant = ((StatsPara.StatsParaLteRrcState) para).getValueString();
        break;
      case 39:
        ant = ((StatsPara.StatsParaNasAttachType) para).getValueString();
        break;
      case 40:
        ant = ((StatsPara.StatsParaNasPeriodicTimers) para).getValueString();
        break;
      case 38:
        ant = ((StatsPara.StatsParaNasRegNwInfo) para).getValueString();
        break;
      case 41:
        ant = ((StatsPara.StatsParaNasCsRejectCause) para).getValueString();
        break;
      case 42:
        ant = ((StatsPara.StatsParaNasPsRejectCause) para).getValueString();
        break;
      case 43:
        ant = ((StatsPara.StatsParaNasPsCallInfo) para).getValueString();
        break;
      case 70: {
        ant = ((StatsPara.StatsParaRfDpdt) para).getValueString();
        break;
      }
      case 37:
      	ant = ((StatsPara.StatsParaImsInfo) para).getValueString();
      	break;
      case 24:
        ant = ((StatsPara.StatsParaWcdmaServingCellInfo) para).getValueString();
        break;
      case 25:
        ant = ((StatsPara.StatsParaWcdmaServingCellPowerInfo) para).getValueString();
        break;
      case 26:
        ant = ((StatsPara.StatsParaWcdmaActiveSetReferenceRlInfo) para).getValueString();
        break;
      case 27:
        ant = ((StatsPara.StatsParaWcdmaActiveSetInfo) para).getValueString();
        break;
      case 28:
        ant = ((StatsPara.StatsParaWcdmaMonitoredSetInfo) para).getValueString();
        break;
      case 29:
        ant = ((StatsPara.StatsParaWcdmaRrcState) para).getValueString();
        break;
      default:
        // An unknown id yields text such as "Parser Failure 99" instead of throwing, so callers
        // always get a displayable string.
        ant = "Parser Failure " + para.mId;
        break;
    }
    return ant;
  }

  /**
   * Masking with 0xFF drops the sign extension that byte-to-int promotion adds; for example byte
   * -128 becomes 128, so results range from 0 to 255.
   */
  private static short toUnsigned(byte b) {
    return (short) ((b) & 0x00FF);
  }

  private static String toUnsignedString(byte b) {
    short us = toUnsigned(b);
    return String.valueOf(us);
  }

  /**
   * Maps RRC state codes 0 to 4 to names; any other code, such as 7, is returned as "7".
   */
  private static String getRrcState(int rrcState) {
      switch (rrcState) {
          case 0: return "NULL";
          case 1: return "IDLE";
          case 2: return "ATMPT_CONNECTION";
          case 3: return "CONNECTED";
          case 4: return "ENDING";
          default: return String.valueOf(rrcState);
      }
  }

  /**
   * Maps RRC cause codes 0 to 4 to names; out-of-range codes fall back to their decimal text,
   * matching getRrcState.
   */
  private static String getRrcCause(int rrcCause) {
      switch (rrcCause) {
          case 0: return "NA";
          case 1: return "EST_FAIL_ABORTED";
          case 2: return "EST_FAIL_NO_RESP_FROM_CELL";
          case 3: return "EST_FAIL_REJ";
          case 4: return "EST_FAIL_CELL_RESEL";
          default: return String.valueOf(rrcCause);
      }
  }
}
