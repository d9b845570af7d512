package com.ralsadex.cyberui.apputil.core.data.entity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * One entry of the app list: a launcher activity of an installed app, or an app that is only
 * offered (componentName with an empty class, downloadType of the offer).
 */
public class ApplicationInfo {
    /** flags: the app is not a system app. */
    public static final int DOWNLOADED_FLAG = 1;
    /** flags: a system app that was updated. */
    public static final int UPDATED_SYSTEM_APP_FLAG = 2;

    public CharSequence title;
    public ComponentName componentName;
    /** The intent that starts the activity. */
    public Intent intent;
    public Bitmap iconBitmap;
    /** The icon with larger rounded corners. */
    public Bitmap cornerIconBitmap;
    /** Icon url of an app that is offered for download. */
    public String iconRes;
    public int flags = 0;
    /** 1: a game. */
    public int type = 0;
    public long firstInstallTime;
    /** How often the app was started. */
    public long frequence;
    /** Pinned position, 0 when not pinned. */
    public long topPosition;
    public long topWeight;
    public long mPackageSize;
    public boolean isRecommend;
    public boolean isUpgrading;
    public boolean isSmartUninstall;
    /** -1 for an installed app; otherwise the download platform of an offered app. */
    public int downloadType = -1;

    private ResolveInfo resolveInfo;

    public ApplicationInfo() {
    }

    public ApplicationInfo(PackageManager pm, ResolveInfo info, HashMap<Object, CharSequence> labelCache) {
        resolveInfo = info;
        final String packageName = info.activityInfo.applicationInfo.packageName;
        componentName = new ComponentName(packageName, info.activityInfo.name);
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        int appFlags = info.activityInfo.applicationInfo.flags;
        if ((appFlags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
            flags |= DOWNLOADED_FLAG;
        }
        if ((appFlags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            flags |= UPDATED_SYSTEM_APP_FLAG;
        }
        if (labelCache != null && labelCache.containsKey(componentName)) {
            title = labelCache.get(componentName);
        }
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    /** The package of the component, else of the intent. */
    public String getPackageName() {
        if (componentName != null) {
            return componentName.getPackageName();
        }
        return intent != null ? intent.getPackage() : null;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public boolean isSystemApp() {
        return (flags & DOWNLOADED_FLAG) == 0;
    }

    @Override
    public String toString() {
        return "ApplicationInfo(title=" + title + " component=" + componentName + " type=" + type + ")";
    }
}
