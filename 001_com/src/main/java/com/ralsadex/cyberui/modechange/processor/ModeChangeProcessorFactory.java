/*
 * Picks a processor for a mode name. The mode's ShortCutBean must exist and pass
 * ModeChangeHelper.checkSupportMode, or the result is null. Modes whose type is not a launcher
 * type get an app processor built around that bean. Launcher types are matched by name, ignoring
 * case, and an unmatched launcher name also yields null.
 */
package com.ralsadex.cyberui.modechange.processor;

import android.util.Log;

import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.impl.ModeChangeHelper;
import com.ralsadex.cyberui.modechange.util.ModeChangeDataHelper;
import com.ralsadex.cyberui.modechange.util.ModeDisplayUtil;

public class ModeChangeProcessorFactory {

    private static final String TAG = ModeChangeProcessorFactory.class.getSimpleName();

    public static ModeChangeProcessor createActuator(String modeName) {
        Log.v(TAG, "createActuator: modeName " + modeName);
        ShortCutBean shortCutBean = ModeChangeDataHelper.getModeParams(modeName);
        if (shortCutBean != null && ModeChangeHelper.checkSupportMode(shortCutBean)) {
            if (!ModeDisplayUtil.isLauncherMode(shortCutBean.getModeType())) {
                return new ModeChangeAppProcessor(shortCutBean);
            } else {
                // Example: "Child" and "CHILD" both yield the child processor, while a launcher
                // mode named "night" fails every check below and returns null.
                if ("child".equalsIgnoreCase(modeName)) {
                    return new ModeChangeChildProcessor();
                }
                if ("mini".equalsIgnoreCase(modeName)) {
                    return new ModeChangeMiniActuator();
                }
                if ("music_mode".equalsIgnoreCase(modeName)) {
                    return new ModeChangeMusicProcessor();
                }
                // the standard mode is identified by an empty mode name
                if ("".equalsIgnoreCase(modeName)) {
                    return new ModeChangeStandardProcessor();
                }
                if ("exit_mode".equalsIgnoreCase(modeName)) {
                    return new ModeChangeExitProcessor();
                }
            }
        }
        return null;
    }
}
