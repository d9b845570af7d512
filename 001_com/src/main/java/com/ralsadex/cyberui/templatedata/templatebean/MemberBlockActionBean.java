/*
 * Data holder for a block action that names an activity target (package and activity name), an id
 * and a name, three ad ids, a dependency version string and two lists of string maps. It extends
 * BlockActionBean. Each of its ten fields has a plain getter and setter. activityName, id, name
 * and packageName are also public, so they can be changed without going through the setters.
 */
package com.ralsadex.cyberui.templatedata.templatebean;

import java.util.List;
import java.util.Map;

public class MemberBlockActionBean extends BlockActionBean {
    public String activityName;
    private String adId;
    private List<Map<String, String>> bundleMap;
    private String depVersion;
    private List<Map<String, String>> extraMap;
    public String id;
    public String name;
    public String packageName;
    private String bigAdId;
    private String smallAdId;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return this.activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public List<Map<String, String>> getExtraMap() {
        return this.extraMap;
    }

    /**
     * Stores the caller's list itself, so later changes made by the caller show through
     * getExtraMap.
     */
    public void setExtraMap(List<Map<String, String>> extraMap) {
        this.extraMap = extraMap;
    }

    public List<Map<String, String>> getBundleMap() {
        return this.bundleMap;
    }

    /**
     * Stores the caller's list itself, as setExtraMap does.
     */
    public void setBundleMap(List<Map<String, String>> bundleMap) {
        this.bundleMap = bundleMap;
    }

    public String getAdId() {
        return this.adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getBigAdId() {
        return this.bigAdId;
    }

    public void setBigAdId(String bigAdId) {
        this.bigAdId = bigAdId;
    }

    public String getSmallAdId() {
        return this.smallAdId;
    }

    public void setSmallAdId(String smallAdId) {
        this.smallAdId = smallAdId;
    }

    public String getDepVersion() {
        return this.depVersion;
    }

    public void setDepVersion(String depVersion) {
        this.depVersion = depVersion;
    }
}
