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
    // "true" once the guid is known to the server (private SP layer only)
    public String flag = "";
    // "true" when the stored pt differs from the current one (set when read, never stored)
    public String ptChanged = "";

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
