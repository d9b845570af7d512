/*
 * Holds a click target as public strings plus a list of string maps, which Gson fills through
 * ClickEventBean using these field names as keys. toString prints every field; a null extraMap
 * prints as null.
 */
package com.ralsadex.adsdk.jsonInfo;

import java.util.List;
import java.util.Map;

public class ActionUrl {

    public String behavior;
    public String packageName;
    public String action;
    public String activityName;
    public String uri;
    public List<Map<String, String>> extraMap;

    @Override
    public String toString() {
        return "ActionUrl{" +
                "behavior='" + behavior + '\'' +
                ", packageName='" + packageName + '\'' +
                ", action='" + action + '\'' +
                ", activityName='" + activityName + '\'' +
                ", uri='" + uri + '\'' +
                ", extraMap=" + extraMap +
                '}';
    }
}
