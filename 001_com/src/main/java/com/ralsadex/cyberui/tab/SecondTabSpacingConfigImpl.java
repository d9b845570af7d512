/*
 * Supplies the spacing between second-level tabs, computed by TabSpacingConfigMgr from the
 * launcher model's config bean.
 */
package com.ralsadex.cyberui.tab;

import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.tab.spacingconfig.TabSpacingConfig;
import com.ralsadex.cyberui.tab.spacingconfig.TabSpacingConfigMgr;

public class SecondTabSpacingConfigImpl implements TabSpacingConfig {

    protected LauncherModel mModel;

    public SecondTabSpacingConfigImpl(LauncherModel mModel) {
       this.mModel = mModel;
    }

    @Override
    public int getTabSpacing() {
        if(mModel != null) {
            return TabSpacingConfigMgr.getSecondTabSpacingWithFixed(mModel.mConfigbean);
        }
        // Without a model, the spacing falls back to a fixed 16.
        return 16;
    }

}
