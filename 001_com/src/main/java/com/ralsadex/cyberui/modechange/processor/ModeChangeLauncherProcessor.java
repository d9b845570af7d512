/*
 * Base for launcher modes. The service path switches the launcher directly through
 * ModeChangeHelper.changeModeLauncherMainGuide and sends no report. The guide path starts the
 * guide activity, passing isExitMode, and then reports. Subclasses supply isSupportMode and may
 * override isExitMode.
 */
package com.ralsadex.cyberui.modechange.processor;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.modechange.impl.ModeChangeHelper;

public abstract class ModeChangeLauncherProcessor extends ModeChangeProcessor {

    private static final String TAG = ModeChangeLauncherProcessor.class.getSimpleName();

    @Override
    protected void changeModeServiceReal(String modeName, Context context, boolean isNightModeTip, String nameSpace, String queryId) {
        Log.v(TAG, "changeModeServiceReal: modeName " + modeName);
        ModeChangeHelper.changeModeLauncherMainGuide(context, modeName, isNightModeTip,
                nameSpace, queryId);
    }

    @Override
    public void changeModeUsedGuide(String fromDialogOrSetting,
                                    String modeName,
                                    Context context,
                                    boolean isNightModeTip,
                                    String nameSpace,
                                    String queryId) {
        Log.v(TAG, "changeModeUsedGuide: modeName " + modeName);
        // The walleve flag is true only for the "com.ralsadex.walleve" namespace. The report is sent
        // after the guide starts.
        ModeChangeHelper.startGuideActivity(context, modeName, isExitMode(), ("com.ralsadex.walleve".equals(nameSpace)));
        report(nameSpace, fromDialogOrSetting, modeName, queryId);
    }

    /**
     * False by default; the exit processor overrides it to return true.
     */
    protected boolean isExitMode() {
        return false;
    }

}
