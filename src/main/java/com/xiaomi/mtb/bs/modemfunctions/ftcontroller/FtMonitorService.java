/*
 * Binds clients to the modem stats feed. A client registers an IFtMonitorServiceCallback, then
 * sends category names. For each category the service updates the listener's category group and
 * collects its enabled ids, then registers mListener with ModemStats for those ids. mListener
 * holds the callback list set in onCreate and reaches clients through it. The category manager is
 * shared by the service and the listener.
 */
package com.xiaomi.mtb.bs.modemfunctions.ftcontroller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.util.Log;

import com.xiaomi.mtb.bs.modemfunctions.ftcontroller.implment.StatParaCategoryManager;
import com.zeusis.hydra.modem.ModemStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound by FtMonitorModemStatsProxy. Registers the stats ids of the categories a client sends and
 * passes each report line to the clients through FtMonitorStatsParaListener.
 */
public class FtMonitorService extends Service {
    private final static String TAG = "FtMonitorService";

    private RemoteCallbackList<IFtMonitorServiceCallback> mCallbacks = new RemoteCallbackList<IFtMonitorServiceCallback>();
    private StatParaCategoryManager mStatParaCategoryManager = new StatParaCategoryManager();
    /**
     * Built with the same StatParaCategoryManager the service queries for ids, so both see one
     * category state.
     */
    private FtMonitorStatsParaListener mListener = new FtMonitorStatsParaListener(mStatParaCategoryManager);

    private IFtMonitorService.Stub mBinder = new IFtMonitorService.Stub() {
        @Override
        public boolean registerModemStatsData(List<String> modemStatsArray) {
            Log.d(TAG, "registerModemStatsData " + modemStatsArray);
            List<Integer> ids = new ArrayList<Integer>();
            for (String category : modemStatsArray) {
                // The category group is updated before its ids are collected, once per category in
                // the list.
                mListener.updateCategoryGroup(category);
                ids.addAll(mStatParaCategoryManager.getEnabledIdsByCategory(category));
            }
            ModemStats.registerListener(mListener, ids);
            return true;
        }

        @Override
        public boolean deregisterModemStatsData(List<String> modemStatsArray) {
            Log.d(TAG, "deregisterModemStatsData " + modemStatsArray);
            // Clears every category group and removes the listener whatever list is passed.
            mListener.clearCategoryGroup();
            ModemStats.deregisterListener(mListener);
            return true;
        }

        @Override
        public void registerClient(IFtMonitorServiceCallback callback) {
            mCallbacks.register(callback);
        }

        @Override
        public boolean cleanModemStatsClient() {
            List<IFtMonitorServiceCallback> clients = new ArrayList<IFtMonitorServiceCallback>();
            // Copies the callbacks inside one begin/finish broadcast pair, then unregisters each
            // copy after the broadcast is finished, so every registered client is removed.
            final int count = mCallbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                clients.add(mCallbacks.getBroadcastItem(i));
            }
            mCallbacks.finishBroadcast();
            clients.forEach(client -> mCallbacks.unregister(client));
            return true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        // Runs in onCreate, which the system calls before onBind, so the listener has the callback
        // list before any client can register.
        mListener.setCallback(mCallbacks);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        ModemStats.deregisterListener(mListener);
        // kill unregisters all callbacks and makes the list refuse further registrations.
        mCallbacks.kill();
    }
}
