/*
 * Answers app-configuration queries by reading string values from an AppConfigKVStorage built over
 * the given context.
 */
package com.ralsadex.cyberui.data.impl;

import android.content.Context;

import com.ralsadex.cyberui.data.interfaces.IAppConfigRepo;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.ff.component.utils.common.StringUtils;

public class AppConfigImpl implements IAppConfigRepo {

    private Context mCtx;
    private AppConfigKVStorage mConfig;

    public AppConfigImpl(Context context) {
        mCtx = context;
        mConfig = new AppConfigKVStorage(context);
    }

    /**
     * 当前模板是否是assert模板
     */
    @Override
    public boolean isCurrentTemplateAssert() {
        String isAssert = mConfig.get("app_config_template_is_assert");
        if(StringUtils.isEmpty(isAssert)) {  //首次启动，认为是assert模板
            return true;
        } else {
            // Stored text goes through Boolean.parseBoolean, so only "true" in any letter case
            // yields true, while "1" or "yes" yield false.
            return Boolean.parseBoolean(isAssert);
        }
    }
}
