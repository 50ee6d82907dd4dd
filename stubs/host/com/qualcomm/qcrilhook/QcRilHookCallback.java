/*
 * Stand-in (device host): the callback interface of the Qualcomm RIL hook jar
 * (/system_ext/framework/qcrilhook.jar). OemHookAgent loads it by name and builds a proxy of it;
 * the MiRilHook stand-in calls it when the hook is ready or gone.
 */
package com.qualcomm.qcrilhook;

public interface QcRilHookCallback {
    void onQcRilHookReady();

    void onQcRilHookDisconnected();
}
