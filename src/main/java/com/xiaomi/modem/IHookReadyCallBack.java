/*
 * Callback interface whose single method receives the OemHookAgent once the hook is ready.
 */
package com.xiaomi.modem;

public interface IHookReadyCallBack {
    public void onHookReady(OemHookAgent mtkoem);
}
