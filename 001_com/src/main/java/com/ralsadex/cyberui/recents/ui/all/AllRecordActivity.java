package com.ralsadex.cyberui.recents.ui.all;

import android.content.Intent;

import com.ralsadex.cyberui.PluginBaseActivity;
import com.ralsadex.cyberui.middleware.util.plugin.PluginClassConst;

/**
 * The entry of the full record list: once the recents plugin loads, starts its list and finishes
 * itself.
 */
public class AllRecordActivity extends PluginBaseActivity {
    @Override
    public void loadPluginSuccess(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    public String getPluginClassName() {
        return PluginClassConst.ALL_HISTORY_FAVORITE_CLASS;
    }

    @Override
    public String getPluginName() {
        return PluginClassConst.RECENTS_PLUGIN;
    }
}
