/*
 * Immutable pair holding a fragment's widget name and fragment name, built by CyberFragmentHelper
 * only after both values have been found non-empty in a resource's action extras.
 */
package com.ralsadex.cyberui.provider;

public class CyberFragmentInfo {
    private final String widgetName;
    private final String name;// fragment的名称

    public CyberFragmentInfo(String widgetName, String name) {
        this.widgetName = widgetName;
        this.name = name;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CyberFragmentInfo{" +
                "widgetName='" + widgetName + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
