/*
 * Base type for mode switch processors. changeMode and changeModeService apply the same gate
 * before handing off to the subclass: the mode must be supported, and while the device is in child
 * mode the lock status check must also return false. changeMode then runs changeModeUsedGuide, and
 * changeModeService runs changeModeServiceReal. Subclasses can override both entry points to apply
 * their own gate.
 */
package com.ralsadex.cyberui.modechange.processor;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.LockStatusUtil;
import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;
import com.ralsadex.cyberui.modechange.impl.ModeChangeHelper;

public abstract class ModeChangeProcessor {

    private static final String TAG = ModeChangeProcessor.class.getSimpleName();

    /**
     * Example: a supported mode requested while child mode is active proceeds only if
     * checkLockStatus returns false; outside child mode it proceeds right after the support check.
     * An unsupported mode does nothing.
     */
    public void changeMode(String fromDialogOrSetting, String modeName, Context context, boolean isNightModeTip,
                           String nameSpace, String queryId) {
        Log.v(TAG, "changeMode: ");

        if (isSupportMode()) {
            if (isCurrentChildMode()) {
                if (!LockStatusUtil.checkLockStatus(ContextUtil.getContext(), modeName, isNightModeTip)) {
                    changeModeUsedGuide(fromDialogOrSetting, modeName, context, isNightModeTip, nameSpace, queryId);
                }
            } else {
                changeModeUsedGuide(fromDialogOrSetting, modeName, context, isNightModeTip, nameSpace, queryId);
            }
        }
    }


    /**
     * Same gate as changeMode, ending in changeModeServiceReal instead of the guide.
     */
    public void changeModeService(String modeName, Context context, boolean isNightModeTip, String nameSpace, String queryId) {
        if (isSupportMode()) {
            if (isCurrentChildMode()) {
                if (!LockStatusUtil.checkLockStatus(ContextUtil.getContext(), modeName, isNightModeTip)) {
                    changeModeServiceReal(modeName, context, isNightModeTip, nameSpace, queryId);
                }
            } else {
                changeModeServiceReal(modeName, context, isNightModeTip, nameSpace, queryId);
            }
        }
    }

    public abstract boolean isSupportMode();

    protected abstract void changeModeServiceReal(String modeName, Context context, boolean isNightModeTip,
                                                  String nameSpace, String queryId);

    public abstract void changeModeUsedGuide(String fromDialogOrSetting,
                                             String modeName,
                                             Context context,
                                             boolean isNightModeTip,
                                             String nameSpace,
                                             String queryId);

    /**
     * Asks the mode state manager on every call; the result is not cached.
     */
    public boolean isCurrentChildMode() {
        return ModeChangeApiImpl.getInstance().getModeStateManagerApi().isCurrentlyChildMode();
    }

    /**
     * Forwards to ModeChangeHelper.report, which takes the origin first and the namespace third.
     */
    protected void report(String fromNameSpace, String fromDialogOrSetting,
                          String modeName, String queryId) {
        ModeChangeHelper.report(fromDialogOrSetting, modeName, fromNameSpace, queryId);
    }
}
