/*
 * Handles a broadcast by starting a fixed foreground service in another package, but only after
 * three checks pass: a system property reads "1", the foreground app is not the TV app, and the
 * tab mode is not "child". If the "globalhistory" plugin is not loaded yet, it is loaded
 * asynchronously and the service is started from the callback instead.
 */
package com.ralsadex.global.history.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.pluginbridge.R;
import com.ralsadex.plugin.TPlugin;
import com.ralsadex.uicompat.TCLToast;

public class GlobalHistoryReceiver extends BroadcastReceiver {
    private static final String TAG = "plugin_GlobalHistoryReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "receive com.ralsadex.action.OPEN_GLOBAL_HISTORY");
        // A missing property defaults to "1", so the feature stays on unless the property is set;
        // any other value makes the receiver do nothing.
        String prop = MSystemProperties.getInstance().get("com.ralsadex.voicemanager.enable", "1");
        if (prop.equals("1")) {
            if (isOnTV()) {
                Logger.i(TAG, "onReceive: is tv.");
                return;
            }
            // Child mode is the only check that tells the user why nothing happens, with a short
            // toast, before returning.
            if (TextUtils.equals(CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode(), "child")) {
                Logger.w(TAG, "current mode is child,do not show taskManager");
                TCLToast.makeText(context, R.string.not_support_function_in_child_mode, TCLToast.LENGTH_SHORT).show();
                return;
            }
            if (TPlugin.getInstance().isPluginLoaded("globalhistory")) {
                Logger.i(TAG, "globalhistory plugin loaded");
                toGlobalHistoryService(context);
            } else {
                PluginHelper.loadPlugin("globalhistory", results -> {
                    // The service starts only when the callback reports exactly one result and it
                    // is true; any other outcome is dropped silently.
                    if (results != null && results.length == 1 && results[0]) {
                        Logger.d(TAG, "globalhistory load success");
                        toGlobalHistoryService(context);
                    }
                    return null;
                });
            }
        }
    }

    private boolean isOnTV() {
        MSystemProperties property = MSystemProperties.getInstance();
        String foregroundApp = property.get("persist.sys.foregroundapp", "");
        // Values of three characters or fewer, including the empty default, count as not on TV;
        // longer values are matched ignoring case.
        if (foregroundApp != null && foregroundApp.length() > 3) {
            Logger.v(TAG, "persist.sys.foregroundapp = " + foregroundApp);
            return "com.ralsadex.tv".equalsIgnoreCase(foregroundApp);
        }
        return false;
    }

    private void toGlobalHistoryService(Context context) {
        Intent service = new Intent();
        service.setComponent(new ComponentName("com.ralsadex.cyberui", "com.ralsadex.global.history.service.GlobalHistoryService"));
        // ContextCompat calls startForegroundService where the platform requires it, which obliges
        // the started service to call startForeground soon after.
        ContextCompat.startForegroundService(context, service);
    }

}
