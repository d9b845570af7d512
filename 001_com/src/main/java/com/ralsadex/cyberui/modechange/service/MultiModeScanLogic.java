/*
 * Fills the system multi-mode manager with the launcher's default modes, using mode data loaded
 * through ModeChangeApi. scanMultiMode reports support straight away and starts the load; the
 * callback later writes one entry per default key and then releases the ModeManager. When loaded
 * data exists for a key it is used; otherwise an entry with no URL is made from the key and its
 * display name. On the Beidou launcher, loaded data is used only for modes Beidou supports.
 */
package com.ralsadex.cyberui.modechange.service;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.IModeLoadCallback;
import com.ralsadex.cyberui.modechange.Mode;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.modechange.util.ModeInterceptorManager;
import com.ralsadex.cyberui.modechange.util.ModeManagerUtil;
import com.ralsadex.cyberui.utils.BeidouModeChangeUtils;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.multimodemanager.sdk.ModeManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiModeScanLogic {

    private static final String TAG = MultiModeScanLogic.class.getSimpleName();

    /**
     * Created in scanMultiMode and released once the load ends with a null list, a failure, or
     * after the modes have been written.
     */
    private ModeManager mModeManager;

    /** Held here: loadSupportMode keeps only a weak reference to it, and the modes come after the load. */
    private IModeLoadCallback mModeLoadCallback;

    /*CyberUI默认支持模式*/
    public static final Map<String, String> CyberUIModeSet = new HashMap<>();

    static {
        CyberUIModeSet.put("", "标准模式");
        CyberUIModeSet.put("music_mode", "音乐模式");
        CyberUIModeSet.put("mini", "长辈模式");
        CyberUIModeSet.put("child", "儿童模式");
    }

    public boolean scanMultiMode(Context context) {
        boolean isSupportMultiModeManager = ModeManagerUtil.isSupportMultiModeManager(context);
        Logger.d(TAG, "scanMultiMode isSupportMultiModeManager " + isSupportMultiModeManager);
        if (isSupportMultiModeManager) {
            mModeManager = new ModeManager(context);
            // Runs before the load starts, right after the ModeManager is created.
            ModeInterceptorManager.checkChildInterceptor(context);
            mModeLoadCallback = new IModeLoadCallback() {
                @Override
                public void onLoadSuccess(List<Mode> modes) {
                    Logger.d(TAG, "onLoadSuccess: modes " + modes);
                    if (modes == null) {
                        // A null list counts like a failure: nothing is written and the manager is
                        // released.
                        mModeManager.release();
                    } else if (CurrentLauncherUtils.INSTANCE.isBeidou()) {
                        addBeidouModes(modes);
                    } else {
                        addModes(modes);
                    }
                }

                @Override
                public void onLocalAsset(List<Mode> modes) {
                    Logger.d(TAG, "onLocalAsset: modes " + modes);
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    Logger.d(TAG, "onLoadFailed: errMsg " + errorMsg);
                    mModeManager.release();
                }
            };
            CA.of(ModeChangeApi.class).loadSupportMode(mModeLoadCallback);
        }
        // This value only says whether the device supports the mode manager. The load result
        // arrives later through the callback.
        return isSupportMultiModeManager;
    }

    private void addModes(List<Mode> modes) {
        if (modes != null) {
            // HashMap iteration order is not defined, so the four modes may be written in any
            // order.
            for (String key : CyberUIModeSet.keySet()) {
                Mode info = getMode(modes, key);
                Logger.d(TAG, "addModes: mode " + info + ",modeName " + key);
                com.ralsadex.multimodemanager.Mode mode = info != null ? ModeManagerUtil.generateMode(info) :
                        ModeManagerUtil.generateModeNoUrl(TextUtils.isEmpty(key) ? "" : key,
                                CyberUIModeSet.get(key), null, false);
                ModeManagerUtil.addOrModifyMode(mModeManager, mode);
            }
            mModeManager.release();
        }
    }

    /**
     * Removes the match from the caller's list, so each loaded mode is used for at most one key.
     * Because && binds tighter than ||, key "" matches a null or empty tag, while any other key
     * needs an exact, case-sensitive match. For example, "mini" matches "mini" but not "Mini".
     */
    private Mode getMode(List<Mode> modes, String modeTag) {
        Iterator<Mode> iterator = modes.iterator();
        while (iterator.hasNext()) {
            Mode next = iterator.next();
            if ("".equals(modeTag) && TextUtils.isEmpty(next.getModeTag())
                    || modeTag.equals(next.getModeTag())) {
                iterator.remove();
                return next;
            }
        }
        return null;
    }

    private void addBeidouModes(List<Mode> modes) {
        if (modes != null) {
            for (String key : CyberUIModeSet.keySet()) {
                Mode info = getMode(modes, key);
                Logger.d(TAG, "addModes: mode " + info + ",modeName " + key);
                com.ralsadex.multimodemanager.Mode mode;
                // If data was loaded for a mode Beidou does not support, that data is still
                // removed from the list but replaced by the entry with no URL.
                if (info != null && BeidouModeChangeUtils.INSTANCE.isBeidouSupportMode(key)) {
                    mode = ModeManagerUtil.generateMode(info);
                } else {
                    mode = ModeManagerUtil.generateModeNoUrl(TextUtils.isEmpty(key) ? "" : key,
                            CyberUIModeSet.get(key), null, false);
                }
                ModeManagerUtil.addOrModifyMode(mModeManager, mode);
            }
            mModeManager.release();
        }
    }
}
