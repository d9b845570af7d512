package com.ralsadex.apputils.shop;

/**
 * An app that the app store can upgrade.
 */
public class UpgradeInfo {
    private String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
