package com.ralsadex.cyberui.recents.base.data.entity.period;

/** The episode server's answer for one video: the latest and the total episode and their unit. */
public class VideoPeriodNumEntity {
    private String aid;
    private String lastPeriod;
    private String totalPeriod;
    private String unit;

    public String getAid() {
        return aid;
    }

    public String getLastPeriod() {
        return lastPeriod;
    }

    public String getTotalPeriod() {
        return totalPeriod;
    }

    public String getUnit() {
        return unit;
    }
}
