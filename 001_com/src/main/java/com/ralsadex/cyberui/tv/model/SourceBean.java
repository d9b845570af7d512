/*
 * Holds the configured input-source values for one client type and the project IDs it applies to.
 * The two-argument constructor builds the default entry that SourceListBean returns when no
 * configured entry matches.
 */
package com.ralsadex.cyberui.tv.model;

import java.util.ArrayList;
import java.util.List;

public class SourceBean {
    public String clientType;
    /**
     * Several project IDs can share one entry, so this is a list and lookups use contains.
     */
    public List<Integer> projectID = new ArrayList<Integer>();
    public int ATV;
    public int DTV;
    public int TV;
    public int CATV;
    public int HDMI1;
    public int HDMI2;
    public int AV1;
    public int AV2;
    public int YPBPR;
    public int VGA;
    public int USB;
    public int HDMI3;
    public int HDMI4;
    public int FUSIONTV;

    public SourceBean() {
    }

    /**
     * Builds a single-project default: every source field is 1 except TV and CATV, which are 0.
     */
    public SourceBean(String clientType, int projectID) {
        this.clientType = clientType;
        // A fresh list replaces the field's initial one, so this entry holds only the given ID.
        this.projectID = new ArrayList<Integer>();
        this.projectID.add(projectID);
        ATV = 1;
        DTV = 1;
        TV = 0;
        CATV = 0;
        HDMI1 = 1;
        HDMI2 = 1;
        AV1 = 1;
        AV2 = 1;
        YPBPR = 1;
        VGA = 1;
        USB = 1;
        HDMI3 = 1;
        HDMI4 = 1;
        FUSIONTV = 1;
    }


    @Override
    public String toString() {
        return "clientType:" + clientType + "/projectID:" + projectID.toString() + "/ATV:" + ATV + "/DTV:" + DTV + "/TV:" + TV + "/CATV:" + CATV
                + "/HDMI1:" + HDMI1 + "/HDMI2:" + HDMI2 + "/HDMI3:" + HDMI3 + "/AV1:" + AV1 + "/AV2:" + AV2 + "/YPBPR:" + YPBPR + "/VGA:" + VGA + "/USB:" + USB + "/FUSIONTV:" + FUSIONTV
                ;
    }
}
