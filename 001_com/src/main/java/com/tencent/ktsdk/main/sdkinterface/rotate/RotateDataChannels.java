/*
 * Groups a channel list with a start index, an md5sum and a resultData string. Every field is set
 * and read through plain accessors with no checks or links between them.
 */
package com.tencent.ktsdk.main.sdkinterface.rotate;

import java.util.ArrayList;

/** The channel list of the rotate server. */
public class RotateDataChannels {
    /**
     * Stored and returned by reference, so changes the caller makes to the list after
     * setChannelList show here. It is null until set.
     */
    private ArrayList<RotateChannelInfo> channelList;
    private int startIndex;
    private String md5sum;
    private String resultData;

    public ArrayList<RotateChannelInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(ArrayList<RotateChannelInfo> channelList) {
        this.channelList = channelList;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
