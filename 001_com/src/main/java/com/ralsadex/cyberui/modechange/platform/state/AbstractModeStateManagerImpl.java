/*
 * Keeps the current tab mode in memory for the mode state managers, loading it from the global
 * setting "cyberui_tabMode" in initModeType and answering every mode query from that in-memory
 * value through getTabMode. The base setTabMode only updates memory, and subclasses add
 * persistence or a mode switch on top of it. Whether each optional mode is available is stored
 * separately, in three persistent system properties, each with a setter and a case-insensitive
 * getter. initModeType should run before the queries, since until then they see the initial empty
 * string.
 */
package com.ralsadex.cyberui.modechange.platform.state;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.TracesUtil;
import com.ralsadex.cyberui.modechange.ModeStateManagerApi;

public abstract class AbstractModeStateManagerImpl implements ModeStateManagerApi {
    private static final String TAG = AbstractModeStateManagerImpl.class.getSimpleName();

    //模式的本地标识  空为普通模式，mini为精简模式,child为儿童模式，music_mode为音乐模式
    protected String mCurrentMode = "";

    @Override
    public void initModeType() {
        TracesUtil.beginSection("initModeType");
        // The traced section wraps only the settings read; a missing key yields null, which the
        // check below turns into the empty string.
        mCurrentMode = Settings.Global.getString(ContextUtil.getContext().getContentResolver(),
                "cyberui_tabMode");
        TracesUtil.endSection();

        if (TextUtils.isEmpty(mCurrentMode)) {
            mCurrentMode = "";
        }
        Logger.v(TAG, "initModeType: " +mCurrentMode);
    }

    @Override
    public String getTabMode() {
        Log.v(TAG, "getTabMode: " +mCurrentMode);
        return mCurrentMode;
    }

    @Override
    public void setTabMode(Context context, String mode) {
        // Nothing is validated here, so null or any other string is stored as given and getTabMode
        // returns it unchanged.
        this.mCurrentMode = mode;
    }

    @Override
    public boolean isSingleTabMode() {
        String currentTabMode = getTabMode();
        // The match ignores case, so "MINI" or "Child" also count as single-tab, while the empty
        // normal mode gives false.
        return "mini".equalsIgnoreCase(currentTabMode)
                || "child".equalsIgnoreCase(currentTabMode)
                || "music_mode".equalsIgnoreCase(currentTabMode);
    }

    @Override
    public void setHasMINImode(String value) {
        Log.v(TAG, "setHasMINImode: " +value);
        // The raw value is stored, and getHasMINImode reports true only if it equals "mini"
        // ignoring case, so storing any other value turns the flag off.
        MSystemProperties.getInstance().set("persist.sys.cyberui.mini", value);
    }

    @Override
    public boolean getHasMINImode() {
        String mode = MSystemProperties.getInstance().get("persist.sys.cyberui.mini", "");
        return "mini".equalsIgnoreCase(mode);
    }

    @Override
    public void setHasCHILDmode(String value) {
        Log.v(TAG, "setHasCHILDmode: " +value);
        MSystemProperties.getInstance().set("persist.sys.cyberui.child", value);
    }

    @Override
    public boolean getHasCHILDmode() {
        String mode = MSystemProperties.getInstance().get("persist.sys.cyberui.child", "");
        Log.v("cyber.Model","childMode: "+mode);
        // For example, a stored "CHILD" gives true, and an unset property gives false.
        if ("child".equalsIgnoreCase(mode)) {
            return true;
        }
        return false;
    }

    @Override
    public void setHasMusicMode(String value) {
        Log.v(TAG, "setHasMusicMode: " +value);
        MSystemProperties.getInstance().set("persist.sys.cyberui.music", value);
    }

    @Override
    public boolean getHasMusicMode() {
        String mode = MSystemProperties.getInstance().get("persist.sys.cyberui.music", "");
        return "music_mode".equalsIgnoreCase(mode);
    }

    @Override
    public boolean isCurrentlyChildMode() {
        String currentMode = getTabMode();
        Log.v(TAG, "isCurrentlyChildMode: currentTabMode " +currentMode);
        return "child".equalsIgnoreCase(currentMode);
    }

    @Override
    public boolean isLauncherMode() {
        String currentMode = getTabMode();
        return isLauncherMode(currentMode);
    }

    @Override
    public boolean isLauncherMode(String currentMode) {
        // The match is exact and case-sensitive against the normal mode (null or empty) and the
        // known launcher modes; for example "mini" gives true but "Mini" gives false, and
        // "exit_mode" counts here although isSingleTabMode does not list it.
        return ((null == currentMode)
                || ("".equals(currentMode))
                || ("child".equals(currentMode))
                || ("mini".equals(currentMode))
                || ("music_mode".equals(currentMode))
                || ("exit_mode".equals(currentMode))
        );
    }
}
