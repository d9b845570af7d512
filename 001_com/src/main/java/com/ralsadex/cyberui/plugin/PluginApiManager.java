/*
 * Gives the launcher the recents and video-history features whose implementations live in the
 * recents plugin. It creates each one by class name through reflection and caches it in a static
 * field. Until the plugin is loaded, each getter starts loading it and returns null, and because
 * nothing is cached the next call tries again.
 */
package com.ralsadex.cyberui.plugin;

import android.content.Context;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.plugin.api.HistoryVideoTypeApi;
import com.ralsadex.cyberui.plugin.api.RecentsApi;
import com.ralsadex.plugin.TPlugin;

public class PluginApiManager {
    private static final String TAG = PluginApiManager.class.getSimpleName();

    private static final String RECENT_API_IMPL = "com.ralsadex.cyberui.recents.RecentsApiImpl";
    private static final String PLUGIN_NAME_RECENT = "recents";

    private static final String VIDEO_HISTORY_TYPE_API_IMPL = "com.ralsadex.cyberui.recents.HistoryVideoTypeApiImpl";

    private static Object sRecentApiImpl;
    private static Object sVideoHistoryTypeApiImpl;


    private static Object createObject(String className){
        // Loading is only started here, and its callback ignores the result, so this call still
        // returns null and the caller has to ask again once the plugin is loaded.
        if (!TPlugin.getInstance().isPluginLoaded(PLUGIN_NAME_RECENT)) {
            Logger.i(TAG,"recents plugin not load,will load plugin");
            PluginHelper.loadPlugin(PLUGIN_NAME_RECENT, result -> null);
            return null;
        }
        try {
            Context context = ContextUtil.getContext();
            if (context != null) {
                // The class is looked up through the context's class loader and built with its
                // no-argument constructor; any failure is logged and yields null.
                return context.getClassLoader()
                        .loadClass(className)
                        .newInstance();
            }
        } catch (Exception e) {
            Logger.i(TAG,Logger.getStackTraceString(e));
        }
        return null;
    }




    public static RecentsApi getRecentApi() {
        if (sRecentApiImpl == null) {
            sRecentApiImpl = createObject(RECENT_API_IMPL);
        }

        Logger.d(TAG, "applicationImpl: " + sRecentApiImpl);
        // The cached object is handed out only if it implements the interface; otherwise the
        // caller gets null.
        if (sRecentApiImpl instanceof RecentsApi) {
            return (RecentsApi) sRecentApiImpl;
        }
        return null;
    }

    public static HistoryVideoTypeApi getVideoHistoryTypeApi(){
        if (sVideoHistoryTypeApiImpl == null) {
            sVideoHistoryTypeApiImpl = createObject(VIDEO_HISTORY_TYPE_API_IMPL);
        }

        Logger.d(TAG, "applicationImpl: " + sVideoHistoryTypeApiImpl);
        if (sVideoHistoryTypeApiImpl instanceof HistoryVideoTypeApi) {
            return (HistoryVideoTypeApi) sVideoHistoryTypeApiImpl;
        }
        return null;
    }
}
