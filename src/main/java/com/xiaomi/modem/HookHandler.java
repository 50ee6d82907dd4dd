/*
 * Receives messages for the modem hook and maps three negative message ids to static OemHookAgent
 * calls: -2 to notifyHookDisconnected, -1 to notifyHookReady and -3 to makeHookRetry. Every
 * message id is logged first, and any other id is logged as invalid and otherwise ignored.
 */
package com.xiaomi.modem;

import android.os.Handler;
import android.os.Message;

/*package*/ class HookHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        OemHookAgent.log("handleMessage msg id: " + msg.what);
        switch (msg.what) {
	case -2: // EVENT_MTKRIL_HOOK_DISCONNECTED
	    OemHookAgent.log("EVENT_MTKRIL_HOOK_DISCONNECTED");
            OemHookAgent.notifyHookDisconnected();
            break;

	case -1: // EVENT_MTKRIL_HOOK_READY
	    OemHookAgent.log("EVENT_MTKRIL_HOOK_READY");
            OemHookAgent.notifyHookReady();
            break;

	case -3: // EVENT_OEM_HOOK_MAKE_RETRY
	    OemHookAgent.log("EVENT_OEM_HOOK_MAKE_RETRY");
            OemHookAgent.makeHookRetry();
            break;

        default:
	    OemHookAgent.log("invalid msg id " + msg.what);
            break;
        }
    }
}
