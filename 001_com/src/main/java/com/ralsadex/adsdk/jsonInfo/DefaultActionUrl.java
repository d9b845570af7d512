/*
 * Has the same six public fields as ActionUrl but is a distinct type, held in ClickEventBean's
 * defaultActionUrl. Gson maps JSON keys to these field names, and toString prints them in
 * declaration order, which differs from ActionUrl's order.
 */
package com.ralsadex.adsdk.jsonInfo;

import java.util.List;
import java.util.Map;

public class DefaultActionUrl {
    public String action;
    public String activityName;
    public String behavior;
    public List<Map<String, String>> extraMap;
    public String packageName;
    public String uri;

    @Override
    public String toString() {
        return "DefaultActionUrl{" +
                "action='" + action + '\'' +
                ", activityName='" + activityName + '\'' +
                ", behavior='" + behavior + '\'' +
                ", extraMap=" + extraMap +
                ", packageName='" + packageName + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
