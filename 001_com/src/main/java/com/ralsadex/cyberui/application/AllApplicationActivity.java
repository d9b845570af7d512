/*
 * Supplies a plugin class name and plugin group to the base activity; when loading succeeds it
 * starts the given intent and finishes itself.
 */
package com.ralsadex.cyberui.application;

import android.content.Intent;

import com.ralsadex.cyberui.PluginBaseActivity;

public class AllApplicationActivity extends PluginBaseActivity {
    public void loadPluginSuccess(Intent intent) {
        startActivity(intent);
        AllApplicationActivity.this.finish();
    }
    public String getPluginClassName() {
        return "com.ralsadex.cyberui.application.AllApplicationActivityPlugin";
    }

    public String getPluginName() {
        return "application";
    }
}
