/*
 * Checks whether an ApplicationInfo belongs to a package, given either a plain package name or a
 * "package/class" string.
 */
package com.ralsadex.cyberui.apputil;

import android.content.ComponentName;
import android.text.TextUtils;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;

public class ApplicationInfoUtil {

    /**
     * @return 返回当前应用对象是否与传入应用包名相等
     */
    public static boolean isSameApp(String packageName, ApplicationInfo info) {
        if (null != info) {
            ComponentName componentName = info.getComponentName();
            if (null != componentName) {
                // With a component, both "pkg" and "pkg/cls" match. Without a component, only the
                // info's plain package name can match. A null info gives false.
                String packageClass = componentName.getPackageName() + "/" + componentName.getClassName();
                return TextUtils.equals(packageClass, packageName)
                        || TextUtils.equals(packageName, componentName.getPackageName());
            } else {
                return TextUtils.equals(packageName, info.getPackageName());
            }
        }

        return false;
    }
}
