/*
 * Activity base that opens a plugin activity, loading the plugin first when needed. onCreate calls
 * checkAndLoadPlugin, which points the incoming intent at getPluginClassName inside the app's own
 * package. If TPlugin already has the plugin loaded it starts that intent and finishes, unless
 * startActivityChildSelf takes over; otherwise it shows a loading layout and asks PluginHelper to
 * load it, reporting through loadPluginSuccess or loadPluginFail.
 */
package com.ralsadex.cyberui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.plugin.TPlugin;
import com.ralsadex.uicompat.TCLLoading;
import com.ralsadex.uicompat.TCLToast;

/**
 * 插件代理
 */

public abstract class PluginBaseActivity extends Activity {
    private static final String TAG = PluginBaseActivity.class.getSimpleName();
    private TCLLoading loadingAnim;

    public abstract void loadPluginSuccess(Intent intent);

    public void loadPluginFail(){};

    public abstract String getPluginName();

    public abstract String getPluginClassName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAndLoadPlugin();
    }

    /**
     * Subclasses return true to launch the intent themselves; the default false makes
     * checkAndLoadPlugin start it and finish this activity.
     */
    protected boolean startActivityChildSelf(Intent intent) {
        return false;
    }

    /**
     * 加载远程插件apk
     */
    protected void checkAndLoadPlugin() {
        String pluginName = getPluginName();
        Logger.d(TAG, "startLoadPlugin: " + pluginName);
        Intent intent = getIntent();
        // The original intent is reused so its extras and flags travel to the plugin activity.
        intent.setComponent(new ComponentName(ContextUtil.getApplication().getPackageName(), getPluginClassName()));

        if (TPlugin.getInstance().isPluginLoaded(pluginName)) {
            Logger.d(TAG, "hasInstalledPlugin: " + pluginName);
            // 插件已经安装，启动插件Activity
            if (!startActivityChildSelf(intent)) {
                startActivity(intent);
                finish();
            }
        } else {
            setContentView(com.ralsadex.cyberui.pluginbridge.R.layout.pluginbridge_empty_plugin_layout);
            loadingAnim = findViewById(com.ralsadex.cyberui.pluginbridge.R.id.loading);
            PluginHelper.loadPlugin(pluginName, results -> {
                // Only a single-element result counts; null or any other length leaves the loading
                // layout shown with no callback.
                if (results != null && results.length == 1 && results[0]) {
                    if (loadingAnim != null) {
                        loadingAnim.cancelAnimation();
                    }
                    // Skips the subclass callback if the activity was closed while the plugin was
                    // loading.
                    if (!isDestroyed() && !isFinishing()) {
                        loadPluginSuccess(intent);
                    }
                } else if (results != null && results.length == 1 && !results[0]) {
                    if (loadingAnim != null) {
                        loadingAnim.cancelAnimation();
                    }
                    if (!isDestroyed() && !isFinishing()) {
                        TCLToast.makeText(ContextUtil.getContext(), com.ralsadex.cyberui.pluginbridge.R.string.network_err_tip, 1).show();
                        finish();
                    }
                    // Runs after the toast and finish, and even when the activity was already
                    // finishing.
                    loadPluginFail();
                }
                return null;
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (loadingAnim != null) {
            loadingAnim.cancelAnimation();
        }
    }
}
