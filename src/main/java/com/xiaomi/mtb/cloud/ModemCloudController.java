/*
 * Keeps two modem data files, a satellite image and a MESubway database, in step with versions
 * published through a cloud feature-info service. startProcessCloudControlLogic reads each
 * category's version and MD5 by reflection and posts a check message. The handler thread then
 * moves each file through check, download and complete events. A DownLoadThread fetches the object
 * from FDS, verifies its MD5, writes it under the save path and posts the complete or retry event
 * back. Downloads run only while Wi-Fi is connected; a Wi-Fi loss sets a redownload flag that the
 * next Wi-Fi connection acts on.
 */
package com.xiaomi.mtb.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LocalLog;

import com.xiaomi.infra.galaxy.fds.android.FDSClientConfiguration;
import com.xiaomi.infra.galaxy.fds.android.GalaxyFDSClient;
import com.xiaomi.infra.galaxy.fds.android.GalaxyFDSClientImpl;
import com.xiaomi.infra.galaxy.fds.android.auth.SignatureCredential;
import com.xiaomi.infra.galaxy.fds.android.exception.GalaxyFDSClientException;
import com.xiaomi.infra.galaxy.fds.android.model.FDSObject;
import com.xiaomi.modem.ModemUtils;
import com.xiaomi.mtb.UrlPermissionCheckDefaultInit;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Singleton handler whose looper belongs to a dedicated HandlerThread, so every event in
 * handleMessage runs in order on that one thread while downloads run on their own threads.
 */
public class ModemCloudController extends Handler{
    private static final String LOG_TAG = "ModemCloudController";
    private static ModemCloudController sInstance = null;

    public static final String ACTION_CLOUD_TELE_FEATURE_INFO_CHANGED =
            "com.android.phone.intent.action.CLOUD_TELE_FEATURE_INFO_CHANGED";

    //Intent boardcast when MESubwayDB Done
    private static final String MESUBWAY_DB_DONE =
            "com.xiaomi.mtb.cloud.intent.action.MESUBWAY_DB_DONE";

    //Intent boardcast when satellite image ready
    private static final String SATELLITE_IMAGE_DONE =
            "com.xiaomi.mtb.cloud.intent.action.SATELLITE_IMAGE_DONE";

    // file version in intent
    private static final String FILE_VERSION = "fileVersion";

    /**
     * Values carried in arg2 of EVENT_NETWORK_STATE_CHANGED, set by the connectivity receiver and
     * compared in handleMessage.
     */
    private static final int NETWORK_CONNECTED = 0;
    private static final int NETWORK_DISCONNECTED = 1;

    // FDS access credentials
    private static final String APP_ACCESS_KEY = "YOUR_APP_ACCESS_KEY";
    private static final String APP_ACCESS_SECRET = "YOUR_APP_ACCESS_SECRET";

    //For TelephonyManagerEx
    private static Object sObjTelephonyManagerEx = null;
    /**
     * Both reflection fields are refilled on every getVersionsFromCloud call rather than cached
     * once.
     */
    private static Method sGetFeatureInfoIntentByCloud = null;
    private static final String CLOUD_CATEGORY_SATELLITE_IMAGE_VERSION = "satelliteImage";
    private static final String CLOUD_CATEGORY_MESUBWAY_DB_VERSION = "MESubwayDB";
    /**
     * Extra keys of the feature-info Intent that hold, respectively, the file version (also used
     * as the FDS object name and saved file name) and its expected MD5.
     */
    private static final String CLOUD_VERSION_KEY = "Params1";
    private static final String CLOUD_MD5_KEY = "Params2";

    /**
     * Static, so the values last read from the cloud are shared by the handler and the download
     * threads that receive copies of them at construction.
     */
    private static String mSatelliteImageVersion = "";
    private static String mSatelliteImageMD5 = "";
    private static String mMESubwayDBVersion = "";
    private static String mMESubwayDBMD5 = "";
    private static final String SATELLITE_BUCKET_NAME = "satellite-upgrade";
    private static final String MESUBWAY_BUCKET_NAME = "modem-mesubway";
    /**
     * Retry count shared by both file types, changed only from the download threads and reset to 0
     * only after the limit is reached.
     */
    static int mRetryTimes = 0;
    private static final int MAX_RETRY_TIMES = 3;


    private static final String SATELLITE_IMAGE_SAVE_PATH = "/data/vendor/modem/satellite/";
    private static final String MESUBWAY_DB_SAVE_PATH = "/data/vendor/modem/mesubway/";

    /**
     * Written only in the network event on the handler thread; the download events read it to
     * decide whether to start or defer.
     */
    private boolean mIsWifiConnected;

    /**
     * Set when a download was deferred or interrupted; a later Wi-Fi connection re-runs the
     * matching version check and the complete event clears it.
     */
    private boolean mNeedReDownloadMESubwayDB;
    private boolean mNeedReDownloadSatellite;

    //For local log
    private static final HashMap sLocalLogs = new HashMap<>();
    private static final String LOCAL_LOG_DOWNLOAD_COMPLETE = "downloadComplete";
    private static final int LOCAL_LOG_SIZE = 30;

    /**
     * Kept so a Wi-Fi disconnect can find and interrupt a running download.
     */
    private DownLoadThread mMesubwayDownLoadThread;
    private DownLoadThread mSatelliteDownLoadThread;



    private static final int EVENT_CHECK_SATELLITE_IMAGE_VERSION = 1;
    private static final int EVENT_DOWNLOAD_SATELLITE_IMAGE = 2;
    private static final int EVENT_DOWNLOAD_SATELLITE_IMAGE_COMPLETE = 3;

    private static final int EVENT_NETWORK_STATE_CHANGED = 4;
    private static final int EVENT_CHECK_MESUBWAY_DB_VERSION = 5;
    private static final int EVENT_DOWNLOAD_MESUBWAY_DB = 6;
    private static final int EVENT_DOWNLOAD_MESUBWAY_DB_COMPLETE = 7;

    /**
     * Registering the receiver here needs mContext, so init must store the context before it
     * builds the instance.
     */
    private ModemCloudController(Looper looper) {
        super(looper);
        log("ModemCloudController");
        registerReceiver();
    }

    /**
     * Only the first call creates the thread and instance; later calls replace mContext but keep
     * the existing handler and receiver.
     */
    public static void init(Context context) {
        log("init");
        mContext = context;
        if (sInstance == null) {
            HandlerThread handlerThread = new HandlerThread("ModemCloudControllerThread");
            handlerThread.start();
            sInstance = new ModemCloudController(handlerThread.getLooper());
        }
    }

    /**
     * Returns null until init has run.
     */
    public  static ModemCloudController getInstance() {
        return sInstance;
    }

    public static Context mContext = null;
    public Context getContext() {
        return mContext;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Turns connectivity broadcasts into EVENT_NETWORK_STATE_CHANGED messages with arg1 as the
     * network type and arg2 as the connection state, so all state changes happen on the handler
     * thread. Only Wi-Fi and mobile networks in the CONNECTED or DISCONNECTED state are forwarded;
     * other states are dropped.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo == null) {
                    return;
                }

                int networkType = networkInfo.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI
                        || networkType == ConnectivityManager.TYPE_MOBILE) {
                    // arg2: 0 = connected, 1 = disconnected
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        obtainMessage(EVENT_NETWORK_STATE_CHANGED, networkInfo.getType(), 0).sendToTarget();
                    } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                        obtainMessage(EVENT_NETWORK_STATE_CHANGED, networkInfo.getType(), 1).sendToTarget();
                    }
                }
            }
        }
    };


    @Override
    public void handleMessage(Message msg) {
        log("receive message: " + msg.what);
        switch (msg.what) {
            // Check, download and complete form one pipeline per file; the check event is also the
            // retry target a failed download posts, so a retry re-tests the version before
            // downloading again.
            case EVENT_CHECK_SATELLITE_IMAGE_VERSION: {
                if (isSatelliteVersionAvailable()) {
                    sendMessage(obtainMessage(EVENT_DOWNLOAD_SATELLITE_IMAGE));
                }
            } break;
            case EVENT_DOWNLOAD_SATELLITE_IMAGE: {
                // Without Wi-Fi the download is not started; the flag makes the next Wi-Fi
                // connection restart from the check event.
                if (!mIsWifiConnected) {
                    mNeedReDownloadSatellite = true;
                    return;
                }
                mSatelliteDownLoadThread = new DownLoadThread(SATELLITE_BUCKET_NAME, mSatelliteImageVersion, mSatelliteImageMD5,
                        SATELLITE_IMAGE_SAVE_PATH, EVENT_DOWNLOAD_SATELLITE_IMAGE_COMPLETE, EVENT_CHECK_SATELLITE_IMAGE_VERSION);
                mSatelliteDownLoadThread.start();
            } break;
            // Clearing old files runs after the new file was written as savePath/version, so only
            // that name survives before receivers are told.
            case EVENT_DOWNLOAD_SATELLITE_IMAGE_COMPLETE: {
                mNeedReDownloadSatellite = false;

                // Delete old satellite file
                deleteOldFile(mSatelliteImageVersion, SATELLITE_IMAGE_SAVE_PATH);
                notifyCloudFileIsReady(SATELLITE_IMAGE_DONE, mSatelliteImageVersion);
            } break;
            case EVENT_NETWORK_STATE_CHANGED:
                int type = msg.arg1;
                boolean isConnected = (msg.arg2 == NETWORK_CONNECTED);
                // Only Wi-Fi changes state here; mobile connect and disconnect messages pass
                // through both branches without effect.
                if (type == ConnectivityManager.TYPE_WIFI && isConnected){
                    mIsWifiConnected = true;

                    if (mNeedReDownloadSatellite) {
                        sendMessage(obtainMessage(EVENT_CHECK_SATELLITE_IMAGE_VERSION));
                    }
                    if (mNeedReDownloadMESubwayDB) {
                        sendMessage(obtainMessage(EVENT_CHECK_MESUBWAY_DB_VERSION));
                    }
                } else if (type == ConnectivityManager.TYPE_WIFI) {
                    mIsWifiConnected = false;
                    // A running download is interrupted and flagged so it restarts from the
                    // version check once Wi-Fi returns.
                    if (mSatelliteDownLoadThread != null && mSatelliteDownLoadThread.isAlive()) {
                        mSatelliteDownLoadThread.interrupt();
                        mNeedReDownloadSatellite = true;
                    }

                    if (mMesubwayDownLoadThread != null && mMesubwayDownLoadThread.isAlive()) {
                        mMesubwayDownLoadThread.interrupt();
                        mNeedReDownloadMESubwayDB = true;
                    }
                }
                break;
            case EVENT_CHECK_MESUBWAY_DB_VERSION:{
                if (isMESubwayDBVersionAvailable()) {
                    sendMessage(obtainMessage(EVENT_DOWNLOAD_MESUBWAY_DB));
                }
            } break;

            case EVENT_DOWNLOAD_MESUBWAY_DB:{
                if (!mIsWifiConnected) {
                    mNeedReDownloadMESubwayDB = true;
                    return;
                }
                mMesubwayDownLoadThread = new DownLoadThread(MESUBWAY_BUCKET_NAME, mMESubwayDBVersion, mMESubwayDBMD5,
                        MESUBWAY_DB_SAVE_PATH, EVENT_DOWNLOAD_MESUBWAY_DB_COMPLETE, EVENT_CHECK_MESUBWAY_DB_VERSION);
                mMesubwayDownLoadThread.start();
            } break;

            case EVENT_DOWNLOAD_MESUBWAY_DB_COMPLETE:{
                mNeedReDownloadMESubwayDB = false;

                // Delete old mesubway file
                deleteOldFile(mMESubwayDBVersion, MESUBWAY_DB_SAVE_PATH);
                notifyCloudFileIsReady(MESUBWAY_DB_DONE, mMESubwayDBVersion);
            }break;

        }
    }

    /**
     * Entry point that reads each supported category from the cloud; the rest of the work
     * continues through messages on the handler thread.
     */
    public void startProcessCloudControlLogic() {
        if (ModemCloudUtils.isSatelliteUpdateSupported()) {
            getVersionsFromCloud(CLOUD_CATEGORY_SATELLITE_IMAGE_VERSION); // Satellite image
        }

        if (ModemCloudUtils.isMESubwayDBUpdateSupported()) {
            getVersionsFromCloud(CLOUD_CATEGORY_MESUBWAY_DB_VERSION); // MESubway DB
        }
    }

   /**
    * Looks up the platform telephony extension by reflection; if the class, a method, or the call
    * fails, the exception is printed and no version or message is produced. A null Intent also
    * leaves the stored versions unchanged.
    */
   private void getVersionsFromCloud(String catagory) {
        log("getVersionsFromCloud catagory = " + catagory);
        Intent featureInfoIntent = null;
        try {
            Class<?> teleManagerExClass = Class.forName("miui.telephony.TelephonyManagerEx");
            Method getDefaultMethod    = teleManagerExClass.getMethod("getDefault");
            sObjTelephonyManagerEx = getDefaultMethod.invoke(null);
            sGetFeatureInfoIntentByCloud = teleManagerExClass.getMethod("getFeatureInfoIntentByCloud", String.class);
            featureInfoIntent = (Intent) sGetFeatureInfoIntentByCloud.invoke(sObjTelephonyManagerEx, catagory);
            log("getVersionsFromCloud featureInfoIntent = " + featureInfoIntent);
            if (featureInfoIntent != null)
                updateVersions(catagory, featureInfoIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the version and MD5 before posting the check message, so the handler and the download
     * thread it starts see the new values.
     */
    private void updateVersions(String catagory, Intent featureInfoIntent) {
        if(catagory.equals(CLOUD_CATEGORY_SATELLITE_IMAGE_VERSION)) {
            mSatelliteImageVersion = featureInfoIntent.getStringExtra(CLOUD_VERSION_KEY);
            mSatelliteImageMD5 = featureInfoIntent.getStringExtra(CLOUD_MD5_KEY);
            sendMessage(obtainMessage(EVENT_CHECK_SATELLITE_IMAGE_VERSION));
        } else if (catagory.equals(CLOUD_CATEGORY_MESUBWAY_DB_VERSION)) {
            mMESubwayDBVersion = featureInfoIntent.getStringExtra(CLOUD_VERSION_KEY);
            mMESubwayDBMD5 = featureInfoIntent.getStringExtra(CLOUD_MD5_KEY);
            sendMessage(obtainMessage(EVENT_CHECK_MESUBWAY_DB_VERSION));
        }
    }

    private String getCurSatelliteVersion() {
        log("getCurSatelliteVersion");
        return null;
    }

    /**
     * The sticky broadcast stays available, so a receiver registered after the download still gets
     * the last version sent for that action.
     */
    private void notifyCloudFileIsReady(String action, String version) {
        log("notifyCloudFileIsReadyaction = " + action + ", version = " + version);
        Intent intent = new Intent(action);
        intent.putExtra(FILE_VERSION, version);
        mContext.sendStickyBroadcast(intent);
    }

    /**
     * Compares digit-only numbers, e.g. a cloud version "v12" gives 12 against the current value;
     * getCurSatelliteVersion returns null here, which parses to 0, so any version with digits
     * above 0 qualifies.
     */
    private boolean isSatelliteVersionAvailable() {
        return pickIntNumFromString(mSatelliteImageVersion) > pickIntNumFromString(getCurSatelliteVersion());
    }

    /**
     * True when the directory does not exist or is empty; otherwise true only if the cloud version
     * number exceeds the number in every existing file name, e.g. cloud "db_12" against files "10"
     * and "11" gives true, while a file "12" makes it false.
     */
    private boolean isMESubwayDBVersionAvailable() {
        boolean isVersionAvailable = true;
        File file = new File(MESUBWAY_DB_SAVE_PATH);
        if (!file.exists()) {
            return isVersionAvailable;
        }
        String[] existFilesName = file.list();
        for (int i = 0; i < existFilesName.length; i++) {
            isVersionAvailable &=  pickIntNumFromString(mMESubwayDBVersion)  > pickIntNumFromString(existFilesName[i]);
        }
        return isVersionAvailable;
    }

    /**
     * Deletes every entry in the directory whose name differs from allowedFileName, which is the
     * version just written by the download thread.
     */
    private void deleteOldFile(String allowedFileName, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        File[] fileList = file.listFiles();
        for (File currFile : fileList) {
            // Keep only the current version file
            if (!allowedFileName.equals(currFile.getName())) {
                currFile.delete();
            }
        }
    }

    // Drops every non-digit character and parses the remaining digits; none (or too many) count as 0
    private int pickIntNumFromString(String str) {
        if (str == null) return 0;
        Pattern p = Pattern.compile("[^0-9]");
        try {
            // For example "V2.10" becomes "210" and parses as 210, so dots are lost and "2.10" and
            // "21.0" compare equal.
            return Integer.parseInt(p.matcher(str).replaceAll("").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void log(String s) {
        ModemUtils.logd(LOG_TAG, s);
    }

    public static void localLog(String flag, String s) {
        localLog(LOG_TAG, flag, s);
    }

    /**
     * Keeps one ring buffer of LOCAL_LOG_SIZE (30) lines per "tag.flag" key, created on first use
     * under the map's lock, and also writes each line to the debug log.
     */
    public static void localLog(String tag, String flag, String s) {
        String key = tag + "." + flag;
        synchronized (sLocalLogs) {
            if(!sLocalLogs.containsKey(key)){
                sLocalLogs.put(key, new LocalLog(LOCAL_LOG_SIZE));
            }
            ((LocalLog)sLocalLogs.get(key)).log(s);
        }
        ModemUtils.logd(tag,  flag + " " + s);
    }

    /**
     * Prints every local log buffer under its key, holding the same lock localLog uses so no
     * buffer is added during the walk.
     */
    public void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        pw.println(LOG_TAG + " dump start------");
        synchronized (sLocalLogs) {
            Iterator localLogIte = sLocalLogs.entrySet().iterator();
            while(localLogIte.hasNext()){
                Map.Entry entry = (Map.Entry)localLogIte.next();
                pw.println((String)entry.getKey());
                ((LocalLog)entry.getValue()).dump(null, pw, null);
            }
        }
        pw.println(LOG_TAG + " dump end------");
        pw.flush();
    }

    /**
     * One-shot worker that downloads one object and reports through the outer handler: completeMsg
     * after a verified write, retryMsg after an MD5 mismatch while retries remain.
     */
    class DownLoadThread extends Thread {
        private String bucketName, version, md5, savePath;
        private int completeMsg, retryMsg;
        boolean success = false;

        public DownLoadThread(String bucketName, String version, String md5, String savePath, int completeMsg, int retryMsg) {
            this.bucketName = bucketName;
            this.version = version;
            this.md5 = md5;
            this.savePath = savePath;
            this.completeMsg = completeMsg;
            this.retryMsg = retryMsg;
        }

        @Override
        public void run(){
            GalaxyFDSClient fdsClient = null;
            FDSObject object = null;

            InputStream objectInputStream = null;
            FileOutputStream fos = null;

            // Builds a fresh HTTPS client on each run, with the endpoint looked up by name and
            // downloads taken directly rather than through a CDN.
            SignatureCredential credential = new SignatureCredential(APP_ACCESS_KEY, APP_ACCESS_SECRET);

            String endpoint = UrlPermissionCheckDefaultInit.getUrl("FDS_ENDPOINT");
            FDSClientConfiguration config = new FDSClientConfiguration();
            config.setEndpoint(endpoint);
            config.enableHttps(true);
            config.enableCdnForDownload(false);
            config.setCredential(credential);

            fdsClient = new GalaxyFDSClientImpl(config);
            try {
                object = fdsClient.getObject(bucketName, version);
                long objectSize = object.getObjectMetadata().getContentLength();
                objectInputStream = object.getObjectContent();
                // The whole object is held in memory, sized from the content length in its
                // metadata.
                byte[] bytes = new byte[(int) objectSize];
                int offset = 0;
                int numRead = 0;
                // Reading stops at end of stream (-1) or once the buffer is full, since a read
                // asked for 0 bytes returns 0.
                while ((numRead = objectInputStream.read(bytes, offset, bytes.length - offset)) > 0) {
                    offset += numRead;
                }

                String strMd5 = MD5Utils.bytesToMD5(bytes);
                // Only a buffer whose MD5 matches the cloud value is written; the directory is
                // created if absent and opened to mode 775 before the file named after the version
                // is saved inside it.
                if (strMd5 != null && strMd5.equals(md5)) {
                    File file = new File(savePath);
                    if(!file.exists())
                        file.mkdirs();
                    ModemUtils.exeAdbCmd("chmod 775 " + savePath);
                    fos = new FileOutputStream(file + "/" + version);
                    fos.write(bytes);
                    fos.close();
                    success = true;
                    ModemCloudController.localLog(LOCAL_LOG_DOWNLOAD_COMPLETE,
                            "version = " + version + ", success = " + success + ", mRetryTimes : "
                                    + ModemCloudController.mRetryTimes);
                    ModemCloudUtils.recordModemCloudEvent(bucketName, version, md5, savePath, success,
                            ModemCloudController.mRetryTimes);
                    sendMessage(obtainMessage(completeMsg));
                }else {
                    // Up to MAX_RETRY_TIMES (3) mismatches each post the retry event; with the
                    // counter at 0, 1 and 2 a retry is sent, and at 3 the failure is logged,
                    // recorded and the counter is reset to 0.
                    if (ModemCloudController.mRetryTimes < MAX_RETRY_TIMES) {
                        sendMessage(obtainMessage(retryMsg));
                        ModemCloudController.mRetryTimes++;
                    }else {
                        success = false;
                        ModemCloudController.localLog(LOCAL_LOG_DOWNLOAD_COMPLETE,
                                "version = " + version + ", success = " + success + ", mRetryTimes : "
                                        + ModemCloudController.mRetryTimes);
                        ModemCloudUtils.recordModemCloudEvent(bucketName, version, md5, savePath, success,
                                ModemCloudController.mRetryTimes);
                        ModemCloudController.mRetryTimes = 0;
                    }
                }
                objectInputStream.close();
            } catch (GalaxyFDSClientException e) {
                log("GalaxyFDSClientException " + e);
            } catch (IOException e) {
                log("IOException " + e);
                e.printStackTrace();
            } catch (Exception e) {
                log("Exception " + e);
                e.printStackTrace();
            } finally {
                if (object != null) {
                    object.close();
                }
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {}
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {}
                }
                log("finally close");
            }
        }
    }
}
