/*
 * Installs a callback on AppUtilModule so that module can ask the main launcher for the current
 * template type. The template type comes from LauncherApp's launcher model on each call.
 */
package com.ralsadex.cyberui.main.base.util;

import android.util.Log;

import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.apputil.application.AppUtilModule;
import com.ralsadex.cyberui.apputil.core.IAppUtilModuleCallback;

public class ModuleCallbackHelper {

    private static final String TAG = ModuleCallbackHelper.class.getSimpleName();

    public static void setModuleCallback() {

        Log.v(TAG, "setModuleCallback start");
        AppUtilModule.getInstance().setAppUtilModuleCallback(new IAppUtilModuleCallback() {
            @Override
            public int getTemplateType() {
                // -1 when no launcher model exists. When a model does exist, its pages content
                // bean must be non-null, because it is used without a check.
                int templateType = -1;
                LauncherModel model = LauncherApp.getInstance().getLauncherModel();
                if (model != null) {
                    templateType = model.getPagesContentBean().getTemplateType();
                }

                return templateType;
            }

            @Override
            public void addAppInfo(String packageName) {
            }
        });

        Log.v(TAG, "setModuleCallback end");
    }

}
