/*
 * Contract for an app entry's store navigation plus its package name, source and action.
 */
package com.ralsadex.cyberui.apputil.core;

public interface IAppBlockAction {

    boolean goToShopPage(String packageName);

    void goToShopPage(String packageName, String fromPageName);

    String getPackageName();

    String getAppSource();

    String getAction();

}
