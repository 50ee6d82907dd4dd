/*
 * Turns modem URC lines delivered by OemHookAgent into call-drop diagnostic messages posted to a
 * caller-supplied Handler. The constructor registers mHandler for URCs, then starts listening for
 * outgoing-call broadcasts and telephony call-state changes. mHandler splits each URC line into
 * comma fields, keeps only one app id, and either stores quoted SIP reason text or dispatches on
 * an event id: most events become a Map payload, and SIP message events go to handleSipMessge.
 * handleSipMessge maps SIP method and response code to a message number, using mFlag so each
 * number is posted once until the flags are cleared. onDestroy removes the listeners and nulls
 * mContext so later URCs are ignored.
 */
package com.xiaomi.mtb.mtk_activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance has its own mFlag array and SIP state, but the *_direction fields and
 * mRatInformation are static, so a value written by one instance is seen through every instance
 * and persists after onDestroy.
 */
public class MtbMtkCallDropDataParse {

    private String LOG_TAG = "MtbMtkCallDropDataParse";
    private static final int IMS_REG_SUCCESS = 0;
    private static final int IMS_REG_FAILURE = 1; // ims register failure
    private static int mIMSRegResult = IMS_REG_FAILURE;
    private static final int call_analysis_400_403_404_message =0;
    private static final int call_analysis_408_message=1;
    private static final int call_analysis_480_message=2;
    private static final int call_analysis_486_message=3;
    private static final int call_analysis_487_message=4;
    private static final int call_analysis_500_501_502_message=5;
    private static final int call_analysis_504_message=6;
    // 记录接口返回的status
    public int mIsCallStatus = 0;
    // 记录SIP返回的releaseReason
    String mSipReasonText = "";


    // 记录是否收到Ack
    private boolean mIsReceiveAck = false;
    /**
     * Stays true until the first INVITE request is handled, so the "Receive another call" notice
     * is skipped for that first INVITE.
     */
    private boolean mIsFirstReceive = true;
    /**
     * Size of mFlag; every msgWhat that handleSipMessge can pick lies between 0 and 51, so it
     * indexes inside this bound.
     */
    private static final int FLAG_COUNTS = 100;

    /**
     * Indexed by msgWhat: 1 means that event was already posted to callDropHandler, 0 means it may
     * be posted. Reset by clearFlags and by case 316 when a call goes inactive.
     */
    public int mFlag[] = new int[FLAG_COUNTS];
    /**
     * Slot last reported with message 101; -1 until startInCallPhoneNumberListening picks 0 or 1,
     * after which case 306 reports only changes.
     */
    int mSlotId = -1;
    private TelephonyManager mTelephonyManager;
    private PhoneNumberReciver mPhoneNumberReciver;
    private MyPhoneStateListener myPhoneStateListener;
    /**
     * Direction last reported with message 102; starting at -1 means the first INVITE request
     * always reports its direction, because sendOrRcvT is parsed from the URC and is compared
     * against this value.
     */
    private int mDirection = -1;
    Context mContext;

    /**
     * Each *_direction field records sendOrRcvT (0 for MS->NW, anything else NW->MS) from the
     * latest SIP event of that kind; -1 means not seen yet. They are public static, so other code
     * reads them directly.
     */
    public static int EVENT_400_BAD_REQUEST_direction = -1;
    public static int EVENT_403_FORBIDDEN_direction = -1;
    public static int EVENT_404_NOT_FOUND_direction = -1;
    public static int EVENT_408_REQUEST_TIMEOUT_direction = -1;
    public static int EVENT_480_TEMPORARILY_UNAVAILABLE_direction = -1;
    public static int EVENT_486_BUSY_HERE_direction = -1;
    public static int EVENT_487_REQUEST_TERMINATED_NW_direction = -1;
    public static int EVENT_487_REQUEST_TERMINATED_UE_direction = -1;
    public static int EVENT_488_NOT_ACCEPTABLE_HERE_direction = -1;
    public static int EVENT_EPS_ACCEPT_FAIL_580_direction = -1;

    public static int EVENT_500_SERVER_INTERNAL_ERROR_direction = -1;
    public static int EVENT_501_NOT_IMPLEMENTED_direction = -1;
    public static int EVENT_502_BAD_GATEWAY_direction = -1;
    public static int EVENT_503_SERVICE_UNAVAILABLE_direction = -1;

    public static int EVENT_491_REQUEST_PENDING_direction = -1;
    public static int EVENT_CANCEL_1_16_direction = -1;
    public static int EVENT_CANCEL_4XX_5XX_direction = -1;
    public static int EVENT_CANCEL_OTHER_direction = -1;

    public static int EVENT_BYE_1_16_direction = -1;
    public static int EVENT_BYE_5XX_direction = -1;
    public static int EVENT_BYE_OTHER_direction = -1;
    /**
     * Set from field 11 of every case 306 URC, before handleSipMessge runs.
     */
    public static int mRatInformation = -1;
    /**
     * Formatted time of the latest INVITE request; mCallNumber below is filled by the call-state
     * listener.
     */
    public String mCurCallTime = "";
    public String mCallTime = "";
    public String mCallNumber = "";

    // SIM卡号，0：卡1； 1：卡2； 2：都打印
    private static final int SUB_0 = 0;
    private static final int SUB_1 = 1;
    private static final int SUB_ALL = 2;

    /**
     * Call-state values; INACTIVE (0) is what mIsCallStatus and the case 316 call_status are
     * compared against.
     */
    public static final int ATTAMPTING = 2;

    public static final int ACTIVE = 1;
    public static final int INACTIVE = 0;
    public static final int HOLD = 3;
    public static final int RINGING = 4;

    /**
     * Obtained during field initialisation, so init() can use it from the constructor.
     */
    private OemHookAgent mMtbHookAgent = OemHookAgent.getHook();


    private void init() {
        // Hands mHandler to the hook agent so URC lines arrive in mHandler.handleMessage; the two
        // numeric arguments are passed through as given.
        mMtbHookAgent.onRegisterAtUrcInd(2, 1, mHandler);
    }



    /**
     * Order matters: callDropHandler must be set before init and startInCallPhoneNumberListening,
     * because both lead to messages posted on it, and mContext must be non-null because the
     * receiver is registered on it at once.
     */
    public MtbMtkCallDropDataParse(Context context, Handler handler) {
        callDropHandler = handler;
        mContext = context;
        init();
        startInCallPhoneNumberListening();
    }

    /**
     * Receives every message this class produces; msg.what selects the event (for example 100 for
     * display lines, 101 slot, 102 direction, 109 statistics with arg1 naming the source id).
     */
    Handler callDropHandler;


    /**
     * The no-argument Handler runs on the Looper of the thread that builds this object. Each
     * message is expected to carry an ArrayList<String> whose element 1 is one URC line shaped
     * like "prefix: appId,slot,eventId,field3,...".
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After onDestroy mContext is null, so URCs that still arrive are dropped here.
            if (mContext == null) {
                return;
            }
            Object obj = msg.obj;
            if(!(obj instanceof ArrayList)) {
                return;
            }
            ArrayList<String> Msgobj = (ArrayList<String>)obj;
            String messagingPackageResponse;
            String[] InfoSplit;
            String[] messagingPackageArray;
            String timeString = "";

            log("revice urc: " + msg.obj.toString());
            // Element 1 is split on ':' and only the text between the first and second colon is
            // kept. For "+X: 20066,0,316,1,2,3,0,5" that text trimmed is "20066,0,316,1,2,3,0,5",
            // which splits into fields 0..7.
            messagingPackageResponse = Msgobj.get(1);
            InfoSplit = messagingPackageResponse.split(":");
            messagingPackageResponse = InfoSplit[1].trim();
            messagingPackageArray = messagingPackageResponse.split(",");
            // Parsed before the app id check, so a non-numeric field 0 throws
            // NumberFormatException out of handleMessage.
            int appId = Integer.valueOf(messagingPackageArray[0].trim());
            int firstIndex = 0;
            int lastIndex = 0;
            int msgWhat = 0;
            // The quote positions decide whether this line is reason text rather than an event.
            firstIndex = messagingPackageResponse.indexOf("\"");
            lastIndex = messagingPackageResponse.lastIndexOf("\"");
            // Lines from any other app id are ignored entirely.
            if (appId != 20066) {
                log("appId is not 20066, return;");
                return;
            }
            // A line containing a quote is stored as reason text, quotes included, and no event is
            // dispatched. For ...,"SIP;cause=487" mSipReasonText becomes "\"SIP;cause=487\""; an
            // empty pair of quotes stores "". handleSipMessge reads whatever text is stored when a
            // later SIP event arrives, so it applies until replaced.
            if (firstIndex != -1) {
                mSipReasonText = messagingPackageResponse.substring(firstIndex, lastIndex + 1);
                mSipReasonText =  mSipReasonText.equals("\"\"")?"":mSipReasonText;
                log("mSipReasonText" + " = " + mSipReasonText);
                return;
            }
            // Field 2 is the event id; ids not listed below match no case and produce nothing.
            switch (Integer.valueOf((messagingPackageArray[2]))) {
                // Times in fields 4 and 7 are seconds; multiplying by 1000L gives the milliseconds
                // Date expects (1700000000 becomes 1700000000000) before formatting with
                // mSiptimeFormat. The slot is posted one-based, so modem slot 0 appears as 1.
                case 319:
                    log("HOOK_ID_DROP_VOLTE_EVENT_1_URC_BY_AT");
                    int slot_id = Integer.valueOf(messagingPackageArray[1]);
                    int cs_notify_status = Integer.valueOf(messagingPackageArray[3]);
                    long cs_volte_match_time = Long.valueOf(messagingPackageArray[4].trim());
                    timeString = mSiptimeFormat.format(new Date(cs_volte_match_time * 1000L));
                    int csfb_status = Integer.valueOf(messagingPackageArray[6]);
                    long csfb_match_time = Long.valueOf(messagingPackageArray[7].trim());
                    String csfb_match_time_str = mSiptimeFormat.format(new Date(csfb_match_time * 1000L));

                    log("slotId = " + slot_id);
                    log("cs_notify_status = " + cs_notify_status);
                    log("cs_volte_match_time = " + cs_volte_match_time);
                    log("cs_volte_match_time_str = " + timeString);
                    log("csfb_status = " + csfb_status);
                    log("csfb_match_time = " + csfb_match_time);
                    log("csfb_match_time_str = " + csfb_match_time_str);

                    msgWhat = 113;
                    Message msg1_1 = callDropHandler.obtainMessage(msgWhat);
                    Map descmap = new HashMap();
                    descmap.put("slotId", slot_id + 1);
                    descmap.put("cs_notify_status", cs_notify_status);
                    descmap.put("cs_volte_match_time_str", timeString);
                    descmap.put("csfb_status", csfb_status);
                    descmap.put("csfb_match_time_str", csfb_match_time_str);
                    msg1_1.obj = descmap;
                    callDropHandler.sendMessage(msg1_1);
                    break;
                // Same layout as case 319 (slot in 1, times in 4 and 7) but posted as message 114
                // with paging-specific keys.
                case 320:
                    log("HOOK_ID_DROP_VOLTE_EVENT_2_URC_BY_AT");
                    int slot_id_2 = Integer.valueOf(messagingPackageArray[1]);
                    int cs_paging_status = Integer.valueOf(messagingPackageArray[3]);
                    long cs_pag_volte_match_time = Long.valueOf(messagingPackageArray[4].trim());
                    timeString = mSiptimeFormat.format(new Date(cs_pag_volte_match_time * 1000L));
                    int csfb_status_2 = Integer.valueOf(messagingPackageArray[6]);
                    long csfb_match_time_2 = Long.valueOf(messagingPackageArray[7].trim());
                    String csfb_match_time_2_str = mSiptimeFormat.format(new Date(csfb_match_time_2 * 1000L));

                    log("slotId = " + slot_id_2);
                    log("cs_paging_status = " + cs_paging_status);
                    log("cs_pag_volte_match_time = " + cs_pag_volte_match_time);
                    log("cs_pag_volte_match_time_str = " + timeString);
                    log("csfb_status_2 = " + csfb_status_2);
                    log("csfb_match_time_2 = " + csfb_match_time_2);
                    log("csfb_match_time_2_str = " + csfb_match_time_2_str);

                    msgWhat = 114;
                    Message msg1_2 = callDropHandler.obtainMessage(msgWhat);
                    Map descmap_2 = new HashMap();
                    descmap_2.put("slotId", slot_id_2 + 1);
                    descmap_2.put("cs_paging_status", cs_paging_status);
                    descmap_2.put("cs_pag_volte_match_time_str", timeString);
                    descmap_2.put("csfb_status_2", csfb_status_2);
                    descmap_2.put("csfb_match_time_2_str", csfb_match_time_2_str);
                    msg1_2.obj = descmap_2;
                    callDropHandler.sendMessage(msg1_2);
                    break;
                // Unlike 322, this layout keeps its status and time in fields 7 and 8; posted as
                // 115.
                case 321:
                    log("HOOK_ID_DROP_VOLTE_EVENT_3_URC_BY_AT");
                    int slot_id_3 = Integer.valueOf(messagingPackageArray[1]);
                    int csfb_status_3 = Integer.valueOf(messagingPackageArray[7]);
                    long csfb_match_time_3 = Long.valueOf(messagingPackageArray[8].trim());
                    String csfb_match_time_3_str = mSiptimeFormat.format(new Date(csfb_match_time_3 * 1000L));

                    log("slotId = " + slot_id_3);
                    log("csfb_status_3 = " + csfb_status_3);
                    log("csfb_match_time_3 = " + csfb_match_time_3);
                    log("csfb_match_time_3_str = " + csfb_match_time_3_str);

                    msgWhat = 115;
                    Message msg1_3 = callDropHandler.obtainMessage(msgWhat);
                    Map descmap_3 = new HashMap();
                    descmap_3.put("slotId", slot_id_3 + 1);
                    descmap_3.put("csfb_status_3", csfb_status_3);
                    descmap_3.put("csfb_match_time_3_str", csfb_match_time_3_str);
                    msg1_3.obj = descmap_3;
                    callDropHandler.sendMessage(msg1_3);
                    break;
                // Status and time from fields 6 and 7; posted as 116.
                case 322:
                    log("HOOK_ID_DROP_VOLTE_EVENT_4_URC_BY_AT");
                    int slot_id_4 = Integer.valueOf(messagingPackageArray[1]);
                    int csfb_status_4 = Integer.valueOf(messagingPackageArray[6]);
                    long csfb_match_time_4 = Long.valueOf(messagingPackageArray[7].trim());
                    String csfb_match_time_4_str = mSiptimeFormat.format(new Date(csfb_match_time_4 * 1000L));

                    log("slotId = " + slot_id_4);
                    log("csfb_status_4 = " + csfb_status_4);
                    log("csfb_match_time_4 = " + csfb_match_time_4);
                    log("csfb_match_time_4_str = " + csfb_match_time_4_str);

                    msgWhat = 116;
                    Message msg1_4 = callDropHandler.obtainMessage(msgWhat);
                    Map descmap_4 = new HashMap();
                    descmap_4.put("slotId", slot_id_4 + 1);
                    descmap_4.put("csfb_status_4", csfb_status_4);
                    descmap_4.put("csfb_match_time_4_str", csfb_match_time_4_str);
                    msg1_4.obj = descmap_4;
                    callDropHandler.sendMessage(msg1_4);
                    break;
                // Two integer flags from fields 3 and 4 plus the one-based slot, posted as 117.
                case 323:
                    log("HOOK_ID_SM_INFO_URC_BY_AT");
                    int slot_id_5 = Integer.valueOf(messagingPackageArray[1]);
                    int flag_1 = Integer.valueOf(messagingPackageArray[3]);
                    int flag_2 = Integer.valueOf(messagingPackageArray[4]);

                    log("slotId = " + slot_id_5);
                    log("flag_1 = " + flag_1);
                    log("flag_2 = " + flag_2);

                    msgWhat = 117;
                    Message msg1_5 = callDropHandler.obtainMessage(msgWhat);
                    Map descmap_5 = new HashMap();
                    descmap_5.put("slotId", slot_id_5 + 1);
                    descmap_5.put("flag_1", flag_1);
                    descmap_5.put("flag_2", flag_2);
                    msg1_5.obj = descmap_5;
                    callDropHandler.sendMessage(msg1_5);
                    break;
                case 303:
                    log("HOOK_ID_ERRC_RLF_INFO_URC_BY_AT");
                    // Two pairs are ignored: (7, 0) and (0, 0). Any other combination, for example
                    // (1, 0), posts message 103 with a string from the app resources.
                    int remote_release_request = Integer.valueOf(messagingPackageArray[4]);
                    int rlf_detection_cause = Integer.valueOf(messagingPackageArray[5]);
                    if ((remote_release_request == 7 && rlf_detection_cause == 0) || (remote_release_request == 0 && rlf_detection_cause == 0)) {
                        // do nothing
                        break;
                    }
                    String mtbHookDetail = mContext.getResources().getString(2131296363);

                    // Reassigning the parameter msg is harmless because the incoming message was
                    // fully read above.
                    msg = callDropHandler.obtainMessage(103, mtbHookDetail);
                    callDropHandler.sendMessage(msg);

                    break;
                // Statistics from fields 3 to 9. Events 312, 314, 315, 324 and 325 all use message
                // 109, so arg1 carries the event id for the receiver to tell the payloads apart.
                case 314:
                    log("HOOK_ID_ESM_QCI1_INFO_BY_AT");
                    int bearer_id = Integer.valueOf(messagingPackageArray[3]);
                    int qci1_confirm = Integer.valueOf(messagingPackageArray[4]);
                    int rb_cfg_idx = Integer.valueOf(messagingPackageArray[5]);
                    long sdu_discard_bytes = Long.valueOf(messagingPackageArray[6]);
                    long sdu_discard_num = Long.valueOf(messagingPackageArray[7]);
                    long rx_data_pdu_cnt = Long.valueOf(messagingPackageArray[8]);
                    long t_reordering_expiry_cnt = Long.valueOf(messagingPackageArray[9]);

                    log("bearer_id = " + bearer_id);
                    log("qci1_confirm = " + qci1_confirm);
                    log("rb_cfg_idx = " + rb_cfg_idx);
                    log("sdu_discard_bytes = " + sdu_discard_bytes);
                    log("sdu_discard_num = " + sdu_discard_num);
                    log("rx_data_pdu_cnt = " + rx_data_pdu_cnt);
                    log("t_reordering_expiry_cnt = " + t_reordering_expiry_cnt);

                    // msg1_1 and descmap were declared in case 319 and are visible across the
                    // whole switch; here they are assigned fresh objects before use.
                    msg1_1 = callDropHandler.obtainMessage(109);
                    descmap = new HashMap();
                    descmap.put("bearer_id", bearer_id);
                    descmap.put("qci1_confirm", qci1_confirm);
                    descmap.put("rb_cfg_idx", rb_cfg_idx);
                    descmap.put("sdu_discard_bytes", sdu_discard_bytes);
                    descmap.put("sdu_discard_num", sdu_discard_num);
                    descmap.put("rx_data_pdu_cnt", rx_data_pdu_cnt);
                    descmap.put("t_reordering_expiry_cnt", t_reordering_expiry_cnt);
                    msg1_1.obj = descmap;
                    msg1_1.arg1 = 314;
                    callDropHandler.sendMessage(msg1_1);
                    break;
                case 315:
                    log("HOOK_ID_ESM_QCI2_INFO_BY_AT");
                    int bearer_id_2 = Integer.valueOf(messagingPackageArray[3]);
                    int qci2_confirm = Integer.valueOf(messagingPackageArray[4]);
                    int rb_cfg_idx_2 = Integer.valueOf(messagingPackageArray[5]);
                    long sdu_discard_bytes_2 = Long.valueOf(messagingPackageArray[6]);
                    long sdu_discard_num_2 = Long.valueOf(messagingPackageArray[7]);
                    long rx_data_pdu_cnt_2 = Long.valueOf(messagingPackageArray[8]);
                    long t_reordering_expiry_cnt_2 = Long.valueOf(messagingPackageArray[9]);

                    log("bearer_id = " + bearer_id_2);
                    log("qci2_confirm = " + qci2_confirm);
                    log("rb_cfg_idx = " + rb_cfg_idx_2);
                    log("sdu_discard_bytes = " + sdu_discard_bytes_2);
                    log("sdu_discard_num = " + sdu_discard_num_2);
                    log("rx_data_pdu_cnt = " + rx_data_pdu_cnt_2);
                    log("t_reordering_expiry_cnt = " + t_reordering_expiry_cnt_2);

                    // This case builds its 109 message in the reused msg parameter rather than
                    // msg1_1; arg1 315 marks the source.
                    msg = callDropHandler.obtainMessage(109);
                    descmap = new HashMap();
                    descmap.put("bearer_id", bearer_id_2);
                    descmap.put("qci2_confirm", qci2_confirm);
                    descmap.put("rb_cfg_idx", rb_cfg_idx_2);
                    descmap.put("sdu_discard_bytes", sdu_discard_bytes_2);
                    descmap.put("sdu_discard_num", sdu_discard_num_2);
                    descmap.put("rx_data_pdu_cnt", rx_data_pdu_cnt_2);
                    descmap.put("t_reordering_expiry_cnt", t_reordering_expiry_cnt_2);
                    msg.obj = descmap;
                    msg.arg1 = 315;
                    callDropHandler.sendMessage(msg);
                    break;
                // Needs at least twelve fields, since fields 3 to 11 are read; miss_sdu_from_ll
                // goes into the map but is not logged.
                case 324:
                    log("HOOK_ID_SM_INFO_QOS_5QI1_URC_BY_AT");
                    int qfi = Integer.valueOf(messagingPackageArray[3]);
                    int pdu_session_id = Integer.valueOf(messagingPackageArray[4]);
                    int qos_5qi1_confirm = Integer.valueOf(messagingPackageArray[5]);
                    long rb_cfg_idx_3 = Long.valueOf(messagingPackageArray[6]);
                    long sdu_discard_bytes_3 = Long.valueOf(messagingPackageArray[7]);
                    long sdu_discard_num_3 = Long.valueOf(messagingPackageArray[8]);
                    long miss_sdu_to_ul = Long.valueOf(messagingPackageArray[9]);
                    long miss_sdu_from_ll = Long.valueOf(messagingPackageArray[10]);
                    long rx_data_pdu_num = Long.valueOf(messagingPackageArray[11]);

                    log("qfi = " + qfi);
                    log("pdu_session_id = " + pdu_session_id);
                    log("qos_5qi1_confirm = " + qos_5qi1_confirm);
                    log("rb_cfg_idx = " + rb_cfg_idx_3);
                    log("sdu_discard_bytes = " + sdu_discard_bytes_3);
                    log("sdu_discard_num = " + sdu_discard_num_3);
                    log("miss_sdu_to_ul = " + miss_sdu_to_ul);
                    log("rx_data_pdu_num = " + rx_data_pdu_num);

                    msg1_1 = callDropHandler.obtainMessage(109);
                    descmap = new HashMap();
                    descmap.put("qfi", qfi);
                    descmap.put("pdu_session_id", pdu_session_id);
                    descmap.put("qos_5qi1_confirm", qos_5qi1_confirm);
                    descmap.put("rb_cfg_idx", rb_cfg_idx_3);
                    descmap.put("sdu_discard_bytes", sdu_discard_bytes_3);
                    descmap.put("sdu_discard_num", sdu_discard_num_3);
                    descmap.put("miss_sdu_to_ul", miss_sdu_to_ul);
                    descmap.put("miss_sdu_from_ll", miss_sdu_from_ll);
                    descmap.put("rx_data_pdu_num", rx_data_pdu_num);
                    msg1_1.obj = descmap;
                    msg1_1.arg1 = 324;
                    callDropHandler.sendMessage(msg1_1);
                    break;
                // Same layout as case 324, tagged with arg1 325.
                case 325:
                    log("HOOK_ID_SM_INFO_QOS_5QI2_URC_BY_AT");
                    int qfi_2 = Integer.valueOf(messagingPackageArray[3]);
                    int pdu_session_id_2 = Integer.valueOf(messagingPackageArray[4]);
                    int qos_5qi2_confirm = Integer.valueOf(messagingPackageArray[5]);
                    long rb_cfg_idx_4 = Long.valueOf(messagingPackageArray[6]);
                    long sdu_discard_bytes_4 = Long.valueOf(messagingPackageArray[7]);
                    long sdu_discard_num_4 = Long.valueOf(messagingPackageArray[8]);
                    long miss_sdu_to_ul_2 = Long.valueOf(messagingPackageArray[9]);
                    long miss_sdu_from_ll_2 = Long.valueOf(messagingPackageArray[10]);
                    long rx_data_pdu_num_2 = Long.valueOf(messagingPackageArray[11]);

                    log("qfi = " + qfi_2);
                    log("pdu_session_id = " + pdu_session_id_2);
                    log("qos_5qi2_confirm = " + qos_5qi2_confirm);
                    log("rb_cfg_idx = " + rb_cfg_idx_4);
                    log("sdu_discard_bytes = " + sdu_discard_bytes_4);
                    log("sdu_discard_num = " + sdu_discard_num_4);
                    log("miss_sdu_to_ul = " + miss_sdu_to_ul_2);
                    log("miss_sdu_from_ll = " + miss_sdu_from_ll_2);
                    log("rx_data_pdu_num = " + rx_data_pdu_num_2);

                    msg1_1 = callDropHandler.obtainMessage(109);
                    descmap = new HashMap();
                    descmap.put("qfi", qfi_2);
                    descmap.put("pdu_session_id", pdu_session_id_2);
                    descmap.put("qos_5qi2_confirm", qos_5qi2_confirm);
                    descmap.put("rb_cfg_idx", rb_cfg_idx_4);
                    descmap.put("sdu_discard_bytes", sdu_discard_bytes_4);
                    descmap.put("sdu_discard_num", sdu_discard_num_4);
                    descmap.put("miss_sdu_to_ul", miss_sdu_to_ul_2);
                    descmap.put("miss_sdu_from_ll", miss_sdu_from_ll_2);
                    descmap.put("rx_data_pdu_num", rx_data_pdu_num_2);
                    msg1_1.obj = descmap;
                    msg1_1.arg1 = 325;
                    callDropHandler.sendMessage(msg1_1);
                    break;
                case 311:
                    log("HOOK_ID_IMS_REGISTRATION_STATUS_URC_BY_AT");
                    int ims_reg_reason = Integer.valueOf(messagingPackageArray[3]);
                    // Only reason 1 posts message 6 with "EVENT_EPS_ACCEPT_SUCCESS", the same
                    // message case 310 sends for ESM event 197.
                    if (ims_reg_reason == 1) {
                        String mtbHookDetail_2 = mContext.getResources().getString(2131296364);
                        msg = callDropHandler.obtainMessage(6, "EVENT_EPS_ACCEPT_SUCCESS");
                        callDropHandler.sendMessage(msg);
                    }
                    break;
                case 312:
                    log("HOOK_ID_IMS_RTP_COUNT_LOSS_REASON_BY_AT");
                    // Packet counters are read as long and the loss reason as int; the map goes
                    // out as message 109 with arg1 312.
                    long received_packets = Long.valueOf(messagingPackageArray[3]);
                    long lost_packets = Long.valueOf(messagingPackageArray[4]);
                    int lost_reason = Integer.valueOf(messagingPackageArray[5]);

                    msg1_1 = callDropHandler.obtainMessage(109);
                    descmap = new HashMap();
                    descmap.put("received_packets", received_packets);
                    descmap.put("lost_packets", lost_packets);
                    descmap.put("lost_reason", lost_reason);
                    msg1_1.obj = descmap;
                    msg1_1.arg1 = 312;
                    log("received_packets = " + received_packets + "lost_packets = " + lost_packets + "lost_reason = " + lost_reason);
                    callDropHandler.sendMessage(msg1_1);
                    break;
                case 313:
                    log("HOOK_ID_IMS_RTP_CALL_STATISTIC_BY_AT");
                    // Only logged; nothing is posted for this event.
                    int packet_loss_rate = Integer.valueOf(messagingPackageArray[3]);
                    log("packet_loss_rate = " + packet_loss_rate);
                    break;
                case 316:
                    log("HOOK_ID_IMS_CALL_STATUS_INFO_BY_AT");
                    // Call status fields 3 to 7 are forwarded as message 110.
                    int call_status = Integer.valueOf(messagingPackageArray[3]);
                    int call_type = Integer.valueOf(messagingPackageArray[4]);
                    int rat_information = Integer.valueOf(messagingPackageArray[5]);
                    int call_direction = Integer.valueOf(messagingPackageArray[6]);
                    int call_change_state_cause = Integer.valueOf(messagingPackageArray[7]);

                    log("call_status = " + call_status);
                    log("call_type = " + call_type);
                    log("rat_information = " + rat_information);
                    log("call_direction = " + call_direction);
                    log("call_change_state_cause = " + call_change_state_cause);
                    // Flags are cleared only when mIsCallStatus holds a non-zero value and the
                    // reported status is 0, letting each SIP event be posted again in the next
                    // call.
                    if (mIsCallStatus != INACTIVE && call_status == INACTIVE) {
                        log("clear_flags, mIsCallStatus = " + mIsCallStatus + ", call_status = " + call_status);
                        for (int n = 0; n < FLAG_COUNTS; n++) {
                            mFlag[n] = 0;
                        }
                    }
                    msg1_1 = callDropHandler.obtainMessage(110);
                    descmap = new HashMap();
                    descmap.put("call_status", call_status);
                    descmap.put("call_type", call_type);
                    descmap.put("rat_information", rat_information);
                    descmap.put("call_direction", call_direction);
                    descmap.put("call_change_state_cause", call_change_state_cause);
                    msg1_1.obj = descmap;
                    callDropHandler.sendMessage(msg1_1);
                    break;
                case 317:
                    log("HOOK_ID_OPEN_MT_PAGING_MONITOR_BY_AT");
                    // Slot from field 1 (posted one-based), two second-based times in fields 6 and
                    // 8, RAT in field 9; sent as message 111.
                    int slotId = Integer.valueOf(messagingPackageArray[1]);
                    int start_flag = Integer.valueOf(messagingPackageArray[3]);
                    int p_rnti_cnt = Integer.valueOf(messagingPackageArray[4]);
                    int crc_result_fail = Integer.valueOf(messagingPackageArray[5]);
                    long crc_fail_time = Long.valueOf(messagingPackageArray[6].trim());
                    String crc_fail_time_str = mSiptimeFormat.format(new Date(crc_fail_time * 1000L));
                    int paging_match_success = Integer.valueOf(messagingPackageArray[7]);
                    long match_success_time = Long.valueOf(messagingPackageArray[8].trim());
                    String match_success_time_str = mSiptimeFormat.format(new Date(match_success_time * 1000L));
                    int rat_information_str = Integer.valueOf(messagingPackageArray[9]);

                    log("slotId = " + slotId);
                    log("start_flag = " + start_flag);
                    log("p_rnti_cnt = " + p_rnti_cnt);
                    log("crc_result_fail = " + crc_result_fail);
                    log("crc_fail_time_str = " + crc_fail_time_str);
                    log("paging_match_success = " + paging_match_success);
                    log("match_success_time_str = " + match_success_time_str);
                    log("rat_information = " + rat_information_str);

                    msg1_1 = callDropHandler.obtainMessage(111);
                    descmap = new HashMap();
                    descmap.put("slotId", slotId + 1);
                    descmap.put("start_flag", start_flag);
                    descmap.put("p_rnti_cnt", p_rnti_cnt);
                    descmap.put("crc_result_fail", crc_result_fail);
                    descmap.put("crc_fail_time_str", crc_fail_time_str);
                    descmap.put("paging_match_success", paging_match_success);
                    descmap.put("match_success_time_str", match_success_time_str);
                    descmap.put("rat_information", rat_information_str);
                    msg1_1.obj = descmap;
                    callDropHandler.sendMessage(msg1_1);
                    break;
                case 306:
                    log("HOOK_ID_IMS_SIP_MESSAGE_URC_BY_AT");
                    // 卡槽变化时通知界面更新
                    Integer slotIds = Integer.valueOf(messagingPackageArray[1]);
                    // Unboxed copy for comparison with mSlotId, while the boxed value is what
                    // message 101 carries, zero-based here unlike the +1 slot values in the Map
                    // payloads.
                    int alteredSlotId = slotIds;
                    log("slotId:" + alteredSlotId);
                    // Only a change of slot is reported, so repeated SIP URCs from the same slot
                    // send no 101.
                    if (alteredSlotId != mSlotId) {
                        log("send dispaly sim message");
                        Message msg2 = callDropHandler.obtainMessage(101, slotIds);
                        callDropHandler.sendMessage(msg2);
                        mSlotId = alteredSlotId;
                    }

                    // Read before handleSipMessge, so the URC must have at least twelve fields or
                    // this throws ArrayIndexOutOfBoundsException.
                    mRatInformation = Integer.valueOf(messagingPackageArray[11]);
                    // SIP消息处理
                    handleSipMessge(messagingPackageArray);
                    break;
                case 310:
                    log("HOOK_ID_ESM_OTA_EVENT_URC_BY_AT");
                    // check EPS ACCEPT
                    int esm_event_id = Integer.valueOf(messagingPackageArray[3]);
                    // Only ESM event 197 posts message 6; other event ids are ignored.
                    if (esm_event_id == 197) {
                        msg = callDropHandler.obtainMessage(6, "EVENT_EPS_ACCEPT_SUCCESS");
                        callDropHandler.sendMessage(msg);
                    }
                    break;

            }
        }
    };

    /**
     * The null checks make a second call do nothing. The receiver's handler is cleared before
     * unregistering; mPhoneNumberReciver is non-null here because the constructor created it
     * through startInCallPhoneNumberListening.
     */
    public void onDestroy() {
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
        }
        if (mContext != null) {
            mPhoneNumberReciver.setHandler(null);
            mContext.unregisterReceiver(mPhoneNumberReciver);
            mContext = null;
        }
    }
    /**
     * send dmfc command by at command
     */
    private void sendDMFCCmdByAT() {
        log("sendDMFCCmdByAT");
        // Passes 312 to the hook agent's DMFC command.
        mMtbHookAgent.onMtkSendDMFCmdByAT(312);
    }

    /**
     * Lets every msgWhat be posted again. Called for an INVITE request while mIsCallStatus is
     * INACTIVE and for a BYE 200 OK.
     */
    private void clearFlags() {
        // Clear all the flags.
        log("clearFlags");
        for (int n = 0; n < FLAG_COUNTS; n++) {
            mFlag[n] = 0;
        }

    }

    /**
     * Declared after mHandler but, like all field initialisers, set before the constructor body
     * runs, so it is ready for the first URC. The pattern has no year and uses the default locale
     * and time zone.
     */
    SimpleDateFormat mSiptimeFormat = new SimpleDateFormat(
            "HH:mm:ss MM-dd");

    /**
     * Must run after mContext and callDropHandler are set. Registers the outgoing-call receiver,
     * posts the starting slot as message 101, and attaches the call-state listener.
     */
    public void startInCallPhoneNumberListening() {
        // 注册监听号码回调
        mPhoneNumberReciver = new PhoneNumberReciver();
        mPhoneNumberReciver.setHandler(callDropHandler);
        IntentFilter ifi = new IntentFilter();
        ifi.addAction("android.intent.action.NEW_OUTGOING_CALL");
        // The receiver forwards events to callDropHandler, the same handler used for URC events.
        mContext.registerReceiver(mPhoneNumberReciver, ifi, 2);
        mTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Slot 0 is chosen when its modem is enabled, otherwise slot 1; mSlotId is set to match so
        // case 306 later reports only a real change.
        if (mTelephonyManager.isModemEnabledForSlot(0)) {
            Message msg = callDropHandler
                    .obtainMessage(101, SUB_0);
            callDropHandler.sendMessage(msg);
            mSlotId = SUB_0;
        } else {
            Message msg = callDropHandler
                    .obtainMessage(101, SUB_1);
            callDropHandler.sendMessage(msg);
            mSlotId = SUB_1;
        }

        log("calldropTelephonymanager" + mTelephonyManager.toString());
        myPhoneStateListener = new MyPhoneStateListener();

        // Only LISTEN_CALL_STATE is requested, so onCallStateChanged is the only callback this
        // listener receives.
        mTelephonyManager.listen(myPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Reacts only to CALL_STATE_OFFHOOK: stores the number in mCallNumber and posts it as message
     * 105; other states are only logged.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            log("calldropTelephonymanager, state: " + state + " phoneNumber:"
                    + incomingNumber);
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                log("calldropTelephonymanager" + state + " "
                        + incomingNumber);
                mCallNumber = incomingNumber;
                Message msg = callDropHandler
                        .obtainMessage(105, incomingNumber);
                callDropHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Returns the integer after the first "cause=", without quotes, cut at the first ';' and then
     * at the first ','. For example "\"SIP;cause=487;text=x\"" gives 487, "\"cause=16\"" gives
     * 16 and "cause=16,x;" gives 16. Text that is not an integer gives -1. Callers check
     * contains("cause=") first because the split index is read outside the try.
     */
    private int pullReasonTextCause(String reasonText) {
        int cause = -1;
        String causeString = null;
        int causeIndex = 0;
        log("pullReasonTextCause, reasonText = " + reasonText);
        String[] value = reasonText.split("cause=");
        String[] value1 = value[causeIndex + 1].replace("\"", "").split(";");
        try {
            if (value1[0].contains(",")) {
                String[] value2 = value1[0].split(",");
                causeString = value2[0];
                log("cause = " + causeString);
                // A value such as "abc" throws NumberFormatException, caught below and turned into
                // -1.
                cause = Integer.parseInt(causeString);
            } else {
                causeString = value1[0];
                log("cause = " + causeString);
                cause = Integer.parseInt(causeString);
            }
        } catch (Exception e) {
            cause = -1;
            log("pullReasonTextCause error");
        }
        return cause;
    }

    // sipInfo: [3] direction (0: MS->NW), [5] SIP method, [6] response code, [10] time in seconds
    final void handleSipMessge(String sipInfo[]) {
        String callId = "";
        String sipMethodString = "";
        String sipMethodResponse = "";
        String msgString = "";
        String errorReason = "";
        String eventName = "";
        int msgWhat = 0;
        String sipTimeStamp = "";

        Integer sendOrRcv = Integer.valueOf(sipInfo[3]);
        int sendOrRcvT = sendOrRcv;
        // Direction 0 labels the line "MS->NW"; any other value, such as 1, labels it "NW->MS".
        // The int copy goes into arg1 and the *_direction fields.
        String sipMsgType = sendOrRcvT == 0 ? "MS->NW" : "NW->MS";
        int scoIdEntity = Integer.valueOf(sipInfo[5]);
        int rspCodeEntity = Integer.valueOf(sipInfo[6]);
        // callId starts as the decimal response code and may gain a phrase: 180 becomes "180
        // Ringing", while a request (code 0) stays "0".
        callId += rspCodeEntity;
        long timeStamp = Long.valueOf(sipInfo[10].trim());
        sipTimeStamp = mSiptimeFormat.format(new Date(timeStamp * 1000L));

        // Method ids handled: 1 INVITE, 13 PRACK, 3 UPDATE, 6 ACK, 7 BYE, 5 MESSAGE, 4 CANCEL. Any
        // other id leaves msgWhat 0 and sipMethodString empty, so message 0 with an empty name is
        // posted once and the display line is skipped.
        switch (scoIdEntity) {
            case 1:
                sipMethodString = "INVITE";
                // Code 0 is the INVITE request itself. Flags are cleared first when mIsCallStatus
                // is INACTIVE, so events of a new call are not suppressed by the previous one.
                if (rspCodeEntity == 0) {
                    if (mIsCallStatus == INACTIVE) {
                        clearFlags();
                    }
                    // Message 106 is posted when an earlier INVITE was seen and mIsReceiveAck is
                    // still false; mIsReceiveAck is set only by a PRACK 200 OK.
                    if (!mIsReceiveAck && (!mIsFirstReceive)) {
                        Message msg = callDropHandler.obtainMessage(106, "Receive another call");
                        callDropHandler.sendMessage(msg);
                    }
                    mIsFirstReceive = false;
                    // A change of direction goes out as message 102 with the boxed direction, and
                    // mDirection is updated so the same direction is not reported again.
                    if (mDirection != sendOrRcvT) {
                        Message msg2 = callDropHandler
                                .obtainMessage(102, sendOrRcv);
                        callDropHandler.sendMessage(msg2);
                        mDirection = sendOrRcvT;
                    }
                    mCurCallTime = sipTimeStamp;
                    eventName = "EVENT_INVITE_SUCCESS";
                    msgWhat = 2;
                } else if (rspCodeEntity == 100) {
                    callId += " Trying";
                    eventName = "EVENT_100_TRYING_SUCCESS";
                    msgWhat = 4;
                } else if (rspCodeEntity == 180) {
                    callId += " Ringing";
                    eventName = "EVENT_180_RINGING_SUCCESS";
                    msgWhat = 20;
                } else if (rspCodeEntity == 183) {
                    callId += " Session Progress";
                    eventName = "EVENT_183_SESSION_PROGRESS_SUCCESS";
                    msgWhat = 9;
                } else if (rspCodeEntity == 200) {
                    callId += " OK";
                    eventName = "EVENT_INVITE_200_OK_SUCCESS";
                    msgWhat = 22;
                } else if (rspCodeEntity == 400) {
                    sipMethodString = "BAD REQUEST";
                    eventName = "EVENT_400_BAD_REQUEST";
                    msgWhat = 36;
                    EVENT_400_BAD_REQUEST_direction = sendOrRcvT;
                } else if (rspCodeEntity == 403) {
                    sipMethodString = "FORBIDDEN";
                    eventName = "EVENT_403_FORBIDDEN";
                    msgWhat = 37;
                    EVENT_403_FORBIDDEN_direction = sendOrRcvT;
                } else if (rspCodeEntity == 404) {
                    sipMethodString = "NOT FOUND";
                    eventName = "EVENT_404_NOT_FOUND";
                    msgWhat = 39;
                    EVENT_404_NOT_FOUND_direction = sendOrRcvT;
                } else if (rspCodeEntity == 408) {
                    sipMethodString = "REQUEST TIMEOUT";
                    eventName = "EVENT_408_REQUEST_TIMEOUT";
                    msgWhat = 40;
                    EVENT_408_REQUEST_TIMEOUT_direction = sendOrRcvT;
                } else if (rspCodeEntity == 480) {
                    sipMethodString = "TEMPORARILY UNAVAILABLE";
                    eventName = "EVENT_480_TEMPORARILY_UNAVAILABLE";
                    msgWhat = 41;
                    EVENT_480_TEMPORARILY_UNAVAILABLE_direction = sendOrRcvT;
                } else if (rspCodeEntity == 486) {
                    sipMethodString = "BUSY HERE";
                    eventName = "EVENT_486_BUSY_HERE";
                    msgWhat = 42;
                    EVENT_486_BUSY_HERE_direction = sendOrRcvT;
                } else if (rspCodeEntity == 487) {
                    // The UE direction field is written for every 487, even when the event is
                    // later classified as network-side.
                    sipMethodString = "REQUEST TERMINATED";
                    EVENT_487_REQUEST_TERMINATED_UE_direction = sendOrRcvT;
                    List<Integer> list_all = Arrays.asList(new Integer[] { 31, 34, 38, 39, 40, 41,
                            42, 44, 47, 102, 111, 127 });
                    boolean isMatchAll = false;
                    // Without braces the if guards the whole for loop. The cause is parsed once
                    // per list entry until one matches: "\"SIP;cause=41\"" matches 41 and gives
                    // message 44, while "cause=16" or no cause at all gives 43.
                    if (mSipReasonText.contains("cause="))
                        for (int reasonId : list_all) {
                            if (pullReasonTextCause(mSipReasonText) == reasonId) {
                                isMatchAll = true;
                                break;
                            }
                        }
                    if (isMatchAll) {
                        eventName = "EVENT_487_REQUEST_TERMINATED_NW";
                        msgWhat = 44;
                        EVENT_487_REQUEST_TERMINATED_NW_direction = sendOrRcvT;
                    } else {
                        eventName = "EVENT_487_REQUEST_TERMINATED_UE";
                        msgWhat = 43;
                    }
                } else if (rspCodeEntity == 488) {
                    sipMethodString = "NOT ACCEPTABLE HERE";
                    eventName = "EVENT_488_NOT_ACCEPTABLE_HERE";
                    msgWhat = 38;
                    EVENT_488_NOT_ACCEPTABLE_HERE_direction = sendOrRcvT;
                } else if (rspCodeEntity == 491) {
                    sipMethodString = "REQUEST PENDING";
                    eventName = "EVENT_491_REQUEST_PENDING";
                    msgWhat = 45;
                    EVENT_491_REQUEST_PENDING_direction = sendOrRcvT;
                } else if (rspCodeEntity == 580) {
                    // No reason phrase is set, so the display line keeps "INVITE" and reads
                    // "INVITE 580".
                    msgWhat = 7;
                    eventName = "EVENT_EPS_ACCEPT_FAIL_580";
                    EVENT_EPS_ACCEPT_FAIL_580_direction = sendOrRcvT;
                } else if (rspCodeEntity == 500) {
                    sipMethodString = "SERVER INTERNAL ERROR";
                    msgWhat = 46;
                    eventName = "EVENT_500_SERVER_INTERNAL_ERROR";
                    EVENT_500_SERVER_INTERNAL_ERROR_direction = sendOrRcvT;
                } else if (rspCodeEntity == 501) {
                    sipMethodString = "NOT IMPLEMENTED";
                    msgWhat = 47;
                    eventName = "EVENT_501_NOT_IMPLEMENTED";
                    EVENT_501_NOT_IMPLEMENTED_direction = sendOrRcvT;
                } else if (rspCodeEntity == 502) {
                    sipMethodString = "BAD GATEWAY";
                    eventName = "EVENT_502_BAD_GATEWAY";
                    msgWhat = 48;
                    EVENT_502_BAD_GATEWAY_direction = sendOrRcvT;
                } else if (rspCodeEntity == 503) {
                    sipMethodString = "SERVICE UNAVAILABLE";
                    eventName = "EVENT_503_SERVICE_UNAVAILABLE";
                    msgWhat = 49;
                    EVENT_503_SERVICE_UNAVAILABLE_direction = sendOrRcvT;
                } else if (rspCodeEntity == 504) {
                    // Unlike the other error codes, 504 stores no direction field.
                    sipMethodString = "SERVER TIME OUT";
                    eventName = "EVENT_504_SERVER_TIME_OUT";
                    msgWhat = 50;
                } else if ((rspCodeEntity >= 600 && rspCodeEntity < 700)
                        || (rspCodeEntity >= 300 && rspCodeEntity < 400)) {
                    sipMethodString = "EVENT_3XX_OR_6XX";
                    msgWhat = 51;
                    eventName = "EVENT_3XX_OR_6XX";
                }
                break;
            case 13:
                sipMethodString = "PRACK";
                // A PRACK request gives message 12 and its 200 OK gives 14; other PRACK codes
                // leave msgWhat 0.
                if (rspCodeEntity == 0) {
                    eventName = "EVENT_PRACK_SUCCESS";
                    msgWhat = 12;
                } else if (rspCodeEntity == 200) {
                    callId += " OK";
                    eventName = "EVENT_PRACK_200_OK_SUCCESS";
                    msgWhat = 14;
                    // Marks that a PRACK 200 OK was seen, which suppresses the "Receive another
                    // call" notice for later INVITEs.
                    mIsReceiveAck = true;
                }
                break;
            case 3:
                sipMethodString = "UPDATE";
                // UPDATE request gives message 16 and UPDATE 200 OK gives 18; other codes leave
                // msgWhat 0.
                if (rspCodeEntity == 0) {
                    eventName = "EVENT_UPDATE_SUCCESS";
                    msgWhat = 16;
                } else if (rspCodeEntity == 200) {
                    callId += " OK";
                    eventName = "EVENT_UPDATE_200_OK_SUCCESS";
                    msgWhat = 18;
                }
                break;
            case 6:
                // Every ACK maps to message 24 whatever its response code.
                sipMethodString = "ACK";
                eventName = "EVENT_ACK_SUCCESS";
                msgWhat = 24;
                break;
            case 7:
                sipMethodString = "BYE";
                if (rspCodeEntity == 0) {
                    // A BYE request is classified only when the stored reason text has "cause=": 1
                    // or 16 give 26, 500–599 (e.g. "\"SIP;cause=503\"") give 27, text containing
                    // "RTP/RTCP Timeout" gives 28, and anything else, including an unparsable
                    // cause of -1, gives 29. Without "cause=" msgWhat stays 0.
                    if (mSipReasonText.contains("cause=")) {
                        int causeByeParse = pullReasonTextCause(mSipReasonText);
                        if (causeByeParse == 1 || causeByeParse == 16) {
                            eventName = "EVENT_BYE_1_16";
                            msgWhat = 26;
                            EVENT_BYE_1_16_direction = sendOrRcvT;
                        } else if (causeByeParse >= 500 && causeByeParse < 600) {
                            eventName = "EVENT_BYE_5XX";
                            msgWhat = 27;
                            EVENT_BYE_5XX_direction = sendOrRcvT;
                        } else if (mSipReasonText.contains("RTP/RTCP Timeout")) {
                            eventName = "EVENT_BYE_RTP_TIMEOUT";
                            msgWhat = 28;
                        } else {
                            eventName = "EVENT_BYE_OTHER";
                            msgWhat = 29;
                            EVENT_BYE_OTHER_direction = sendOrRcvT;
                        }
                    }
                } else if (rspCodeEntity == 200) {
                    callId += " OK";
                    eventName = "EVENT_BYE_200_OK_SUCCESS";
                    msgWhat = 30;
                    // Flags are cleared before the mFlag check below, so message 30 is still
                    // posted and afterwards mFlag[30] is the only flag set.
                    clearFlags();
                }
                break;
            case 5:
                // MESSAGE responses bypass mFlag and the display line: "MESSAGE: 200" for code 200
                // is posted as message 100 and the method returns.
                errorReason = "MESSAGE: " + rspCodeEntity;
                msgString = errorReason;
                Message messageMsg = callDropHandler.obtainMessage(100,
                        msgString);
                callDropHandler.sendMessage(messageMsg);
                return;
            case 4:
                sipMethodString = "CANCEL";
                if (rspCodeEntity == 0) {
                    // A CANCEL request is classified from the reason text's cause: 1 or 16 give
                    // 32, 400–599 give 33, anything else including -1 gives 34. A CANCEL 200 OK
                    // gives 35.
                    if (mSipReasonText.contains("cause=")) {
                        int causeCancelParse = pullReasonTextCause(mSipReasonText);
                        if (causeCancelParse == 1 || causeCancelParse == 16) {
                            eventName = "EVENT_CANCEL_1_16";
                            msgWhat = 32;
                            EVENT_CANCEL_1_16_direction = sendOrRcvT;
                        } else if (causeCancelParse >= 400 && causeCancelParse < 600) {
                            eventName = "EVENT_CANCEL_4XX_5XX";
                            msgWhat = 33;
                            EVENT_CANCEL_4XX_5XX_direction = sendOrRcvT;
                        } else {
                            eventName = "EVENT_CANCEL_OTHER";
                            msgWhat = 34;
                            EVENT_CANCEL_OTHER_direction = sendOrRcvT;
                        }
                    }
                } else if (rspCodeEntity == 200) {
                    eventName = "EVENT_CANCEL_200_OK";
                    msgWhat = 35;
                }
                break;
        }
        // Each msgWhat is posted at most once until the flags are reset; arg1 carries the
        // direction so the receiver can tell sent from received. Message 0 takes part too,
        // covering codes and methods that matched nothing.
        if (mFlag[msgWhat] == 0) {
            log("msgWhat = " + msgWhat + ", mFlag[msgWhat] = " + mFlag[msgWhat] + "direction = " + sendOrRcvT);
            Message eventMsg = callDropHandler.
                    obtainMessage(msgWhat, eventName);
            eventMsg.arg1 = sendOrRcvT;
            callDropHandler.sendMessage(eventMsg);
            mFlag[msgWhat] = 1;
        }
        // Every handled method sets sipMethodString, so this return is reached only for method ids
        // not listed in the switch.
        if(sipMethodString.equals("")) {
            log("sipMethodString return");
            return;
        }
        // The display line is posted on every call, even when the event message above was
        // suppressed as a duplicate. Example: "<time>  SIM 1  NW->MS  INVITE 180 Ringing  "
        // followed by the stored reason text; mSlotId is shown one-based.
        sipMethodResponse = sipTimeStamp + "  " + "SIM " + (mSlotId + 1)
                + "  " + sipMsgType + "  " + sipMethodString + " "
                + callId + "  " + mSipReasonText;
        log("sipMethodResponse = " + sipMethodResponse);
        msgString = sipMethodResponse;
        Message responseMsg = callDropHandler.obtainMessage(100,
                msgString);
        callDropHandler.sendMessage(responseMsg);
    }

    final void log(String txt) {
        // Every line is tagged with LOG_TAG and prefixed "MTB_" before going to ModemUtils.logd.
        ModemUtils.logd(LOG_TAG, "MTB_ " + txt);
    }

}
