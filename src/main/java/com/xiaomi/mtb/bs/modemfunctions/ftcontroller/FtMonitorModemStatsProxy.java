/*
 * Client-side facade that binds to the monitor data service and to two window services. When the
 * data service connects, it registers the caller's callback and then subscribes the category list
 * taken from FtMonitorConfig; when the service disconnects, it deregisters that list. It also
 * keeps one ReportDataTextViewMap per slot for showing report text. A static counter records
 * data-service binds, so stopFtMonitorService unbinds only when a start has been counted. dispose
 * switches off the saved window and monitor flags, unbinds the matching windows, then stops the
 * data service and asks it to clean its clients.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.LinearLayout;

import com.xiaomi.mtb.R;
import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment.StatParaCategoryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FtMonitorModemStatsProxy {
    /**
     * Indexed by slot id, 0 or 1.
     */
    public static final int[] TitleResId = new int[]{R.id.slot0, R.id.slot1};
    public static final int[] LinearLayoutResId = new int[]{R.id.Slot0LinearLayout, R.id.Slot1LinearLayout};
    /**
     * Shared by all proxy instances; each startFtMonitorService adds one and each counted stop
     * removes one.
     */
    private static AtomicInteger sFtMonitorServiceCount = new AtomicInteger(0);
    /**
     * Static, so a window binder received by one proxy is used by setFtWindowVisibility on any
     * instance.
     */
    private static IFtMonitorWindow mIFtMonitorWindow;
    private FtMonitorConfig mFtMonitorConfig;
    private IFtMonitorService mIFtMonitorService;
    private IFtMonitorServiceCallback mCallback;
    private List<ReportDataTextViewMap> mReportDataTextViewMaps = new ArrayList<ReportDataTextViewMap>();
    private Context mContext;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("FtMonitorModemStatsProxy", "onServiceDisconnected");
            deregisterModemStatsData();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("FtMonitorModemStatsProxy", "onServiceConnected");
            // The callback is registered before the categories, so the service already has this
            // client when the subscription is made; a null mCallback skips client registration,
            // but the categories are still registered.
            mIFtMonitorService = IFtMonitorService.Stub.asInterface(service);
            try {
                if (mIFtMonitorService != null && mCallback != null) {
                    mIFtMonitorService.registerClient(mCallback);
                }
            } catch (RemoteException e) {
                Log.e("FtMonitorModemStatsProxy", "onServiceConnected Exception=" + e);
            }
            registerModemStatsData();
        }
    };

    private ServiceConnection mWindowConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("FtMonitorModemStatsProxy", "WindowConnection onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIFtMonitorWindow = IFtMonitorWindow.Stub.asInterface(service);
            Log.d("FtMonitorModemStatsProxy", "IFtMonitorWindow onServiceConnected");
            try {
                if (mIFtMonitorWindow != null) {
                    // Applies the saved visibility (true by default) as soon as the window service
                    // connects.
                    boolean suceess = mFtMonitorConfig.getWindowVisibilityKey();
                    mIFtMonitorWindow.setWindowVisibility(suceess);
                }
            } catch (RemoteException e) {
                Log.e("FtMonitorModemStatsProxy", "onServiceConnected Exception=" + e);
            }
        }
    };

    private ServiceConnection mEaseModeWindowConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("FtMonitorModemStatsProxy", "EaseModeWindowConnection onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("FtMonitorModemStatsProxy", "EaseModeWindowConnection onServiceConnected");
        }
    };

    public FtMonitorModemStatsProxy(Context context) {
        mContext = context;
        mFtMonitorConfig = new FtMonitorConfig(mContext);
    }

    public void createReportDataTextViewMap(Context context, LinearLayout[] linearLayouts) {
        // A second call logs and returns, so the list holds one map per id in SLOTID. display
        // indexes this list by position, so the order of SLOTID must match the slot ids.
        if (mReportDataTextViewMaps.size() != 0) {
            Log.e("FtMonitorModemStatsProxy", "Can't be added again.");
            return;
        }
        StatParaCategoryManager.SLOTID.forEach(id ->
                createReportDataTextViewMap(
                        context,
                        linearLayouts[id]));
    }

    /**
     * This overload appends without the duplicate guard.
     */
    public void createReportDataTextViewMap(Context context, LinearLayout linearLayout) {
        mReportDataTextViewMaps.add(new ReportDataTextViewMap(context, linearLayout));
    }

    public void display(int slotId, String reportData, boolean update) {
        // A slotId with no map makes List.get throw IndexOutOfBoundsException.
        mReportDataTextViewMaps.get(slotId).display(reportData, update);
    }

    public void clearTextView() {
        mReportDataTextViewMaps.forEach(reportDataTextViewMap -> reportDataTextViewMap.clear());
    }

    private void registerModemStatsData() {
        try {
            // Only categories enabled through setCategoryState in this process are sent.
            List<String> categoryList = FtMonitorConfig.getCategoryList();
            if (mIFtMonitorService != null && mIFtMonitorService.registerModemStatsData(categoryList)) {
                Log.d("FtMonitorModemStatsProxy", "registerModemStatsData OK");
            }
        } catch (RemoteException e) {
            Log.e("FtMonitorModemStatsProxy", "registerModemStatsData Exception=" + e);
        }
    }

    private void deregisterModemStatsData() {
        try {
            List<String> categoryList = FtMonitorConfig.getCategoryList();
            if (mIFtMonitorService != null && mIFtMonitorService.deregisterModemStatsData(categoryList)) {
                Log.d("FtMonitorModemStatsProxy", "deregisterModemStatsData OK");
            }
        } catch (RemoteException e) {
            Log.e("FtMonitorModemStatsProxy", "deregisterModemStatsData Exception=" + e);
        }
    }

    public void cleanModemStatsClient() {
        try {
            if (mIFtMonitorService != null && mIFtMonitorService.cleanModemStatsClient()) {
                Log.d("FtMonitorModemStatsProxy", "cleanModemStatsClient OK");
            }
        } catch (RemoteException e) {
            Log.e("FtMonitorModemStatsProxy", "cleanModemStatsClient Exception=" + e);
        }
    }

    public void startFtMonitorService(IFtMonitorServiceCallback callback) {
        // The callback must be stored before binding, because onServiceConnected reads it when the
        // asynchronous bind completes.
        mCallback = callback;
        mContext.bindService(new Intent(mContext, FtMonitorService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        Log.d("FtMonitorModemStatsProxy", "startFtMonitorService " + sFtMonitorServiceCount.incrementAndGet());
    }

    public void stopFtMonitorService() {
        // For example, after one start, the first stop unbinds and brings the count to 0; a second
        // stop sees 0, resets it, and returns without unbinding.
        int count = sFtMonitorServiceCount.get();
        Log.d("FtMonitorModemStatsProxy", "stopFtMonitorService " + count);
        if (count <= 0) {
            sFtMonitorServiceCount.set(0);
            return;
        }
        mContext.unbindService(mServiceConnection);
        sFtMonitorServiceCount.decrementAndGet();
    }

    public void setFtMonitorWindow(boolean selected) {
        Log.d("FtMonitorModemStatsProxy", "setFtMonitorWindow " + selected);
        if (selected) {
            mContext.bindService(new Intent(mContext, FtMonitorWindow.class), mWindowConnection, Context.BIND_AUTO_CREATE);
        } else {
            // Unbinding needs an earlier bind with true; Android's unbindService throws
            // IllegalArgumentException for a connection that is not bound.
            mContext.unbindService(mWindowConnection);
        }
    }

    public void showEaseModeWindows(boolean selected) {
        Log.d("FtMonitorModemStatsProxy", "showEaseModeWindows " + selected);
        if (selected) {
            mContext.bindService(new Intent(mContext, FtMonitorEaseModeWindow.class), mEaseModeWindowConnection, Context.BIND_AUTO_CREATE);
        } else {
            mContext.unbindService(mEaseModeWindowConnection);
        }
    }

    public void setFtWindowVisibility(boolean visibility) {
        try {
            if (mIFtMonitorWindow != null) {
                mIFtMonitorWindow.setWindowVisibility(visibility);
            }
        } catch (RemoteException e) {
            Log.e("FtMonitorModemStatsProxy", "setFtWindowVisibility Exception=" + e);
        }
    }

    /**
     * Each window is unbound only if its saved flag is true, and the flag is cleared first. The
     * data service is then stopped, and cleanModemStatsClient runs last.
     */
    public void dispose() {
        boolean isEaseModeChecked = mFtMonitorConfig.getEaseModeKey();
        boolean isMonitorChecked = mFtMonitorConfig.getEnableStateKey();
        if (isEaseModeChecked) {
            mFtMonitorConfig.setEaseModeKey(false);
            showEaseModeWindows(false);
        }
        if (isMonitorChecked) {
            mFtMonitorConfig.setEnableStateKey(false);
            setFtMonitorWindow(false);
        }
        stopFtMonitorService();
        cleanModemStatsClient();
    }

}
