/*
 * Reflection bridge between the shell and SDK classes loaded at runtime (CommonShellAPI and
 * InitChainHandler). Generic helpers look up a method by name and exact parameter types (none, one
 * String, or two Strings) and invoke it with a null receiver, so they only succeed on static
 * targets. Any Throwable is logged and turned into a default value. Most calls first gate on
 * isSdkReady, which reads SdkInitializer's init result. The version, domain and prefix getters
 * skip that gate, so they are attempted even before init succeeds; initUnisdk and
 * reportPluginUpgrade have no gate at all.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.content.Context;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;

import java.lang.reflect.Method;
import java.util.Properties;

public class ShellInnerApi {

    /**
     * Starts the init chain by calling InitChainHandler's init reflectively; setAccessible lets a
     * non-public method be called. The result is true whether or not the call succeeded, and
     * failures only reach the log.
     */
    public static boolean initUnisdk() {
        Log.i("ShellInnerAPI", "### initUnisdk call!");
        try {
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.init.InitChainHandler");
            Method m = cls.getDeclaredMethod("init");
            m.setAccessible(true);
            // The Class object passed as receiver is ignored by Method.invoke when init is static.
            m.invoke(cls);
        } catch (Throwable e) {
            Log.e("ShellInnerAPI", "### init Exception, e: " + e.toString());
        }
        return true;
    }

    /**
     * Ready means exactly an init result of 0; any other value is logged and blocks the gated
     * calls.
     */
    public static boolean isSdkReady() {
        int initRst = SdkInitializer.getInstance().getInitResult();

        if (initRst != 0) {
            Log.e("ShellInnerAPI", "### sdk not init ready initRst:" + initRst);
            return false;
        }
        return true;
    }

    /**
     * ret is the fallback both when the gate fails and when lookup, invocation or the String cast
     * throws. A null returned by the target is passed through unchanged.
     */
    static String invokeCommonString(String methodName, String ret, boolean needShellReady) {
        if (needShellReady) {
            if (!ShellInnerApi.isSdkReady()) {
                Log.e("ShellInnerAPI", "### " + methodName + " call fail.");
                return ret;
            }
        }

        try {
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.common.CommonShellAPI");
            Method m = cls.getDeclaredMethod(methodName);
            return (String) m.invoke(null);
        } catch (Throwable e) {
            Log.e("ShellInnerAPI", "### " + methodName + " ex: " + e.toString());
            return ret;
        }
    }

    /**
     * Always gated on readiness, with a fixed fallback of "".
     */
    static String invokeCommonStringWithArg(String methodName, String arg) {
        if (!ShellInnerApi.isSdkReady()) {
            Log.e("ShellInnerAPI", "### " + methodName + " call fail.");
            return "";
        }

        try {
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.common.CommonShellAPI");
            // getDeclaredMethod matches the exact parameter list, so the target must take a single
            // String, not Object or extra arguments.
            Method m = cls.getDeclaredMethod(methodName, String.class);
            return (String) m.invoke(null, arg);
        } catch (Throwable e) {
            Log.e("ShellInnerAPI", "### " + methodName + " ex: " + e.toString());
            return "";
        }
    }

    static void initTxVideoArea() {
        if (!ShellInnerApi.isSdkReady()) {
            Log.e("ShellInnerAPI", "### InitTxVideoArea call fail.");
            return;
        }

        try {
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.common.CommonShellAPI");
            Method m = cls.getDeclaredMethod("InitTxVideoArea");
            m.invoke(null);
        } catch (Throwable e) {
            Log.e("ShellInnerAPI", "### InitTxVideoArea ex: " + e.toString());
        }
    }

    static void setSubModel(String uuid) {
        if (!ShellInnerApi.isSdkReady()) {
            Log.e("ShellInnerAPI", "### setSubModel call fail.");
            return;
        }

        try {
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.common.CommonShellAPI");
            Method m = cls.getDeclaredMethod("setSubModel", String.class);
            m.invoke(null, uuid);
        } catch (Throwable e) {
            Log.e("ShellInnerAPI", "### setSubModel ex: " + e.toString());
        }
    }

    /**
     * Both arguments are passed in order to a target declared with two String parameters; any
     * failure is only logged.
     */
    static void invokeCommonVoid(String methodName, String arg0, String arg1) {
        if (!ShellInnerApi.isSdkReady()) {
            Log.e("ShellInnerAPI", "### " + methodName + " call fail.");
            return;
        }

        try {
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.common.CommonShellAPI");
            Method m = cls.getDeclaredMethod(methodName, String.class, String.class);
            m.invoke(null, arg0, arg1);
        } catch (Throwable e) {
            Log.e("ShellInnerAPI", "### " + methodName + " ex: " + e.toString());
        }
    }

    /**
     * A null result from the target fails the Boolean unboxing inside the try and yields false.
     */
    static boolean initPlayerSdk() {
        if (!ShellInnerApi.isSdkReady()) {
            Log.e("ShellInnerAPI", "### initPlayerSdk call fail.");
            return false;
        }

        try {
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.common.CommonShellAPI");
            Method m = cls.getDeclaredMethod("initPlayerSdk");
            return (Boolean)m.invoke(null);
        } catch (Throwable e) {
            Log.e("ShellInnerAPI", "### initPlayerSdk ex: " + e.toString());
            return false;
        }
    }

    public static String getPlaySdkVersion() {
        // needShellReady is false, so the lookup is attempted even before init succeeds, and ""
        // comes back on failure.
        return invokeCommonString("getPlaySdkVersion", "", false);
    }

    public static String getUnisdkVersion() {
        return invokeCommonString("getUnisdkVersion", "", false);
    }

    public static String getUnisdkPlayerVersion() {
        return invokeCommonString("getUnisdkPlayerVersion", "", false);
    }

    public static String getLicenseDomain() {
        // "license-domain.example" is returned whenever the reflective call fails.
        return invokeCommonString("getLicenseDomain", "license-domain.example", false);
    }

    public static String getHttpOrHttpsPrefix() {
        return invokeCommonString("getHttpOrHttpsPrefix", "http://", false);
    }

    /**
     * Has no readiness gate. Context, pt and channel are read from UniSDKShell at call time and
     * passed with info to the four-argument reportPluginUpgrade.
     */
    public static void reportPluginUpgrade(Properties info) {
        try {
            Context context = UniSDKShell.getContext();
            String pt = UniSDKShell.getPt();
            String channel = UniSDKShell.getChannel();
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.common.CommonShellAPI");
            Method m = cls.getDeclaredMethod("reportPluginUpgrade", Context.class,
                    String.class, String.class, Properties.class);
            m.invoke(null, context, pt, channel, info);
        } catch (Throwable e) {
            Log.e("ShellInnerAPI", "### reportPluginUpgrade ex: " + e.toString());
        }
    }
}
