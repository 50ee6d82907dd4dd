/*
 * Loads a modem hook class from /system_ext/framework/mirilhook.jar at run time and calls every
 * hook operation by reflection, so this code needs no compile-time link to that jar. makeHook
 * fills static fields step by step: a DexClassLoader, the hook Class, the hook type it reports,
 * and for type 2 a second loader and a Proxy callback. It then builds the single MtbHookAgent,
 * whose constructor creates the shared hook object. Readiness arrives later, as mMtkHandler
 * messages for type 1 or proxy callbacks for type 2, which set mMiRilHookReady and notify
 * registrants added by registerHookReadyEvent. Callers register, wait for that notification, then
 * call getHook, whose instance methods forward to the same-named hook methods and return fixed
 * sentinels on failure.
 */
package com.xiaomi.mtb;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;
import android.os.RegistrantList;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

public class MtbHookAgent {
    /**
     * Value mHookType keeps when getHookType was never read or failed; with it the constructor
     * runs neither branch, so no hook object is made and every wrapper returns its failure value.
     */
    private static final int HOOK_TYPE_UNKNOWN = 0;

    /**
     * Hook type for which the constructor passes a Context and mMtkHandler, and readiness is then
     * reported by messages to that handler.
     */
    private static final int HOOK_TYPE_MIRILHOOK = 1;

    /**
     * Hook type that also needs qcrilhook.jar: the constructor passes a Context, the callback
     * proxy and the current package name, and readiness comes through QcRilHookCbMethodProxy.
     */
    private static final int HOOK_TYPE_QCRILHOOK = 2;

    /**
     * Message what value that mMtkHandler treats as ready: it sets the flag and notifies every
     * registrant.
     */
    private static final int RILHOOK_MTK_READY = -1;

    /**
     * Message what value that mMtkHandler treats as a disconnect: it clears the ready flag without
     * telling registrants.
     */
    private static final int RILHOOK_MTK_DISCONNECT = -2;

    /**
     * Private, so only makeHook creates an agent. Builds the hook object into the static
     * mMiRilHookObj by choosing the constructor that matches mHookType. For HOOK_TYPE_UNKNOWN
     * neither branch runs and mMiRilHookObj keeps whatever it held before. Instance field
     * initializers run before this body, so mMtkHandler already exists when the type-1 branch
     * passes it.
     */
    private MtbHookAgent(Context context) {
        // The callback proxy and mQcRilHookCallbackClass come from makeHook's type-2 branch. If
        // either failed to load, this lookup or call throws; the failure is only logged and
        // mMiRilHookObj keeps its previous value.
        if (HOOK_TYPE_QCRILHOOK == mHookType) {
            try {
                // The constructor is matched by exact parameter types, so the hook class must
                // declare (Context, callback interface, String); the package name comes from
                // ActivityThread, not from the context argument.
                mMiRilHookObj = mMiRilHookClass.getConstructor(Context.class, mQcRilHookCallbackClass, String.class).newInstance(context, mQcRilHookCallbackObj, ActivityThread.currentPackageName());
            } catch (Exception e) {
                log("load MtbHookAgent failed, error:" + e.toString());
            }
        }
        // Type 1 hands over mMtkHandler, whose RILHOOK_MTK_READY and RILHOOK_MTK_DISCONNECT
        // messages drive mMiRilHookReady.
        if (HOOK_TYPE_MIRILHOOK == mHookType) {
            try {
                mMiRilHookObj = mMiRilHookClass.getConstructor(Context.class, Handler.class).newInstance(context, mMtkHandler);
            } catch (Exception e) {
                log("load MtbHookAgent failed, error:" + e.toString());
            }
        }
        log("Constructor");
    }

    /**
     * Shared ready flag. A ready message or onQcRilHookReady sets it to true; a disconnect or
     * dispose sets it to false. getHook returns the agent only while it is true. Each path that
     * sets it true holds the mHookReadyRegistrants lock while setting it and notifying, as
     * registration does.
     */
    private static boolean mMiRilHookReady = false;

    /**
     * Registering is also what triggers loading, because makeHook runs first and builds the
     * loaders, hook object and agent if they are missing. The handler later receives a message
     * carrying what and obj when the hook becomes ready. With a null context makeHook builds
     * nothing, but the registrant is still added and will be told if readiness is ever reached.
     */
    public static void registerHookReadyEvent(Context context, Handler handler, int what, Object obj) {
        log("registerHookReadyEvent, context = " + context + ", handler = " + handler + ", what = " + what + ", obj = " + obj);
        log("mMiRilHookReady = " + mMiRilHookReady);
        makeHook(context);
        Registrant r = new Registrant(handler, what, obj);
        // Adding the registrant and checking the flag under the same lock the ready paths hold
        // means a registrant is either in the list before notifyRegistrants runs or sees the flag
        // already true. Either way it is told once for that ready event.
        synchronized (mHookReadyRegistrants) {
            mHookReadyRegistrants.add(r);
            if (mMiRilHookReady) {
                // Already ready: the earlier notifyRegistrants ran before this registrant was in
                // the list, so it is notified here at once.
                r.notifyRegistrant();
            }
        }
    }

    /**
     * Removes from the list the registrants whose handler is this one, whatever their what or obj
     * values; the hook object and the ready flag are untouched.
     */
    public static void unregisterQcRilHookReady(Handler handler) {
        log("unregisterQcRilHookReady, handler = " + handler);
        synchronized (mHookReadyRegistrants) {
            mHookReadyRegistrants.remove(handler);
        }
    }

    /**
     * First non-null context that makeHook received. The agent is constructed with this one, not
     * with later contexts; dispose clears it, so the next makeHook adopts a new one.
     */
    private static Context mContext = null;

    /**
     * Runs each setup step only while its result is still null, so repeated calls resume steps
     * that failed or were skipped, and each step logs errors instead of throwing. Order matters:
     * the hook type is read from the loaded class before deciding whether the second loader and
     * proxy are needed, and the agent is built last so its constructor finds everything else.
     */
    private static void makeHook(Context context) {
        log("makeHook, context = " + context);
        // Without a context there is no directory for the loaders, so nothing is built and getHook
        // keeps returning null.
        if (context == null) {
            log("context is null");
            return;
        }

        if (mContext == null) {
            mContext = context;
            log("init mContext = " + mContext);
        }

        if (mMiRilJarLoader == null) {
            // getDir with mode 0 opens, or creates, the app-private directory named Jar, and its
            // path is given to the loader as the optimized-output directory.
            String dexoutputDir = context.getDir("Jar", 0).getAbsolutePath();
            // No native library path is given. The parent is this class's own loader, so classes
            // such as Context and Handler resolve to the same Class objects used here; without
            // that, the exact-type getConstructor and getMethod lookups would not match.
            mMiRilJarLoader = new DexClassLoader("/system_ext/framework/mirilhook.jar", dexoutputDir, null, MtbHookAgent.class.getClassLoader());
            log("init mMiRilJarLoader = " + mMiRilJarLoader);
        }

        if (mMiRilHookClass == null) {
            try {
                // getHookType is called as a static method with a null receiver, and its Integer
                // result is unboxed into mHookType. If loadClass succeeds but this call throws,
                // mMiRilHookClass is already set, so later makeHook calls skip this block and
                // mHookType stays HOOK_TYPE_UNKNOWN.
                mMiRilHookClass = mMiRilJarLoader.loadClass("com.xiaomi.mirilhook.MiRilHook");
                mHookType = (int) mMiRilHookClass.getMethod("getHookType").invoke(null);
            } catch (Exception e) {
                log("load mMiRilHookClass failed, error:" + e.toString());
            }
            log("init mMiRilHookClass = " + mMiRilHookClass);
        }

        // Only type 2 needs the second jar, because its hook constructor takes a callback
        // interface defined there.
        if (HOOK_TYPE_QCRILHOOK == mHookType) {
            if (mQcRilJarLoader == null) {
                String dexoutputDir = context.getDir("Jar", 0).getAbsolutePath();
                // Built the same way as the first loader, with the same output directory and
                // parent.
                mQcRilJarLoader = new DexClassLoader("/system_ext/framework/qcrilhook.jar", dexoutputDir, null, MtbHookAgent.class.getClassLoader());
                log("init mQcRilJarLoader = " + mQcRilJarLoader);
            }

            if (mQcRilHookCallbackClass == null) {
                try {
                    // The callback interface is loaded by name from the second jar; the hook's
                    // constructor signature needs this exact Class.
                    mQcRilHookCallbackClass = mQcRilJarLoader.loadClass("com.qualcomm.qcrilhook.QcRilHookCallback");
                } catch (Exception e) {
                    log("load mQcRilHookCallbackClass failed, error:" + e.toString());
                }
                log("init mQcRilHookCallbackClass = " + mQcRilHookCallbackClass);
            }

            if (mQcRilHookCallbackObj == null) {
                try {
                    // The proxy is defined in the second loader, which can see the interface, and
                    // every call on it goes to QcRilHookCbMethodProxy.invoke.
                    mQcRilHookCallbackObj = Proxy.newProxyInstance(mQcRilJarLoader,
                            new Class<?>[] {mQcRilHookCallbackClass}, new QcRilHookCbMethodProxy());
                } catch (Exception e) {
                    log("load mQcRilHookCallbackObj failed, error:" + e.toString());
                }
            }
        }

        // The agent is built once, and its constructor is what creates mMiRilHookObj. So if the
        // hook object failed to build, it is not retried while mHookAgent stays set, even after
        // later steps succeed. This call is not wrapped in a try, so an exception from the
        // mMtkHandler initializer reaches the caller.
        if (mHookAgent == null) {
            mHookAgent = new MtbHookAgent(mContext);
            log("init mHookAgent = " + mHookAgent);
        }
    }

    /**
     * Returns the shared agent only while mMiRilHookReady is true, and null otherwise, even when
     * the agent exists. A caller should wait for the notification from registerHookReadyEvent
     * before asking.
     */
    public static MtbHookAgent getHook() {
        log("getHook, mMiRilHookReady = " + mMiRilHookReady + ", mHookAgent = " + mHookAgent);
        return mMiRilHookReady == true ? mHookAgent : null;
    }

    /**
     * Forwards info to the hook's startModemStats(String). Nothing is returned, so a missing hook
     * or a failing call shows up only in the log.
     */
    public void startModemStats(String info) {
        log("startModemStats");
        // Every wrapper below starts with these two checks: the class must have loaded, and the
        // constructor must have built the hook object. Either being null means loading failed or
        // the hook type was unknown.
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return;
        }
        try {
            // The method is looked up by name and exact parameter types on every call, not cached.
            // An exception thrown inside the hook arrives wrapped by reflection and is only
            // logged, through the wrapper's toString.
            mMiRilHookClass.getMethod("startModemStats", String.class).invoke(mMiRilHookObj, info);
        } catch (Exception e) {
            log("load startModemStats failed, error:" + e.toString());
        }
    }

    /**
     * Counterpart of startModemStats, forwarding info to closeModemStats(String) with the same
     * log-only failure handling.
     */
    public void closeModemStats(String info) {
        log("closeModemStats");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return;
        }
        try {
            mMiRilHookClass.getMethod("closeModemStats", String.class).invoke(mMiRilHookObj, info);
        } catch (Exception e) {
            log("load closeModemStats failed, error:" + e.toString());
        }
    }

    /**
     * Calls the hook's no-argument clearIndResource; like the other void wrappers, it reports
     * failure only through the log.
     */
    public void clearIndResource() {
        log("clearIndResource");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return;
        }
        try {
            mMiRilHookClass.getMethod("clearIndResource").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load clearIndResource failed, error:" + e.toString());
        }
    }

    /**
     * Returns the hook's getAntNumber result, or 0xFFFF (65535) if the hook is missing or the call
     * throws. A caller must treat 65535 as no value, not as a real count.
     */
    public int getAntNumber() {
        log("getAntNumber");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            // A no-argument lookup, so the hook must declare getAntNumber() with no parameters; an
            // overload taking arguments would not match.
            ret = mMiRilHookClass.getMethod("getAntNumber").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load getAntNumber failed, error:" + e.toString());
            return 0xFFFF;
        }
        // The Object is unboxed as an Integer outside the try, so the hook method must return a
        // non-null Integer; otherwise the cast throws to the caller instead of yielding 0xFFFF.
        return (int) ret;
    }

    /**
     * Same pattern as getAntNumber, for the hook's no-argument getAntPath, with 0xFFFF as the
     * failure value.
     */
    public int getAntPath() {
        log("getAntPath");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getAntPath").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load getAntPath failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getAntOldConfig value, or 0xFFFF on any failure; it is paired with
     * getAntNewConfig below.
     */
    public int getAntOldConfig() {
        log("getAntOldConfig");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getAntOldConfig").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load getAntOldConfig failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getAntNewConfig value, or 0xFFFF when the hook is absent or throws.
     */
    public int getAntNewConfig() {
        log("getAntNewConfig");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getAntNewConfig").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load getAntNewConfig failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * No-argument getter for the hook's getSigPath, with 0xFFFF (65535) returned for failure.
     */
    public int getSigPath() {
        log("getSigPath");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getSigPath").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load getSigPath failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * First of the per-subscription getters. invoke boxes sub, and reflection unboxes it into the
     * hook's int parameter, because the lookup asks for int.class. sub is passed through without
     * any range check here, and failure returns 0xFFFF.
     */
    public int getLteMcc(int sub) {
        log("getLteMcc");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            // Because the lookup uses int.class, a hook overload declared with an Integer
            // parameter would not match and would raise NoSuchMethodException, which is logged.
            ret = mMiRilHookClass.getMethod("getLteMcc", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteMcc failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Forwards sub to the hook's getLteMnc(int); returns 0xFFFF when the hook is missing or the
     * call throws.
     */
    public int getLteMnc(int sub) {
        log("getLteMnc");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteMnc", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteMnc failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Forwards sub to getLteCellId(int). Since 0xFFFF is the failure value, a real result of 65535
     * from the hook cannot be told apart from a failure.
     */
    public int getLteCellId(int sub) {
        log("getLteCellId");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteCellId", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteCellId failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteTac value for sub, or 0xFFFF.
     */
    public int getLteTac(int sub) {
        log("getLteTac");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteTac", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteTac failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteEarfcn value for sub, or 0xFFFF on any failure.
     */
    public int getLteEarfcn(int sub) {
        log("getLteEarfcn");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteEarfcn", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteEarfcn failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePci value for sub; failure gives 0xFFFF.
     */
    public int getLtePci(int sub) {
        log("getLtePci");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePci", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePci failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteRsrp value for sub as an int, unlike the NR5G getters, which use
     * float; failure gives 0xFFFF.
     */
    public int getLteRsrp(int sub) {
        log("getLteRsrp");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteRsrp", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteRsrp failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteRsrq value for sub as an int, or 0xFFFF.
     */
    public int getLteRsrq(int sub) {
        log("getLteRsrq");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteRsrq", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteRsrq failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Forwards sub to getLteRssi(int) and unboxes the Integer result; failure gives 0xFFFF.
     */
    public int getLteRssi(int sub) {
        log("getLteRssi");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteRssi", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteRssi failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Forwards sub to getLteSnr(int); failure gives 0xFFFF (65535).
     */
    public int getLteSnr(int sub) {
        log("getLteSnr");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteSnr", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteSnr failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteFreqBandInd value for sub, or 0xFFFF when unavailable.
     */
    public int getLteFreqBandInd(int sub) {
        log("getLteFreqBandInd");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteFreqBandInd", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteFreqBandInd failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteDlBandwidth value for sub; 0xFFFF means failure.
     */
    public int getLteDlBandwidth(int sub) {
        log("getLteDlBandwidth");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteDlBandwidth", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteDlBandwidth failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteUlBandwidth value for sub, the uplink counterpart of
     * getLteDlBandwidth, or 0xFFFF.
     */
    public int getLteUlBandwidth(int sub) {
        log("getLteUlBandwidth");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteUlBandwidth", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteUlBandwidth failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Forwards sub to getLteRI(int); failure gives 0xFFFF.
     */
    public int getLteRI(int sub) {
        log("getLteRI");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteRI", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteRI failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Forwards sub to getLteCQI(int); the hook method name must match this spelling exactly,
     * because the lookup is by string.
     */
    public int getLteCQI (int sub) {
        log("getLteCQI");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteCQI", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteCQI failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePuschTx value for sub, or 0xFFFF.
     */
    public int getLtePuschTx (int sub) {
        log("getLtePuschTx");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePuschTx", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePuschTx failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePuschPathLoss value for sub, or 0xFFFF when the hook is missing or
     * throws.
     */
    public int getLtePuschPathLoss (int sub) {
        log("getLtePuschPathLoss");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePuschPathLoss", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePuschPathLoss failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePuschMod value for sub, or 0xFFFF.
     */
    public int getLtePuschMod (int sub) {
        log("getLtePuschMod");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePuschMod", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePuschMod failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePuschMcs value for sub; failure gives 0xFFFF.
     */
    public int getLtePuschMcs (int sub) {
        log("getLtePuschMcs");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePuschMcs", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePuschMcs failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePdschMcs value for sub, or 0xFFFF; the failure branch logs before
     * returning.
     */
    public int getLtePdschMcs (int sub) {
        log("getLtePdschMcs");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePdschMcs", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
           log("load getLtePdschMcs failed, error:" + e.toString());
           return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePdschRb value for sub, or 0xFFFF.
     */
    public int getLtePdschRb (int sub) {
        log("getLtePdschRb");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePdschRb", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePdschRb failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePdschMod value for sub, or 0xFFFF.
     */
    public int getLtePdschMod (int sub) {
        log("getLtePdschMod");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePdschMod", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePdschMod failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePucchTx value for sub, or 0xFFFF.
     */
    public int getLtePucchTx (int sub) {
        log("getLtePucchTx");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePucchTx", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePucchTx failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePucchPathLoss value for sub, or 0xFFFF.
     */
    public int getLtePucchPathLoss (int sub) {
        log("getLtePucchPathLoss");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePucchPathLoss", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePucchPathLoss failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLtePhrInd value for sub, or 0xFFFF.
     */
    public int getLtePhrInd (int sub) {
        log("getLtePhrInd");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLtePhrInd", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLtePhrInd failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteLayersNumForCrnti value for sub; failure gives 0xFFFF.
     */
    public int getLteLayersNumForCrnti (int sub) {
        log("getLteLayersNumForCrnti");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteLayersNumForCrnti", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteLayersNumForCrnti failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteBsrLcg3 value for sub, or 0xFFFF.
     */
    public int getLteBsrLcg3 (int sub) {
        log("getLteBsrLcg3");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteBsrLcg3", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteBsrLcg3 failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns a float, and failure returns -1 (widened to -1.0f) rather than 0xFFFF. The unboxing
     * cast needs the hook to return a non-null Float.
     */
    public float getLteFullSchSfnRatio(int sub) {
        log("getLteFullSchSfnRatio");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return -1;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return -1;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteFullSchSfnRatio", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteFullSchSfnRatio failed, error:" + e.toString());
            return -1;
        }
        // Casting Object to float checks for Float and then unboxes, so a hook returning Double or
        // null would throw here, outside the try.
        return (float) ret;
    }

    /**
     * false doubles as the failure value, so a false result does not tell an inactive state apart
     * from a missing hook or a failed call.
     */
    public boolean isLteRrcActive(int sub) {
        log("isLteRrcActive");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return false;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return false;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("isLteRrcActive", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load isLteRrcActive failed, error:" + e.toString());
            return false;
        }
        // Unboxes a Boolean outside the try, so a null result from the hook would throw to the
        // caller.
        return (boolean) ret;
    }

    /**
     * Returns the hook's getLteRrcActiveTime value for sub. Failure gives -1 instead of 0xFFFF, so
     * 0 remains a valid result.
     */
    public int getLteRrcActiveTime(int sub) {
        log("getLteRrcActiveTime");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return -1;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return -1;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteRrcActiveTime", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteRrcActiveTime failed, error:" + e.toString());
            return -1;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteRrcSetupCount value for sub, or -1 on failure, which keeps 0
     * meaning a real count of zero.
     */
    public int getLteRrcSetupCount(int sub) {
        log("getLteRrcSetupCount");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return -1;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return -1;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteRrcSetupCount", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteRrcSetupCount failed, error:" + e.toString());
            return -1;
        }
        return (int) ret;
    }

    /**
     * Passes sub to clearLteRrcStateData(int) and returns its boolean; false is also what every
     * failure path returns.
     */
    public boolean clearLteRrcStateData(int sub) {
        log("clearLteRrcStateData");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return false;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return false;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("clearLteRrcStateData", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load clearLteRrcStateData failed, error:" + e.toString());
            return false;
        }
        return (boolean) ret;
    }

    /**
     * No sub parameter. Returns the ByteBuffer from the hook as it is, or null on failure; a null
     * returned by the hook passes the reference cast unchanged.
     */
    public ByteBuffer getLteRlfInfo() {
        log("getLteRlfInfo");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteRlfInfo").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load getLteRlfInfo failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Returns the hook's getLteRachFailInfo buffer, or null; a caller must null-check before
     * reading.
     */
    public ByteBuffer getLteRachFailInfo() {
        log("getLteRachFailInfo");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteRachFailInfo").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load getLteRachFailInfo failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Returns the hook's getNr5gRlfInfo buffer, or null when the hook is missing or the call
     * throws.
     */
    public ByteBuffer getNr5gRlfInfo() {
        log("getNr5gRlfInfo");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gRlfInfo").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load getNr5gRlfInfo failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Returns the hook's getNr5gRachFailInfo buffer, or null; a null returned by the hook looks
     * the same as a failure.
     */
    public ByteBuffer getNr5gRachFailInfo() {
        log("getNr5gRachFailInfo");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gRachFailInfo").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load getNr5gRachFailInfo failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Returns the hook's getNr5gShortBsrIdx value for sub, or 0xFFFF.
     */
    public int getNr5gShortBsrIdx(int sub) {
        log("getNr5gShortBsrIdx");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gShortBsrIdx", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gShortBsrIdx failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gFreq value for sub; failure gives 0xFFFF.
     */
    public int getNr5gFreq(int sub) {
        log("getNr5gFreq");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gFreq", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gFreq failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gPci value for sub, or 0xFFFF.
     */
    public int getNr5gPci(int sub) {
        log("getNr5gPci");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gPci", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gPci failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gBandWidth value for sub, or 0xFFFF. The capital W must match the
     * hook's method name.
     */
    public int getNr5gBandWidth(int sub) {
        log("getNr5gBandWidth");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gBandWidth", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gBandWidth failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns a float, but the failure value is the int 0xFFFF widened to 65535.0f. Callers
     * therefore test for 65535f, not -1 as with the ratio getters.
     */
    public float getNr5gRsrp(int sub) {
        log("getNr5gRsrp");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gRsrp", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gRsrp failed, error:" + e.toString());
            return 0xFFFF;
        }
        // The hook must return a Float here; an Integer result would fail this cast even though
        // the failure paths return an int literal.
        return (float) ret;
    }

    /**
     * Same as getNr5gRsrp for getNr5gRsrq: a float result, with 65535.0f returned on failure.
     */
    public float getNr5gRsrq(int sub) {
        log("getNr5gRsrq");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gRsrq", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gRsrq failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (float) ret;
    }

    /**
     * Returns the hook's getNr5gPuschTx value for sub, or 0xFFFF.
     */
    public int getNr5gPuschTx (int sub) {
        log("getNr5gPuschTx");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gPuschTx", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gPuschTx failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gPuschPathLoss value for sub, or 0xFFFF.
     */
    public int getNr5gPuschPathLoss (int sub) {
        log("getNr5gPuschPathLoss");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gPuschPathLoss", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gPuschPathLoss failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gPucchTx value for sub, or 0xFFFF.
     */
    public int getNr5gPucchTx (int sub) {
        log("getNr5gPucchTx");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gPucchTx", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gPucchTx failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gPucchPathLoss value for sub, or 0xFFFF.
     */
    public int getNr5gPucchPathLoss (int sub) {
        log("getNr5gPucchPathLoss");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gPucchPathLoss", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gPucchPathLoss failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gRI value for sub, or 0xFFFF.
     */
    public int getNr5gRI (int sub) {
        log("getNr5gRI");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gRI", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gRI failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gCQI value for sub, or 0xFFFF.
     */
    public int getNr5gCQI (int sub) {
        log("getNr5gCQI");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gCQI", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gCQI failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns a boxed Float. Failure gives Float -1, and because the cast to Float does not unbox,
     * a null returned by the hook reaches the caller as null rather than throwing.
     */
    public Float getNr5gBler (int sub) {
        log("getNr5gBler");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return Float.valueOf(-1);
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return Float.valueOf(-1);
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gBler", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gBler failed, error:" + e.toString());
            return Float.valueOf(-1);
        }
        return (Float) ret;
    }

    /**
     * Returns the hook's getNr5gPdschMod value for sub, or 0xFFFF.
     */
    public int getNr5gPdschMod (int sub) {
        log("getNr5gPdschMod");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gPdschMod", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gPdschMod failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gPdschMcs value for sub, or 0xFFFF.
     */
    public int getNr5gPdschMcs (int sub) {
        log("getNr5gPdschMcs");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gPdschMcs", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gPdschMcs failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Float ratio for sub, with -1 returned on failure, matching getLteFullSchSfnRatio; the hook
     * must return a non-null Float.
     */
    public float getNr5gFullSchSfnRatio (int sub) {
        log("getNr5gFullSchSfnRatio");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return -1;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return -1;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gFullSchSfnRatio", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gFullSchSfnRatio failed, error:" + e.toString());
            return -1;
        }
        return (float) ret;
    }

    /**
     * Returns the hook's getNr5gLayersNumForCrnti value for sub, or 0xFFFF.
     */
    public int getNr5gLayersNumForCrnti (int sub) {
        log("getNr5gLayersNumForCrnti");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gLayersNumForCrnti", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gLayersNumForCrnti failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gTA value for sub, or 0xFFFF.
     */
    public int getNr5gTA (int sub) {
        log("getNr5gTA");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gTA", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gTA failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gDlMcs value for sub, or 0xFFFF.
     */
    public int getNr5gDlMcs (int sub) {
        log("getNr5gDlMcs");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gDlMcs", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gDlMcs failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gUlMcs value for sub, or 0xFFFF.
     */
    public int getNr5gUlMcs (int sub) {
        log("getNr5gUlMcs");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gUlMcs", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gUlMcs failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gRbNum value for sub, or 0xFFFF.
     */
    public int getNr5gRbNum (int sub) {
        log("getNr5gRbNum");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gRbNum", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gRbNum failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gBand value for sub, or 0xFFFF.
     */
    public int getNr5gBand (int sub) {
        log("getNr5gBand");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gBand", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gBand failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getNr5gDlArfcn value for sub, or 0xFFFF.
     */
    public int getNr5gDlArfcn (int sub) {
        log("getNr5gDlArfcn");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gDlArfcn", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gDlArfcn failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns a long with 0 as the failure value. The cast unboxes a Long, so the hook must return
     * long; an Integer result would throw here.
     */
    public long getHOTime(int sub) {
        log("getHOTime");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getHOTime", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getHOTime failed, error:" + e.toString());
            return 0;
        }
        return (long) ret;
    }

    /**
     * Returns the hook's getHOType value for sub, or 0xFFFF.
     */
    public int getHOType(int sub) {
        log("getHOType");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getHOType", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getHOType failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getHOFreq value for sub, or 0xFFFF.
     */
    public int getHOFreq(int sub) {
        log("getHOFreq");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getHOFreq", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getHOFreq failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getHOPci value for sub, or 0xFFFF.
     */
    public int getHOPci(int sub) {
        log("getHOPci");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFFFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFFFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getHOPci", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getHOPci failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Uses two failure values: 0xFF (255) when the class or hook object is missing, and 0xFFFF
     * (65535) when the reflective call throws. A caller checking for failure has to test both.
     */
    public int getModemFixRatCount(int sub) {
        log("getModemFixRatCount, sub = " + sub);
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return 0xFF;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return 0xFF;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getModemFixRatCount", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getModemFixRatCount failed, error:" + e.toString());
            return 0xFFFF;
        }
        return (int) ret;
    }

    /**
     * Returns the hook's getLteMeasInfo buffer for sub, or null; sub is also written to the log.
     */
    public ByteBuffer getLteMeasInfo(int sub) {
        log("getLteMeasInfo, sub = " + sub);
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getLteMeasInfo", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getLteMeasInfo failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Returns the hook's getNr5gMeasInfo buffer for sub, or null on failure.
     */
    public ByteBuffer getNr5gMeasInfo(int sub) {
        log("getNr5gMeasInfo, sub = " + sub);
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("getNr5gMeasInfo", int.class).invoke(mMiRilHookObj, sub);
        } catch (Exception e) {
            log("load getNr5gMeasInfo failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards value to onHookSarDsiSetSync(int) and returns the hook's buffer, or null on
     * failure.
     */
    public ByteBuffer onHookSarDsiSetSync(final int value){
        log("onHookSarDsiSetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookSarDsiSetSync", int.class).invoke(mMiRilHookObj,value);
        } catch (Exception e) {
            log("load onHookSarDsiSetSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards val to onHookCommonMsg(int) and returns its boolean; false is also the result when
     * the hook is missing or throws.
     */
    public boolean onHookCommonMsg(int val) {
        log("onHookCommonMsg");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return false");
            return false;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return false;");
            return false;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookCommonMsg", int.class).invoke(mMiRilHookObj, val);
        } catch (Exception e) {
            log("load onHookCommonMsg failed, error:" + e.toString());
            return false;
        }
        return (boolean) ret;
    }

    /**
     * First of the onHookCommonMsgSync overloads. Each one looks up the hook method with exactly
     * its own parameter types, so this one needs onHookCommonMsgSync(int) in the hook.
     */
    public ByteBuffer onHookCommonMsgSync(int val) {
        log("onHookCommonMsgSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookCommonMsgSync", int.class).invoke(mMiRilHookObj, val);
        } catch (Exception e) {
            log("load onHookCommonMsgSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Two-int form that calls the hook's onHookCommonMsgSyncForBigResponse(int, int), a separate
     * hook method from onHookCommonMsgSync(int, int).
     */
    public ByteBuffer onHookCommonMsgSyncForBigResponse(int val,int val1) {
        log("onHookCommonMsgSyncForBigResponse");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            // The explicit Class array and the invoke varargs must list the same number of
            // arguments in the same order: val first, then val1.
            ret = mMiRilHookClass.getMethod("onHookCommonMsgSyncForBigResponse",new Class[]{int.class,int.class}).invoke(mMiRilHookObj,val,val1);
        } catch (Exception e) {
            log("load onHookCommonMsgSyncForBigResponse failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Two-int overload that maps to the hook's onHookCommonMsgSync(int, int); null on failure.
     */
    public ByteBuffer onHookCommonMsgSync(int val,int val1) {
        log("onHookCommonMsgSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookCommonMsgSync",new Class[]{int.class,int.class}).invoke(mMiRilHookObj,val,val1);
        } catch (Exception e) {
            log("load onHookCommonMsgSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Three-int form that maps to the hook's onHookCommonMsgSyncForBigResponse(int, int, int).
     */
    public ByteBuffer onHookCommonMsgSyncForBigResponse(int val,int val1,int val2) {
        log("onHookCommonMsgSyncForBigResponse");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookCommonMsgSyncForBigResponse",new Class[]{int.class,int.class,int.class}).invoke(mMiRilHookObj,val,val1,val2);
        } catch (Exception e) {
            log("load onHookCommonMsgSyncForBigResponse failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Java picks this overload only when the second argument is a long. For example,
     * onHookCommonMsgSync(1, 2L) comes here, while onHookCommonMsgSync(1, 2) goes to the (int,
     * int) overload and a different hook method.
     */
    public ByteBuffer onHookCommonMsgSync(int val,long val1) {
        log("onHookCommonMsgSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            // long.class makes reflection unbox val1 into a long parameter, so the hook must
            // declare long, not Long.
            ret = mMiRilHookClass.getMethod("onHookCommonMsgSync",new Class[]{int.class,long.class}).invoke(mMiRilHookObj,val,val1);
        } catch (Exception e) {
            log("load onHookCommonMsgSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Three-int overload that maps to the hook's onHookCommonMsgSync(int, int, int).
     */
    public ByteBuffer onHookCommonMsgSync(int val,int val1,int val2) {
        log("onHookCommonMsgSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookCommonMsgSync",new Class[]{int.class,int.class,int.class}).invoke(mMiRilHookObj,val,val1,val2);
        } catch (Exception e) {
            log("load onHookCommonMsgSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Five-int overload; the arguments are passed in order val to val4 to the matching five-int
     * hook method.
     */
    public ByteBuffer onHookCommonMsgSync(int val,int val1,int val2,int val3,int val4) {
        log("onHookCommonMsgSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookCommonMsgSync",new Class[]{int.class,int.class,int.class,int.class,int.class}).invoke(mMiRilHookObj,val,val1,val2,val3,val4);
        } catch (Exception e) {
            log("load onHookCommonMsgSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Overload that takes an int and a String, passed as is; a null String is handed to the hook
     * unchanged.
     */
    public ByteBuffer onHookCommonMsgSync(int val,String val1) {
        log("onHookCommonMsgSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookCommonMsgSync",new Class[]{int.class,String.class}).invoke(mMiRilHookObj,val,val1);
        } catch (Exception e) {
            log("load onHookCommonMsgSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Overload that takes an int and a byte array; the array reference itself is passed to the
     * hook.
     */
    public ByteBuffer onHookCommonMsgSync(int val,byte[] val1) {
        log("onHookCommonMsgSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookCommonMsgSync",new Class[]{int.class,byte[].class}).invoke(mMiRilHookObj,val,val1);
        } catch (Exception e) {
            log("load onHookCommonMsgSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * The method name is matched as spelled here, so renaming either this string or the hook
     * method breaks the lookup only at run time, where it is logged and null is returned.
     */
    public ByteBuffer onHookShellCmdExeuteSync(String val) {
        log("onHookShellCmdExeuteSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookShellCmdExeuteSync", String.class).invoke(mMiRilHookObj,val);
        } catch (Exception e) {
            log("load onHookShellCmdExeuteSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Returns the hook's String reply for val and val1, or null when the hook is missing or the
     * call throws.
     */
    public String onHookAtCmdSendSync(String val,int val1) {
        log("onHookAtCmdSendSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookAtCmdSendSync", String.class,int.class).invoke(mMiRilHookObj,val,val1);
        } catch (Exception e) {
            log("load onHookAtCmdSendSync failed, error:" + e.toString());
            return null;
        }
        return (String) ret;
    }

    /**
     * Three-argument form of onHookAtCmdSendSync; the extra int is passed through as val2, and it
     * returns null on failure.
     */
    public String onHookAtCmdSendSync(String val,int val1,int val2) {
        log("onHookAtCmdSendSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookAtCmdSendSync", new Class[]{String.class,int.class,int.class}).invoke(mMiRilHookObj,val,val1,val2);
        } catch (Exception e) {
            log("load onHookAtCmdSendSync failed, error:" + e.toString());
            return null;
        }
        return (String) ret;
    }

    /**
     * defaultValue is handed to the hook, not applied here. A null result therefore means the hook
     * was missing, threw, or itself returned null.
     */
    public String onHookPropGetSync(String property, String defaultValue){
        log("onHookPropGetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }

        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookPropGetSync", String.class, String.class).invoke(mMiRilHookObj, property, defaultValue);
        } catch (Exception e) {
            log("load onHookPropGetSync failed, error:" + e.toString());
            return null;
        }
        return (String) ret;
    }

    /**
     * Forwards property and value to onHookPropSetSync(String, String) and returns the hook's
     * buffer, or null.
     */
    public ByteBuffer onHookPropSetSync(String property, String value) {
        log("onHookPropSetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }

        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookPropSetSync", String.class, String.class).invoke(mMiRilHookObj, property, value);
        } catch (Exception e) {
            log("load onHookPropSetSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * data travels as a single argument, because byte[] is not an Object[], so invoke wraps it as
     * one vararg element instead of spreading it.
     */
    public ByteBuffer onHookDiagSendSync(byte[] data) {
        log("onHookDiagSendSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookDiagSendSync", byte[].class).invoke(mMiRilHookObj, data);
        } catch (Exception e) {
            log("load onHookDiagSendSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Same as onHookDiagSendSync, with logTag added as a second int argument; null on failure.
     */
    public ByteBuffer onHookDiagSendWithResultSync(byte[] data, int logTag) {
        log("onHookDiagSendWithResultSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookDiagSendWithResultSync", byte[].class, int.class).invoke(mMiRilHookObj, data, logTag);
        } catch (Exception e) {
            log("load onHookDiagSendWithResultSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards rat to onHookMbnReactivateSync(int); null on failure.
     */
    public ByteBuffer onHookMbnReactivateSync(int rat) {
        log("onHookMbnReactivateSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookMbnReactivateSync", int.class).invoke(mMiRilHookObj, rat);
        } catch (Exception e) {
            log("load onHookMbnReactivateSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * The four arguments go to the hook in the order cmd, mbnType, name, fileSize, matching the
     * looked-up parameter types.
     */
    public ByteBuffer onHookMbnOptSync(int cmd, int mbnType, String name, int fileSize) {
        log("onHookMbnOptSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookMbnOptSync", int.class, int.class, String.class, int.class).invoke(mMiRilHookObj, cmd, mbnType, name, fileSize);
        } catch (Exception e) {
            log("load onHookMbnOptSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * No-argument call to onHookMbnCheckSync; returns the hook's buffer or null.
     */
    public ByteBuffer onHookMbnCheckSync() {
        log("onHookMbnCheckSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookMbnCheckSync").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load onHookMbnCheckSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * No-argument call to onHookModSwVerGetSync; returns the hook's buffer or null.
     */
    public ByteBuffer onHookModSwVerGetSync() {
        log("onHookModSwVerGetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookModSwVerGetSync").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load onHookModSwVerGetSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards cmd, nvId and dataSize to onHookNvOptSync(int, int, int); null on failure.
     */
    public ByteBuffer onHookNvOptSync(int cmd, int nvId, int dataSize) {
        log("onHookNvOptSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookNvOptSync", int.class, int.class, int.class).invoke(mMiRilHookObj, cmd, nvId, dataSize);
        } catch (Exception e) {
            log("load onHookNvOptSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Three-argument write, passing nvId, dsFlag and the data array to the hook as they are.
     */
    public ByteBuffer onHookNvWriteSync(int nvId, int dsFlag, byte[] data) {
        log("onHookNvWriteSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookNvWriteSync", int.class, int.class, byte[].class).invoke(mMiRilHookObj, nvId, dsFlag, data);
        } catch (Exception e) {
            log("load onHookNvWriteSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

  /**
   * Overload that adds bytePos, which needs a separate four-parameter onHookNvWriteSync in the
   * hook.
   */
  public ByteBuffer onHookNvWriteSync(int nvId, int dsFlag, byte[] data, int bytePos) {
        log("onHookNvWriteSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookNvWriteSync", int.class, int.class, byte[].class, int.class).invoke(mMiRilHookObj, nvId, dsFlag, data, bytePos);
        } catch (Exception e) {
            log("load onHookNvWriteSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards cmd, name and fileSize to onHookEfsOptSync; null on failure.
     */
    public ByteBuffer onHookEfsOptSync(int cmd, String name, int fileSize) {
        log("onHookEfsOptSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookEfsOptSync", int.class, String.class, int.class).invoke(mMiRilHookObj, cmd, name, fileSize);
        } catch (Exception e) {
            log("load onHookEfsOptSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards opt and name to onHookBigEfsReadSync(int, String); returns the hook's buffer or
     * null.
     */
    public ByteBuffer onHookBigEfsReadSync(int opt, String name) {
        log("onHookBigEfsReadSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookBigEfsReadSync", int.class, String.class).invoke(mMiRilHookObj, opt, name);
        } catch (Exception e) {
            log("load onHookBigEfsReadSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Three-argument write, passing cmd, name and data.
     */
    public ByteBuffer onHookEfsWriteSync(int cmd, String name, byte[] data) {
        log("onHookEfsWriteSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookEfsWriteSync", int.class, String.class, byte[].class).invoke(mMiRilHookObj, cmd, name, data);
        } catch (Exception e) {
            log("load onHookEfsWriteSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Overload with an explicit dataSize, matched to the four-parameter hook method.
     */
    public ByteBuffer onHookEfsWriteSync(int cmd, String name, byte[] data, int dataSize) {
        log("onHookEfsWriteSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookEfsWriteSync", int.class, String.class, byte[].class, int.class).invoke(mMiRilHookObj, cmd, name, data, dataSize);
        } catch (Exception e) {
            log("load onHookEfsWriteSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * No-argument call to onHookGetDeviceInfoSync; null on failure.
     */
    public ByteBuffer onHookGetDeviceInfoSync() {
        log("onHookGetDeviceInfoSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookGetDeviceInfoSync").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load onHookGetDeviceInfoSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards dataSize to onHookGetDeviceDataSync(int); null on failure.
     */
    public ByteBuffer onHookGetDeviceDataSync(int dataSize) {
        log("onHookGetDeviceDataSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookGetDeviceDataSync", int.class).invoke(mMiRilHookObj, dataSize);
        } catch (Exception e) {
            log("load onHookGetDeviceDataSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Two-int form. It maps to a different hook method than the three-int overload further down,
     * even though both share the name onHookMiBroadcastStateSetSync.
     */
    public ByteBuffer onHookMiBroadcastStateSetSync(int state1, int state2) {
        log("onHookMiBroadcastStateSetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookMiBroadcastStateSetSync", int.class, int.class).invoke(mMiRilHookObj, state1, state2);
        } catch (Exception e) {
            log("load onHookMiBroadcastStateSetSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards dataSize to onHookGetMipiInfoSync(int); null on failure.
     */
    public ByteBuffer onHookGetMipiInfoSync(int dataSize) {
        log("onHookGetMipiInfoSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookGetMipiInfoSync", int.class).invoke(mMiRilHookObj,dataSize);
        } catch (Exception e) {
            log("load onHookGetMipiInfoSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Passes p1 to p4 in order to the hook's (int, byte[], int, byte[]) method; null on failure.
     */
    public ByteBuffer onHookSetDeviceStateSync(int p1, byte[] p2, int p3, byte[] p4){
        log("onHookSetDeviceStateSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookSetDeviceStateSync", int.class, byte[].class, int.class, byte[].class).invoke(mMiRilHookObj, p1, p2, p3, p4);
        } catch (Exception e) {
            log("load onHookSetDeviceStateSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }
    /**
     * Three-int overload of onHookMiBroadcastStateSetSync; val, val1 and val2 are passed in order.
     */
    public ByteBuffer onHookMiBroadcastStateSetSync(int val, int val1, int val2){
        log("onHookMiBroadcastStateSetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookMiBroadcastStateSetSync", int.class, int.class, int.class).invoke(mMiRilHookObj, val, val1, val2);
        } catch (Exception e) {
            log("load onHookMiBroadcastStateSetSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards dataSize to onHookMiBroadcastStateGetSync(int); null on failure.
     */
    public ByteBuffer onHookMiBroadcastStateGetSync(int dataSize) {
        log("onHookMiBroadcastStateGetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookMiBroadcastStateGetSync", int.class).invoke(mMiRilHookObj, dataSize);
        } catch (Exception e) {
            log("load onHookMiBroadcastStateGetSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Forwards the String and int to onHookHydraStatsSetSync; null on failure.
     */
    public ByteBuffer onHookHydraStatsSetSync(String val, int val1){
        log("onHookHydraStatsSetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookHydraStatsSetSync", String.class, int.class).invoke(mMiRilHookObj, val, val1);
        } catch (Exception e) {
            log("load onHookHydraStatsSetSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Passes the byte array p1 as one argument to onHookModemSceneRecognitionReqSync; null on
     * failure.
     */
    public ByteBuffer onHookModemSceneRecognitionReqSync(byte[] p1){
        log("onHookModemSceneRecognitionReqSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookModemSceneRecognitionReqSync", byte[].class).invoke(mMiRilHookObj, p1);
        } catch (Exception e) {
            log("load onHookModemSceneRecognitionReqSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * No-argument counterpart of onHookSarDsiSetSync; returns the hook's buffer or null.
     */
    public ByteBuffer onHookSarDsiGetSync() {
        log("onHookSarDsiGetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookSarDsiGetSync").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load onHookSarDsiGetSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }

    /**
     * Both paths are handed to the hook as given; nothing is checked here, and null is returned on
     * failure.
     */
    public ByteBuffer onHookCopyFileSync(String inFilePath, String outFilePath){
        log("onHookCopyFileSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return null;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return null;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("onHookCopyFileSync", String.class, String.class).invoke(mMiRilHookObj, inFilePath, outFilePath);
        } catch (Exception e) {
            log("load onHookCopyFileSync failed, error:" + e.toString());
            return null;
        }
        return (ByteBuffer) ret;
    }
    /**
     * Returns the hook's closeEvs boolean; false also covers a missing hook or a failed call.
     */
    public boolean closeEvs(){
        log("closeEvs");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return false;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return false;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("closeEvs").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load closeEvs failed, error:" + e.toString());
            return false;
        }
        return (boolean) ret;
    }

    /**
     * Returns the hook's evsIsOpen boolean; false also means the state could not be read.
     */
    public boolean evsIsOpen(){
        log("evsIsOpen");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return false;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return false;
        }
        Object ret;
        try {
            ret = mMiRilHookClass.getMethod("evsIsOpen").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load evsIsOpen failed, error:" + e.toString());
            return false;
        }
        return (boolean) ret;
    }

    /**
     * Passes the caller's Registrant straight to the hook, so any notifications go to that
     * registrant's handler, not through mHookReadyRegistrants. Failures are only logged.
     */
    public void registerOemHookCallbackForMiBroadcastDataRegistrant(String opt,Registrant r,String mode, byte[] cMethod, int val){
        log("registerOemHookCallbackForMiBroadcastDataRegistrant");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return;
        }
        try {
            mMiRilHookClass.getMethod("registerOemHookCallbackForMiBroadcastDataRegistrant",
            String.class,Registrant.class,String.class, byte[].class, int.class).invoke(mMiRilHookObj,
            opt, r, mode, cMethod, val);
        } catch (Exception e) {
            log("load registerOemHookCallbackForMiBroadcastDataRegistrant failed, error:" + e.toString());
        }
    }

    /**
     * Counterpart of the register call above; it takes the methodId and the same Registrant, and
     * failure is only logged.
     */
    public void unRegisterOemHookCallbackForMiBroadcastDataRegistrant(String methodId,Registrant r){
        log("unRegisterOemHookCallbackForMiBroadcastDataRegistrant");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return;
        }
        try {
             mMiRilHookClass.getMethod("unRegisterOemHookCallbackForMiBroadcastDataRegistrant",
             String.class, Registrant.class).invoke(mMiRilHookObj, methodId, r);
        } catch (Exception e) {
            log("load unRegisterOemHookCallbackForMiBroadcastDataRegistrant failed, error:" + e.toString());
        }
    }

    /**
     * Passes ctx as given, not the stored mContext, together with the Registrant; failures are
     * only logged.
     */
    public void bindFiveGServiceConnection(String modeCMethod, Context ctx, Registrant r){
        log("bindFiveGServiceConnection");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return;
        }
        try {
             mMiRilHookClass.getMethod("bindFiveGServiceConnection",
            String.class,Context.class,Registrant.class).invoke(mMiRilHookObj, modeCMethod, ctx, r);
        } catch (Exception e) {
            log("load bindFiveGServiceConnection failed, error:" + e.toString());
        }
    }

    /**
     * No-argument counterpart of bindFiveGServiceConnection; failure is only logged.
     */
    public void unBindFiveGServiceConnection(){
        log("unBindFiveGServiceConnection");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return;
        }
        try {
             mMiRilHookClass.getMethod("unBindFiveGServiceConnection").invoke(mMiRilHookObj);
        } catch (Exception e) {
            log("load unBindFiveGServiceConnection failed, error:" + e.toString());
        }
    }
    /**
     * Returns nothing. The only way back to the caller that this wrapper gives is the handler
     * passed to the hook with module and property.
     */
    public void onMtkHookPropGetSync(String module, String property, Handler handler){
        log("onMtkHookPropGetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return;
        }
        try {
              mMiRilHookClass.getMethod("onMtkHookPropGetSync", String.class, String.class, Handler.class)
                  .invoke(mMiRilHookObj, module, property, handler);
        } catch (Exception e) {
            log("load onMtkHookPropGetSync failed, error:" + e.toString());
        }
    }

    /**
     * Same shape as onMtkHookPropGetSync, calling the hook's onMtkHookPropSetSync with module,
     * property and handler.
     */
    public void onMtkHookPropSetSync(String module, String property, Handler handler){
        log("onMtkHookPropSetSync");
        if (mMiRilHookClass == null) {
            log("mMiRilHookClass is null, return null");
            return;
        }
        if (mMiRilHookObj == null) {
            log("mMiRilHookObj is null, return null");
            return;
        }
        try {
              mMiRilHookClass.getMethod("onMtkHookPropSetSync", String.class, String.class, Handler.class)
                  .invoke(mMiRilHookObj, module, property, handler);
        } catch (Exception e) {
            log("load onMtkHookPropSetSync failed, error:" + e.toString());
        }
    }

    /**
     * Asks the hook object to dispose, then drops the agent, the stored context and the ready
     * flag, so the next registerHookReadyEvent builds a fresh agent and hook object. The loaders,
     * the hook class and mHookType stay loaded and are reused.
     */
    public void dispose() {
        log("dispose, mHookAgent = " + mHookAgent);
        // All checks sit inside this branch, so with no agent the method goes straight to clearing
        // mContext and the flag.
        if (mHookAgent != null) {
            log("dispose");
            if (mMiRilHookClass == null) {
                log("mMiRilHookClass is null, return");
                return;
            }
            if (mMiRilHookObj == null) {
                log("mMiRilHookObj is null, return");
                return;
            }
            try {
                mMiRilHookClass.getMethod("dispose").invoke(mMiRilHookObj);
            } catch (Exception e) {
                // An early return here, or at either null check above, skips the resets below,
                // leaving the agent, context and ready flag as they were.
                log("load dispose failed, error:" + e.toString());
                return;
            }
            // Cleared only after the hook's dispose succeeded. The next makeHook then constructs a
            // new agent, which replaces mMiRilHookObj.
            mHookAgent = null;
        }
        // Also reached when mHookAgent was already null. Registrants stay in the list and will be
        // notified again on the next ready event.
        mContext = null;
        mMiRilHookReady = false;
    }

    /**
     * Only logs when the collector finalizes an agent; no hook resources are released here.
     */
    @Override
    protected void finalize() {
        log("finalize");
    }

    /**
     * The single agent: non-null from its first construction in makeHook until dispose succeeds.
     */
    private static MtbHookAgent mHookAgent = null;

    /**
     * Registrants waiting for readiness. The list also serves as the lock that makes setting the
     * flag and notifying atomic with respect to registration.
     */
    private static RegistrantList mHookReadyRegistrants = new RegistrantList();

    /**
     * Loader for mirilhook.jar, created once and kept across dispose.
     */
    private static DexClassLoader mMiRilJarLoader = null;

    /**
     * Raw Class of the hook. Once it is non-null, getHookType has been attempted and is not
     * retried.
     */
    private static Class mMiRilHookClass = null;

    /**
     * Hook instance built by the constructor. It is static, so every agent instance forwards to
     * the same object, and a newly constructed agent replaces it.
     */
    private static Object mMiRilHookObj = null;

    /**
     * Public and mutable. It is read by makeHook and the constructor to choose a branch, so
     * changing it after loading changes which constructor a later agent uses.
     */
    public static int mHookType = HOOK_TYPE_UNKNOWN;

    /**
     * Second loader, created only for HOOK_TYPE_QCRILHOOK.
     */
    private static DexClassLoader mQcRilJarLoader = null;

    /**
     * Callback interface loaded from the second jar; it is both the proxy's interface and a
     * parameter type of the hook constructor.
     */
    private static Class mQcRilHookCallbackClass = null;

    /**
     * Proxy implementing mQcRilHookCallbackClass that is handed to the hook constructor; it is
     * created once and reused by later agents.
     */
    private static Object mQcRilHookCallbackObj = null;

    private static int mNumPhones = 0;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the agent, which is the thread calling registerHookReadyEvent. On a thread
     * without a Looper that constructor throws, and makeHook does not catch it. The handler is
     * created for every hook type, though only type 1 uses it.
     */
    public Handler mMtkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            log("handleMessage msg id: " + msg.what);
            // Only the two negative what codes are acted on; any other id is logged and ignored.
            switch (msg.what) {
                case RILHOOK_MTK_DISCONNECT:
                    log("EVENT_MTKRIL_HOOK_DISCONNECTED");
                    // A disconnect clears the flag without taking the lock and without telling
                    // registrants, so getHook returns null from here on.
                    mMiRilHookReady = false;
                    break;
                case RILHOOK_MTK_READY:
                    log("EVENT_MTKRIL_HOOK_READY");
                    // Setting the flag and notifying happen under the list's lock, as in
                    // registerHookReadyEvent. Every ready message notifies all registrants again,
                    // so a reconnect is reported too.
                    synchronized (mHookReadyRegistrants) {
                        mMiRilHookReady = true;
                        mHookReadyRegistrants.notifyRegistrants();
                    }
                    break;
                default:
                    log("invalid msg id " + msg.what);
                    break;
            }
        }
    };

    /**
     * Dynamic-proxy handler that stands in for mQcRilHookCallbackClass. Being a static nested
     * class, it holds no agent reference and changes only the static flag and the registrant list.
     */
    static class QcRilHookCbMethodProxy
            implements InvocationHandler {
        public QcRilHookCbMethodProxy() {
        }

        /**
         * Dispatches on the method name alone and ignores args; calls to any other name, including
         * Object methods routed through the proxy, do nothing, and every call returns null.
         */
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            log("callbackMethod name:" + m.getName());
            if (m.getName().equals("onQcRilHookReady")) {
                log("onQcRilHookReady");
                // Same lock-then-notify sequence as the RILHOOK_MTK_READY branch, so both hook
                // types tell registrants in the same way.
                synchronized (mHookReadyRegistrants) {
                    mMiRilHookReady = true;
                    mHookReadyRegistrants.notifyRegistrants();
                }
            }

            if (m.getName().equals("onQcRilHookDisconnected")) {
                log("onQcRilHookDisconnected");
                // Mirrors the RILHOOK_MTK_DISCONNECT branch: the flag is cleared without the lock
                // and no registrant is notified.
                mMiRilHookReady = false;
            }
            return null;
        }
    }

    /**
     * Every message goes to the debug log under the tag MtbHookAgent with the MTB_ prefix; some
     * messages include the context, handler and obj values passed in.
     */
    private static void log(String msg) {
        Log.d("MtbHookAgent", "MTB_ " + msg);
    }
}
