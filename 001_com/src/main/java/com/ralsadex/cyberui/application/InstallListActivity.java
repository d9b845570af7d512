/*
 * Names its own plugin class within the "application" plugin group for the base activity; on a
 * successful load it launches the given intent, then finishes.
 */
package com.ralsadex.cyberui.application;

import android.content.Intent;

import com.ralsadex.cyberui.PluginBaseActivity;

public class InstallListActivity extends PluginBaseActivity {
    public void loadPluginSuccess(Intent intent) {
        startActivity(intent);
        InstallListActivity.this.finish();
    }
    public String getPluginClassName() {
        return "com.ralsadex.cyberui.application.InstallListActivityPlugin";
    }

    public String getPluginName() {
        return "application";
    }
}
