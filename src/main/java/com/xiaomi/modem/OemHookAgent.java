/*
 * Bridges callers to a modem hook class that is loaded at runtime from a jar, and tracks whether
 * that hook has reported it is ready. makeHook builds things lazily in order: a DexClassLoader,
 * then the hook class, then its type read from a static getHookType. For HOOK_TYPE_QCOM it also
 * loads a callback interface from a second jar and implements it with a dynamic proxy. Last, it
 * creates the single OemHookAgent, whose constructor builds the hook object with the constructor
 * that fits the type. Readiness arrives through that proxy or as messages to mHandler; it flips
 * mMiRilHookReady, which gates getHook and is fanned out to registered callbacks and Registrants.
 * Each public wrapper passes its own method name, taken from the stack, plus a fallback value and
 * its arguments to a callMiRilHookMethod overload. That overload invokes the same-named hook
 * method with matching parameter types on the shared static hook object.
 */
package com.xiaomi.modem;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;
import android.os.RegistrantList;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class OemHookAgent
{
    private static final String LOG_TAG = "OemHookAgent";
    private static final int DIAG_CMD_RESPONSE_BUFFER_SIZE = 40960; // 40K
    /**
     * Read only by makeHookRetry. The check there is a strict greater-than on a counter that
     * starts at 0, so calls with counts 0 through 5 go ahead. That allows six rebuilds before
     * every further retry returns early.
     */
    private static final int OEM_HOOK_MAKE_RETRY_COUNT_MAX = 5;
    private static final int OEM_HOOK_MAKE_RETRY_DELAY_S = 20;
    /**
     * Binary name passed to loadClass. It must match the class inside MIRILHOOK_JAR_PATH, or
     * mMiRilHookClass stays null and every wrapper returns its fallback.
     */
    private static final String MIRILHOOK_CLASS_NAME = "com.xiaomi.mirilhook.MiRilHook";
    /**
     * Dex path given to the first DexClassLoader. The second jar below is used only for
     * HOOK_TYPE_QCOM.
     */
    private static final String MIRILHOOK_JAR_PATH = "/system_ext/framework/mirilhook.jar";
    private static final String QCRILHOOK_JAR_PATH = "/system_ext/framework/qcrilhook.jar";
    /**
     * Interface loaded from QCRILHOOK_JAR_PATH. The hook class's QCOM constructor declares a
     * parameter of this type, so the proxy built in makeHook must implement exactly this
     * interface.
     */
    private static final String QCRILHOOKCALLBACK_CLASS_NAME = "com.qualcomm.qcrilhook.QcRilHookCallback";
    private static final String PROPERTY_MULTI_SIM_CONFIG = "persist.radio.multisim.config";
    private static final int MAX_PHONE_COUNT_TRI_SIM = 3;
    private static final int MAX_PHONE_COUNT_DUAL_SIM = 2;
    private static final int MAX_PHONE_COUNT_SINGLE_SIM = 1;
    /**
     * Public message IDs; nothing in this class reads them. The values are not sorted in
     * declaration order (0x45 is declared before 0x44, 0x67 before 0x66), so search for a value
     * before adding an ID, to avoid giving two names the same number.
     */
    public static final int EVENT_OEMHOOK_NULL = 0x00;
    public static final int EVENT_OEMHOOK_XIAOMI_NV_READ = 0x01;
    public static final int EVENT_OEMHOOK_XIAOMI_NV_WRITE = 0x02;
    public static final int EVENT_OEMHOOK_XIAOMI_NV_DELTE = 0x03;
    public static final int EVENT_OEMHOOK_XIAOMI_EFS_READ = 0x04;
    public static final int EVENT_OEMHOOK_XIAOMI_EFS_WRITE = 0x05;
    public static final int EVENT_OEMHOOK_XIAOMI_EFS_DELTE = 0x06;
    public static final int EVENT_OEMHOOK_RF_DEVICE_TEST_SET = 0x07;
    public static final int EVENT_OEMHOOK_RF_DEVICE_INFO_GET = 0x08;
    public static final int EVENT_OEMHOOK_RF_MIPI_INFO_GET = 0x09;
    public static final int EVENT_OEMHOOK_MODEM_STATS_SWITCH_GET = 0x0A;
    public static final int EVENT_OEMHOOK_MODEM_STATS_SWITCH_SET = 0x0B;
    public static final int EVENT_OEMHOOK_MODEM_MBN_CONFIG_FILE_PATH_GET = 0x0C;
    public static final int EVENT_OEMHOOK_MODEM_GET_CURRENT_ACT_MBN_CONFIG = 0x0D;
    public static final int EVENT_OEMHOOK_NOTIFY_SHUTDOWN = 0x0E;
    public static final int EVENT_OEMHOOK_MODEM_FACTORY_BUILD_MACRO_STATE_GET = 0x0F;
    public static final int EVENT_OEMHOOK_MODEM_MBN_CONFIG_DEACTIVE = 0x10;
    public static final int EVENT_OEMHOOK_MODEM_MBN_CONFIG_DELETE = 0x11;
    public static final int EVENT_OEMHOOK_MODEM_MBN_CHECK = 0x12;
    public static final int EVENT_OEMHOOK_MODEM_SW_VERSION_GET = 0x13;
    public static final int EVENT_OEMHOOK_MODEM_MBN_CONFIG_ACTIVE = 0x14;
    public static final int EVENT_OEMHOOK_MODEM_MBN_CONFIG_RECOVERY = 0x15;
    public static final int EVENT_OEMHOOK_NOTIFY_UIM_STATE = 0x16;
    public static final int EVENT_OEMHOOK_MODEM_MBN_AUTO_SELECT_OPEN_CHECK = 0x17;
    public static final int EVENT_OEMHOOK_PROP_GET = 0x18;
    public static final int EVENT_OEMHOOK_PROP_SET = 0x19;
    public static final int EVENT_OEMHOOK_SHELL_CMD_EXECUTE = 0x1A;
    public static final int EVENT_OEMHOOK_SCREEN_STATUS_NOTIFY = 0x1B;
    public static final int EVENT_OEMHOOK_SET_SAR_STATE = 0x1C;
    public static final int EVENT_OEMHOOK_MI_BROADCAST_STATE_SET = 0x1D;
    public static final int EVENT_OEMHOOK_MI_BROADCAST_STATE_GET = 0x1E;
    public static final int EVENT_OEMHOOK_SSR_BY_ERROR_FATAL = 0x1F;
    public static final int EVENT_OEMHOOK_RF_ANT_DEVICE_DATA_GET = 0x20;
    public static final int EVENT_OEMHOOK_XIAOMI_QCN_BACKUP = 0x21;
    public static final int EVENT_OEMHOOK_XIAOMI_QCN_RECOVERY = 0x22;
    public static final int EVENT_OEMHOOK_NV_EFS_SYNC = 0x23;
    public static final int EVENT_OEMHOOK_FSG_BACKUP = 0x24;
    public static final int EVENT_OEMHOOK_FSG_RECOVERY = 0x25;
    public static final int EVENT_OEMHOOK_DIAG_CMD_SEND = 0x26;
    public static final int EVENT_OEMHOOK_CARD_SLOT_STATUS_QUERY = 0x27;
    public static final int EVENT_OEMHOOK_FSG_BACKUP_NAME_GET = 0x28;
    public static final int EVENT_OEMHOOK_MBN_SW_TXT_PATH_INFO_GET = 0x29;
    public static final int EVENT_OEMHOOK_MCFG_RFS_REMOTE_DO = 0x2A;
    public static final int EVENT_OEMHOOK_GOLDEN_COPY = 0x2B;
    public static final int EVENT_OEMHOOK_HVOLTE_MBN_CFG = 0x2C;
    public static final int EVENT_OEMHOOK_DISPLAY_MIPI_SET = 0x2D;
    public static final int EVENT_OEMHOOK_DISPLAY_MIPI_GET = 0x2E;
    public static final int EVENT_OEMHOOK_CALL_STATUS_NOTIFY = 0x2F;
    public static final int EVENT_OEMHOOK_DDS_CHANGE_NOTIFY = 0x30;
    public static final int EVENT_OEMHOOK_COPY_FILE = 0x31;
    public static final int EVENT_OEMHOOK_MBN_LIST_GET = 0x32;
    public static final int EVENT_OEMHOOK_XIAOMI_EFS_STAT = 0x33;
    public static final int EVENT_OEMHOOK_MCFG_CONFIG_LIST_SIZE_MAX_GET = 0x34;
    public static final int EVENT_OEMHOOK_MCFG_CONFIG_LIST_SIZE_MAX_SET = 0x35;
    public static final int EVENT_OEMHOOK_ERASE_MODEM_ST1_ST2 = 0x36;
    public static final int EVENT_OEMHOOK_CARD_SLOT_STATUS_GET = 0x37;
    public static final int EVENT_OEMHOOK_CARD_SLOT_TYPE_QUERY = 0x38;
    public static final int EVENT_OEMHOOK_CARD_SLOT_STATUS_SET = 0x39;
    public static final int EVENT_OEMHOOK_MODEM_STATS_ID_ALLOC = 0x3A;
    public static final int EVENT_OEMHOOK_MODEM_STATS_ID_FREE = 0x3B;
    public static final int EVENT_OEMHOOK_MODEM_STATS_ADD_ID = 0x3C;
    public static final int EVENT_OEMHOOK_MODEM_STATS_REMOVE_ID = 0x3D;
    public static final int EVENT_OEMHOOK_MODEM_STATS_DATA_GET = 0x3E;
    public static final int EVENT_OEMHOOK_GET_SAR_STATE = 0x3F;
    public static final int EVENT_OEMHOOK_AT_CMD_SEND = 0x40;
    public static final int EVENT_OEMHOOK_RF_CABLE_STATUS_GET = 0x41;
    public static final int EVENT_OEMHOOK_DIAG_CMD_SEND_SYNC_WITH_RESULT= 0x42;
    public static final int EVENT_OEMHOOK_ANT_MIPI_GPIO_VALUE_GET = 0x43;
    public static final int EVENT_OEMHOOK_MODEM_DUMP = 0x45;
    public static final int EVENT_OEMHOOK_MODEM_SSR = 0x44;
    public static final int EVENT_OEMHOOK_MODEM_SSR_TYPE_GET = 0x46;
    public static final int EVENT_OEMHOOK_MODEM_SSR_TYPE_SET = 0x47;
    public static final int EVENT_OEMHOOK_MODEM_SSR_TYPE_NAME_GET = 0x48;
    public static final int EVENT_OEMHOOK_MODEM_TEST = 0x49;
    public static final int EVENT_OEMHOOK_MODEM_SCENE_RECOGNITION_REQ = 0x4A;
    public static final int EVENT_OEMHOOK_MODEM_OOS_BASE_TYPE_SET = 0x4B;
    public static final int EVENT_OEMHOOK_MODEM_MBN_REACTIVATE = 0x4D;
    public static final int EVENT_OEMHOOK_MODEM_STATS_DATA_CLEAR = 0x4C;
    public static final int EVENT_OEMHOOK_MODEM_SYNC_GAME_MODE = 0x4F;
    public static final int EVENT_OEMHOOK_MODEM_GET_FIX_RAT_COUNT = 0x4E;
    public static final int EVENT_OEMHOOK_CARD_SLOT_HOTSWAP_STRESS_TEST = 0x50;
    public static final int EVENT_OEMHOOK_MTB_CLASS_MASK_GET = 0x51;
    public static final int EVENT_OEMHOOK_XIAOMI_MODEM_HAL_CHIP_ID_GET = 0x52;
    public static final int EVENT_OEMHOOK_ESIM_STATUS_GET = 0x53;
    public static final int EVENT_OEMHOOK_ESIM_STATUS_SET = 0x54;
    public static final int EVENT_OEMHOOK_UIM_POWER_EX = 0x55;
    public static final int EVENT_OEMHOOK_ESIM_POWER_EX = 0x56;
    public static final int EVENT_OEMHOOK_DSDA_IS_SUPPORTED = 0x57;
    public static final int EVENT_OEMHOOK_RILD_RESET = 0x67;
    public static final int EVENT_OEMHOOK_RILD_TEST = 0x68;
    public static final int EVENT_OEMHOOK_MODEM_FEATURE_STATE_GET = 0x66;
    public static final int EVENT_OEMHOOK_MODEM_ENHANCE_COMMON = 0x64;
    public static final int EVENT_OEMHOOK_IS_OEM_PRODUCT = 0x69;
    public static final int EVENT_OEMHOOK_DUMP_BY_ERROR_FATAL = 0x63;
    public static final int EVENT_OEMHOOK_DISPLAY_MIPI_FEATURE_GET = 0x73;
    public static final int EVENT_OEMHOOK_DISPLAY_MIPI_FEATURE_SET = 0x74;
    public static final int EVENT_OEMHOOK_MODEM_NW_SEARCH_TYPE_SET = 0x78;
    public static final int EVENT_OEMHOOK_SCENES_MODE_SET = 0x75;
    public static final int EVENT_OEMHOOK_DSDA_HW_MBN_CFG = 0x86;
    public static final int EVENT_OEMHOOK_MBN_HW_TXT_PATH_INFO_GET = 0x87;
    public static final int EVENT_OEMHOOK_MODEM_CLEAR_SW_MBN_CACHE = 0x88;
    public static final int EVENT_OEMHOOK_MODEM_CLEAR_HW_MBN_CACHE = 0x89;
    public static final int EVENT_OEMHOOK_XIAOMI_AUTO_START_TCP_MONITOR_REG = 0x8A;
    public static final int EVENT_OEMHOOK_XIAOMI_AUTO_STOP_TCP_MONITOR_REG = 0x8B;
    public static final int EVENT_OEMHOOK_XIAOMI_AUTO_START_KEEP_ALIVE = 0x8C;
    public static final int EVENT_OEMHOOK_XIAOMI_AUTO_STOP_KEEP_ALIVE = 0x8D;
    public static final int EVENT_OEMHOOK_MODEM_SMART_GRANT_GET = 0x92;
    public static final int EVENT_OEMHOOK_MODEM_SUBWAY_AND_HSR_GET = 0x93;

    /**
     * Private what codes dispatched by mHandler. Being negative, they differ from every public ID
     * above. mHandler is also the Handler given to the hook object under HOOK_TYPE_MTK.
     */
    private static final int EVENT_MTKRIL_HOOK_READY = -1;
    private static final int EVENT_MTKRIL_HOOK_DISCONNECTED = -2;
    private static final int EVENT_OEM_HOOK_MAKE_RETRY = -3;

    public static final int ENABLE_HOTSWAP = 0;
    public static final int DISABLE_HOTSWAP = 1;

    public static final int SLOT_2 = 2;

    public static final int UIM_POWER_DOWN = 0;
    public static final int UIM_POWER_UP = 1;

    public static final int MODEM_FEATURE_TYPE_INIT = 0;
    public static final int MODEM_FEATURE_TYPE_HYDRA = 1;
    public static final int MODEM_FEATURE_TYPE_BIG_DATA = 2;
    public static final int MODEM_FEATURE_TYPE_USER_FEEDBACK = 3;

    public static final int XIAOMI_MANUFACTURER_ID_NULL = 0;
    public static final int XIAOMI_MANUFACTURER_ID_XIAOMI = 1;
    public static final int XIAOMI_MANUFACTURER_ID_WENTAI = 2;
    public static final int XIAOMI_MANUFACTURER_ID_LONGQI = 3;
    public static final int XIAOMI_MANUFACTURER_ID_HUAQIN = 4;
    public static final int XIAOMI_MANUFACTURER_ID_ZHONGKE = 5;

    public static final int XIAOMI_MODEM_HAL_CHIP_ID_NULL = 0;

    /**
     * Type values that this class acts on after getHookType. MTK selects the (Context, Handler)
     * constructor, and QCOM selects the callback-proxy path. UNKNOW, which is also the value kept
     * when loading fails, builds no hook object.
     */
    public static final int HOOK_TYPE_UNKNOW = 0;
    public static final int HOOK_TYPE_MTK = 1;
    public static final int HOOK_TYPE_QCOM = 2;
    /**
     * Set by makeHook in the same step that first loads the hook class. It keeps its previous
     * value if getHookType cannot be found or throws.
     */
    private static int mHookType = HOOK_TYPE_UNKNOW;

    public static final int EVENT_MTK_OEMHOOK_PROP_GET = 0x01;
    public static final int EVENT_MTK_OEMHOOK_PROP_SET= 0x02;
    public static final int EVENT_MTK_OEMHOOK_AT_CMD_SEND = 3;

    public static final int XIAOMI_MODEM_BP_CHIP_ID_INVALID = 0;

    /**
     * Holds the first non-null context passed to makeHook until dispose clears it. The agent is
     * always constructed with this context, and log reads it to build its tag.
     */
    private static Context mContext;
    /**
     * Singleton created inside makeHook under the mHookReadyCallbacks lock. getHook hands it out
     * only while mMiRilHookReady is true.
     */
    private static OemHookAgent mHookAgent;
    /**
     * Handler-based listeners. notifyHookReady and notifyHookDisconnected send each one the what
     * code and object it was registered with, and each list is synchronized on itself.
     */
    private static RegistrantList mHookReadyRegistrants = new RegistrantList();
    private static RegistrantList mHookDisconnectedRegistrants = new RegistrantList();
    /**
     * Interface-based listeners, raw-typed and guarded by synchronizing on the list itself. The
     * register methods skip null and already-present callbacks, so each callback appears at most
     * once.
     */
    private static List mHookReadyCallbacks = new ArrayList();
    private static List mHookDisconnectedCallbacks = new ArrayList();
    /**
     * Readiness flag. notifyHookReady sets it; notifyHookDisconnected and dispose clear it. It
     * gates getHook and decides whether a new registration is notified immediately.
     */
    private static boolean mMiRilHookReady;
    /**
     * Created once and reused. Nothing in this class sets the loader back to null.
     */
    private static DexClassLoader mMiRilJarLoader = null;
    /**
     * Loaded once. While it is null, each makeHook call tries to load it again, and each
     * callMiRilHookMethod call refuses to run.
     */
    private static Class mMiRilHookClass = null;
    /**
     * The hook object built by the private constructor. Every reflective call is invoked on it,
     * and the call helpers return their fallback while it is null.
     */
    private static Object mMiRilHookObj = null;
    /**
     * These three fields are used only when mHookType is HOOK_TYPE_QCOM: the second jar's loader,
     * the callback interface it provides, and the proxy that implements that interface.
     */
    private static DexClassLoader mQcRilJarLoader = null;
    private static Class mQcRilHookCallbackClass = null;
    private static Object mQcRilHookCallbackObj = null;
    /**
     * Number of rebuilds done by makeHookRetry. It starts at 0, and nothing in this class resets
     * it.
     */
    private static int mOemHookMakeRetryCount;
    private static int mNumPhones = 0;

    /**
     * Rebuilds the hook while readiness has not been reported. It discards the current agent,
     * calls makeHook again with the remembered context and counts the attempt. Nothing happens
     * once the counter has passed OEM_HOOK_MAKE_RETRY_COUNT_MAX or once the hook is already ready.
     */
    static void makeHookRetry(){
        log("makeHookRetry, mMiRilHookReady=" + mMiRilHookReady
                + ", mHookDisconnectedRegistrants=" + mHookDisconnectedRegistrants
                + ", mHookReadyCallbacks=" + mHookReadyCallbacks
                + ", mHookAgent =" + getHook()
                + ", mContext =" + mContext
                + ", old mOemHookMakeRetryCount =" + mOemHookMakeRetryCount);

        // Example with a max of 5: counts 0 to 5 fall through to a rebuild, which leaves the count
        // at 6. From then on every call logs and returns here.
        if (mOemHookMakeRetryCount > OEM_HOOK_MAKE_RETRY_COUNT_MAX) {
            log("makeHookRetry, the retry count has been reached the max value, will do nothing.");
            return;
        }else if (true == mMiRilHookReady) {
            log("makeHookRetry, the hook agent has been ready, will do nothing.");
            return;
        }else {
            // The context is saved first because a successful dispose sets mContext to null.
            // makeHook returns immediately on a null context, so without the saved copy no rebuild
            // could happen.
            Context context = mContext;
            // dispose runs the hook object's own dispose. Nulling mHookAgent afterwards matters
            // even when dispose returns early, because makeHook constructs a new agent, and so a
            // new hook object, only while mHookAgent is null.
            if (mHookAgent != null) {
                mHookAgent.dispose();
            }
            mHookAgent = null;
            makeHook(context);
            // The counter rises after the attempt, whether or not the new hook object could be
            // constructed.
            mOemHookMakeRetryCount++;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first initializes this class, and handleMessage runs on that thread. It turns the three
     * private negative codes into state changes.
     */
    public static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any what value other than the three private codes is only logged.
            switch (msg.what) {
                case EVENT_MTKRIL_HOOK_READY:
                    notifyHookReady();
                    break;
                case EVENT_MTKRIL_HOOK_DISCONNECTED:
                    notifyHookDisconnected();
                    break;
                // A retry message runs makeHookRetry on the handler's thread, so the counter check
                // and the rebuild happen there rather than on the sender's thread.
                case EVENT_OEM_HOOK_MAKE_RETRY:
                    makeHookRetry();
                    break;
                default:
                    log("handleMessage: unknown msg.what=" + msg.what);
                    break;
            }
        }
    };

    /**
     * Called with the result of getHook() at the moment of notification. From notifyHookReady or
     * an immediate registration this is the agent, because readiness is already set by then.
     */
    public interface IHookReadyCallBack {
        void onHookReady(OemHookAgent hookAgent);
    }

    /**
     * Called after readiness has been cleared, so getHook already returns null inside this
     * callback.
     */
    public interface IHookDisconnectedCallBack {
        void onHookDisconnected();
    }

    // Receives the callbacks of the loaded QcRilHookCallback interface and forwards them as hook state changes
    private static class QcRilHookCbMethodProxy implements InvocationHandler {
        /**
         * Every call made on the proxy lands here. Only the two method names below change state;
         * any other method, including Object methods such as toString, does nothing and returns
         * null.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String methodName = method.getName();
            log("QcRilHookCbMethodProxy invoke, method = " + methodName);
            // Matching is by name only, so any overload with these names triggers the same
            // notification. The notification runs synchronously on whichever thread made the proxy
            // call.
            if ("onQcRilHookReady".equals(methodName)) {
                notifyHookReady();
            } else if ("onQcRilHookDisconnected".equals(methodName)) {
                notifyHookDisconnected();
            }
            return null;
        }
    }

    /**
     * Only logs the phone and message code; rawData is not read.
     */
    public void onHookAgentResponse(int msgWhat, byte[] rawData, int phoneId){
        log("onHookAgentResponse, phoneId: " + phoneId + ", msgWhat: " + msgWhat);
    }

    /**
     * Starts hook loading, then adds the callback once. If readiness was already reported, the
     * callback fires at once on the caller's thread while the list lock is held. A null callback
     * still triggers makeHook but is not stored.
     */
    public static void registerHookReadyCallback(IHookReadyCallBack callback, Context context) {
        log("registerHookReadyCallback, context=" + context + ", mMiRilHookReady=" + mMiRilHookReady);
        synchronized (mHookReadyCallbacks) {
            // makeHook runs while this thread holds mHookReadyCallbacks. Its own synchronized
            // block on the same list is reentrant, so the nested lock does not block.
            makeHook(context);
            if (callback != null && !mHookReadyCallbacks.contains(callback)) {
                mHookReadyCallbacks.add(callback);
                if (mMiRilHookReady) {
                    callback.onHookReady(getHook());
                }
            }
        }
    }

    /**
     * Removing a callback that was never added changes nothing, and unregistering does not tear
     * down the hook.
     */
    public static void unregisterHookReadyCallback(IHookReadyCallBack callback) {
        log("unregisterHookReadyCallback, callback=" + callback + ", mMiRilHookReady=" + mMiRilHookReady);
        synchronized (mHookReadyCallbacks) {
            mHookReadyCallbacks.remove(callback);
        }
    }

    /**
     * Unlike the ready registration, this never calls makeHook; the context is only logged. So
     * registering a disconnect listener alone never starts loading the hook.
     */
    public static void registerHookDisconnectedCallback(IHookDisconnectedCallBack callback, Context context) {
        log("registerHookDisconnectedCallback, context=" + context + ", mMiRilHookReady=" + mMiRilHookReady);
        synchronized (mHookDisconnectedCallbacks) {
            if (callback != null) {
                if (!mHookDisconnectedCallbacks.contains(callback)) {
                    mHookDisconnectedCallbacks.add(callback);
                }
            }
        }
    }

    public static void unregisterHookDisconnectedCallback(IHookDisconnectedCallBack callback) {
        log("unregisterHookDisconnectedCallback, callback=" + callback + ", mMiRilHookReady=" + mMiRilHookReady);
        synchronized (mHookDisconnectedCallbacks) {
            mHookDisconnectedCallbacks.remove(callback);
        }
    }

    /**
     * Marks the hook ready, then informs Registrants first and callbacks second. Each callback
     * receives getHook(), which is the agent because the flag is already true. It is called from
     * mHandler under HOOK_TYPE_MTK and from the callback proxy under HOOK_TYPE_QCOM.
     */
    static void notifyHookReady() {
        log("notifyHookReady, mMiRilHookReady=" + mMiRilHookReady
                + ", mHookDisconnectedRegistrants=" + mHookDisconnectedRegistrants
                + ", mHookReadyCallbacks=" + mHookReadyCallbacks
                + ", mHookAgent =" + getHook());
        // The locks are taken as mHookReadyCallbacks, then mHookReadyRegistrants.
        // registerHookReadyEvent uses the same order by calling makeHook before taking the
        // registrants lock. Keeping this order avoids two threads each holding one lock and
        // waiting for the other.
        synchronized (mHookReadyCallbacks) {
            synchronized (mHookReadyRegistrants) {
                // The flag is set inside the registrants lock. A concurrent registerHookReadyEvent
                // therefore either sees false and is reached by notifyRegistrants, or sees true
                // and notifies itself; it cannot miss both.
                mMiRilHookReady = true;
                mHookReadyRegistrants.notifyRegistrants();
            }
            // Callbacks run while this thread holds the list lock. A callback must not register or
            // unregister ready callbacks, because this iterator would then fail on the changed
            // list.
            Iterator iterator = mHookReadyCallbacks.iterator();
            while (iterator.hasNext()) {
                ((IHookReadyCallBack)iterator.next()).onHookReady(getHook());
            }
        }
    }

    /**
     * Clears readiness before notifying, so getHook already returns null inside the listeners.
     * Registrants are told first, then callbacks, each under its own list's lock.
     */
    static void notifyHookDisconnected() {
        log("notifyHookDisconnected, mMiRilHookReady=" + mMiRilHookReady
                + ", mHookDisconnectedRegistrants=" + mHookDisconnectedRegistrants
                + ", mHookDisconnectedCallbacks=" + mHookDisconnectedCallbacks);
        mMiRilHookReady = false;
        synchronized (mHookDisconnectedRegistrants) {
            mHookDisconnectedRegistrants.notifyRegistrants();
        }
        synchronized (mHookDisconnectedCallbacks) {
            // The same rule applies here: a disconnect callback must not add or remove disconnect
            // callbacks while this iterator is running.
            Iterator iterator = mHookDisconnectedCallbacks.iterator();
            while (iterator.hasNext()) {
                ((IHookDisconnectedCallBack)iterator.next()).onHookDisconnected();
            }
        }
    }

    /**
     * Starts hook loading, then adds a Registrant for handler, what and object. If readiness was
     * already reported, only this new Registrant is notified at once, so the handler gets its
     * message in either case. There is no duplicate check: registering the same handler twice
     * produces two messages per notification.
     */
    public static void registerHookReadyEvent(Context context, Handler handler, int what, Object object) {
        log("registerHookReadyEvent, context = " + context
                + ", handler = " + handler
                + ", what = " + what
                + ", obj = " + object
                + ", mMiRilHookReady = " + mMiRilHookReady);
        // makeHook is called before mHookReadyRegistrants is taken, which keeps the
        // callbacks-then-registrants lock order that notifyHookReady relies on.
        makeHook(context);
        Registrant registrant = new Registrant(handler, what, object);
        synchronized (mHookReadyRegistrants) {
            mHookReadyRegistrants.add(registrant);
            if (mMiRilHookReady) {
                registrant.notifyRegistrant();
            }
        }
    }

    /**
     * RegistrantList.remove drops every Registrant bound to this handler, so all of that handler's
     * registrations are removed at once.
     */
    public static void unregisterHookReadyEvent(Handler handler) {
        log("unregisterHookReadyEvent, handler = " + handler + ", mMiRilHookReady = " + mMiRilHookReady);
        synchronized (mHookReadyRegistrants) {
            mHookReadyRegistrants.remove(handler);
        }
    }

    /**
     * Does not start the hook, and never notifies immediately. The Registrant fires only when
     * notifyHookDisconnected runs.
     */
    public static void registerHookDisconnectedEvent(Context context, Handler handler, int what, Object object) {
        log("registerHookDisconnectedEvent, context = " + context
                + ", handler = " + handler
                + ", what = " + what
                + ", obj = " + object
                + ", mMiRilHookReady = " + mMiRilHookReady);
        Registrant registrant = new Registrant(handler, what, object);
        synchronized (mHookDisconnectedRegistrants) {
            mHookDisconnectedRegistrants.add(registrant);
        }
    }

    public static void unregisterHookDisconnectedEvent(Handler handler) {
        log("unregisterHookDisconnectedEvent, handler = " + handler + ", mMiRilHookReady = " + mMiRilHookReady);
        synchronized (mHookDisconnectedRegistrants) {
            mHookDisconnectedRegistrants.remove(handler);
        }
    }

    /**
     * Idempotent builder. Each step runs only while its field is still null, so repeated calls
     * from the register methods fill in just what an earlier call failed to create. The order
     * matters: the loader comes before the class, and the class and type before the QCOM pieces.
     * All of these come before the agent, because its constructor reads every one of them.
     */
    private static void makeHook(Context context) {
        log("makeHook, context = " + context);
        // With a null context nothing is created, not even the agent, because getDir below needs a
        // context.
        if (null == context) {
            log("context is null");
            return;
        }
        // Only the first context is kept. Later contexts are used for getDir in this call, but the
        // agent is always constructed with mContext.
        if (null == mContext) {
            mContext = context;
            log("init mContext = " + mContext);
        }
        log("makeHook mMiRilJarLoader = " + mMiRilJarLoader);
        if (mMiRilJarLoader == null) {
            // The app-private directory named Jar, which Android creates with an app_ prefix,
            // receives the optimized dex output. The parent loader is this class's own loader.
            // That makes Context, Handler, Message and Registrant resolve to the same Class
            // objects that the reflective signatures in this file name.
            File libPath = context.getDir("Jar", Context.MODE_PRIVATE);
            String libDir = libPath.getAbsolutePath();
            mMiRilJarLoader = new DexClassLoader(MIRILHOOK_JAR_PATH, libDir, null, OemHookAgent.class.getClassLoader());
            log("init mMiRilJarLoader = " + mMiRilJarLoader);
        }
        log("makeHook mMiRilHookClass = " + mMiRilHookClass);
        if (mMiRilHookClass == null) {
            try {
                // Loads the hook class and calls its static getHookType. A null parameter-type
                // array and null receiver and arguments are accepted by reflection for a static
                // method with no parameters. If getHookType throws after the class loaded, the
                // class field stays set and mHookType keeps its previous value.
                mMiRilHookClass = mMiRilJarLoader.loadClass(MIRILHOOK_CLASS_NAME);
                Method method = mMiRilHookClass.getMethod("getHookType", null);
                // The reflective call returns a boxed Integer, which the int cast unboxes.
                mHookType = (int) method.invoke(null, null);
                log("mHookType = " + mHookType);

            } catch (Exception e) {
                log("load mMiRilHookClass failed, error:" + e.toString());
                e.printStackTrace();
            }
            log("init mMiRilHookClass = " + mMiRilHookClass);
        }

        // The callback interface and the proxy are needed only by the QCOM constructor. For any
        // other type, makeHook goes straight to creating the agent.
        if (HOOK_TYPE_QCOM == mHookType) {
            log("makeHook mQcRilJarLoader = " + mQcRilJarLoader);
            if (mQcRilJarLoader == null) {
                File libPath = context.getDir("Jar", Context.MODE_PRIVATE);
                String libDir = libPath.getAbsolutePath();
                // Same output directory as the first loader, with the same parent, so the
                // interface it loads sees the same framework classes.
                mQcRilJarLoader = new DexClassLoader(QCRILHOOK_JAR_PATH, libDir, null, OemHookAgent.class.getClassLoader());
                log("init mQcRilJarLoader = " + mQcRilJarLoader);
            }
            log("makeHook mQcRilHookCallbackClass = " + mQcRilHookCallbackClass);
            if (mQcRilHookCallbackClass == null) {
                try {
                    mQcRilHookCallbackClass = mQcRilJarLoader.loadClass(QCRILHOOKCALLBACK_CLASS_NAME);
                } catch (Exception e) {
                    log("load mQcRilHookCallbackClass failed, error:" + e.toString());
                    e.printStackTrace();
                }
                log("init mQcRilHookCallbackClass = " + mQcRilHookCallbackClass);
            }
            log("makeHook mQcRilHookCallbackObj = " + mQcRilHookCallbackObj);
            if (mQcRilHookCallbackObj == null) {
                try {
                    // The proxy is defined in the second jar's loader, implements the loaded
                    // callback interface and routes every call to QcRilHookCbMethodProxy. If the
                    // interface failed to load, creation throws and the field stays null, so a
                    // later makeHook tries again.
                    mQcRilHookCallbackObj = Proxy.newProxyInstance(
                        mQcRilJarLoader,
                        new Class[]{mQcRilHookCallbackClass},
                        new QcRilHookCbMethodProxy()
                    );
                } catch (Exception e) {
                    log("load mQcRilHookCallbackObj failed, error:" + e.toString());
                    e.printStackTrace();
                }
                log("init mQcRilHookCallbackObj = " + mQcRilHookCallbackObj);
            }
        }

        log("makeHook mHookAgent = " + mHookAgent);
        // Creating the agent under the callbacks lock means concurrent makeHook calls create only
        // one agent. Once set, the agent is kept even if its hook object could not be built; only
        // makeHookRetry nulls it to force a new construction.
        synchronized (mHookReadyCallbacks) {
            if (mHookAgent == null) {
                mHookAgent = new OemHookAgent(mContext);
                log("init mHookAgent = " + mHookAgent);
            }
        }
    }

    /**
     * Returns null before readiness is reported and after a disconnect or dispose, even when an
     * agent already exists. Callers must handle that null.
     */
    public static OemHookAgent getHook() {
        log("getHook, mMiRilHookReady = " + mMiRilHookReady + ", mHookAgent = " + mHookAgent);
        if (true == mMiRilHookReady) {
            return mHookAgent;
        }else {
            return null;
        }
    }

    /**
     * HOOK_TYPE_UNKNOW until makeHook has loaded the class and read its type.
     */
    public static int getHookType(){
        log("getHookType, mHookType = " + mHookType);
        return mHookType;
    }

    /**
     * Builds the hook object with the constructor that fits mHookType, relying on the static
     * fields makeHook filled in beforehand. For HOOK_TYPE_UNKNOW neither branch runs and
     * mMiRilHookObj keeps its previous value. A failed construction is logged and leaves
     * mMiRilHookObj unchanged.
     */
    private OemHookAgent(Context context){

        if (HOOK_TYPE_QCOM == mHookType) {
            try {
                // The QCOM signature is (Context, callback interface, String). The callback
                // argument is the proxy, and the String is the current package name reported by
                // ActivityThread.
                Constructor qcRilHookConstructor = mMiRilHookClass.getConstructor(new Class[]{Context.class, mQcRilHookCallbackClass, String.class});
                log("HOOK_TYPE_QCOM Constructor, qcRilHookConstructor = " + qcRilHookConstructor
                        + ", mQcRilHookCallbackClass = " + mQcRilHookCallbackClass
                        + ", mQcRilHookCallbackObj = " + mQcRilHookCallbackObj
                        + ", mMiRilHookClass = " + mMiRilHookClass);
                mMiRilHookObj = qcRilHookConstructor.newInstance(context, mQcRilHookCallbackObj, ActivityThread.currentPackageName());
            } catch (Exception e) {
                log("load " + "OemHookAgent" + " failed, error:" + e.toString());
                e.printStackTrace();
            }
        }

        if (HOOK_TYPE_MTK == mHookType) {
            try {
                // The MTK signature is (Context, Handler). The Handler is mHandler, whose negative
                // what codes lead to notifyHookReady and notifyHookDisconnected.
                Constructor miRilHookConstructor = mMiRilHookClass.getConstructor(new Class[]{Context.class, Handler.class});
                log("HOOK_TYPE_MTK Constructor, miRilHookConstructor = " + miRilHookConstructor
                        + ", mHandler = " + mHandler
                        + ", mMiRilHookClass = " + mMiRilHookClass);
                mMiRilHookObj = miRilHookConstructor.newInstance(context, mHandler);
            } catch (Exception e) {
                log("load " + "OemHookAgent" + " failed, error:" + e.toString());
                e.printStackTrace();
            }
        }
        log("Constructor, context = " + context + ", mMiRilHookObj = " + mMiRilHookObj);
    }

    /**
     * Index 0 of a fresh Throwable's stack trace is this method itself, so index 1 is the frame of
     * whoever called it.
     */
    public static String getCurrentClassName() {
        return 	(new Throwable()).getStackTrace()[1].getClassName();
    }

    /**
     * Returns the calling method's name. Every wrapper uses it as the hook method name, so a
     * wrapper must be named exactly like the hook method it forwards to. The call must also stay
     * directly in the wrapper's body, because from inside a helper, index 1 would name the helper
     * instead.
     */
    public static String getCurrentMethodName() {
        return (new Throwable()).getStackTrace()[1].getMethodName();
    }

    /**
     * Pattern for every wrapper below: the Java compiler picks the callMiRilHookMethod overload
     * from the static argument types, and that overload fixes the parameter types looked up on the
     * hook class. Here one String selects a lookup of startModemStats(String). The fallback is
     * boxed and cast back, so its type must match the wrapper's cast.
     */
    public boolean startModemStats(String iccId) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, iccId);
    }

    public boolean closeModemStats(String iccId) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, iccId);
    }

    /**
     * With no argument this selects the zero-parameter lookup, a different hook method from the
     * String version above despite the shared name.
     */
    public boolean startModemStats() {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    public boolean closeModemStats() {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    public boolean resetModemStats() {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    public boolean clearIndResource() {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    /**
     * Matches the public (int, Handler, int, Object) overload. The handler, what code and object
     * reach the hook's regRadioTech unchanged.
     */
    public boolean regRadioTech(int requestId, Handler responseHandler, int what, Object obj) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, requestId, responseHandler, what, obj);
    }

    public boolean deregRadioTech() {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    /**
     * The argument types String, int, String, int, int, int select the public overload with that
     * shape. The fallback 65535 means a real result of 65535 cannot be told apart from a failed or
     * impossible call.
     */
    public int startTcpMonitorRegister(String tcpInfo, int tcpInfoLen, String iccId, int qmiTxMuxId, int instanceId, int pid){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, tcpInfo, tcpInfoLen, iccId, qmiTxMuxId, instanceId, pid);
    }

    public int stopTcpMonitorRegister(int monitorHandle, int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, monitorHandle, phoneId);
    }

    /**
     * The seventh int selects the overload that looks up (String, int, String, int, int, int,
     * int).
     */
    public int startTcpKeepAlive(String tcpInfo, int tcpInfoLen, String iccId, int qmiRxMuxId, int instanceId, int pid, int keepAliveInterval){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, tcpInfo, tcpInfoLen, iccId, qmiRxMuxId, instanceId, pid, keepAliveInterval);
    }

    /**
     * Two ints select the (int, int) lookup, with 65535 returned when the hook cannot be called.
     */
    public int stopTcpKeepAlive(int keepAliveHandle, int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, keepAliveHandle, phoneId);
    }

    /**
     * The no-argument int queries in this group share the zero-parameter lookup and the 65535
     * fallback.
     */
    public int getAntNumber(){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535);
    }

    public int getAntPath(){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535);
    }

    public int getAntOldConfig(){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535);
    }

    public int getAntNewConfig(){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535);
    }

    /**
     * Void wrapper: the (boolean, int) lookup is used, and its result, including the false
     * fallback, is discarded.
     */
    public void qcRilDeprioritizeNR5gAsync(boolean enabled, int phoneId){
        callMiRilHookMethod(getCurrentMethodName(), false, enabled, phoneId);
    }

    public int getSigPath(){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535);
    }

    /**
     * Each per-phone int query from here passes phoneId through the single-int overload, so the
     * hook must declare each of these names with one int parameter. The result is 65535 when the
     * hook is missing or the call throws.
     */
    public int getLteMcc(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteMnc(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteCellId(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteTac(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteBand(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteEarfcn(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePci(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteRsrp(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteRsrq(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteRssi(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteSnr(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteFreqBandInd(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteDlBandwidth(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteUlBandwidth(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteRI(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteCQI(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePuschTx(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePuschPathLoss(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePuschMod(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePuschMcs(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePdschMcs(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePdschRb(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePdschMod(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePucchTx(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePucchPathLoss(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLtePhrInd(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteLayersNumForCrnti(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getLteBsrLcg3(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    /**
     * The fallback -1.0f is boxed as a Float, which is what the float cast unboxes. An int literal
     * here would box as an Integer and fail that cast.
     */
    public float getLteFullSchSfnRatio(int phoneId){
        return (float) callMiRilHookMethod(getCurrentMethodName(), -1.0f, phoneId);
    }

    /**
     * Boolean queries fall back to false, so false also covers the case where the hook is
     * unavailable.
     */
    public boolean isLteRrcActive(int phoneId){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, phoneId);
    }

    /**
     * These two counters use -1 rather than 65535 as their fallback.
     */
    public int getLteRrcActiveTime(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1, phoneId);
    }

    public int getLteRrcSetupCount(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1, phoneId);
    }

    /**
     * Clearing reports false both on failure and when no hook object exists.
     */
    public boolean clearLteRrcStateData(int phoneId){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, phoneId);
    }

    /**
     * ByteBuffer queries fall back to null, so callers must check for null. The cast also passes
     * through a null that the hook itself returns.
     */
    public ByteBuffer getLteRlfInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteRachFailInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteNasRejectInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteNasRejectList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteT3410ExpiryList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteT3411ExpiryList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteT3430ExpiryList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    /**
     * With a phoneId this resolves to the one-int hook method, while the no-argument siblings
     * around it use the zero-parameter lookup.
     */
    public ByteBuffer getLteRlfOfWeakSignalList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteFullSchInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteFullSchList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gFullSchInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gFullSchList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteBlerAbnormalInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteBlerAbnormalCList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteBlerAbnormalPList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteTxPowerList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gTxPowerList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteImsSipMessageList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteImsRtpPacketLossList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteTxPowerInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gTxPowerInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getMcsTrmAsdivInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getSwitchConfigAndAntennaInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteUlBlerInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gUlBlerInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getLteMcsInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gMcsInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNsaBandCombInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteDataSceneInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gDataSceneInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteTimerExpiryList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteTimerExpiryInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gTimerExpiryList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNasMm5gStateList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteNasEmmStateList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gRrcIratRedirFromNrList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gRrcIratReselFromNrList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gRrcIratHoFromNrList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteMl1IratMeasList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gRlfList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLteRfBandAndAntennaNumberInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gRfBandAndAntennaNumberInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gBlerAbnormalInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getImsSipMessageInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gBlerAbnormalList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gPdcpUlDataList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gPdcpDlDataList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLtePdcpUlDataList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLtePdcpDlDataList(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    /**
     * Same shape as regRadioTech: it selects the (int, Handler, int, Object) lookup under this
     * wrapper's own name.
     */
    public boolean regNr5g22MimoError(int requestId, Handler responseHandler, int what, Object obj) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, requestId, responseHandler, what, obj);
    }

    /**
     * Takes no arguments, so it looks up the zero-parameter deregNr5g22MimoError regardless of
     * what was registered.
     */
    public boolean deregNr5g22MimoError() {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    public int getNr5gTxModeOfPusch(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public ByteBuffer getNr5gHighTOosList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gT3510ExpiryList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gT3511ExpiryList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gNasRejectList(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gRlfInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gRachFailInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getNr5gNasRejectInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public int getNr5gShortBsrIdx(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gFreq(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gPci(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gBandWidth(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    /**
     * The float fallback here is 65535.0f, unlike the -1.0f used by the ratio and BLER queries.
     */
    public float getNr5gRsrp(int phoneId){
        return (float) callMiRilHookMethod(getCurrentMethodName(), 65535.0f, phoneId);
    }

    public float getNr5gRsrq(int phoneId){
        return (float) callMiRilHookMethod(getCurrentMethodName(), 65535.0f, phoneId);
    }

    public int getNr5gPuschTx(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gPuschPathLoss(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gPucchTx(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gPucchPathLoss(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gRI(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gCQI(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    /**
     * A BLER of -1.0f marks that the hook could not be called.
     */
    public float getNr5gBler(int phoneId){
        return (float) callMiRilHookMethod(getCurrentMethodName(), -1.0f, phoneId);
    }

    public int getNr5gPdschMod(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gPdschMcs(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public float getNr5gFullSchSfnRatio(int phoneId){
        return (float) callMiRilHookMethod(getCurrentMethodName(), -1.0f, phoneId);
    }

    public int getNr5gLayersNumForCrnti(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gTA(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gDlMcs(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gUlMcs(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gRbNum(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gBand(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getNr5gDlArfcn(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    /**
     * The long fallback 0L boxes as a Long, matching the long cast, while phoneId still goes
     * through the single-int lookup.
     */
    public long getHOTime(int phoneId){
        return (long) callMiRilHookMethod(getCurrentMethodName(), 0L, phoneId);
    }

    public int getHOType(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getHOFreq(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    public int getHOPci(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 65535, phoneId);
    }

    /**
     * The fallback here is 0xFF, which is 255, instead of 65535.
     */
    public int getModemFixRatCount(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 0xFF, phoneId);
    }

    public ByteBuffer getLteMeasInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getNr5gMeasInfo(int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    /**
     * SAR getters fall back to -1.
     */
    public int getSarDsi() {
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1);
    }

    public boolean setSarDsi(int dsiVal) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, dsiVal);
    }

    public int getSarDsiEx() {
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1);
    }

    /**
     * Returns an int with -1 on failure, whereas setSarDsi above returns a boolean. Both use the
     * single-int lookup under their own names.
     */
    public int setSarDsiEx(int rf) {
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1, rf);
    }

    public boolean setSarDsiExAsync(int rf) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, rf);
    }

    public boolean setRfmAsync(int rfDtrVal) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, rfDtrVal);
    }

    /**
     * An int followed by a boolean selects the (int, boolean) lookup. The result is -1 when the
     * hook cannot be called.
     */
    public int onSetEsimStatus(int esimType, boolean enabled) {
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1, esimType, enabled);
    }

    public int onGetEsimStatus() {
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1);
    }

    /**
     * Three ints select the (int, int, int) lookup.
     */
    public boolean onHookUimPowerReqEx(int slotId, int simUp, int simDown) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, slotId, simUp, simDown);
    }

    /**
     * The timestamp must stay a long: (int, long) is its own lookup, and narrowing it to an int
     * would select the (int, int) signature instead.
     */
    public ByteBuffer getTestExpendRequestDataByTimestamp(int requestId, long timestamp){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId, timestamp);
    }

    /**
     * Returns whatever object the hook returns, uncast, or null.
     */
    public Object miQcRilReadOemNV(int enumId) {
        return callMiRilHookMethod(getCurrentMethodName(), null, enumId);
    }

    /**
     * The fallback here is 1, not -1 or 65535.
     */
    public int forceLteScan(int phoneId){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 1, phoneId);
    }

    public boolean onHookModemOosBaseTypeSet(int phoneId, int typeValue){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, phoneId, typeValue);
    }

    /**
     * An int and a byte array select the (int, byte[]) lookup, and the array is passed by
     * reference.
     */
    public boolean onHookModemPowerAPCommand(int requestId, byte[] data) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, requestId, data);
    }

    /**
     * Makes the reflective call directly instead of through a callMiRilHookMethod overload, and
     * skips checkMiRilHookMethod. A missing class or hook object makes getMethod or invoke throw;
     * the catch turns that into a null result like any other failure.
     */
    public ByteBuffer sendQcRilHookMsgSync(int requestId, byte[] request, int responseSize, int phoneId) {
        printMiRilHookMethodInfo(getCurrentMethodName(), null);
        log("Paramters info: " + ", requestId: " + requestId + ", byteArryVal: " + request + ", responseSize: " + responseSize + ", phoneId: " + phoneId);
        Object obj = null;
        try {
            Method method = mMiRilHookClass.getMethod(getCurrentMethodName(), new Class[]{int.class, byte[].class, int.class, int.class});
            obj = method.invoke(mMiRilHookObj, new Object[]{requestId, request, responseSize, phoneId});
        } catch (Exception e) {
            printMiRilHookMethodException(getCurrentMethodName(), e);
        }
        // A failed call and a hook method that returns null both produce null.
        return (ByteBuffer) obj;
    }

    /**
     * The three-argument form looks up (int, byte[], int) and returns null on any failure.
     */
    public ByteBuffer sendQcRilHookMsgSync(int requestId, byte[] request, int phoneId) {
        printMiRilHookMethodInfo(getCurrentMethodName(), null);
        log("Paramters info: " + ", requestId = " + requestId + ", request = " + request + ", phoneId = " + phoneId);
        Object obj = null;
        try {
            Method method = mMiRilHookClass.getMethod(getCurrentMethodName(), new Class[]{int.class, byte[].class, int.class});
            obj = method.invoke(mMiRilHookObj, new Object[]{requestId, request, phoneId});
        } catch (Exception e) {
            printMiRilHookMethodException(getCurrentMethodName(), e);
        }
        return (ByteBuffer) obj;
    }

    /**
     * Shorthand that fixes phoneId at 0 and forwards to the three-argument form, so the hook
     * lookup is (int, byte[], int).
     */
    public ByteBuffer sendQcRilHookMsgSync(int requestId, byte[] request) {
        return sendQcRilHookMsgSync(requestId, request, 0);
    }

    /**
     * A single msgId selects the single-int lookup, with false as the fallback.
     */
    public boolean onHookCommonMsg(int msgId){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId);
    }

    /**
     * An int and a Message select the private (int, Message) overload below. The Message is handed
     * to the hook unchanged.
     */
    public boolean onHookCommonMsg(int msgId, Message msg){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, msg);
    }

    /**
     * Template for the overloads that follow. It logs, checks the class and object, then looks up
     * the name with exact parameter types and invokes it on the shared hook object. Any exception
     * returns the fallback: a missing method, a mismatched signature, or an exception thrown
     * inside the hook. A successful call replaces the fallback with the hook's return value, which
     * is null for a void hook method.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int msgId, Message msg){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", msg_id: " + msgId + ", msg: " + msg);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            // getMethod finds only public methods, inherited ones included, whose parameter list
            // matches these classes exactly; a hook method declared with Object in place of
            // Message would not match.
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, Message.class});
            // Primitive arguments are boxed into the Object array, and invoke unboxes them to the
            // declared int parameters.
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{msgId, msg});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Two ints and a Message select the (int, int, Message) overload directly below.
     */
    public boolean onHookCommonMsgBySub(int msgId, int requestId, Message msg){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, requestId, msg);
    }

    /**
     * Looks up (int, int, Message). The second int is logged as phoneId although the wrapper calls
     * it requestId.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int msgId, int requestId, Message msg){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", msg_id: " + msgId + ", phoneId: " + requestId + ", msg: " + msg);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class, Message.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{msgId, requestId, msg});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * The Sync wrappers return the hook's ByteBuffer or null, whereas the plain onHookCommonMsg
     * wrappers return a boolean with a false fallback.
     */
    public ByteBuffer onHookCommonMsgSync(int msgId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId);
    }

    /**
     * Two ints select the (int, int) lookup under the name onHookCommonMsgBySub.
     */
    public boolean onHookCommonMsgBySub(int msgId, int requestId){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, requestId);
    }

    public ByteBuffer onHookCommonMsgSyncBySub(int msgId, int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, requestId);
    }

    public ByteBuffer onHookCommonMsgSyncForBigResponse(int msgId, int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, requestId);
    }

    /**
     * The onHookCommonMsg family differs only in the number and types of arguments after msgId.
     * Each variant therefore reaches a different hook overload with the same name.
     */
    public boolean onHookCommonMsg(int msgId, int requestId){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, requestId);
    }

    public ByteBuffer onHookCommonMsgSync(int msgId, int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, requestId);
    }

    public ByteBuffer onHookCommonMsgSyncForBigResponse(int msgId, int requestId, int responseSize){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, requestId, responseSize);
    }

    /**
     * An int and a long select the (int, long) lookup, separate from (int, int). Passing an
     * int-typed value here would pick the other wrapper.
     */
    public boolean onHookCommonMsg(int msgId, long requestId){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, requestId);
    }

    public ByteBuffer onHookCommonMsgSync(int msgId, long requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, requestId);
    }

    /**
     * Three, four and five int arguments map to the (int, int, int), (int, int, int, int) and
     * five-int lookups respectively.
     */
    public boolean onHookCommonMsg(int msgId, int requestId1, int requestId2){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, requestId1, requestId2);
    }

    public ByteBuffer onHookCommonMsgSync(int msgId, int requestId1, int requestId2){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, requestId1, requestId2);
    }

    public boolean onHookCommonMsg(int msgId, int requestId1, int requestId2, int requestId3){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, requestId1, requestId2, requestId3);
    }

    public ByteBuffer onHookCommonMsgSync(int msgId, int requestId1, int requestId2, int requestId3){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, requestId1, requestId2, requestId3);
    }

    public boolean onHookCommonMsg(int msgId, int requestId1, int requestId2, int requestId3, int requestId4){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, requestId1, requestId2, requestId3, requestId4);
    }

    public ByteBuffer onHookCommonMsgSync(int msgId, int requestId1, int requestId2, int requestId3, int requestId4){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, requestId1, requestId2, requestId3, requestId4);
    }

    /**
     * An int and a String select the (int, String) lookup.
     */
    public boolean onHookCommonMsg(int msgId, String request){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, request);
    }

    public ByteBuffer onHookCommonMsgSync(int msgId, String request){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, request);
    }

    /**
     * An int and a byte array select the (int, byte[]) lookup; the array reaches the hook without
     * being copied here.
     */
    public boolean onHookCommonMsg(int msgId, byte[] bytes){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, bytes);
    }

    /**
     * An int, a byte array and a Message select the (int, byte[], Message) overload below.
     */
    public boolean onHookCommonMsg(int msgId, byte[] bytes, Message msg){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, bytes, msg);
    }

    /**
     * Looks up (int, byte[], Message). The log shows the array's identity, not its contents.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int msgId, byte[] bytes, Message msg){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", msg_id: " + msgId + ", bytes: " + bytes + ", msg: " + msg);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, byte[].class, Message.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{msgId, bytes, msg});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * The argument types int, byte[], int, Message select the overload directly below.
     */
    public boolean onHookCommonMsgBySub(int msgId, byte[] bytes, int requestId, Message msg){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, msgId, bytes, requestId, msg);
    }

    /**
     * Looks up (int, byte[], int, Message). The int after the bytes is logged as phoneId.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int msgId, byte[] bytes, int requestId, Message msg){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", msg_id: " + msgId + ", bytes: " + bytes + ", phoneId: " + requestId + ", msg: " + msg);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, byte[].class, int.class, Message.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{msgId, bytes, requestId, msg});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * An int and a byte array select the (int, byte[]) lookup and return the hook's ByteBuffer or
     * null.
     */
    public ByteBuffer onHookCommonMsgSync(int msgId, byte[] bytes){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, bytes);
    }

    /**
     * Looks up (int, byte[], int) under the name onHookCommonMsgSyncBySub.
     */
    public ByteBuffer onHookCommonMsgSyncBySub(int msgId, byte[] bytes, int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, msgId, bytes, requestId);
    }

    /**
     * A single String selects the (String) lookup. The wrapper's name, spelling included, must
     * match the hook method exactly.
     */
    public ByteBuffer onHookShellCmdExeuteSync(String request){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, request);
    }

    /**
     * Returns the hook's String or null; with one int it looks up (String, int).
     */
    public String onHookAtCmdSendSync(String request, int requestId){
        return (String) callMiRilHookMethod(getCurrentMethodName(), null, request, requestId);
    }

    /**
     * A second int selects the (String, int, int) lookup.
     */
    public String onHookAtCmdSendSync(String request, int requestId1, int requestId2){
        return (String) callMiRilHookMethod(getCurrentMethodName(), null, request, requestId1, requestId2);
    }

    /**
     * Two Strings select the (String, String) lookup.
     */
    public String onHookPropGetSync(String request1, String request2){
        return (String) callMiRilHookMethod(getCurrentMethodName(), null, request1, request2);
    }

    /**
     * Boolean and ByteBuffer variants share the (String, String) lookup shape but differ in name,
     * so each reaches its own hook method.
     */
    public boolean onHookPropSet(String request1, String request2){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, request1, request2);
    }

    public ByteBuffer onHookPropSetSync(String request1, String request2){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, request1, request2);
    }

    /**
     * Same parameter shape as onHookPropSet, but the name propSet makes it a separate hook method.
     */
    public boolean propSet(String request1, String request2){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, request1, request2);
    }

    public String propGet(String request1, String request2){
        return (String) callMiRilHookMethod(getCurrentMethodName(), null, request1, request2);
    }

    /**
     * A single byte array selects the (byte[]) lookup.
     */
    public ByteBuffer onHookDiagSendSync(byte[] request){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, request);
    }

    /**
     * A byte array followed by an int selects the (byte[], int) lookup.
     */
    public ByteBuffer onHookDiagSendWithResultSync(byte[] request, int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, request, requestId);
    }

    public ByteBuffer onHookMbnReactivateSync(int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId);
    }

    public ByteBuffer onHookMbnRefreshSync(int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId);
    }

    /**
     * The argument types int, int, String, int select the public (int, int, String, int) overload.
     */
    public ByteBuffer onHookMbnOptSync(int requestId1, int requestId2, String request, int requestId3){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId1, requestId2, request, requestId3);
    }

    public ByteBuffer onHookMbnCheckSync(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    /**
     * A String and an int select the (String, int) lookup, with false on failure.
     */
    public boolean qcRilValidateConfig(String str, int len) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, str, len);
    }

    public ByteBuffer onHookModSwVerGetSync(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    /**
     * Returns the hook's byte array or null. Two ints select the (int, int) lookup.
     */
    public byte[] nvReadBytes(int item, int phoneId){
        return (byte[]) callMiRilHookMethod(getCurrentMethodName(), null, item, phoneId);
    }

    /**
     * Same (int, int) shape as nvReadBytes under a different name, returning a ByteBuffer instead
     * of a byte array.
     */
    public ByteBuffer nvReadByteBuffer(int item, int phoneId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, item, phoneId);
    }

    /**
     * Two ints and a byte array select the public (int, int, byte[]) overload.
     */
    public boolean nvWrite(int item, int len, byte[] data){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, item, len, data);
    }

    public boolean nvDelete(int item, int len){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, item, len);
    }

    /**
     * An int and a String select the (int, String) lookup.
     */
    public byte[] efsReadBytes(int len, String path){
        return (byte[]) callMiRilHookMethod(getCurrentMethodName(), null, len, path);
    }

    /**
     * A trailing int, responseSize, selects the (int, String, int) lookup instead of (int,
     * String).
     */
    public byte[] bigEfsReadBytes(int len, String path, int responseSize){
        return (byte[]) callMiRilHookMethod(getCurrentMethodName(), null, len, path, responseSize);
    }

    public byte[] bigEfsReadBytes1024(int len, String path){
        return (byte[]) callMiRilHookMethod(getCurrentMethodName(), null, len, path);
    }

    public ByteBuffer efsReadByteBuffer(int len, String path){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, len, path);
    }

    public ByteBuffer bigEfsReadByteBuffer(int len, String path, int responseSize){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, len, path, responseSize);
    }

    public ByteBuffer bigEfsReadByteBuffer1024(int len, String path){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, len, path);
    }

    /**
     * The argument types int, String, byte[] select the (int, String, byte[]) overload.
     */
    public boolean efsWrite(int len, String path, byte[] data){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, len, path, data);
    }

    public boolean efsDelete(int len, String path){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, len, path);
    }

    public boolean efsExist(int len, String path){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, len, path);
    }

    public boolean efsSync(){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    /**
     * Two length and path pairs select the (int, String, int, String) lookup; efsCompare below
     * uses the same shape under its own name.
     */
    public boolean efsCopy(int len1, String str1, int len2, String str2){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, len1, str1, len2, str2);
    }

    public boolean efsCompare(int len1, String str1, int len2, String str2){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, len1, str1, len2, str2);
    }

    //hook agent exposed method
    public ByteBuffer onHookNvOptSync(int req1, int req2, int req3){
        // Three ints select the (int, int, int) lookup.
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3);
    }

    /**
     * Without a fourth int this looks up (int, int, byte[]); the next overload looks up (int, int,
     * byte[], int).
     */
    public ByteBuffer onHookNvWriteSync(int req1, int req2, byte[] req3){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3);
    }

    public ByteBuffer onHookNvWriteSync(int req1, int req2, byte[] req3, int req4){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3, req4);
    }

    /**
     * The Ex variants use the same lookup shapes but return a boolean with a false fallback.
     */
    public boolean onHookNvWriteSyncEx(int req1, int req2, byte[] req3){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3);
    }

    public boolean onHookNvWriteSyncEx(int req1, int req2, byte[] req3, int req4){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3, req4);
    }

    /**
     * The argument types int, String, int select the (int, String, int) lookup.
     */
    public ByteBuffer onHookEfsOptSync(int req1, String req2, int req3){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3);
    }

    public ByteBuffer onHookBigEfsReadSync(int req1, String req2){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2);
    }

    public boolean onHookEfsWriteSyncEx(int req1, String req2, byte[] req3){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3);
    }

    public boolean onHookEfsWriteSyncEx(int req1, String req2, byte[] req3, int req4){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3, req4);
    }

    /**
     * Looks up (int, String, byte[]); the next overload adds a trailing int and looks up (int,
     * String, byte[], int).
     */
    public ByteBuffer onHookEfsWriteSync(int req1, String req2, byte[] req3){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3);
    }

    public ByteBuffer onHookEfsWriteSync(int req1, String req2, byte[] req3, int req4){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3, req4);
    }

    public ByteBuffer onHookGetDeviceInfoSync(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer onHookGetDeviceDataSync(int req){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req);
    }

    public ByteBuffer onHookMiBroadcastStateSetSync(int req1, int req2){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2);
    }

    public ByteBuffer onHookGetMipiInfoSync(int req){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req);
    }

    /**
     * The argument types int, byte[], int, byte[] select the overload with that exact shape.
     */
    public ByteBuffer onHookSetDeviceStateSync(int req1, byte[] req2, int req3, byte[] req4){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3, req4);
    }

    /**
     * Three ints select the (int, int, int) lookup, while the two-int version above looks up (int,
     * int).
     */
    public ByteBuffer onHookMiBroadcastStateSetSync(int req1, int req2, int req3){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3);
    }

    public ByteBuffer onHookMiBroadcastStateGetSync(int req){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req);
    }

    /**
     * false is both the initial value and the fallback, so an unavailable hook reads as not
     * decoupled.
     */
    public boolean isHalDecoupled(){
        boolean retValue = false;
        retValue = (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
        return retValue;
    }

    public boolean onHookCdmaIsSupportedSync(){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    public boolean onHookDsdaIsSupportedSync(){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    public boolean onHookDsdaDefaultStatusGetSync(){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    public boolean onHookDsdaCurrentStatusGetSync(){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    /**
     * A single int selects the one-int lookup. False is returned whenever the hook cannot be
     * called.
     */
    public boolean isModemFeatureSupported(int requestId){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, requestId);
    }

    /**
     * Config getters fall back to 0.
     */
    public int getMbnFeatureDefaultConfig(){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 0);
    }

    public int getMbnFeatureCurrentConfig(){
        return (int) callMiRilHookMethod(getCurrentMethodName(), 0);
    }

    public boolean isCardSlotPresent(){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
    }

    /**
     * A boolean and an int select the (boolean, int) lookup.
     */
    public boolean qcRilEnableNRCA(boolean enabled, int requestId){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, enabled, requestId);
    }

    /**
     * An int array and an int select the (int[], int) lookup. The log in that overload shows the
     * array identity, not its contents.
     */
    public boolean qcRilSetLteBandPref(int[] pref, int length) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, pref, length);
    }

    /**
     * A long array and an int select the (long[], int) lookup.
     */
    public boolean qcRilSetXiaomiBandMode(long[] pref, int length) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, pref, length);
    }

    public ByteBuffer getNr5gBestNbrMeasInfo(int phoneId) {
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    public ByteBuffer getLTEBestNbrMeasInfo(int phoneId) {
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    /**
     * Two ints select the (int, int) lookup and return the hook's ByteBuffer or null.
     */
    public ByteBuffer setImsHighPriorityDataDuration(int req1, int req2){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2);
    }

    public ByteBuffer lteReAttach(int req1){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1);
    }

    public ByteBuffer forceLteScanReq(int req1){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1);
    }

    public ByteBuffer getAmbrInfo(int req1){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1);
    }
    public ByteBuffer setProcTypeInfo(int requestId, int type) {
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId, type);
    }

    public ByteBuffer setInvalidSimState(int requestId, int slotId) {
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId, slotId);
    }

    public ByteBuffer execSetUserFiveGNetworkMode(int requestId, int message) {
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId, message);
    }

    public ByteBuffer sendSetPropertyCmd(int phoneId) {
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, phoneId);
    }

    /**
     * A String and an int select the (String, int) lookup. The result is -1 when the hook cannot
     * be called.
     */
    public int setGWNWPersonalization(String type, int remainRetryTimes) {
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1, type, remainRetryTimes);
    }

    public int getDeviceNetworkPersonalizedNum() {
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1);
    }

    /**
     * Void wrapper using the (int, Message) overload. The return value is dropped, and the Message
     * goes to the hook unchanged.
     */
    public void getSIMLockState(int requestId, Message msg) {
        callMiRilHookMethod(getCurrentMethodName(), null, requestId, msg);
    }

    public ByteBuffer execSetUserVoNREnabled(int requestId, int message) {
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId, message);
    }

    /**
     * false is both the initial value and the fallback.
     */
    public boolean isOemProduct(){
        boolean retValue = false;
        retValue = (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
        return retValue;
    }

    /**
     * The fallback 0 equals XIAOMI_MANUFACTURER_ID_NULL, so an unavailable hook reads as that
     * value.
     */
    public int getXiaomiManufacturerId() {
        int retValue = 0;
        retValue = (int) callMiRilHookMethod(getCurrentMethodName(), 0);
        return retValue;
    }

    /**
     * The fallback 0 equals XIAOMI_MODEM_HAL_CHIP_ID_NULL.
     */
    public int getXiaomiModemHalChipId(){
        int retValue = 0;
        retValue = (int) callMiRilHookMethod(getCurrentMethodName(), 0);
        return retValue;
    }

    /**
     * The fallback 0 equals XIAOMI_MODEM_BP_CHIP_ID_INVALID.
     */
    public int getXiaomiModemBpChipId(){
        int retValue = 0;
        retValue = (int) callMiRilHookMethod(getCurrentMethodName(), 0);
        return retValue;
    }

    public int getSwMbnListMaxNum() {
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1);
    }

    /**
     * A String and an int select the (String, int) lookup.
     */
    public ByteBuffer onHookHydraStatsSetSync(String req1, int req2){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2);
    }

    public ByteBuffer onHookModemHydraCheckSync(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer onHookHydraDiagNotSupportInfoGetSync(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer onHookHydraDebugInfoGetSync(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer onHookHydraDebugInfoForUserGetSync(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer onHookModemSceneRecognitionReqSync(byte[] req1){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1);
    }

    /**
     * The boolean version looks up (byte[]) under onHookDiagSend, while onHookDiagSendSync above
     * returns a ByteBuffer.
     */
    public boolean onHookDiagSend(byte[] req1){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1);
    }

    /**
     * Two Strings select the (String, String) lookup.
     */
    public ByteBuffer onHookCopyFileSync(String req1, String req2){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2);
    }

    /**
     * These three no-argument queries use the zero-parameter lookup with false as both initial
     * value and fallback.
     */
    public boolean openEvs(){
        boolean retValue = false;
        retValue = (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
        return retValue;
    }

    public boolean closeEvs(){
        boolean retValue = false;
        retValue = (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
        return retValue;
    }

    public boolean evsIsOpen(){
        boolean retValue = false;
        retValue = (boolean) callMiRilHookMethod(getCurrentMethodName(), false);
        return retValue;
    }

    /**
     * The argument types String, Registrant, String, byte[] select the overload with that shape.
     * The next wrapper adds an int and looks up the five-parameter version.
     */
    public boolean registerOemHookCallbackForMiBroadcastDataRegistrant(String req1, Registrant req2, String req3, byte[] req4){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3, req4);
    }

    public boolean registerOemHookCallbackForMiBroadcastDataRegistrant(String req1, Registrant req2, String req3, byte[] req4, int req5){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3, req4, req5);
    }

    /**
     * A single String selects the (String) lookup; the result is discarded.
     */
    public void unRegisterOemHookCallbackForMiBroadcastData(String req1){
        callMiRilHookMethod(getCurrentMethodName(), null, req1);
    }

    /**
     * A String and a Registrant select the (String, Registrant) lookup.
     */
    public void unRegisterOemHookCallbackForMiBroadcastDataRegistrant(String req1, Registrant req2){
        callMiRilHookMethod(getCurrentMethodName(), null, req1, req2);
    }

    /**
     * The context passed here is the caller's, not mContext. It selects the (String, Context,
     * Registrant) lookup.
     */
    public void bindFiveGServiceConnection(String req1, Context req2, Registrant req3){
        callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3);
    }

    /**
     * A Registrant and a String select the overload directly below.
     */
    public boolean registerOemHookRegistrant(Registrant req1, String req2){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2);
    }

    /**
     * Looks up (Registrant, String).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, Registrant req1, String req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", registVal: " + req1 + ", strVal: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{Registrant.class, String.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * A trailing byte array selects the (Registrant, String, byte[]) overload.
     */
    public boolean registerOemHookRegistrant(Registrant req1, String req2, byte[] req3){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3);
    }

    private Object callMiRilHookMethod(String hookMethodName, Object retObj, Registrant req1, String req2, byte[] req3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", registVal: " + req1 + ", strVal: " + req2 + ", bytesVal: " + req3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{Registrant.class, String.class, byte[].class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * The argument types Handler, int, Object, String, byte[], int select the overload directly
     * below.
     */
    public boolean registerOemHookRegistrant(Handler req1, int req2, Object req3, String req4, byte[] req5, int req6){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3, req4, req5, req6);
    }

    /**
     * Unlike most overloads, this one logs the byte array's contents through Arrays.toString
     * rather than its identity.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, Handler req1, int req2, Object req3, String req4, byte[] req5, int req6){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", handler: " + req1 + ", intVal1: " + req2 + ", objVal1: " + req3
                + ", strVal1: " + req4 + ", byteArrayVal: " + Arrays.toString(req5) + ", intVal2: " + req6);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{Handler.class, int.class, Object.class, String.class, byte[].class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4, req5, req6});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * A single Registrant selects the overload directly below.
     */
    public boolean unRegisterOemHookRegistrant(Registrant req1){
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1);
    }

    private Object callMiRilHookMethod(String hookMethodName, Object retObj, Registrant req1) {
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", registVal: " + req1);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{Registrant.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * The zero-parameter lookup is used, and its result is discarded.
     */
    public void unBindFiveGServiceConnection(){
        callMiRilHookMethod(getCurrentMethodName(), null);
    }

    /**
     * Returns a byte array or null, whereas miQcRilReadOemNV returns the hook's result as an
     * untyped Object.
     */
    public byte[] qcRilReadOemNV(int req1) {
        return (byte[]) callMiRilHookMethod(getCurrentMethodName(), null, req1);
    }

    /**
     * Three ints look up (int, int, int); the next overload adds a byte array and looks up (int,
     * int, int, byte[]).
     */
    public byte[] qcRilFeatureQueryCmn(int req1, int req2, int req3) {
        return (byte[]) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3);
    }

    public byte[] qcRilFeatureQueryCmn(int req1, int req2, int req3, byte[] req4) {
        return (byte[]) callMiRilHookMethod(getCurrentMethodName(), null, req1, req2, req3, req4);
    }

    /**
     * Same two lookup shapes as the query pair above, with a boolean result and false on failure.
     */
    public boolean qcRilFeatureCtlCmn(int req1, int req2, int req3) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3);
    }

    public boolean qcRilFeatureCtlCmn(int req1, int req2, int req3, byte[] req4) {
        return (boolean) callMiRilHookMethod(getCurrentMethodName(), false, req1, req2, req3, req4);
    }

    /**
     * Both AI info getters use the zero-parameter lookup.
     */
    public ByteBuffer getGameAiInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public ByteBuffer getSignalAiInfo(){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null);
    }

    /**
     * Used by the two property wrappers for hook type MTK; it looks up (String, String, Handler).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1, String req2, Handler req3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal1: " + req1 + ", strVal2: " + req2 + ", hdlVal: " + req3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, String.class, Handler.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Shared by the prop, copy and propSet/propGet wrappers. Each reaches a different hook method
     * through its own name.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1, String req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal1: " + req1 + ", strVal2: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, String.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (String, Registrant, String, byte[], int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1, Registrant req2, String req3, byte[] req4, int req5){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal1: " + req1 + ", registVal: " + req2 + ", strVal2: " + req3 + ", byteArryVal: " + req4 + ", iVal: " + req5);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, Registrant.class, String.class, byte[].class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4, req5});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (String, Registrant, String, byte[]).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1, Registrant req2, String req3, byte[] req4){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal1: " + req1 + ", registVal: " + req2 + ", strVal2: " + req3 + ", byteArryVal: " + req4);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, Registrant.class, String.class, byte[].class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (String, Registrant).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1, Registrant req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal: " + req1 + ", registVal: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, Registrant.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (String, int, int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1, int req2, int req3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal: " + req1 + ", iVal1: " + req2 + ", iVal2: " + req3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, int.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (String, int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1, int req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal: " + req1 + ", iVal: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (String, Handler). The Handler passes through unchanged.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1, Handler req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal: " + req1 + ", hdlVal: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, Handler.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, Handler).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, Handler req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", intVal: " + req1 + ", hdlVal: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, Handler.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, int, Handler) and is used by the DMF-info and URC-registration wrappers.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, int req2, Handler req3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", iVal2: " + req2 + ", hdlVal: " + req3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class, Handler.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (String, Context, Registrant).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1, Context req2, Registrant req3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal: " + req1 + ", cntVal: " + req2 + ", registVal: " + req3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, Context.class, Registrant.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up a single String parameter.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, String req1){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", strVal: " + req1);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, String).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, String req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal: " + req1 + ", strVal: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, String.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, String, byte[], int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, String req2, byte[] req3, int req4){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", strVal: " + req2 + ", byteArryVal: " + req3 + ", iVal2: " + req4);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, String.class, byte[].class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, String, byte[]).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, String req2, byte[] req3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal: " + req1 + ", strVal: " + req2 + ", byteArryVal: " + req3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, String.class, byte[].class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (boolean, int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, boolean req1, int req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", bVal1: " + req1 + ", iVal1: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{boolean.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, String, int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, String req2,int req3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", strVal: " + req2 + ", iVal2: " + req3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, String.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, long). The long stays 64-bit through boxing and invoke.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, long req2) {
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal: " + req1 + ", lVal: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, long.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up five int parameters.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, int req2, int req3, int req4, int req5){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", iVal2: " + req2 + ", iVal3: " + req3 + ", iVal4: " + req4 + ", iVal5: " + req5);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class, int.class, int.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4, req5});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up four int parameters.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, int req2, int req3, int req4){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", iVal2: " + req2 + ", iVal3: " + req3 + ", iVal4: " + req4);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class, int.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, int, int, byte[]).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, int req2, int req3, byte[] req4){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", iVal2: " + req2 + ", iVal3: " + req3 + ", byteArryVal: " + req4);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class, int.class, byte[].class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up three int parameters.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, int req2, int req3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", iVal2: " + req2 + ", iVal3: " + req3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Public, unlike most overloads, so code outside this class can invoke any hook method of this
     * shape by naming it, under the same checks and fallback.
     */
    public Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, int req2, String req3, int req4){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", iVal2: " + req2 + ", strVal: " + req3 + ", iVal3: " + req4);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class, String.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Public overload that looks up (String, int, String, int, int).
     */
    public Object callMiRilHookMethod(String hookMethodName, Object retObj, String str1, int val1, String str2, int val2, int val3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iStr1: " + str1 + ", iVal1: " + val1 + ", iStr2: " + str2 + ", iVal2: " + val2 + ", iVal3: " + val3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, int.class, String.class, int.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{str1, val1, str2, val2, val3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Public overload that looks up (String, int, String, int, int, int).
     */
    public Object callMiRilHookMethod(String hookMethodName, Object retObj, String str1, int val1, String str2, int val2, int val3, int val4){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iStr1: " + str1 + ", iVal1: " + val1 + ", iStr2: " + str2 + ", iVal2: " + val2 + ", iVal3: " + val3 + ", iVal4: " + val4);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, int.class, String.class, int.class, int.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{str1, val1, str2, val2, val3, val4});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Public overload that looks up (String, int, String, int, int, int, int).
     */
    public Object callMiRilHookMethod(String hookMethodName, Object retObj, String str1, int val1, String str2, int val2, int val3, int val4, int val5){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iStr1: " + str1 + ", iVal1: " + val1 + ", iStr2: " + str2 + ", iVal2: " + val2 + ", iVal3: " + val3 + ", iVal4: " + val4 + ", iVal5: " + val5);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{String.class, int.class, String.class, int.class, int.class, int.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{str1, val1, str2, val2, val3, val4, val5});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Public overload that looks up (int, int, byte[], int).
     */
    public Object callMiRilHookMethod(String hookMethodName, Object retObj, int val1, int val2, byte[] byte1, int val3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + val1 + ", iVal2: " + val2 + ", byteArryVal: " + byte1 + ", iVal3: " + val3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class, byte[].class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{val1, val2, byte1, val3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Public overload that looks up (int, int, byte[]).
     */
    public Object callMiRilHookMethod(String hookMethodName, Object retObj, int val1, int val2, byte[] byte1){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + val1 + ", iVal2: " + val2 + ", byteArryVal: " + byte1);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class, byte[].class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{val1, val2, byte1});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, int), the most widely shared two-argument shape.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, int req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", iVal2: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, boolean).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, boolean req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", iVal2: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, boolean.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Public overload that looks up (int, Handler, int, Object).
     */
    public Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, Handler req2, int req3, Object req4){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", hdl: " + req2 + ", iVal2: " + req3 + ", obj: " + req4);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, Handler.class, int.class, Object.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, byte[], int, byte[]).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, byte[] req2, int req3, byte[] req4){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", byteArryVal: " + req2 + ", iVal2: " + req3 + ", byteArryVal2: " + req4);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, byte[].class, int.class, byte[].class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, String, int, String).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, String req2, int req3, String req4){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", iStr1: " + req2 + ", iVal2: " + req3 + ", iStr2: " + req4);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, String.class, int.class, String.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3, req4});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, byte[], int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, byte[] req2, int req3){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal1: " + req1 + ", byteArryVal: " + req2 + ", iVal2: " + req3);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, byte[].class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2, req3});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int, byte[]).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req1, byte[] req2){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal: " + req1 + ", byteArryVal: " + req2);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class, byte[].class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req1, req2});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up a single int parameter, the shape most per-phone queries use.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int req){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iVal: " + req);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{req});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up a single int array parameter. The log line omits the array.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int[] iArry){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int[].class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{iArry});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (int[], int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, int[] iArry, int req){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", iArryVal: " + iArry + ", iVal: " + req);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{int[].class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{iArry, req});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (long[], int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, long[] lArry, int req){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", lArryVal: " + lArry + ", iVal: " + req);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{long[].class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{lArry, req});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up (byte[], int).
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, byte[] bytes, int req){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", byteArryVal: " + bytes + ", iVal: " + req);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{byte[].class, int.class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{bytes, req});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up a single byte array parameter.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj, byte[] bytes){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj + ", byteArryVal: " + bytes);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, new Class[]{byte[].class});
            retObj = (Object) method.invoke(mMiRilHookObj, new Object[]{bytes});
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Looks up a method with no parameters. Reflection treats the null type array and the null
     * argument array as empty.
     */
    private Object callMiRilHookMethod(String hookMethodName, Object retObj){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj);
        if (!checkMiRilHookMethod(hookMethodName)) {
            log("checkMiRilHookMethod failed");
            return retObj;
        }

        try {
            Method method = mMiRilHookClass.getMethod(hookMethodName, null);
            retObj = (Object) method.invoke(mMiRilHookObj, null);
        } catch (Exception e) {
            log("load " + hookMethodName + " failed, error:" + e.toString());
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Writes the same log line as the overloads, for the sendQcRilHookMsgSync forms that do their
     * own reflection.
     */
    private void printMiRilHookMethodInfo(String hookMethodName, Object retObj){
        log("Modem is calling the mirilhook method: " + hookMethodName + ", defObj: " + retObj);
    }

    /**
     * Logs and prints the stack trace, matching the catch blocks of the overloads.
     */
    private void printMiRilHookMethodException(String hookMethodName, Exception e){
        log("load " + hookMethodName + " failed, error:" + e.toString());
        e.printStackTrace();
    }

    /**
     * Gate used by every callMiRilHookMethod overload; false sends the caller back to its
     * fallback. It does not consult mMiRilHookReady, so calls go through before readiness is
     * reported as long as the hook object exists.
     */
    private boolean checkMiRilHookMethod(String hookMethodName) {
        if (null == hookMethodName) {
            log("hookMethodName is null");
            return false;
        }

        if (null == mMiRilHookClass) {
            log("mMiRilHookClass is null");
            return false;
        }

        if (null == mMiRilHookObj) {
            log("mMiRilHookObj is null;");
            return false;
        }

        return true;
    }

    //MTK plateform
    public void onMtkHookPropGetSync(String property, String defaultValue, Handler diagHandler){
        // Void: the (String, String, Handler) lookup's result is discarded, and the handler
        // reaches the hook unchanged.
        callMiRilHookMethod(getCurrentMethodName(), null, property, defaultValue, diagHandler);
    }
    /**
     * Same (String, String, Handler) lookup under the set name.
     */
    public void onMtkHookPropSetSync(String property, String value, Handler diagHandler){
        callMiRilHookMethod(getCurrentMethodName(), null, property, value, diagHandler);
    }

    /**
     * A String and a Handler select the (String, Handler) lookup.
     */
    public void onMtkSendAtCommand(String command, Handler responseHandler){
        callMiRilHookMethod(getCurrentMethodName(), null, command, responseHandler);
    }
    /**
     * These ByAT getters each pass one int through the single-int lookup and return the hook's
     * ByteBuffer or null.
     */
    public ByteBuffer onMtkGetNl1ServingCellMeasByAT(int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId);
    }

    public ByteBuffer onMtkGetEl1ServingCellMeasByAT(int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId);
    }

    public ByteBuffer onMtkGetErrcRLFInfoByAT(int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId);
    }

    public ByteBuffer onMtkGetEl1PuschPowerControlByAT(int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId);
    }

    public ByteBuffer onMtkGetNl1PuschPowerControlByAT(int requestId){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId);
    }

    public ByteBuffer onMtkSendDMFCmdByAT(int requestId1){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId1);
    }

    /**
     * A second int selects the (int, int) lookup instead of the single-int one above.
     */
    public ByteBuffer onMtkSendDMFCmdByAT(int requestId1, int requestId2){
        return (ByteBuffer) callMiRilHookMethod(getCurrentMethodName(), null, requestId1, requestId2);
    }

    /**
     * Void wrappers with no arguments use the zero-parameter lookup, like the stop and URC
     * wrappers below.
     */
    public void onMtkStartDMFByAT(){
        callMiRilHookMethod(getCurrentMethodName(), null);
    }

    /**
     * A single String selects the (String) lookup; the result is the hook's String or null.
     */
    public String onSendAtCommandByMtkTelephonyManagerEx(String atString){
        return (String) callMiRilHookMethod(getCurrentMethodName(), null, atString);
    }

    /**
     * Selects the int-array overload, whose log line omits the array.
     */
    public void onMtkSendGroupSarDsiAtCommand(int[]dsi){
        callMiRilHookMethod(getCurrentMethodName(), null, dsi);
    }

    public void onMtkSendTASarDsiAtCommand(int dsi){
        callMiRilHookMethod(getCurrentMethodName(), null, dsi);
    }

    /**
     * Returns -1 when the hook cannot be called.
     */
    public int onMtkGetTASarDsiAtCommand(){
        return (int) callMiRilHookMethod(getCurrentMethodName(), -1);
    }

    public void onMtkSendUACAtCommand(int dtr){
        callMiRilHookMethod(getCurrentMethodName(), null, dtr);
    }

    public void onMtkSendImbalanceAtCommand(int issb){
        callMiRilHookMethod(getCurrentMethodName(), null, issb);
    }

    public void onMtkStopDMFByAT(){
        callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public void onMtkStartURCByAT(){
        callMiRilHookMethod(getCurrentMethodName(), null);
    }

    public void onMtkStopURCByAT(){
        callMiRilHookMethod(getCurrentMethodName(), null);
    }

    /**
     * Two ints and a Handler select the (int, int, Handler) lookup.
     */
    public void onMtkGetDMFInfoByAT(int requestId1, int requestId2, Handler responseHandler){
        callMiRilHookMethod(getCurrentMethodName(), null, requestId1, requestId2, responseHandler);
    }

    public void onRegisterAtUrcInd(int requestId1, int requestId2, Handler responseHandler){
        callMiRilHookMethod(getCurrentMethodName(), null, requestId1, requestId2, responseHandler);
    }

    /**
     * Tears down through the hook's own dispose, then clears the agent, context and readiness.
     * With no agent it skips the hook call and clears only the context and the flag. A missing
     * class or object, or an exception from the hook's dispose, returns early and leaves all three
     * unchanged. The loaders, class and mMiRilHookObj are never cleared; the next construction
     * overwrites mMiRilHookObj.
     */
    public void dispose() {
        log("dispose, " + "mHookAgent = " + mHookAgent);
        if (mHookAgent != null) {
            log("dispose");

            if (null == mMiRilHookClass) {
                log("mMiRilHookClass is null, return");
                return;
            }

            if (null == mMiRilHookObj) {
                log("mMiRilHookObj is null, return");
                return;
            }
            
            try {
                // The varargs form of getMethod with no types finds the no-parameter dispose.
                Method method = mMiRilHookClass.getMethod("dispose");
                method.invoke(mMiRilHookObj, new Object[0]);
            } catch (Exception e) {
                log("load dispose failed, error:" + e.toString());
                e.printStackTrace();
                return;
            }

            mHookAgent = null;
        }
        // Clearing mContext lets the next makeHook adopt a new context. Clearing the flag makes
        // getHook return null until readiness is reported again.
        mContext = null;
        mMiRilHookReady = false;
    }

    /**
     * Only logs; it releases nothing.
     */
    @Override
    protected void finalize() {
        log("finalize");
    }

    /**
     * Every message is written at debug level, tagged with LOG_TAG and the process name that
     * ModemUtils reports for mContext.
     */
    static void log(String msg) {
        Log.d(LOG_TAG + "(" + ModemUtils.getCurProcessName(mContext) + ")", msg);
    }
}
