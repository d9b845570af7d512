package com.ralsadex.cyberui.recents;

import android.content.Intent;

import com.ralsadex.cyberui.PluginBaseActivity;
import com.ralsadex.cyberui.middleware.util.plugin.PluginClassConst;

/**
 * The entry of the RECENTS actions: once the recents plugin loads, starts its history and
 * favourites screen and finishes itself.
 */
public class MainActivity extends PluginBaseActivity {
    @Override
    public void loadPluginSuccess(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    public String getPluginClassName() {
        return PluginClassConst.HISTORY_FAVORITE_CLASS;
    }

    @Override
    public String getPluginName() {
        return PluginClassConst.RECENTS_PLUGIN;
    }
}
