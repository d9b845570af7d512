/*
 * Supplies TabManager's horizontal tab spacing from the model's config bean through
 * TabSpacingConfigMgr. When no model was given, it falls back to 16, the same default TabManager
 * uses when it has no config.
 */
package com.ralsadex.cyberui.tab;

import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.tab.spacingconfig.TabSpacingConfig;
import com.ralsadex.cyberui.tab.spacingconfig.TabSpacingConfigMgr;

public class TabSpacingConfigImpl implements TabSpacingConfig {

    protected LauncherModel mModel;

    public TabSpacingConfigImpl(LauncherModel model) {
        mModel = model;
    }

    @Override
    public int getTabSpacing() {
        int spacing = 16;
        if (mModel != null) {
            spacing = TabSpacingConfigMgr.getTabSpacingWithFixed(mModel.mConfigbean);
        }
        return spacing;
    }

}
