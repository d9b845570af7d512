/*
 * Launches the "subscriber" plugin. Once the base class reports the plugin loaded, it starts the
 * supplied intent and finishes itself, so only the plugin's screen remains.
 */
package com.ralsadex.cyberui.subscriber;

import android.content.Intent;

import com.ralsadex.cyberui.PluginBaseActivity;

public class SubscriberEditActivity extends PluginBaseActivity {
    @Override
    public void loadPluginSuccess(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    public String getPluginClassName() {
        return "com.ralsadex.cyberui.subscriber.SubscriberEditActivityPlugin";
    }

    @Override
    public String getPluginName() {
        return "subscriber";
    }
}
