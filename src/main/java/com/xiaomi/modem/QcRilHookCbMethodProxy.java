/*
 * Handles calls made on a dynamic proxy that implements a hook callback, forwarding
 * onQcRilHookReady and onQcRilHookDisconnected to OemHookAgent.
 */
package com.xiaomi.modem;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/*package*/ class QcRilHookCbMethodProxy implements InvocationHandler{
    @Override
    public Object invoke(Object proxy, Method callbackMethod, Object[] args) throws Throwable {
        OemHookAgent.log("QcRilHookCbMethodProxy callbackMethod name:" + callbackMethod.getName());

        // Matching is by method name alone, so arguments are ignored; any other method is only
        // logged, and every call returns null.
        if(callbackMethod.getName().equals("onQcRilHookReady")){
            OemHookAgent.log("QcRilHookCbMethodProxy onQcRilHookReady");
            OemHookAgent.notifyHookReady();
        }
        if(callbackMethod.getName().equals("onQcRilHookDisconnected")){
            OemHookAgent.log("QcRilHookCbMethodProxy onQcRilHookDisconnected");
            OemHookAgent.notifyHookDisconnected();
        }
        return null;
    }
}
