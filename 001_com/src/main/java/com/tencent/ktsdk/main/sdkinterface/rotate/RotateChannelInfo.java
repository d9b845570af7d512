/*
 * Mutable holder for one rotation channel: its id and title, an int player value, whether payment
 * is needed, and lists of pay options, tags and videos. Each setter stores its argument directly
 * with no checks. The lists are kept and handed back as the same references the caller passed in,
 * not copies.
 */
package com.tencent.ktsdk.main.sdkinterface.rotate;

import java.util.List;

public class RotateChannelInfo {
    public enum PAY_TYPE {
        FREE,
        PAY
    };
    private int player;
    /**
     * needPay starts false, so a channel counts as free until setNeedPay(true) is called. The
     * three lists and both strings stay null until their setters run.
     */
    private boolean needPay = false;
    private List<RotateChannelPayInfo> payList;
    private String channelId;
    private String channelTitle;
    private List<RotateChannelTag> tagList;
    private List<RotateVideoInfo> vidList;

    public int getPlayer() {
        return player;
    }

    public void setPlayer(int player) {
        this.player = player;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public List<RotateChannelPayInfo> getPayList() {
        return payList;
    }

    public void setPayList(List<RotateChannelPayInfo> payList) {
        this.payList = payList;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public List<RotateChannelTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<RotateChannelTag> tagList) {
        this.tagList = tagList;
    }

    public List<RotateVideoInfo> getVidList() {
        return vidList;
    }

    public void setVidList(List<RotateVideoInfo> vidList) {
        this.vidList = vidList;
    }
}
