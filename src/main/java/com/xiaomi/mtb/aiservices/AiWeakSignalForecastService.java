/*
 * Runs an Android service that samples the serving cell's RSRP, RSRQ, SINR and cell identity from
 * a modem hook every 100 ms. Once per second it uses a TensorFlow Lite model to forecast whether
 * the signal is WEAK or STRONG. Samples go from getCurrentInfo into the current_* fields, then
 * into a bounded deque of InfoItem. The forecast task median-filters that deque into a 400-value
 * input tensor, runs the model and stores the label in mForecastRes. Callers read the label
 * through the bound binder or, when the game-status broadcast started the service, receive it as a
 * broadcast; the static handlers track the service through a shared static intent.
 */
package com.xiaomi.mtb.aiservices;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemProperties;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.xiaomi.modem.ModemUtils;
import com.xiaomi.modem.OemHookAgent;
import com.xiaomi.mtb.MtbTFLiteLoader;

import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AiWeakSignalForecastService extends Service {
    private static final String LOG_TAG = "Ai_Weak_Signal_Forecast_Service";
    /**
     * Sampling period; with a 100-entry window this gives about 10 s of history per forecast.
     */
    private static final int GET_INFO_DELAY_TIME_MILLIS = 100; // 100ms
    private static final int FORECAST_DELAY_TIME_MILLIS = 1000; // 1s
    private static final int CMD_GET_SIGNAL_INFO   = 200;

    private static String AI_SIGNAL_INTENT_ACTION_FORECAST_RES = "com.xiaomi.mtb.aisignal.FORECAST_RES";
    private static String AI_SIGNAL_CLOUD_CONTROL_PROPERTY = "persist.vendor.ai.signal.cloud.switch";
    /**
     * The static handlers set this when they start the service and clear it when they stop it; its
     * null check decides whether a handler starts or stops.
     */
    private static Intent aiSignalIntent = null;

    MtbTFLiteLoader mTFLiteInterpreter;
    private OemHookAgent mMtbHookAgent = null;
    /**
     * Sliding window of samples, oldest first, capped at 100 by AddInfoDeque, which shares the
     * instance lock with makeInputFromInfoItem so the tensor is not built during an insert.
     */
    final ArrayDeque inputDeque = new ArrayDeque();
    /**
     * Model input shaped [1][400][1]: slots 0–99 hold filtered RSRP, 100–199 filtered RSRQ,
     * 200–299 filtered SINR and 300–399 cell-change flags; allocated in initService.
     */
    float[][][] input;
    /**
     * Model output [1][2]; only index 1 is read.
     */
    float[][] output;

    /**
     * Stays "NOT Ready" until the first forecast, which needs a full window of 100 samples,
     * roughly 10 s after start.
     */
    String mForecastRes = "NOT Ready";

    private TelephonyManager tm;
    private String current_network_type = "N/A";
    /**
     * Latest accepted measurements; an out-of-range or missing reading keeps the previous value,
     * so a sample may repeat the last one.
     */
    float current_RSRP = 0;
    float current_RSRQ = 0;
    float current_SINR = 0;
    float current_PCI = 0;
    /**
     * Cell identity of the previous sample, used to turn the identity into a 0/1 change flag.
     */
    float lastPCI = 0;
    /**
     * Time of the previous sampling run, used only to log the interval.
     */
    long lastTime;

    /**
     * True when the start intent carried GAME_BroadCast=True; makes forecastRes broadcast each
     * result.
     */
    boolean isfrombroadcast = false;
    private boolean isServiceRunning = false;

    /**
     * Snapshot of one sample; PCI holds the 0/1 cell-change flag, not the identity itself.
     */
    static class InfoItem {
        private String time;
        private float RSRP;
        private float RSRQ;
        private float SINR;
        private float PCI;

        public InfoItem(String time, float RSRP, float RSRQ, float SINR, float PCI) {
            this.time = time;
            this.RSRP = RSRP;
            this.RSRQ = RSRQ;
            this.SINR = SINR;
            this.PCI = PCI;
        }

        public String getTime() {
            return time;
        }

        public float getRSRP() {
            return RSRP;
        }

        public float getRSRQ() {
            return RSRQ;
        }

        public float getSINR() {
            return SINR;
        }

        public float getPCI() {
            return PCI;
        }

    }

    /**
     * Once the window holds 100 items, the oldest is dropped before the add, so the size never
     * exceeds 100.
     */
    final synchronized void AddInfoDeque(final InfoItem Item) {
        if (inputDeque.size() == 100) {
            inputDeque.removeFirst();
        }
        inputDeque.add(Item);
    }
    /**
     * Copies the window, oldest first, into per-metric arrays, median-filters each with width 5
     * and writes the results into input. It is called only when the window is full, so all 100
     * slots of each array are filled. The change flags go into slots 300–399 unfiltered.
     */
    final synchronized void makeInputFromInfoItem() {
        log("on makeInputFromInfoItem");
        final Iterator iterator =
                this.inputDeque.iterator();
        int pos=0;
        float[] ArrRSRP = new float[100];
        float[] ArrRSRQ = new float[100];
        float[] ArrSINR = new float[100];

        while (iterator.hasNext()) {
            InfoItem item = (InfoItem) iterator.next();
            ArrRSRP[pos] = item.getRSRP();
            ArrRSRQ[pos] = item.getRSRQ();
            ArrSINR[pos] = item.getSINR();
            input[0][300+pos][0] = item.getPCI();

            pos++;
        }

        float[] ArrRSRP_Filter = medianFilter(ArrRSRP, 5);
        float[] ArrRSRQ_Filter = medianFilter(ArrRSRQ, 5);
        float[] ArrSINR_Filter = medianFilter(ArrSINR, 5);

        for (int k = 0; k < 100; k++) {
            input[0][k][0] = ArrRSRP_Filter[k];
            input[0][k + 100][0] = ArrRSRQ_Filter[k];
            input[0][k + 200][0] = ArrSINR_Filter[k];
        }

    }

    /**
     * Runs every 100 ms: refreshes the current_* fields from the modem, then queues a sample.
     * Example: PCI 120 after 120 gives flag 0, and a switch to 57 gives flag 1 for that one
     * sample, because lastPCI is updated only afterwards.
     */
    private final Runnable getSignalInfo = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            ModemUtils.logd("getSignalInfo", String.format("采集使用时间 %d ms", now - lastTime));
            lastTime = now;

            Timestamp ts = new Timestamp(now);
            String strTs = ts + "";
            // Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.f…; index 11 skips the date and
            // the space, keeping the time with its fraction.
            String time = strTs.substring(11);

            getCurrentInfo();
            AddInfoDeque(new InfoItem(time,  current_RSRP,  current_RSRQ,  current_SINR,(current_PCI != lastPCI)?1:0));
            ModemUtils.logd("getSignalInfo", String.format("采集到的数据为：RSRP:%.1f   RSRQ:%.1f   SINR:%.1f   PCI:%.1f", current_RSRP,  current_RSRQ,  current_SINR,(current_PCI != lastPCI)?1f:0f));

            lastPCI = current_PCI;


        }
    };

    /**
     * Runs every second; until 100 samples exist it only logs and, if enabled, rebroadcasts the
     * previous label.
     */
    private final Runnable forecastRes = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            Timestamp ts = new Timestamp(startTime);
            String strTs = ts + "";
            // Keeps up to 11 characters after the date, such as "14:03:27.51". Timestamp drops the
            // fraction's trailing zeros ("14:03:27.1"), and a shorter text must not end the task.
            String time = strTs.substring(11, Math.min(22, strTs.length()));

            ModemUtils.logd("forecastRes", String.format("inputDeque.size()=%d", inputDeque.size()));
            if ( inputDeque.size() == 100) {
                ModemUtils.logd("forecastRes", "开始推演");
                makeInputFromInfoItem();
                mTFLiteInterpreter.run(input, output);
                // A score below 0.5 means WEAK: 0.31 gives WEAK, 0.5 gives STRONG.
                mForecastRes = (output[0][1]<0.5) ? "WEAK":"STRONG";
            }
// 打印日志，推理任务完成
            ModemUtils.logd("forecastRes", String.format("推演任务使用时间 %d ms---当前预测结果为:"+mForecastRes,System.currentTimeMillis() - startTime));

            if (isfrombroadcast) {
                Intent intent = new Intent();
                intent.setAction(AI_SIGNAL_INTENT_ACTION_FORECAST_RES);
                intent.putExtra("FORECAST_RES",mForecastRes);
                sendBroadcast(intent);
            }
        }
    };

    /**
     * Dispatches a modem reply by the name of the query that produced it; a null buffer leaves all
     * current values unchanged.
     */
    private void SignalInfoHandle(String info,ByteBuffer byteBuf){
        if (byteBuf == null) {
            log("byteBuf is null");
            return;
        } else{
            switch (info) {
                case "getNr5gMeasInfo":
                    update5gMeasInfo(byteBuf);
                    break;
                case "getLteMeasInfo":
                    updateLteMeasInfo(byteBuf);
                    break;
                default:
            }
        }
    }

    /**
     * Reads the NR reply strictly in field order, because each get advances the buffer position:
     * one byte, nine floats, the int cell identity, then two floats used as RSRP and SINR, 49
     * bytes in all. RSRQ comes from the earlier nrRsrq field.
     */
    private void update5gMeasInfo(ByteBuffer byteBuf) {
        log("on update NR Meas Info:");
        final int band = byteBuf.get();
        final float nrRxLev = byteBuf.getFloat();
        final float nrRxLevSub = byteBuf.getFloat();
        final float nrRxLevSam = byteBuf.getFloat();
        final float nrRsrp = byteBuf.getFloat();
        final float nrRsrq = byteBuf.getFloat();
        final float nrRsSinr = byteBuf.getFloat();
        final float nrCqiTableIndex = byteBuf.getFloat();
        final float nrCqi = byteBuf.getFloat();
        final float nrUlMcsTableIndex = byteBuf.getFloat();
        final int nrPci = byteBuf.getInt();
        current_PCI = (float) nrPci;

        float rsrp = byteBuf.getFloat();
        float rsrq = nrRsrq;
        float sinr = byteBuf.getFloat();

        // Each metric is accepted only inside its range (RSRP −150..−30, RSRQ −40..10, SINR
        // −20..40); for example, RSRP −160 keeps the previous RSRP.
        if (rsrp <= -30f && rsrp >= -150f) current_RSRP = rsrp;
        if (rsrq >= -40f && rsrq <= 10f) current_RSRQ = rsrq;
        if (sinr >= -20f && sinr <= 40f) current_SINR = sinr;
    }

    /**
     * Same pattern for LTE: a byte, an int and thirteen floats that are read only to move past
     * them, then three floats that feed the current values and the int identity, 73 bytes in all.
     */
    private void updateLteMeasInfo(ByteBuffer byteBuf) {
        log("on update LTE Meas Info:");
        final byte band = byteBuf.get();
        final int earfcn = byteBuf.getInt();
        final float rssi = byteBuf.getFloat();
        final float bler = byteBuf.getFloat();
        final float mcs = byteBuf.getFloat();
        final float txPower = byteBuf.getFloat();
        final float rsrp = byteBuf.getFloat();
        final float rsrq = byteBuf.getFloat();
        final float sinr = byteBuf.getFloat();
        final float cce_usage = byteBuf.getFloat();
        final float cqi = byteBuf.getFloat();
        final float ri = byteBuf.getFloat();
        final float dl256qam = byteBuf.getFloat();
        final float ul64qam = byteBuf.getFloat();
        final float ul256qam = byteBuf.getFloat();

        float s_rsrp = byteBuf.getFloat();
        float s_rsrq = byteBuf.getFloat();
        float s_sinr = byteBuf.getFloat();

        int PCI = byteBuf.getInt();

        if (s_rsrp <= -30f && s_rsrp >= -150f) current_RSRP = s_rsrp;
        if (s_rsrq >= -40f && s_rsrq <= 10f) current_RSRQ = s_rsrq;
        if (s_sinr >= -20f && s_sinr <= 40f) current_SINR = s_sinr;
        // The identity is stored without a range check.
        current_PCI = (float) PCI;
    }

    /**
     * Queries the modem for the technology TelephonyManager reports; for anything other than LTE
     * or NR nothing is read, so the next sample repeats the previous values.
     */
    final void getCurrentInfo() {
        log("on getCurrentInfo");
        // The value is a slot index, 0 or 1, and that is what the hook receives.
        int subId = getDefaultDataSlotId();
        log("active data Sub:" + subId);

        int network_type = tm.getNetworkType();

        switch (network_type) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                current_network_type = "LTE";
                SignalInfoHandle("getLteMeasInfo", mMtbHookAgent.getLteMeasInfo(subId));
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                current_network_type = "NR";
                SignalInfoHandle("getNr5gMeasInfo", mMtbHookAgent.getNr5gMeasInfo(subId));
                break;
            default:

        }
    }

    // 声明 ScheduledExecutorService 对象
    private ScheduledExecutorService mExecutor;
    /**
     * Toggle: the first call starts the service and the next one stops it. A service started this
     * way does not broadcast results.
     */
    public static void onAiSignalBcHandle(Context context) {
        if (aiSignalIntent == null) {
            log("Ai_Signal service start!");
            Toast.makeText(context,"Ai_Signal service start!",Toast.LENGTH_LONG).show();
            aiSignalIntent = new Intent(context, AiWeakSignalForecastService.class);
            context.startService(aiSignalIntent);
        } else {
            log("Ai_Signal service stop!");
            Toast.makeText(context,"Ai_Signal service stop!",Toast.LENGTH_LONG).show();
            context.stopService(aiSignalIntent);
            aiSignalIntent = null;
        }
    }

    /**
     * A nonzero gameStatus stops any running instance and starts a fresh one with
     * GAME_BroadCast=True, so the new instance reads the flag in onStartCommand. Zero or missing
     * stops the service if a handler started it.
     */
    public static void onAiSignalGameStatusBcHandle(Context context, Intent intent) {
        int gameStatus = intent.getIntExtra("gameStatus",0);
        if (gameStatus != 0) {
            log("Receive AI_SIGNAL_GAME_START");

            if (aiSignalIntent == null) {
                log("Ai_Signal service start from broadcast!");
                Toast.makeText(context,"Ai_Signal service start!",Toast.LENGTH_LONG).show();
            } else {
                log("Ai_Signal service running , will restart it!");
                Toast.makeText(context,"Ai_Signal service restart!",Toast.LENGTH_LONG).show();
                context.stopService(aiSignalIntent);
                aiSignalIntent = null;
            }
            aiSignalIntent = new Intent(context, AiWeakSignalForecastService.class);
            aiSignalIntent.putExtra("GAME_BroadCast", "True");
            context.startService(aiSignalIntent);
        } else {
            log("Receive AI_SIGNAL_GAME_EXIT");
            if (aiSignalIntent == null) {

                log("game exit, Ai_Signal service not run!");
                Toast.makeText(context,"Ai_Signal service not run!",Toast.LENGTH_LONG).show();
            } else {
                log("Ai_Signal service will stop from broadcast!");
                Toast.makeText(context,"Ai_Signal service stop!",Toast.LENGTH_LONG).show();
                context.stopService(aiSignalIntent);
                aiSignalIntent = null;
            }
        }
    }

    /**
     * Sliding-window median whose windows are clipped at the ends. With size 5 and length 100: i=0
     * uses elements 0–2, i=1 uses 0–3, i=2 to 97 use five centred elements, i=98 uses 96–99 and
     * i=99 uses 97–99. Returns null when size exceeds the length; only copies are sorted, so nums
     * is left intact.
     */
    public static float[] medianFilter(float[] nums, int size)
    {
        log("In medianFilter");
        int length = nums.length;
        if (size > length)
        {
            return null;
        }
        int mid = size / 2;
        float[] result = new float[length];

        for (int i = 0; i < length; i++)
        {
            float[] sortArray;
            if (i <= mid)
            {
                sortArray = Arrays.copyOfRange(nums, 0, i+mid+1);
            }
            else if (i + mid >= length)
            {
                sortArray = Arrays.copyOfRange(nums, i-mid, length);
            }
            else
            {
                sortArray = Arrays.copyOfRange(nums, i-mid, i+mid+1);
            }
            result[i] = median(sortArray);
        }
        return result;
    }

    /**
     * Sorts nums in place, then returns the middle value, or for an even length the mean of the
     * two middle values: {3,1,4,2} sorts to {1,2,3,4} and gives 2.5.
     */
    public static float median(float[] nums)
    {
        int length = nums.length;
        int mid = length / 2;


        quickSort(nums, 0, length-1);
        if (length % 2 == 0) {
            return 0.5f*(nums[mid-1] + nums[mid]);
        } else {
            return nums[mid];
        }
    }
    /**
     * In-place quicksort of arr[low..high] inclusive around the middle element; after the indices
     * cross, each side is sorted recursively only if it has more than one element.
     */
    public static void quickSort(float[] arr, int low, int high){
        int i = low, j = high;
        // 取中间元素为基准值
        float pivot = arr[(high - low) / 2 + low];
        while (i <= j) {
            // 找到比基准值大的元素，它应该被放到右侧
            while (arr[i] < pivot){
                i++;
            }
            // 找到比基准值小的元素，它应该被放到左侧
            while (arr[j] > pivot){
                j--;
            }
            if (i <= j) {
                float temp = arr[i];
                arr[i] = arr[j];
                arr[j] = temp;
                i++;
                j--;
            }
        }
        if (low < j){
            quickSort(arr, low, j);
        }
        if (i < high){
            quickSort(arr, i, high);
        }
    }



    /**
     * Maps the active data subscription to its phone slot; any result other than 1 becomes 0.
     */
    private int getDefaultDataSlotId() {
        int defaultDataSlotId = SubscriptionManager.getPhoneId(SubscriptionManager.getActiveDataSubscriptionId());
        return (defaultDataSlotId == 1)?1:0;
    }
    /**
     * Set-up that onBind and onStartCommand guard to run once: reads the cloud switch, gets the
     * modem hook, allocates tensors, loads the model and schedules both tasks. The tensors must
     * exist first, since both tasks run immediately.
     */
    private void initService(Intent intent) {
        String getProperty = SystemProperties.get(AI_SIGNAL_CLOUD_CONTROL_PROPERTY);
        boolean gameSwitch = getProperty.equals("true");
        // When the property reads "true", the service stops itself before any set-up, so no tasks
        // are scheduled.
        if (gameSwitch){
            this.stopSelf();
            log("cloud control switch is closed! service will stop!");
            return;
        }

        this.mMtbHookAgent = OemHookAgent.getHook();
        // Probe call: a null hook shows up here as NullPointerException, which is only logged, and
        // set-up continues.
        try {
            int slotId = 0;

            this.mMtbHookAgent.getLteMeasInfo(slotId);
        } catch (NullPointerException e) {
            log("捕获到了NullPointerException异常,mMtbHookAgent为空!");
        }

        input = new float[1][400][1];
        output = new float[1][2];

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mTFLiteInterpreter = new MtbTFLiteLoader(getApplicationContext(), "0.3_new_0410_less.tflite");


        // 创建 ScheduledExecutorService 对象
        mExecutor = Executors.newScheduledThreadPool(10);

        // 定时采集信号信息并执行推演
        mExecutor.scheduleAtFixedRate(getSignalInfo, 0, GET_INFO_DELAY_TIME_MILLIS, TimeUnit.MILLISECONDS);
        // Both tasks start at once, and forecastRes only logs until the window fills.
        mExecutor.scheduleAtFixedRate(forecastRes, 0, FORECAST_DELAY_TIME_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * Binder clients get the latest label; the argument is ignored.
     */
    private final IBinder mBinder = new IAiWeakSignal.Stub() {
        @Override
        public String getForecastRes(String noname) {
            return mForecastRes;
        }
    };

    /**
     * Binding and starting share the isServiceRunning guard, so initService runs once, whichever
     * comes first. A service that is only bound never reads the broadcast flag and so does not
     * broadcast.
     */
    @Override
    public IBinder onBind(Intent intent) {
        log("onBind AiWeakSignalForecastService");
        if (isServiceRunning) {
            return mBinder;
        }

        initService(intent);
        isServiceRunning = true;
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand , " + startId);

        if (!isServiceRunning) {
            initService(intent);
            // A null intent counts as not from the broadcast.
            isfrombroadcast = intent != null && intent.getExtra("GAME_BroadCast", "false").equals("True");
            log("isfrombroadcast=" + Boolean.toString(isfrombroadcast));
            isServiceRunning = true;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * shutdown stops further periodic runs of both tasks; a run already in progress may still
     * finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消定时任务
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
        isServiceRunning = false;
        log("onDestroy: " + LOG_TAG + " Destroyed");
    }

    private static void log(final String str) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + str);
    }
}
