/*
 * Bridges the setting component's API to SlideMenuManager for the slide menu and to
 * BootDefModeManager for the boot default mode. After attach it also listens for cloud config
 * loads and mode changes, and passes each event to BootDefModeManager so it can decide whether the
 * stored default must be reset. Whether the menu config offers mini mode is answered by scanning
 * the cached side menu JSON for a shortcut whose action string names the mode change component.
 */
package com.ralsadex.cyberui.setting;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.BootDefModeManager;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.IModeChangeConfigListener;
import com.ralsadex.cyberui.modechange.IModeChangeObserver;
import com.ralsadex.cyberui.modechange.Mode;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.setting.data.entity.MenuData;
import com.ralsadex.cyberui.setting.data.entity.ShortCutInfo;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SettingApiImpl implements SettingApi, CloudConfigManager.CloudConfigLoadedListener, IModeChangeObserver, IModeChangeConfigListener {
    private static final String TAG = SettingApiImpl.class.getSimpleName();

    @Override
    public void attach(Application application, Map<String, String> map) {
        // Registers this object for cloud config loads and for both kinds of mode change events;
        // detach removes only the two ModeChangeApi registrations.
        CloudConfigManager.getInstance().addCloudConfigListener(this);
        CA.of(ModeChangeApi.class).registerModeChangeObserver(this);
        CA.of(ModeChangeApi.class).registerModeChangeConfigObserver(this);
    }

    @Override
    public void detach() {
        CA.of(ModeChangeApi.class).unregisterModeChangeObserver(this);
        CA.of(ModeChangeApi.class).unregisterModeChangeConfigObserver(this);
    }

    @Override
    public void loadShortCurtFromServer(Context context) {
        SlideMenuManager.getInstance(context).loadShortCurtFromServer(context);
    }

    @Override
    public void showMenu(Context context, View view) {
        SlideMenuManager.getInstance(context).showMenu(view);
    }

    @Override
    public void updateMenu() {
        // The no-argument getInstance may return null, in which case there is no menu to update
        // and the call does nothing.
        if (SlideMenuManager.getInstance() != null) {
            SlideMenuManager.getInstance().updateMenu();
        }
    }

    @Override
    public boolean isHaveMiniModeInConfig() {
        Log.i(TAG, "isHaveMiniModeInConfig");
        try {
            // Reads the side menu config cached in the app cache directory; without that file the
            // answer is false.
            String filename = ContextUtil.getContext().getCacheDir() + "/sidemenu.json";
            File file = new File(filename);
            if (file.exists()) {
                //本地读数据
                MenuData mData = GsonFormatUtil.getResultFromJsonFile(filename, MenuData.class);
                Log.i(TAG, "jiazai--cachefile==data==" + mData);
                if (mData.getShortcuts() != null && mData.getShortcuts().size() > 0) {
                    for (int i = 0; i < mData.getShortcuts().size(); i++) {
                        String actionString = ActionBeanUtils.getActionString(ContextUtil.getContext(), mData.getShortcuts().get(i));
                        Log.i(TAG, "isHaveMiniModeInConfig, actionstr=" + actionString);
                        // Stops at the first shortcut whose action string matches the mode change
                        // package name, compared without regard to case.
                        if (!TextUtils.isEmpty(actionString) && "com.ralsadex.cyberui.modechange".equalsIgnoreCase(actionString)) {
                            Log.i(TAG, "isHaveMiniModeInConfig, haven.");
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as unparsable JSON, is logged as a warning and the method falls
            // through to false.
            Logger.w(TAG, e.getMessage());
        }
        Log.i(TAG, "isHaveMiniModeInConfig, do not have.");
        return false;
    }

    @Override
    public void notifyTempSupportModeLoaded() {
        // Lets BootDefModeManager decide whether the saved boot default needs resetting now that
        // the temporary supported modes are loaded.
        BootDefModeManager.checkMayResetByTempSupport();
    }

    @Override
    public void onCloudConfigLoaded() {
        BootDefModeManager.checkMayResetByCloudConfig();
    }

    /**
     * Each observer callback, here and in the List overload below, is forwarded unchanged to
     * BootDefModeManager.
     */
    @Override
    public void onChange(String s) {
        BootDefModeManager.onModeChange(s);
    }

    /**
     * The boot default mode methods only forward to static BootDefModeManager methods, so the
     * state lives there and not in this object.
     */
    @Override
    public void setBootDefaultMode(Context context, String modeName) {
        BootDefModeManager.setBootDefaultMode(context, modeName);
    }

    @Override
    public String getBootDefaultMode() {
        return BootDefModeManager.getBootDefaultMode();
    }

    @Override
    public void interruptModeChanging(String interruptedModeName) {
        BootDefModeManager.interruptSetMode(interruptedModeName);
    }

    @Override
    public void onChange(List<Mode> list) {
        BootDefModeManager.checkMayReset(list);
    }



}
