/*
 * Keeps the boot default mode in shared preferences apart from the current mode, and resets it to
 * "default" when it no longer fits the device. A request for "child" made while the child-lock
 * system property still reads "false" is not saved at once. In that case setBootDefaultMode
 * records a timestamp and asks for the mode change. onModeChange then saves "child" when that
 * change reports back, while interruptSetMode drops the pending request and shows a failure toast.
 * Each checkMayReset method compares the stored mode with one source (the mode list, the cloud
 * config or the special-mode flags) and resets it when it is missing there.
 */
package com.ralsadex.cyberui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.modechange.Mode;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.modechange.ModeStateManagerApi;
import com.ralsadex.ff.component.utils.common.SPUtils;
import com.ralsadex.ff.component.utils.common.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 区分开机默认模式和用户设置保留的模式，解决儿童因为锁机原因设置为开机默认导致开机直接进入儿童的问题。
 *
 * 当前模式修改接口如果需要修改开机默认模式，需要使用此类的 setBootDefaultMode 方法进行设置。
 * 各个位置使用开机默认模式作为默认模式的，调用此类 getBootDefaultMode 获取，不再使用 getCurMode。
 */
public class BootDefModeManager {

    private static final String TAG = "BootDefModeManager";

    // 记录未设置值
    private static final long LAST_TIME_NOT_SET = -1;

    // 到指定的时间模式，这个模式如果在儿童锁初始化失败的情况下，可能会切换失败，更新开机默认模式
    private static long sLastSetChildModeTime = LAST_TIME_NOT_SET;

    // 设置锁机模式时间间隔，超过这个时间就认为设置失败
    private static final long CHILD_MODE_TIME_LIMIT = 2 * 60 * 1000;

    // 设置关联字段，具体本地使用的 key
    private static final String KEY_DEFAULT_MODE = "key_default_mode";

    // 获取开机默认模式
    public static String getBootDefaultMode() {
        // Falls back to "default" when no value has been stored yet.
        final String sysDefault = SPUtils.getInstance().getString(KEY_DEFAULT_MODE, "default");
        Log.d(TAG, "getBootDefaultMode:" + sysDefault);
        return sysDefault;
    }

    public static void setBootDefaultMode(String targetMode) {
        setBootDefaultMode(ContextUtil.getApplication(), targetMode);
    }

    // 设置开机默认模式，这个设置是在切换到此目标模式之前，如果后续某些条件不满足，切换到 default 的情况下采用
    public static void setBootDefaultMode(Context pkgContext, String targetMode) {
        Log.d(TAG, "" + "setBootDefaultMode:" + targetMode);
        // A context is needed below for its package name, so a null argument is replaced by the
        // application context.
        if (pkgContext == null) {
            pkgContext = ContextUtil.getApplication();
        }
        // 儿童锁初始化没有完成，需要判断，如果此刻发生设置操作，标记一下
        String childLockInit = MSystemProperties.getInstance().get("persist.tcl.tvweishi.lockview", "false");
        // Only "child" while the lock is not yet initialised takes this deferred path. Nothing is
        // written here, and the stored default changes only when onModeChange later sees the child
        // mode arrive.
        if (TextUtils.equals(childLockInit, "false") && TextUtils.equals(targetMode, "child")) {
            // 一个简单处理，记录下时间 + 儿童模式的特殊处理
            sLastSetChildModeTime = System.currentTimeMillis();
            // 设置到儿童模式
            ModeChangeApi modeChangeApi = CA.of(ModeChangeApi.class);
            modeChangeApi.changeModeService(targetMode, pkgContext, true, pkgContext.getPackageName(), "");
        } else {
            // 正常设置，直接保存
            SPUtils.getInstance().put(KEY_DEFAULT_MODE, targetMode);
            // Clearing the mark means a late child callback from an earlier deferred request can
            // no longer overwrite this newer choice.
            sLastSetChildModeTime = LAST_TIME_NOT_SET;
        }
        Log.d(TAG, "setBootDefaultMode:" + targetMode + " sLastSetChildModeTime:" + sLastSetChildModeTime + " childLockInit:" + childLockInit);
    }

    // 中断设置模式
    public static void interruptSetMode(String targetMode) {
        if (TextUtils.equals("child", targetMode)) {
            // Only a child request can be pending, so other modes need no interruption.
            interruptSetBootChildMode();
        }
    }

    // 中断设置到儿童模式
    private static void interruptSetBootChildMode() {
        Logger.d(TAG, "interruptSetBootChildMode:" + sLastSetChildModeTime);

        // With no deferred child request there is nothing to cancel and no toast is shown.
        if (sLastSetChildModeTime == LAST_TIME_NOT_SET) {
            return;
        }

        // 记录清空
        sLastSetChildModeTime = LAST_TIME_NOT_SET;

        // 弹出提示
        ToastUtils.showLong(com.ralsadex.cyberui.setting.R.string.mode_change_set_child_mode_failed);
    }

    // 模式监听回调
    public static void onModeChange(String targetMode) {
        // 不是儿童模式，退出
        if (!TextUtils.equals(targetMode, "child")) {
            return;
        }

        // 之前儿童设置没有回调，退出
        if (sLastSetChildModeTime == LAST_TIME_NOT_SET) {
            // A child mode change not started by the deferred path of setBootDefaultMode leaves
            // the stored default alone.
            return;
        }

        Logger.d(TAG, "onChildModeSetDone:" + System.currentTimeMillis() + " last:" + sLastSetChildModeTime);

        // 超时检测
        long now = System.currentTimeMillis();
        // The elapsed-time test only chooses whether to log; the save and success toast below run
        // however long ago the request was made.
        if ((now - sLastSetChildModeTime) < CHILD_MODE_TIME_LIMIT) {
            Logger.d(TAG, "onChildModeSetDone ENTER");
        }

        // 保存默认模式并移除标志
        SPUtils.getInstance().put(KEY_DEFAULT_MODE, "child");
        // Clearing the mark makes a second child callback for the same request return early at the
        // check above.
        sLastSetChildModeTime = LAST_TIME_NOT_SET;

        ToastUtils.showShort(com.ralsadex.cyberui.setting.R.string.mode_change_set_child_mode_success);
    }

    /**
     * 3. 适配模式有修改的场景，如果获取的模式列表中没有当前设置的默认模式，则修改默认模式为标准模式
     * 考虑站点的情况，有时候是会变化的一些模式没有；需要能兼容这个逻辑
     */
    public static void checkMayReset(List<Mode> modeList) {
        // A null or empty list gives no information, so the stored mode is kept.
        if (modeList == null || modeList.size() == 0) {
            return;
        }

        String defTag = getBootDefaultMode();
        boolean found = false;
        for (Mode mode : modeList) {
            // Only entries of mode type 1 can match. A "child" entry of another type counts as
            // missing and leads to a reset.
            if (mode.getModeType() == 1 && TextUtils.equals(mode.getModeTag(), defTag)) {
                found = true;
                break;
            }
        }

        if (!found) {
            // 同步到标准模式，NORMAL
            if (!TextUtils.equals(defTag, "default")) {
                // The reset is skipped when the stored mode is already "default". Setting
                // "default" never takes the deferred child path in setBootDefaultMode.
                Logger.d(TAG, "checkMayReset reset mode:" + defTag + " modeList:" + modeList);
                setBootDefaultMode("default");
            }
        }
    }

    /**
     * 4. 匹配模式支持，云端下发
     * 如果默认模式不在云端配置中，修改为默认模式
     */
    public static void checkMayResetByCloudConfig() {
        // 获取云端配置
        String[] configArray = getDefModeConfig();
        // A null array, from an unset or empty cloud value, skips this check.
        if (configArray == null) {
            return;
        }

        // 判断默认模式是否在配置列表中
        boolean configOker = false;
        String defTag = getBootDefaultMode();
        // The stored tag is turned into its config spelling before comparison, so an empty tag is
        // looked up as "standard".
        String defTagKey = getConfigKey(defTag);
        for (String name : configArray) {
            if (TextUtils.equals(name, defTagKey)) {
                configOker = true;
                break;
            }
        }

        // 处理，如果不在列表中，则设置为默认模式
        if (!configOker) {
            Logger.d(TAG, "checkMayResetByCloudConfig reset mode:" + defTagKey + " modeItems:" + Arrays.toString(configArray));
            // Unlike checkMayReset, this writes "default" even when it is already stored, for
            // example when the config lists no "default" entry.
            setBootDefaultMode("default");
        }
    }

    /**
     * Example: "" maps to "standard", while "child" and "default" pass through unchanged.
     */
    private static String getConfigKey(String modeTag) {
        // 空标签在配置中对应的是 standard
        return TextUtils.equals(modeTag, "") ?
                "standard" :
                modeTag;
    }

    /**
     * 5. 云端模式，只显示列表中的模式； 同第 4 点
     */
    public static List<Mode> filterModesByCloudConfig(List<Mode> modeList) {
        // 获取云端配置
        String[] configArray = getDefModeConfig();
        // A null return means no filtering applies, either because no config is set or because the
        // input list is null or empty. A config that matches no mode gives an empty list instead.
        if (configArray == null) {
            Logger.d(TAG, "filterModesByCloudConfig modeItem null");
            return null;
        }

        if (modeList == null || modeList.isEmpty()) {
            Logger.d(TAG, "filterModesByCloudConfig mode empty");
            return null;
        }

        List<Mode> targetModeList = new ArrayList<>();
        for (Mode mode : modeList) {
            // 判断此模式是否在配置列表中
            boolean configOker = false;
            String modeTag = mode.getModeTag();
            // Example: with config "standard,child" and modes tagged "", "child" and "mini", the
            // result keeps the first two in their original order.
            String modeTagKey = getConfigKey(modeTag);
            for (String name : configArray) {
                if (TextUtils.equals(modeTagKey, name)) {
                    configOker = true;
                    break;
                }
            }

            // 判断是否需要添加进去
            if (configOker) {
                targetModeList.add(mode);
            }
        }

        // 返回
        Logger.d(TAG, "filterModesByCloudConfig result:" + targetModeList);
        return targetModeList;
    }

    /**
     * 6. 匹配特殊模式支持，没有对应的特殊模式时，切换到默认模式
     */
    public static void checkMayResetByTempSupport() {
        String defTag = getBootDefaultMode();

        boolean tempSupported = true;
        // Each flag is consulted only when the stored mode has that tag; any other stored mode,
        // including "default", counts as supported.
        ModeStateManagerApi modeStateApi = CA.of(ModeChangeApi.class).getModeStateManagerApi();

        // 儿童
        if (TextUtils.equals(defTag, "child") && !modeStateApi.getHasCHILDmode()) {
            tempSupported = false;
        }

        // 音乐
        if (TextUtils.equals(defTag, "music_mode") && !modeStateApi.getHasMusicMode()) {
            tempSupported = false;
        }

        // 迷你
        if (TextUtils.equals(defTag, "mini") && !modeStateApi.getHasMINImode()) {
            tempSupported = false;
        }

        // 判断是否进行模式之间的切换
        if (!tempSupported) {
            // 同步到标准模式，NORMAL
            Logger.d(TAG, "checkMayResetByTempSupport reset mode:" + defTag);
            setBootDefaultMode("default");
        }
    }

    // 获取云端依赖配置
    private static String[] getDefModeConfig() {
        // 获取云端配置
        final String MODE_CONFIG_KEY = "support_boot_mode_config";
        final String MODE_CONFIG_DEFAULT = "";  // 默认配置为空字符串
        final String MODE_CONFIG_SPLIT = ",";

        // The cloud value is a comma-separated list of tags. Entries are compared exactly as
        // split, without trimming, so "standard, child" yields " child" as its second entry.
        String modeConfig = CloudConfigManager.getInstance().getStringCloudConfig(MODE_CONFIG_KEY, MODE_CONFIG_DEFAULT);
        String[] configArray = null;

        // 解析配置
        if (!TextUtils.isEmpty(modeConfig)) {
            // A null or empty config gives a null array. Any other string gives at least one
            // entry.
            configArray = modeConfig.split(MODE_CONFIG_SPLIT);
        }

        return configArray;
    }
}
