package com.xiaomi.mtb.activity;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.MtbUtils;

import java.nio.ByteBuffer;

/**
 * Mtb hook common 公共接口 demo
 *
 */
public class MtbHookCommonDemoActivity extends MtbBaseActivity {
    int mSub = 2;

    /**
     * Builds the text for this screen. Each section queries one hook only when isConfiged accepts
     * its key, decodes the reply and appends the fields, then ends with a blank line. If no key is
     * configured, the result is the empty string. Every decoder uses relative ByteBuffer reads, so
     * each get advances the position. The order and width of the reads must match the reply
     * exactly: one read too many or too few shifts every later field of that section.
     */
    private String getCmnInfo() {
        getDataLog("getCmnInfo, mSub = " + mSub + ", mNumPhones = " + mNumPhones);
        String str = "";
        // Any exception thrown in the sections below jumps straight to the catch. That includes
        // BufferUnderflowException when a reply is shorter than its decoder expects. Text already
        // appended is kept, and every later section is skipped.
        try {
            if (isConfiged(0, "isOemProduct")) {
                str += "isOemProduct: " + mMtbHookAgent.isOemProduct() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getXiaomiManufacturerId")) {
                str += "getXiaomiManufacturerId: " + mMtbHookAgent.getXiaomiManufacturerId() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getXiaomiModemHalChipId")) {
                str += "getXiaomiModemHalChipId: " + mMtbHookAgent.getXiaomiModemHalChipId() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getXiaomiModemBpChipId")) {
                str += "getXiaomiModemBpChipId: " + mMtbHookAgent.getXiaomiModemBpChipId() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "qcRilReadOemNV")) {
                str += "qcRilReadOemNV: " + mMtbHookAgent.qcRilReadOemNV(6853) + "\n";
                str += "\n";
            }

            if (isConfiged(0, "isCardSlotPresent")) {
                str += "isCardSlotPresent: " + mMtbHookAgent.isCardSlotPresent() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "sendSetPropertyCmd")) {
                // ByteBuffer.toString reports position, limit and capacity, not the content, so
                // this line shows only the buffer's shape.
                ByteBuffer setPropertyCmd = mMtbHookAgent.sendSetPropertyCmd(1);
                str += "sendSetPropertyCmd: " + (setPropertyCmd == null ? "null" : setPropertyCmd.toString()) + "\n";
                str += "\n";
            }

            if (isConfiged(0, "setGWNWPersonalization")) {
                // This issues the set request, with these fixed arguments, every time getCmnInfo
                // runs with the key configured.
                str += "setGWNWPersonalization: " + mMtbHookAgent.setGWNWPersonalization("12345", 3) + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getDeviceNetworkPersonalizedNum")) {
                str += "getDeviceNetworkPersonalizedNum: " + mMtbHookAgent.getDeviceNetworkPersonalizedNum() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getAntInfo")) {
                // One key gates five separate queries, which run in the order printed.
                str += "getAntNumber: " + mMtbHookAgent.getAntNumber() + "\n";
                str += "getAntPath: " + mMtbHookAgent.getAntPath() + "\n";
                str += "getSigPath: " + mMtbHookAgent.getSigPath() + "\n";
                str += "getAntOldConfig: " + mMtbHookAgent.getAntOldConfig() + "\n";
                str += "getAntNewConfig: " + mMtbHookAgent.getAntNewConfig() + "\n";
                str += "\n";
            }

            if (isConfiged(0, "getHydraDebugInfoForUser")) {
                // The reply starts with an int result, and the payload is read only when result is
                // 0. Version-gated fields sit in two places. The version >= 2 memory/queue block
                // and the version >= 4 masks come before diag_init_state. The version >= 1, >= 2
                // and >= 3 tails come after poll_parse_num. Total sizes, including the result:
                // version 0 is 73 bytes, 1 is 97, 2 is 141, 3 is 149 and 4 is 157.
                ByteBuffer bb = mMtbHookAgent.onHookHydraDebugInfoForUserGetSync();
                if (bb != null) {
                    int result = 0;
                    result = bb.getInt();
                    str += "HydraDebugInfo.result: " + result + "\n";
                    // A non-zero result prints only the result, and the rest of the buffer is left
                    // unread.
                    if (result == 0) {
                        byte version = (byte) bb.get();
                        str += "HydraDebugInfo.version: " + version + "\n";
                        // Single bytes are printed as signed Java bytes, so a raw 0xFF shows as
                        // -1. The same holds for every byte field below.
                        str += "HydraDebugInfo.switch_state: " + bb.get() + "\n";
                        str += "HydraDebugInfo.not_support_num: " + bb.getLong() + "\n";
                        str += "HydraDebugInfo.cmd_send_ok_num: " + bb.getLong() + "\n";
                        str += "HydraDebugInfo.cmd_send_fail_num: " + bb.getLong() + "\n";
                        // Mid-record block of 24 bytes: two longs shown through
                        // ModemUtils.sizeByteToString, then two ints. It must stay between
                        // cmd_send_fail_num and diag_init_state.
                        if(version >= 2) {
                            str += "HydraDebugInfo.hydra_mem_max_num: " + ModemUtils.sizeByteToString(bb.getLong()) + "\n";
                            str += "HydraDebugInfo.hydra_mem_cur_num: " + ModemUtils.sizeByteToString(bb.getLong()) + "\n";
                            str += "HydraDebugInfo.statsi_cmd_q_count: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.statsi_cmd_free_q_count: " + bb.getInt() + "\n";
                        }
                        // Also read before diag_init_state and after the version >= 2 block, so a
                        // version 4 record carries both blocks in that order.
                        if(version >= 4) {
                            str += "HydraDebugInfo.main_print_mask: " + bb.getInt()+ "\n";
                            str += "HydraDebugInfo.stats_print_mask: " + bb.getInt()+ "\n";
                        }

                        // Fields common to every version, 43 bytes in all, up to poll_parse_num.
                        str += "HydraDebugInfo.diag_init_state: " + bb.get() + "\n";
                        str += "HydraDebugInfo.event_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.event_state: " + bb.get() + "\n";
                        str += "HydraDebugInfo.event_call_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.event_parse_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.log_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.log_state: " + bb.get() + "\n";
                        str += "HydraDebugInfo.log_call_num: " + bb.getLong() + "\n";
                        str += "HydraDebugInfo.log_parse_num: " + bb.getLong() + "\n";
                        str += "HydraDebugInfo.poll_call_num: " + bb.getInt() + "\n";
                        str += "HydraDebugInfo.poll_parse_num: " + bb.getInt() + "\n";
                        // The version tails start after poll_parse_num. Version 1 adds 24 bytes:
                        // two longs and two ints.
                        if(version >= 1) {
                            str += "HydraDebugInfo.event_callback_num: " + bb.getLong() + "\n";
                            str += "HydraDebugInfo.log_callback_num: " + bb.getLong() + "\n";
                            str += "HydraDebugInfo.lte_cid_err_num: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.nr5g_cid_err_num: " + bb.getInt() + "\n";
                        }
                        // Second version >= 2 group: five ints (20 bytes), read after the version
                        // >= 1 tail and not together with the mid-record block.
                        if(version >= 2) {
                            str += "HydraDebugInfo.event_duration_ms_max: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.log_duration_ms_max: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.do_duration_ms_max: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.debug_call_num: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.debug_parse_num: " + bb.getInt() + "\n";
                        }
                        // Two ints (8 bytes), appended after the version >= 2 tail.
                        if(version >= 3) {
                            str += "HydraDebugInfo.cust_event_call_num: " + bb.getInt() + "\n";
                            str += "HydraDebugInfo.cust_event_parse_num: " + bb.getInt() + "\n";
                        }
                    }

                } else {
                    str += "onHookHydraDebugInfoForUserGetSync: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getMcsTrmAsdivInfo")) {
                ByteBuffer cmnInfo = mMtbHookAgent.getMcsTrmAsdivInfo();
                if (cmnInfo != null) {
                    // Fixed 13-byte layout: a version byte and three ints. The version is printed
                    // but does not change which fields are read.
                    int version = (int) cmnInfo.get();
                    str += "  getMcsTrmAsdivInfo.version: " + version + "\n";
                    str += "  getMcsTrmAsdivInfo.g_switch_count_for_day: " + cmnInfo.getInt() + "\n";
                    str += "  getMcsTrmAsdivInfo.g_switch_count_for_three_in_five: " + cmnInfo.getInt() + "\n";
                    str += "  getMcsTrmAsdivInfo.g_switch_count_for_two_in_two: " + cmnInfo.getInt() + "\n";
                } else {
                    str += "getMcsTrmAsdivInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getSwitchConfigAndAntennaInfo")) {
                ByteBuffer bb = mMtbHookAgent.getSwitchConfigAndAntennaInfo();
                if (bb != null) {
                    // The header is three signed bytes: version, switch-config count and antenna
                    // count. Two arrays of ints then follow back to back, all switch configs first
                    // and then all antenna numbers, and each printed index restarts at 0. Counts
                    // of 2 and 4 take 3 + 8 + 16 = 27 bytes.
                    int version = bb.get();
                    str += "  getSwitchConfigAndAntennaInfo.version: " + version + "\n";
                    byte countSwitchConfigMax = bb.get();
                    byte countAntennaNumberMax = bb.get();
                    str += "  getSwitchConfigAndAntennaInfo.count_switch_config_max: " + countSwitchConfigMax + "\n";
                    str += "  getSwitchConfigAndAntennaInfo.count_antenna_number_max: " + countAntennaNumberMax + "\n";
                    // The counts are signed bytes: a raw count of 128 or more reads as negative,
                    // and the loop prints nothing.
                    for (int i = 0; i < countSwitchConfigMax; i++) {
                        str += "  getSwitchConfigAndAntennaInfo[" + i + "].g_new_switch_config: " + bb.getInt() + "\n";
                    }
                    for (int i = 0; i < countAntennaNumberMax; i++) {
                        str += "  getSwitchConfigAndAntennaInfo[" + i + "].g_antenna_number: " + bb.getInt() + "\n";
                    }

                } else {
                    str += "getSwitchConfigAndAntennaInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteUlBlerInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteUlBlerInfo();
                if (bb != null) {
                    // Fixed 21-byte layout: a version byte and five ints, read the same way for
                    // every version.
                    int version = (int) bb.get();
                    str += "  getLteUlBlerInfo.version: " + version + "\n";
                    str += "  getLteUlBlerInfo.g_lte_first_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getLteUlBlerInfo.g_lte_second_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getLteUlBlerInfo.g_lte_third_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getLteUlBlerInfo.g_lte_fourth_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getLteUlBlerInfo.g_lte_fifth_ul_bler_count: " + bb.getInt() + "\n";
                } else {
                    str += "getLteUlBlerInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gUlBlerInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gUlBlerInfo();
                if (bb != null) {
                    // Same 21-byte layout as the LTE block above.
                    int version = (int) bb.get();
                    str += "  getNr5gUlBlerInfo.version: " + version + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_first_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_second_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_third_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_fourth_ul_bler_count: " + bb.getInt() + "\n";
                    str += "  getNr5gUlBlerInfo.g_Nr5g_fifth_ul_bler_count: " + bb.getInt() + "\n";
                } else {
                    str += "getNr5gUlBlerInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteMcsInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteMcsInfo();
                if (bb != null) {
                    // A version byte, a signed count byte, then count ints. A count of 3 takes 2 +
                    // 12 = 14 bytes, and a raw count of 128 or more reads as negative and prints
                    // no entries.
                    int version = (int) bb.get();
                    str += "  getLteMcsInfo.version: " + version + "\n";
                    byte countLteMcsMax = bb.get();
                    str += "  getLteMcsInfo.count_lte_mcs_max: " + countLteMcsMax + "\n";
                    for (int i = 0; i < countLteMcsMax; i++) {
                        str += "  getLteMcsInfo[" + i + "].g_lte_mcs: " + bb.getInt() + "\n";
                    }
                } else {
                    str += "getLteMcsInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gMcsInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gMcsInfo();
                if (bb != null) {
                    // Same layout as the LTE MCS block above.
                    int version = (int) bb.get();
                    str += "  getNr5gMcsInfo.version: " + version + "\n";
                    byte countNr5gMcsMax = bb.get();
                    str += "  getNr5gMcsInfo.count_Nr5g_mcs_max: " + countNr5gMcsMax + "\n";
                    for (int i = 0; i < countNr5gMcsMax; i++) {
                        str += "  getNr5gMcsInfo[" + i + "].g_Nr5g_mcs: " + bb.getInt() + "\n";
                    }
                } else {
                    str += "getNr5gMcsInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteRlfInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteRlfInfo();
                if (bb != null) {
                    // List header shared by the per-cell sections below: a version byte and a
                    // signed short entry count, 3 bytes. A count of 32768 or more reads as
                    // negative and prints no entries. Each entry then starts with mcc and mnc as
                    // two shorts.
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteRlfInfo.version: " + version + "\n";
                    str += "getLteRlfInfo.count: " + countMax + "\n";
                    // Versions are matched exactly. Only versions 1 to 3 read past mnc, so for any
                    // other version each entry is read as 4 bytes.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteRlfInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteRlfInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                        // LTE entries carry tac as a short and cellId as an int. Entry sizes are
                        // 10 bytes for version 1, 24 for version 2 and 38 for version 3.
                        if(version == 1) {
                            str += "  getLteRlfInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_non_rf: " + bb.getInt() + "\n";
                        }
                        if(version == 2) {
                            str += "  getLteRlfInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_non_rf: " + bb.getInt() + "\n";
                        }
                        // Version 3 is not a superset of version 2: rlf_count_non_rf is replaced
                        // by a short rlf_cause and four int counters.
                        if(version == 3) {
                            str += "  getLteRlfInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_cause: " + bb.getShort() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_A1: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_A2: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_A3: " + bb.getInt() + "\n";
                            str += "  getLteRlfInfo[" + i + "].rlf_count_A4: " + bb.getInt() + "\n";
                        }

                    }
                } else {
                    str += "getLteRlfInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gRlfInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gRlfInfo();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gRlfInfo.version: " + version + "\n";
                    str += "getNr5gRlfInfo.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gRlfInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gRlfInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                        // NR entries widen tac to an int and cellId to a long. Entry sizes are 12
                        // bytes for version 1, 30 for version 2 and 31 for version 3, which adds a
                        // scs byte before the counter.
                        if(version == 1) {
                            str += "  getNr5gRlfInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_csg_fail: " + bb.getInt() + "\n";
                        }
                        if(version == 2) {
                            str += "  getNr5gRlfInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_csg_fail: " + bb.getInt() + "\n";
                        }
                        if(version == 3) {
                            str += "  getNr5gRlfInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_csg_fail: " + bb.getInt() + "\n";
                        }
                        // Version 4, 45 bytes per entry, puts a short scg_failure_cause after scs
                        // and four int counters in place of rlf_count_csg_fail.
                        if(version == 4) {
                            str += "  getNr5gRlfInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].scg_failure_cause: " + bb.getShort() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_A1: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_A2: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_A3: " + bb.getInt() + "\n";
                            str += "  getNr5gRlfInfo[" + i + "].rlf_count_A4: " + bb.getInt() + "\n";
                        }
                    }
                } else {
                    str += "getNr5gRlfInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteRachFailInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteRachFailInfo();
                if (bb == null) {
                    str += "getLteRachFailInfo: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteRachFailInfo.version: " + version + "\n";
                    str += "getLteRachFailInfo.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteRachFailInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteRachFailInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                        // Same widths as the LTE RLF entries: 10 bytes for version 1 and 24 for
                        // version 2. Version 3 replaces the single counter with a failure_reason
                        // byte and four ints, 37 bytes.
                        if (version == 1) {
                            str += "  getLteRachFailInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 2) {
                            str += "  getLteRachFailInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 3) {
                            str += "  getLteRachFailInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].failure_reason: " + bb.get() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count_A1: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count_A2: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count_A3: " + bb.getInt() + "\n";
                            str += "  getLteRachFailInfo[" + i + "].rach_fail_count_A4: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }
            if (isConfiged(0, "getNr5gRachFailInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gRachFailInfo();
                if (bb == null) {
                    str += "getNr5gRachFailInfo: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gRachFailInfo.version: " + version + "\n";
                    str += "getNr5gRachFailInfo.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gRachFailInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gRachFailInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                        // Entry sizes are 12 bytes for version 1, 30 for version 2 and 31 for
                        // version 3. Version 4 adds a failure_reason byte after scs and four
                        // counters in place of one, 44 bytes.
                        if (version == 1) {
                            str += "  getNr5gRachFailInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 2) {
                            str += "  getNr5gRachFailInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 3) {
                            str += "  getNr5gRachFailInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count: " + bb.getInt() + "\n";
                        }
                        if (version == 4) {
                            str += "  getNr5gRachFailInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].failure_reason: " + bb.get() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count_A1: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count_A2: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count_A3: " + bb.getInt() + "\n";
                            str += "  getNr5gRachFailInfo[" + i + "].rach_fail_count_A4: " + bb.getInt() + "\n";
                        }

                    }
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteNasRejectInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteNasRejectInfo();
                if (bb == null) {
                    str += "getLteNasRejectList: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteNasRejectInfo.version: " + version + "\n";
                    str += "getLteNasRejectInfo.count: " + countMax + "\n";
                    // Versions below 4 share one cumulative layout, with each version adding
                    // fields in place. Version 0 entries are 12 bytes (mcc, mnc, cellId,
                    // reject_count). Version 1 adds a short tac after mnc (14 bytes). Version 2
                    // adds earfcn, pci and band after cellId (24 bytes). Version 3 appends
                    // reject_cause and msg_type (26 bytes). A version above 4 prints only the
                    // header.
                    if(version < 4) {
                        for (int i = 0; i < countMax; i++) {
                            str += "  getLteNasRejectInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            if (version >= 1) {
                                str += "  getLteNasRejectInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            }
                            str += "  getLteNasRejectInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            if (version >= 2) {
                                str += "  getLteNasRejectInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                                str += "  getLteNasRejectInfo[" + i + "].pci: " + bb.getShort() + "\n";
                                str += "  getLteNasRejectInfo[" + i + "].band: " + bb.getInt() + "\n";
                            }
                            str += "  getLteNasRejectInfo[" + i + "].reject_count: " + bb.getInt() + "\n";
                            if (version >= 3) {
                                str += "  getLteNasRejectInfo[" + i + "].reject_cause: " + bb.get() + "\n";
                                str += "  getLteNasRejectInfo[" + i + "].msg_type: " + bb.get() + "\n";
                            }

                        }
                    }
                    // Version 4 is a separate 39-byte entry that starts with the timestamp long.
                    // It reads msg_type before reject_cause, the reverse of the version 3 order
                    // above.
                    if(version == 4) {
                        for (int i = 0; i < countMax; i++) {
                            str += "  getLteNasRejectInfo[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].msg_type: " + bb.get() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].reject_cause: " + bb.get() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].reg_flag: " + bb.get() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].sub_id: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectInfo[" + i + "].scene: " + bb.getInt() + "\n";

                        }
                    }
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gNasRejectInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gNasRejectInfo();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gNasRejectInfo.version: " + version + "\n";
                    str += "getNr5gNasRejectInfo.count: " + countMax + "\n";
                    // Cumulative NR layout with an int tac and a long cellId. Entries are 16 bytes
                    // for version 0, 20 for version 1, 30 for version 2 and 31 for version 3; the
                    // version 3 scs byte comes before reject_count.
                    if(version < 4) {
                        for (int i = 0; i < countMax; i++) {
                            str += "  getNr5gNasRejectInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            if (version >= 1) {
                                str += "  getNr5gNasRejectInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            }
                            str += "  getNr5gNasRejectInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            if (version >= 2) {
                                str += "  getNr5gNasRejectInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                                str += "  getNr5gNasRejectInfo[" + i + "].pci: " + bb.getShort() + "\n";
                                str += "  getNr5gNasRejectInfo[" + i + "].band: " + bb.getInt() + "\n";
                            }
                            if (version >= 3) {
                                str += "  getNr5gNasRejectInfo[" + i + "].scs: " + bb.get() + "\n";
                            }
                            str += "  getNr5gNasRejectInfo[" + i + "].reject_count: " + bb.getInt() + "\n";
                        }
                    }
                    // Version 4 is a separate 46-byte entry: the timestamp first, then four single
                    // bytes (scs, msg_type, reject_cause, reg_flag) before sub_id and scene.
                    if(version == 4) {
                        for (int i = 0; i < countMax; i++) {
                            str += "  getNr5gNasRejectInfo[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].msg_type: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].reject_cause: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].reg_flag: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].sub_id: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectInfo[" + i + "].scene: " + bb.getInt() + "\n";
                        }
                    }
                } else {
                    str += "getNr5gNasRejectInfo: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteNasRejectList")) {
                ByteBuffer bb = mMtbHookAgent.getLteNasRejectList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteNasRejectList.version: " + version + "\n";
                    str += "getLteNasRejectList.count: " + countMax + "\n";
                    // Cumulative per version. The timestamp long sits after cellId and the version
                    // >= 2 fields, not at the start. Entries are 17, 19, 29 and 30 bytes for
                    // versions 0 to 3.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteNasRejectList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteNasRejectList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getLteNasRejectList[" + i + "].tac: " + bb.getShort() + "\n";
                        }
                        str += "  getLteNasRejectList[" + i + "].cellId: " + bb.getInt() + "\n";
                        if(version >= 2) {
                            str += "  getLteNasRejectList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteNasRejectList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteNasRejectList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        str += "  getLteNasRejectList[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                        str += "  getLteNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        if(version >= 3) {
                            str += "  getLteNasRejectList[" + i + "].msg_type: " + bb.get() + "\n";
                        }
                    }
                } else {
                    str += "getLteNasRejectList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gNasRejectList")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gNasRejectList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gNasRejectList.version: " + version + "\n";
                    str += "getNr5gNasRejectList.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gNasRejectList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gNasRejectList[" + i + "].mnc: " + bb.getShort() + "\n";
                        // Versions are matched exactly here, unlike the LTE list above. Entry
                        // sizes are 17 bytes for version 1 and 35 for version 2. Version 3 (36
                        // bytes) adds scs before the timestamp. Version 4 (36 bytes) drops scs and
                        // reads msg_type after the timestamp. Any other version reads only mcc and
                        // mnc.
                        if(version == 1) {
                            str += "  getNr5gNasRejectList[" + i + "].tac: " + bb.getInt() + "\n";
                            // The NR sections format timestamps with
                            // ModemUtils.timeLongToStringEx, while the LTE lists use
                            // MtbUtils.timeLongToStringForMtb. Keep the formatter that matches
                            // each section.
                            str += "  getNr5gNasRejectList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        }
                        if(version == 2) {
                            str += "  getNr5gNasRejectList[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        }
                        if(version == 3) {
                            str += "  getNr5gNasRejectList[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        }
                        if(version == 4) {
                            str += "  getNr5gNasRejectList[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].msg_type: " + bb.get() + "\n";
                            str += "  getNr5gNasRejectList[" + i + "].reject_cause: " + bb.get() + "\n";
                        }
                    }
                } else {
                    str += "getNr5gNasRejectList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteT3410ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getLteT3410ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteT3410ExpiryList.version: " + version + "\n";
                    str += "getLteT3410ExpiryList.count: " + countMax + "\n";
                    // Cumulative LTE timer-expiry entry, with the timestamp last. Entries are 16
                    // bytes for version 0, 18 for version 1 and 28 for version 2 or above.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteT3410ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteT3410ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getLteT3410ExpiryList[" + i + "].tac: " + bb.getShort() + "\n";
                        }
                        str += "  getLteT3410ExpiryList[" + i + "].cellId: " + bb.getInt() + "\n";
                        if(version >= 2) {
                            str += "  getLteT3410ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteT3410ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteT3410ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        str += "  getLteT3410ExpiryList[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getLteT3410ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteT3411ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getLteT3411ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteT3411ExpiryList.version: " + version + "\n";
                    str += "getLteT3411ExpiryList.count: " + countMax + "\n";
                    // Same entry layout as the T3410 list above.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteT3411ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteT3411ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getLteT3411ExpiryList[" + i + "].tac: " + bb.getShort() + "\n";
                        }
                        str += "  getLteT3411ExpiryList[" + i + "].cellId: " + bb.getInt() + "\n";
                        if(version >= 2) {
                            str += "  getLteT3411ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteT3411ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteT3411ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        str += "  getLteT3411ExpiryList[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getLteT3411ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteT3430ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getLteT3430ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteT3430ExpiryList.version: " + version + "\n";
                    str += "getLteT3430ExpiryList.count: " + countMax + "\n";
                    // Same entry layout as the T3410 list above.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteT3430ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getLteT3430ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getLteT3430ExpiryList[" + i + "].tac: " + bb.getShort() + "\n";
                        }
                        str += "  getLteT3430ExpiryList[" + i + "].cellId: " + bb.getInt() + "\n";
                        if(version >= 2) {
                            str += "  getLteT3430ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteT3430ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteT3430ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        str += "  getLteT3430ExpiryList[" + i + "].timestamp_ms: " + MtbUtils.timeLongToStringForMtb(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getLteT3430ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gT3510ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gT3510ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gT3510ExpiryList.version: " + version + "\n";
                    str += "getNr5gT3510ExpiryList.count: " + countMax + "\n";
                    // Cumulative NR entry, with an int tac, a long cellId and the timestamp last.
                    // Entries are 20, 24, 34 and 35 bytes for versions 0 to 3, and the version 3
                    // scs byte comes before the timestamp.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gT3510ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gT3510ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getNr5gT3510ExpiryList[" + i + "].tac: " + bb.getInt() + "\n";
                        }
                        str += "  getNr5gT3510ExpiryList[" + i + "].cellId: " + bb.getLong() + "\n";
                        if(version >= 2) {
                            str += "  getNr5gT3510ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gT3510ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gT3510ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        if(version >= 3) {
                            str += "  getNr5gT3510ExpiryList[" + i + "].scs: " + bb.get() + "\n";
                        }
                        str += "  getNr5gT3510ExpiryList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getNr5gT3510ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gT3511ExpiryList")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gT3511ExpiryList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gT3511ExpiryList.version: " + version + "\n";
                    str += "getNr5gT3511ExpiryList.count: " + countMax + "\n";
                    // Same entry layout as the T3510 list above.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gT3511ExpiryList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gT3511ExpiryList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getNr5gT3511ExpiryList[" + i + "].tac: " + bb.getInt() + "\n";
                        }
                        str += "  getNr5gT3511ExpiryList[" + i + "].cellId: " + bb.getLong() + "\n";
                        if(version >= 2) {
                            str += "  getNr5gT3511ExpiryList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gT3511ExpiryList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gT3511ExpiryList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        if(version >= 3) {
                            str += "  getNr5gT3511ExpiryList[" + i + "].scs: " + bb.get() + "\n";
                        }
                        str += "  getNr5gT3511ExpiryList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getNr5gT3511ExpiryList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gHighTOosList")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gHighTOosList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getNr5gHighTOosList.version: " + version + "\n";
                    str += "getNr5gHighTOosList.count: " + countMax + "\n";
                    // Same entry layout as the T3510 list above.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getNr5gHighTOosList[" + i + "].mcc: " + bb.getShort() + "\n";
                        str += "  getNr5gHighTOosList[" + i + "].mnc: " + bb.getShort() + "\n";
                        if(version >= 1) {
                            str += "  getNr5gHighTOosList[" + i + "].tac: " + bb.getInt() + "\n";
                        }
                        str += "  getNr5gHighTOosList[" + i + "].cellId: " + bb.getLong() + "\n";
                        if(version >= 2) {
                            str += "  getNr5gHighTOosList[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gHighTOosList[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gHighTOosList[" + i + "].band: " + bb.getInt() + "\n";
                        }
                        if(version >= 3) {
                            str += "  getNr5gHighTOosList[" + i + "].scs: " + bb.get() + "\n";
                        }
                        str += "  getNr5gHighTOosList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                    }
                } else {
                    str += "getNr5gHighTOosList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteFullSchInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteFullSchInfo();
                if (bb == null) {
                    str += "getLteFullSchInfo: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short count = bb.getShort();
                    str += "getLteFullSchInfo.version: " + version + "\n";
                    str += "getLteFullSchInfo.count: " + count + "\n";
                    // Versions 2 and below, including 0 and negative values, share one 24-byte
                    // entry. Version 3 replaces full_sch_count with two counters (28 bytes). Any
                    // version above 3 prints only the header.
                    if(version <=2 ) {
                        for (int i = 0; i < count; i++) {
                            str += "  getLteFullSchInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].full_sch_count: " + bb.getInt() + "\n";
                        }
                    }
                    if(version == 3) {
                        for (int i = 0; i < count; i++) {
                            str += "  getLteFullSchInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].fsh_count_for_four_seconds: " + bb.getInt() + "\n";
                            str += "  getLteFullSchInfo[" + i + "].fsh_count_for_six_seconds: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gFullSchInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gFullSchInfo();
                if (bb == null) {
                    str += "getNr5gFullSchInfo: null" + "\n";
                } else {
                    byte version = (byte) bb.get();
                    short count = bb.getShort();
                    str += "getNr5gFullSchInfo.version: " + version + "\n";
                    str += "getNr5gFullSchInfo.count: " + count + "\n";
                    // Below version 4 entries are 30 bytes, and version 3 inserts a scs byte
                    // before full_sch_count (31). Version 4 entries are 35 bytes, with scs
                    // followed by two counters.
                    if(version < 4) {
                        for (int i = 0; i < count; i++) {
                            str += "  getNr5gFullSchInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].band: " + bb.getInt()  + "\n";
                            if(version == 3) {
                                str += "  getNr5gFullSchInfo[" + i + "].scs: " + bb.get() + "\n";
                            }
                            str += "  getNr5gFullSchInfo[" + i + "].full_sch_count: " + bb.getInt() + "\n";
                        }
                    }
                    if(version == 4) {
                        for (int i = 0; i < count; i++) {
                            str += "  getNr5gFullSchInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].fsh_count_for_four_seconds: " + bb.getInt() + "\n";
                            str += "  getNr5gFullSchInfo[" + i + "].fsh_count_for_six_seconds: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteBlerAbnormalInfo")) {
                ByteBuffer bb = mMtbHookAgent.getLteBlerAbnormalInfo();
                if (bb == null) {
                    str += "getLteBlerAbnormalInfo: null" + "\n";
                } else {

                    byte version = (byte) bb.get();
                    short count = bb.getShort();
                    str += "getLteBlerAbnormalInfo.version: " + version + "\n";
                    str += "getLteBlerAbnormalInfo.count: " + count + "\n";
                    // Only versions 2 (24-byte entries) and 3 (28 bytes, two counters) are
                    // decoded. Any other version prints only the version and count.
                    if(2 == version) {
                        for (int i = 0; i < count; i++) {
                            str += "  getLteBlerAbnormalInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].bler_abnormal_count: " + bb.getInt() + "\n";
                        }
                    }
                    if(3 == version) {
                        for (int i = 0; i < count; i++) {
                            str += "  getLteBlerAbnormalInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].bler_abnormal_count_for_four_seconds: " + bb.getInt() + "\n";
                            str += "  getLteBlerAbnormalInfo[" + i + "].bler_abnormal_count_for_six_seconds: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }

            if (isConfiged(0, "getNr5gBlerAbnormalInfo")) {
                ByteBuffer bb = mMtbHookAgent.getNr5gBlerAbnormalInfo();
                if (bb == null) {
                    str += "getNr5gBlerAbnormalInfo: null" + "\n";
                } else {

                    byte version = (byte) bb.get();
                    short count = bb.getShort();
                    str += "getNr5gBlerAbnormalInfo.version: " + version + "\n";
                    str += "getNr5gBlerAbnormalInfo.count: " + count + "\n";
                    // Only versions 3 (31-byte entries) and 4 (35 bytes, two counters after scs)
                    // are decoded. Any other version prints only the version and count.
                    if(3 == version) {
                        for (int i = 0; i < count; i++) {
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].bler_abnormal_count: " + bb.getInt() + "\n";
                        }
                    }
                    if(4 == version) {
                        for (int i = 0; i < count; i++) {
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].scs: " + bb.get() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].bler_abnormal_count_for_four_seconds: " + bb.getInt() + "\n";
                            str += "  getNr5gBlerAbnormalInfo[" + i + "].bler_abnormal_count_for_six_seconds: " + bb.getInt() + "\n";
                        }
                    }
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteImsSipMessageList")) {
                ByteBuffer bb = mMtbHookAgent.getLteImsSipMessageList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteImsSipMessageList.version: " + version + "\n";
                    str += "getLteImsSipMessageList.count: " + countMax + "\n";
                    // Each entry is 17 bytes: a timestamp long, a sub int, a direction byte, then
                    // msg_id and response_code as shorts. The version is printed but not
                    // consulted.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteImsSipMessageList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                        str += "  getLteImsSipMessageList[" + i + "].sub: " + bb.getInt() + "\n";
                        str += "  getLteImsSipMessageList[" + i + "].direction: " + bb.get() + "\n";
                        str += "  getLteImsSipMessageList[" + i + "].msg_id: " + bb.getShort() + "\n";
                        str += "  getLteImsSipMessageList[" + i + "].response_code: " + bb.getShort() + "\n";
                    }
                } else {
                    str += "getLteImsSipMessageList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getLteImsRtpPacketLossList")) {
                ByteBuffer bb = mMtbHookAgent.getLteImsRtpPacketLossList();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getLteImsRtpPacketLossList.version: " + version + "\n";
                    str += "getLteImsRtpPacketLossList.count: " + countMax + "\n";
                    // Each entry is 24 bytes. The rate is read as a 4-byte IEEE 754 float from the
                    // buffer, not computed from total_lost and total_packets_count.
                    for (int i = 0; i < countMax; i++) {
                        str += "  getLteImsRtpPacketLossList[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";
                        str += "  getLteImsRtpPacketLossList[" + i + "].sub: " + bb.getInt() + "\n";
                        str += "  getLteImsRtpPacketLossList[" + i + "].total_lost: " + bb.getInt() + "\n";
                        str += "  getLteImsRtpPacketLossList[" + i + "].total_packets_count: " + bb.getInt() + "\n";
                        str += "  getLteImsRtpPacketLossList[" + i + "].rate: " + bb.getFloat() + "\n";
                    }

                } else {
                    str += "getLteImsRtpPacketLossList: null" + "\n";
                }
                str += "\n";
            }

            if (isConfiged(0, "getImsSipMessageInfo")) {
                ByteBuffer bb = mMtbHookAgent.getImsSipMessageInfo();
                if (bb != null) {
                    byte version = (byte) bb.get();
                    short countMax = bb.getShort();
                    str += "getImsSipMessageInfo.version: " + version + "\n";
                    str += "getImsSipMessageInfo.count: " + countMax + "\n";
                    for (int i = 0; i < countMax; i++) {
                        str += "  getImsSipMessageInfo[" + i + "].timestamp_ms: " + ModemUtils.timeLongToStringEx(bb.getLong()) + "\n";

                        // The rat byte picks the cell block for each entry. A value of 1 reads the
                        // LTE widths: short tac, int cellId, 20 bytes. Any other value reads the
                        // NR widths with a trailing scs byte, 27 bytes. Full entries are therefore
                        // 34 or 41 bytes, and entries in one reply may differ in size.
                        byte rat = bb.get();
                        str += "  getImsSipMessageInfo[" + i + "].rat: " + rat + "\n";
                        if(1 == rat) {
                            str += "  getImsSipMessageInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].tac: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].cellId: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].band: " + bb.getInt() + "\n";
                        } else {
                            str += "  getImsSipMessageInfo[" + i + "].mcc: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].mnc: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].tac: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].cellId: " + bb.getLong() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].dl_earfcn: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].pci: " + bb.getShort() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].band: " + bb.getInt() + "\n";
                            str += "  getImsSipMessageInfo[" + i + "].scs: " + bb.get() + "\n";
                        }

                        // Trailer shared by both rat cases, read after the cell block.
                        str += "  getImsSipMessageInfo[" + i + "].direction: " + bb.get() + "\n";
                        str += "  getImsSipMessageInfo[" + i + "].msg_id: " + bb.getShort() + "\n";
                        str += "  getImsSipMessageInfo[" + i + "].response_code: " + bb.getShort() + "\n";
                    }

                } else {
                    str += "getLteImsSipMessageList: null" + "\n";
                }
                str += "\n";
            }

        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller always gets a string back,
            // possibly partial or empty.
            log("Happen Exception, " + ModemUtils.getCurrentMethodName());
            log("Exception info: " + e);
            e.printStackTrace();
        }

        // Logs the whole text, including every value decoded before any exception.
        getDataLog("getCmnInfo, str = " + str);
        return str;
    }
}
