/*
 * Reads power and system state to tell whether the device is in a screen-off audio mode. The
 * sleep-reason checks combine PowerManager's last sleep reason, its string form and the
 * interactive flag from isInteractive. One variant calls PowerManager directly and the other
 * reaches the same two methods by reflection. Property checks go through getPropertyResult, which
 * reads system properties reflectively and gives null on failure. Most checks wrap their platform
 * calls in catch blocks for Throwable and fall back to -1, null or false.
 */
package com.ralsadex.soundboxlibrary.utils;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.TclFeatures;

import java.lang.reflect.Method;

public class ComUtils {

    /**
     * Both property keys are read through getPropertyResult, and only the exact value "1" counts
     * as true.
     */
    private static final String PROP_WALLEVE_SOUNDBOX_STATE = "com.ralsadex.AI.soundbox.state";
    private static final String PROP_WALLEVE_SUPPORT_SOUNDBOX = "com.ralsadex.ai.full.scene.mode";
    private static final String STRING_REASON_SCREENLESS_MODE = "screenless_mode";

    /**
     * 获得上一次睡眠原因
     *
     * @param context
     * @return 上次睡眠原因
     */
    public static int getLastSleepReasonMode(Context context) {
        // -1 is returned when the power service call throws, including when the method does not
        // exist on this platform build, since Throwable also covers errors.
        int reason = -1;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            reason = powerManager.getLastSleepReason();
            LogUtils.d(String.format("getLastSleepReasonMode reason:%s", reason));
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(String.format("getLastSleepReasonMode error:%s", e.getMessage()));
        }
        return reason;
    }

    /**
     * 通过反射读取系统属性值
     *
     * @return 属性值，读取失败时为 null
     */
    private static String getPropertyResult(String key, String value) {
        String noScreenPlayback = null;
        try {
            Class<?> SystemPropertiesCls = Class.forName("android.os.SystemProperties");

            // The two-string overload takes the key and a default; callers pass null and compare
            // with "1".equals, so a null from either the default or a failed read means false.
            Method method = SystemPropertiesCls.getMethod("get", new Class[]{String.class, String.class});
            method.setAccessible(true);
            // The method is static, so Method.invoke ignores the class object passed as receiver.
            noScreenPlayback = (String) method.invoke(SystemPropertiesCls, key, value);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(String.format("getPropertyResult error:%s", e.getMessage()));
        }
        return noScreenPlayback;
    }

    /**
     * @return 是否支持客制化息屏模式
     */
    public static boolean isCustomScreenlessModeSupport() {
        boolean isCustomScreenlessModeSupport = false;
        try {
            // INT_POWER_CUSTOM_SCREENLESS_SUPPORT
            // 0 don't support customer screenless mode
            // 1 support customer screenless mode
            isCustomScreenlessModeSupport = TclFeatures.hasFeature("INT_POWER_CUSTOM_SCREENLESS_SUPPORT")
                    && TclFeatures.getIntFeature("INT_POWER_CUSTOM_SCREENLESS_SUPPORT") == 1;
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(String.format("isCustomSreenlessModeSupport error:%s", e.getMessage()));
        }

        return isCustomScreenlessModeSupport;
    }

    /**
     * 是否在低功耗模式
     *
     * @param context 上下文
     * @return 是否在低功耗模式
     */
    public static boolean isInSmartAudioMode(Context context) {
        boolean isInSmartAudioMode = false;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            int reason = powerManager.getLastSleepReason();
            // Either the numeric code or the string name is enough to match, but the device must
            // also be non-interactive, so a screenless sleep followed by the screen coming back on
            // gives false.
            String stringReason = PowerManager.sleepReasonToString(reason);
            boolean active = isInteractive(context);
            // 99 为息屏模式的睡眠原因
            if ((99 == reason || STRING_REASON_SCREENLESS_MODE.equals(stringReason)) && !active) {
                isInSmartAudioMode = true;
            }
            LogUtils.d(String.format("isInSmartAudioMode reason:%s, stringReason:%s, active:%s, result:%s", reason, stringReason, active, isInSmartAudioMode));
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(String.format("isInSmartAudioMode error:%s", e.getMessage()));
        }
        return isInSmartAudioMode;
    }

    public static boolean isInSmartAudioModeByRef(Context context) {
        boolean isInSmartAudioMode = false;
        // This lookup sits outside the try block, so a null context throws to the caller instead
        // of returning false.
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        try {
            Class cls = powerManager.getClass();
            StringBuilder sb = new StringBuilder();
            // Writes the name of every public method on the runtime PowerManager class to the
            // debug log before the lookups.
            Method[] methods = cls.getMethods();
            for (Method method : methods) {
                sb.append(method.getName()).append(",").append("\n");
            }
            LogUtils.d(String.format("al methods:%s", sb.toString()));
            Method m0 = cls.getMethod("getLastSleepReason");
            m0.setAccessible(true);
            // The boxed return value is converted through its string form, so any numeric return
            // type gives an int here.
            int reason = Integer.parseInt(String.valueOf(m0.invoke(powerManager)));
            LogUtils.d("reason = " + reason);

            Method method1 = cls.getMethod("sleepReasonToString", new Class[]{int.class});
            method1.setAccessible(true);
            String stringReason = method1.invoke(powerManager, reason).toString();
            LogUtils.d("stringReason =" + stringReason);

            boolean active = isInteractive(context);
            LogUtils.d("active = " + active);

            if ((99 == reason || STRING_REASON_SCREENLESS_MODE.equals(stringReason)) && !active) {
                isInSmartAudioMode = true;
            }
        } catch (Throwable throwable) {
            LogUtils.e(String.format("isInSmartAudioModeByRef error:%s", throwable.getMessage()));
            throwable.printStackTrace();
        }
        return isInSmartAudioMode;
    }

    /**
     * 判断设备是否处于交互状态，SDK 19 及以下始终返回 false
     *
     * @param context 上下文
     * @return 是否处于交互状态
     */
    public static boolean isInteractive(Context context) {
        boolean active = false;

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // API level 20 and above ask the power service; below that active stays false, so the
        // sleep-reason checks always see the device as non-interactive there.
        if (currentapiVersion > 19) {
            active = powerManager.isInteractive();
        } else {
            active = false;
        }
        LogUtils.d(String.format("isInteractive android sdk: %s, active:%s", currentapiVersion, active));

        return active;
    }

    /**
     * 是否是 Walleve 低功耗模式
     *
     * @return 是否是 Walleve 低功耗模式
     */
    public static boolean isWalleveInSmartMode() {
        String result = getPropertyResult(PROP_WALLEVE_SOUNDBOX_STATE, null);
        return "1".equals(result);
    }

    /**
     * 是否是 Walleve低功耗模式支持情况
     *
     * @return 是否是 Walleve低功耗模式支持情况
     */
    public static boolean isWalleveSupportSmartMode() {
        String result = getPropertyResult(PROP_WALLEVE_SUPPORT_SOUNDBOX, null);
        return "1".equals(result);
    }
}
