/*
 * Saves each tab mode change to the global setting "cyberui_tabMode" after the in-memory update,
 * and resets any mode that is not a launcher mode back to the normal empty mode.
 */
package com.ralsadex.cyberui.modechange.platform.state;

import android.content.Context;
import android.provider.Settings;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.TracesUtil;

public class RegularModeStateManagerImpl extends AbstractModeStateManagerImpl {
    private static final String TAG = RegularModeStateManagerImpl.class.getSimpleName();

    @Override
    public void setTabMode(Context context, String mode) {
        super.setTabMode(context, mode);
        Logger.v(TAG, "setTabMode: "+ mode);

        TracesUtil.beginSection("setTabMode");
        // The write's success flag is only logged, and the in-memory mode has already changed even
        // if this returns false.
        boolean value = Settings.Global.putString(context.getContentResolver(),
                "cyberui_tabMode", mode);
        TracesUtil.endSection();

        Logger.v(TAG, "value:==" + value);
    }

    @Override
    public void checkTabMode() {
        boolean launcherMode = isLauncherMode();
        // For example, a stored "foo" is not a launcher mode, so the mode is rewritten to "" both
        // in memory and in the setting.
        if (!launcherMode) {
            setTabMode(ContextUtil.getContext(), "");
        }
    }
}
