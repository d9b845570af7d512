/*
 * Controls switches to the child launcher mode. Both entry points replace the base class gate with
 * isPass and continue to the guide or the launcher switch only if it passes. isPass requires the
 * mode to be enabled, privacy to be granted and the lock check to return false. When privacy is
 * missing, it starts the privacy service with the same request, whose dialog callback can start
 * the mode again.
 */
package com.ralsadex.cyberui.modechange.processor;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.LockStatusUtil;
import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;
import com.ralsadex.cyberui.modechange.privacy.ModePrivacyManager;

public class ModeChangeChildProcessor extends ModeChangeLauncherProcessor {

    private static final String TAG = ModeChangeChildProcessor.class.getSimpleName();

    @Override
    public boolean isSupportMode() {
        boolean childModeEnabled = ModeChangeApiImpl.getInstance().getModeStateManagerApi().getHasCHILDmode();
        Log.v(TAG, "isSupportMode: " + childModeEnabled);
        return childModeEnabled;
    }

    @Override
    public void changeMode(String fromDialogOrSetting,
                           String modeName,
                           Context context,
                           boolean isNightModeTip,
                           String nameSpace,
                           String queryId) {
        if (isPass(context, modeName, isNightModeTip, nameSpace, queryId)) {
            changeModeUsedGuide(fromDialogOrSetting, modeName, context, isNightModeTip, nameSpace, queryId);
        }
    }


    @Override
    public void changeModeService(String modeName, Context context, boolean needLock, String fromPackage, String queryId) {
        if (isPass(context, modeName, needLock, fromPackage, queryId)) {
            changeModeServiceReal(modeName, context, needLock, fromPackage, queryId);
        }
    }

    /**
     * Returns false at the first failed step: unsupported mode, missing privacy, or a lock check
     * that returns true. Only the privacy step starts anything itself, the privacy service,
     * carrying needLock, fromPackage and queryId.
     */
    private boolean isPass(Context context, String modeName, boolean needLock, String fromPackage, String queryId) {
        if (!isSupportMode()) {
            Log.e(TAG, "isPass():: un support modeName: " + modeName);
            return false;
        }
        if (!ModePrivacyManager.isPrivacyGain(context, modeName)) {
            Log.e(TAG, "isPass():: privacy denied for modeName: " + modeName);
            ModePrivacyManager.startService(context, modeName, needLock, fromPackage, queryId);
            return false;
        }
        // A true result ends the switch here; the log treats it as the child lock being set up
        // instead.
        if (LockStatusUtil.checkLockStatus(ContextUtil.getContext(), modeName, needLock)) {
            Log.d(TAG, "isPass():: start setting child lock by modeName: " + modeName);
            return false;
        }
        return true;
    }
}
