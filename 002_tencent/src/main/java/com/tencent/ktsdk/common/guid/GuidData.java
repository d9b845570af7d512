package com.tencent.ktsdk.common.guid;

/**
 * 功能描述：GUID信息, 私有层 (guid|secret|guidTime|pr|channel[|flag])
 */
public class GuidData {

    public String guid = "";
    public String secret = "";
    public String guidTime = "";
    public String pr = "";
    public String channel = "";
    // "true" when the private SP layer holds a guid of another pt than the current one
    public String flag = "";

    @Override
    public String toString() {
        return "TvGuidData{" +
                "mGuid='" + guid + '\'' +
                ", mGuidTime='" + guidTime + '\'' +
                ", mPr='" + pr + '\'' +
                ", mChannel='" + channel + '\'' +
                ", mFlag='" + flag + '\'' +
                '}';
    }
}
