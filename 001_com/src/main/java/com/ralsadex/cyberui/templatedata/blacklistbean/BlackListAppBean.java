/*
 * One blacklist entry, identified by a package name and an activity name.
 */
package com.ralsadex.cyberui.templatedata.blacklistbean;

public class BlackListAppBean {
    public String package_name;
    public String activity_name;

    public BlackListAppBean() {
    }

    public BlackListAppBean(String packageName, String activityName) {
        package_name = packageName;
        activity_name = activityName;
    }

    @Override
    public boolean equals(Object other) {
        // The instanceof test already rejects null, so the null check before it adds nothing new.
        if (other != null && other instanceof BlackListAppBean) {
            BlackListAppBean blackList = (BlackListAppBean) other;
            // If either field on this object is null, the result is false. Two entries that both
            // have null fields are therefore never equal.
            return package_name != null && activity_name != null &&
                    package_name.equals(blackList.package_name) && activity_name.equals(blackList.activity_name);
        }

        return false;
    }

    @Override
    public String toString() {
        // Prints "package/activity". A null field is printed as "null".
        return package_name + "/" + activity_name;
    }
}
