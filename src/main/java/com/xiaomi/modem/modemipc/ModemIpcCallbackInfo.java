/*
 * Filter for one listener: the broadcast name and sub it wants, plus request bytes the dispatcher
 * reads.
 */
package com.xiaomi.modem.modemipc;

public class ModemIpcCallbackInfo {

    public String mBcName;

    public int mSub;

    public byte[] mRequest;

    public ModemIpcCallbackInfo(String bcName, int sub, byte[] request) {
        mBcName = bcName;
        mSub = sub;
        mRequest = request;
    }
}
