/*
 * Turns the first resource of a template block into an app launch target with a package, an
 * activity class and a display name. A settings package is swapped for the device's own settings
 * component, which AppUtils resolves.
 */
package com.ralsadex.cyberui.apputil.application.entity;

import android.content.ComponentName;
import android.content.Context;

import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

/**
 * this entity for cyberui's app recommend include
 * packageName, className and appName.
 */

public class RecommendApp {
    public String packageName;
    public String className;
    public String appName;

    /**
     * A null block or a block without resources leaves all three fields null.
     */
    public RecommendApp(Context context, BlockData blockdata) {
        if (blockdata != null && blockdata.getResource() != null &&
                blockdata.getResource().size() > 0) {
            BlockResourceBean irb = blockdata.getResource().get(0);
            BlockActionBean ab = irb.getActionBean();

            String package_name = ab.getPackagename();
            packageName = package_name;
            if (AppUtils.isSettingsPackage(package_name)) {
                ComponentName settingComponent = AppUtils.getSettingComponent(context);
                // When no settings component is found, the constructor returns early: packageName
                // keeps the block's value, while className and appName stay null.
                if (settingComponent == null) {
                    return;
                }
                packageName = settingComponent.getPackageName();
                className = settingComponent.getClassName();
            } else {
                className = ab.getActivityname();
            }

            // The display name comes from the main title of the same first resource.
            appName = blockdata.getResource().get(0).getMainTitle();
        }
    }

    @Override
    public String toString() {
        return "RecommendApp: " + packageName + "/" + className;
    }
}
