/*
 * Callback handed to IAppUtilApi.setAppUtilModuleCallback; it supplies a template type and accepts
 * package names to add.
 */
package com.ralsadex.cyberui.apputil.core;

public interface IAppUtilModuleCallback {
    int getTemplateType();
    void addAppInfo(String packageName);

}
