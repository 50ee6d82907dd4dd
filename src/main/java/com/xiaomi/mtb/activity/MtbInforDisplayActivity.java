/*
 * Shows live 5G and NR state for each SIM slot by binding to an extended telephony service and
 * writing each reported value into a per-slot TextView. onCreate binds the service. When the
 * connection comes up, the activity registers mCallback, keeps the returned Client, and sends
 * eight queries for every slot. Each callback answer that passes its status check is posted as a
 * Message to mMainThreadHandler, which turns the payload into a label and sets it on the matching
 * view. mNetworkService and mClient are shared by the connection, the callbacks and onDestroy, and
 * are cleared whenever the binding goes away.
 */
package com.xiaomi.mtb.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.xiaomi.mtb.R;

import org.codeaurora.internal.BearerAllocationStatus;
import org.codeaurora.internal.Client;
import org.codeaurora.internal.DcParam;
import org.codeaurora.internal.IExtTelephony;
import org.codeaurora.internal.INetworkCallback;
import org.codeaurora.internal.NetworkCallbackBase;
import org.codeaurora.internal.NrConfigType;
import org.codeaurora.internal.NrIconType;
import org.codeaurora.internal.ServiceUtil;
import org.codeaurora.internal.SignalStrength;
import org.codeaurora.internal.Status;
import org.codeaurora.internal.Token;
import org.codeaurora.internal.UpperLayerIndInfo;

public class MtbInforDisplayActivity extends Activity {
    private static final String TAG = MtbInforDisplayActivity.class.getSimpleName();

    /**
     * Read once when the class loads. It limits the query loop in onServiceConnected, while the
     * layout only has Slot1 and Slot2 views for every field.
     */
    public static final int PHONE_COUNT = TelephonyManager.getDefault().getPhoneCount();

    /**
     * Service proxy and callback handle. Both are set in onServiceConnected and set back to null
     * by cleanup and unbindFivegService, and onEnableEndc reads them from a callback.
     */
    private IExtTelephony mNetworkService;
    private Client mClient;
    private String mPackageName;
    private Context mContext;

    /**
     * Built with no Looper argument while the activity is being constructed, so it handles
     * messages on that thread's Looper, where views may be changed. Every callback below reaches
     * the UI only by posting here.
     */
    private Handler mMainThreadHandler = new Handler() {

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView getEnable5gOnTextViewForSlotId(int slotId) {
            // Every view getter uses the same mapping: slot 0 picks the Slot1 view and any other
            // slot id picks the Slot2 view. The lookup needs setContentView in onCreate to have
            // run first.
            return (TextView) findViewById(
                    slotId == 0 ? R.id.value5gStateSlot1 : R.id.value5gStateSlot2);
        }

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView get5gDataConnectionStatusTextViewForSlotId(int slotId) {
            return (TextView) findViewById(
                    slotId == 0 ? R.id.value5gDataConnectionStatusSlot1 : R.id.value5gDataConnectionStatusSlot2);
        }

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView getEndcAvailableTextViewForSlotId(int slotId) {
            return (TextView) findViewById(
                    slotId == 0 ? R.id.valueEndcAvailableSlot1 : R.id.valueEndcAvailableSlot2);
        }

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView getRestrictDcnrTextViewForSlotId(int slotId) {
            return (TextView) findViewById(
                    slotId == 0 ? R.id.valueRestrictDcnrSlot1 : R.id.valueRestrictDcnrSlot2);
        }

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView getPlmnInfoListSlotId(int slotId) {
            return (TextView) findViewById(
                    slotId == 0 ? R.id.valuePlmnInfoListSlot1 : R.id.valuePlmnInfoListSlot2);
        }

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView getUpperLayerIndStatusSlotId(int slotId) {
            return (TextView) findViewById(
                    slotId == 0 ? R.id.valueUpperLayerIndStatusSlot1 : R.id.valueUpperLayerIndStatusSlot2);
        }

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView get5gSignalStrengthTextViewForSlotId(int slotId) {
            return (TextView) findViewById(
                    slotId == 0 ? R.id.value5gSignalStrengthSlot1 : R.id.value5gSignalStrengthSlot2);
        }

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView get5gConfigInfoTextViewForSlotId(int slotId) {
            return (TextView) findViewById(
                    slotId == 0 ? R.id.valueConfigTypeSlot1 : R.id.valueConfigTypeSlot2);
        }

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView getNrIconTypeTextViewForSlotId(int slotId) {
            return (TextView) findViewById(
                    slotId == 0 ? R.id.valueIconTypeSlot1 : R.id.valueIconTypeSlot2);
        }

        /**
         * @param slotId Phone Id
         * @return TextView corresponding to the Phone Id
         */
        private TextView getEndcStatusTextViewForSlotId(int slotId) {
            return (TextView) findViewById(
                    slotId == 0 ? R.id.valueEndcStatusSlot1 : R.id.valueEndcStatusSlot2);
        }

        @Override
        public void handleMessage(Message msg) {
            // what is one of the EVENT constants declared below, arg1 holds the slot id, arg2 is
            // always -1, and obj holds the callback's payload.
            log("handleMessage msg.what = " + msg.what);
            switch (msg.what) {
                case EVENT_ON_5G_STATUS_IND:
                    // Unboxes the Boolean that on5gStatus autoboxed into the message.
                    boolean onEnable = (Boolean) msg.obj;
                    int slotId = msg.arg1;
                    log("EVENT_ON_5G_STATUS_IND: slotId = " + slotId + ". onEnable = " + onEnable);
                    TextView tv = getEnable5gOnTextViewForSlotId(slotId);
                    tv.setText(onEnable ? "ON" : "OFF");
                    break;

                case EVENT_ON_5G_SIGNAL_STRENGTH_CHANGE_IND:
                    SignalStrength signalStrength = (SignalStrength) msg.obj;
                    log("EVENT_ON_5G_SIGNAL_STRENGTH_CHANGE_IND: slotId = " + msg.arg1
                            + " signaStrength = " + signalStrength);
                    // A null payload clears the view to empty text instead of failing in toString.
                    get5gSignalStrengthTextViewForSlotId(msg.arg1).setText(
                            signalStrength != null ? signalStrength.toString() : "");
                    break;
                case NR_DUAL_CONNECTIVITY:
                    log("EVENT NR_DUAL_CONNECTIVITY PARAM : slotId = " + msg.arg1);
                    DcParam dcParam = (DcParam) msg.obj;
                    // Only the exact value 1 counts as true for both flags. For example, getEndc()
                    // returning 0 shows "UNAVAILABLE", and getDcnr() returning 1 shows
                    // "UNRESTRICTED".
                    getEndcAvailableTextViewForSlotId(msg.arg1).setText(dcParam.getEndc()
                            == 1 ? "AVAILABLE" : "UNAVAILABLE");
                    getRestrictDcnrTextViewForSlotId(msg.arg1).setText(dcParam.getDcnr()
                            == 1 ? "UNRESTRICTED" : "RESTRICTED");
                    break;
                case EVENT_ON_BEARER_ALLOCATION_STATUS_CHANGE_IND:
                    log("EVENT_ON_BEARER_ALLOCATION_STATUS_CHANGE_IND: slotId = "
                            + msg.arg1 + " allocated = " + msg.obj);
                    TextView tv1 = get5gDataConnectionStatusTextViewForSlotId(msg.arg1);
                    String bearerStatus;
                    // Maps 0, 1 and 2 to named states. Any other value, for example 3, shows
                    // "INVALID" and also logs an error.
                    switch (((BearerAllocationStatus) msg.obj).get()) {
                        case 0:
                            bearerStatus = "NOT-ALLOCATED";
                            break;
                        case 1:
                            bearerStatus = "ALLOCATED";
                            break;
                        case 2:
                            bearerStatus = "MMW-ALLOCATED";
                            break;
                        default:
                            bearerStatus = "INVALID";
                            Log.e(TAG, "Invalid bearer status");
                    }
                    tv1.setText(bearerStatus);
                    break;

                case EVENT_ON_UPPER_LAYER_STATUS_CHANGE_IND:
                    UpperLayerIndInfo mUpperLayerIndInfo = (UpperLayerIndInfo) msg.obj;
                    int slotid = msg.arg1;
                    log("EVENT_ON_UPPER_LAYER_STATUS_CHANGE_IND = " + msg.arg1
                            + " UpperLayerIndInfo = " + mUpperLayerIndInfo);
                    // Each flag is tested separately against 1, so the two views can show
                    // different results for the same slot.
                    getPlmnInfoListSlotId(slotid).setText(mUpperLayerIndInfo
                            .getPlmnInfoListAvailable() == 1
                            ? "AVAILABLE" : "UNAVAILABLE");
                    getUpperLayerIndStatusSlotId(msg.arg1).setText(mUpperLayerIndInfo
                            .getUpperLayerIndInfoAvailable() == 1
                            ? "AVAILABLE" : "UNAVAILABLE");
                    break;

                case EVENT_ON_5G_CONFIG_INFO_CHANGE_IND:
                    NrConfigType nrConfigType = (NrConfigType) msg.obj;
                    log("EVENT_ON_5G_CONFIG_INFO_CHANGE_IND: slotId = " + msg.arg1 + " networkconfgitype = "
                            + nrConfigType);
                    // Only 0 reads as "NSA". Every other value, including ones outside the
                    // expected set, is shown as "SA".
                    get5gConfigInfoTextViewForSlotId(msg.arg1).setText(
                            nrConfigType.get() == 0 ? "NSA" : "SA");
                    break;

                case EVENT_ON_NR_ICON_TYPE_CHANGE_IND:
                    NrIconType nrIconType = (NrIconType) msg.obj;
                    log("EVENT_ON_NR_ICON_TYPE_CHANGE_IND: slotId = " + msg.arg1 + " icontype = "
                            + nrIconType);
                    TextView nricon = getNrIconTypeTextViewForSlotId(msg.arg1);
                    String iconType;
                    // 0, 1 and 2 map to NONE, BASIC and UWB. For example, a value of 5 falls
                    // through to "INVALID".
                    if (nrIconType.get() == 0) {
                        iconType = "NONE";
                    } else if (nrIconType.get() == 1) {
                        iconType = "BASIC";
                    } else if (nrIconType.get() == 2) {
                        iconType = "UWB";
                    } else {
                        iconType = "INVALID";
                    }
                    nricon.setText(iconType);
                    break;

                case EVENT_ON_ENDC_STATUS:
                    boolean endcstatus = (Boolean) msg.obj;
                    int endcslotid = msg.arg1;
                    log("EVENT_ON_ENDC_STATUS = " + msg.arg1
                            + " endcstatus = " + endcstatus);
                    // true shows "ENABLED" and false shows "DISABLED".
                    getEndcStatusTextViewForSlotId(endcslotid).setText(
                            endcstatus == true ? "ENABLED" : "DISABLED");
            }
        }
    };

    /**
     * Message codes passed only between mCallback and mMainThreadHandler. They just need to be
     * distinct from one another.
     */
    private static final int EVENT_ON_5G_STATUS_IND = 1;
    private static final int EVENT_ON_5G_SIGNAL_STRENGTH_CHANGE_IND = 2;
    private static final int NR_DUAL_CONNECTIVITY = 3;
    private static final int EVENT_ON_BEARER_ALLOCATION_STATUS_CHANGE_IND = 4;
    private static final int EVENT_ON_UPPER_LAYER_STATUS_CHANGE_IND = 5;
    private static final int EVENT_ON_5G_CONFIG_INFO_CHANGE_IND = 6;
    private static final int EVENT_ON_NR_ICON_TYPE_CHANGE_IND = 7;
    private static final int EVENT_ON_ENDC_STATUS = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept before binding because bindFivegService passes mContext to ServiceUtil.
        mContext = this;
        setContentView(R.layout.modem_infor_display);
        // Used in onServiceConnected as the identity when registering mCallback.
        mPackageName = mContext.getPackageName();
        // Binding does not complete here. Nothing is queried until
        // mFiveGServiceConnection.onServiceConnected runs.
        bindFivegService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback and unbinds. If the service never connected, the unregister
        // call fails on the null proxy, and that failure is caught and logged inside
        // unbindFivegService.
        unbindFivegService();
    }

    private ServiceConnection mFiveGServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log("on 5G ServiceConnected. PHONE_COUNT = " + PHONE_COUNT);
            try {
                // Wraps the raw binder in the IExtTelephony proxy that every later call goes
                // through.
                mNetworkService = IExtTelephony.Stub.asInterface(service);
                // Must come before the loop, because each query takes the Client returned here to
                // route its answer back to mCallback.
                mClient = mNetworkService.registerCallback(mPackageName, mCallback);
                // Sends eight queries per slot. The answers come back through the matching
                // mCallback methods, for example query5gConfigInfo is answered by on5gConfigInfo.
                for (int slotId = 0; slotId < PHONE_COUNT; slotId++) {
                    mNetworkService.query5gStatus(slotId, mClient);
                    mNetworkService.queryNrIconType(slotId, mClient);
                    mNetworkService.queryEndcStatus(slotId, mClient);
                    mNetworkService.queryNrDcParam(slotId, mClient);
                    mNetworkService.queryNrBearerAllocation(slotId, mClient);
                    mNetworkService.queryUpperLayerIndInfo(slotId, mClient);
                    mNetworkService.queryNrSignalStrength(slotId, mClient);
                    mNetworkService.query5gConfigInfo(slotId, mClient);
                }
            } catch (RemoteException e) {
                log("onServiceConnected: Exception = " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log("onServiceDisconnected.");
            // Clears the shared fields so that onEnableEndc stops sending re-queries through a
            // dead connection.
            cleanup();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            log("onBindingDied:");
            cleanup();
        }

        private void cleanup() {
            log("cleanup");
            mNetworkService = null;
            mClient = null;
        }
    };
    /**
     * Every override logs its arguments, and all but on5gStatus and onEnableEndc forward the
     * payload only when status.get() is 1. Results are posted to mMainThreadHandler, not written
     * to views directly.
     */
    private INetworkCallback mCallback = new NetworkCallbackBase() {
        @Override
        public void on5gStatus(int slotId, Token token, Status status,
                boolean enabled) throws RemoteException {
            log("5g status callback, : " + ", status: " + status + ", enabled: " + enabled);
            // Unlike the other callbacks, this one posts whatever the status is, and enabled is
            // autoboxed into obj.
            mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(EVENT_ON_5G_STATUS_IND,
                    slotId, -1, enabled));
        }

        // A status value of 1 means the request succeeded.
        @Override
        public void onNrDcParam(int slotId, Token token, Status status, DcParam dcParam)
                throws RemoteException {
            log("onNrDcParam: slotId = " + slotId + " token = " + token + " status" + status
                    + " dcParam = " + dcParam);
            if (status.get() == 1) {
                mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(
                        NR_DUAL_CONNECTIVITY, slotId, -1, dcParam));
            }
        }

        @Override
        public void onAnyNrBearerAllocation(int slotId, Token token, Status status,
                BearerAllocationStatus bearerStatus) throws RemoteException {
            log("onNrBearerAllocationChange: slotId = " + slotId + " token = " + token + " status"
                    + status + " bearerStatus = " + bearerStatus);
            if (status.get() == 1) {
                mMainThreadHandler.sendMessage(
                        mMainThreadHandler.obtainMessage(
                                EVENT_ON_BEARER_ALLOCATION_STATUS_CHANGE_IND,
                                slotId, -1, bearerStatus));
            }
        }

        @Override
        public void onUpperLayerIndInfo(int slotId, Token token, Status status,
                UpperLayerIndInfo upperLayerIndInfo) throws RemoteException {
            log("onUpperLayerIndInfo: slotId = " + slotId + " token = " + token + " status"
                    + status + " UpperLayerIndInfo = " + upperLayerIndInfo);
            if (status.get() == 1) {
                mMainThreadHandler.sendMessage(
                        mMainThreadHandler.obtainMessage(
                                EVENT_ON_UPPER_LAYER_STATUS_CHANGE_IND,
                                slotId, -1, upperLayerIndInfo));
            }
        }

        @Override
        public void onSignalStrength(int slotId, Token token, Status status,
                SignalStrength sStrength) throws RemoteException {
            log("onSignalStrength: slotId = " + slotId + " token = " + token + " status"
                    + status + " signalStrength = " + sStrength);
            if (status.get() == 1) {
                mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(
                        EVENT_ON_5G_SIGNAL_STRENGTH_CHANGE_IND, slotId, -1, sStrength));
            }
        }

        @Override
        public void on5gConfigInfo(int slotId, Token token, Status status,
                NrConfigType nrconfigtype) throws RemoteException {
            log("on5gConfigInfo: slotId = " + slotId + " token = " + token + " status"
                    + status + " NrConfigType = " + nrconfigtype);
            if (status.get() == 1) {
                mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(
                        EVENT_ON_5G_CONFIG_INFO_CHANGE_IND, slotId, -1, nrconfigtype));
            }
        }

        @Override
        public void onNrIconType(int slotId, Token token,
                Status status, NrIconType nrIconType) throws RemoteException {
            log("onNrIconType: slotId = " + slotId + " token = " + token + " status"
                    + status + " NrIconType = " + nrIconType);
            if (status.get() == 1) {
                mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(
                        EVENT_ON_NR_ICON_TYPE_CHANGE_IND, slotId, -1, nrIconType));

            }
        }

        @Override
        public void onEnableEndc(int slotId, Token token, Status status)
                 throws RemoteException {
             log("onEnableEndc: slotId = " + slotId + " token = " + token + " status"
                     + status);
             // Reads the fields into locals once, so a cleanup that runs between the null check
             // and the call cannot turn them null midway.
             Client client = mClient;
             IExtTelephony networkService = mNetworkService;
             // Posts nothing itself. After a successful enable it asks for the ENDC status again,
             // and the answer arrives through onEndcStatus.
             if (status.get() == 1 && client != null && networkService != null) {
                 networkService.queryEndcStatus(slotId, client);
             }
        }

        @Override
        public void onEndcStatus(int slotId, Token token,
                Status status, boolean endcStatus) throws RemoteException {
            log("onEndcStatus: slotId = " + slotId + " token = " + token + " status"
                    + status + " endcStatus = " + endcStatus);
            if (status.get() == 1) {
                mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(
                        EVENT_ON_ENDC_STATUS, slotId, -1, endcStatus));
            }
        }
    };

    private void bindFivegService() {
        log("bind fiveg service.");
        ServiceUtil.bindService(mContext, mFiveGServiceConnection);
    }

    private void unbindFivegService() {
        log("unbind fiveg service.");
        try {
            // Catches any Exception, including the one thrown when mNetworkService is still null,
            // so that unbinding below always runs.
            mNetworkService.unRegisterCallback(mCallback);
        } catch (Exception e) {
            log("unbindFivegService: Exception = " + e);
        }

        // Clears the shared fields after unbinding, as cleanup does, so a late onEnableEndc finds
        // them null and skips its query.
        ServiceUtil.unbindService(mFiveGServiceConnection);
        mNetworkService = null;
        mClient = null;
    }

    /**
     * All tracing in this class goes through here at debug level under TAG, except the invalid
     * bearer status error.
     */
    private static void log(String str) {
        Log.d(TAG, str);
    }

}
