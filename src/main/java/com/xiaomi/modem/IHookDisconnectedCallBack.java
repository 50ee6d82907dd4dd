/*
 * Callback interface with a single method, called to report that the hook disconnected.
 */
package com.xiaomi.modem;

public interface IHookDisconnectedCallBack {
    public void onHookDisconnected();
}
