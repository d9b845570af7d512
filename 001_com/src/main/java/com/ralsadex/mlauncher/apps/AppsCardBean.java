package com.ralsadex.mlauncher.apps;

/**
 * An app card as MlAppsApi answers it: the card's background or icon (a URL, a base64 image, or
 * empty), the app's title, its package and activity, and its download size (a number as text)
 * when it comes from the server's app info.
 */
public class AppsCardBean {
    private final String iconRes;
    private final String title;
    private final String packageName;
    private final String activityName;
    private final String size;

    public AppsCardBean(String iconRes, String title, String packageName, String activityName) {
        this(iconRes, title, packageName, activityName, null);
    }

    public AppsCardBean(String iconRes, String title, String packageName, String activityName, String size) {
        this.iconRes = iconRes;
        this.title = title;
        this.packageName = packageName;
        this.activityName = activityName;
        this.size = size;
    }

    public String getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getSize() {
        return size;
    }
}
