/*
 * Plain record of state, timestamp, guid and secret for the common layers. Every field starts as
 * an empty string rather than null, and toString prints all four fields.
 */
package com.tencent.ktsdk.common.guid;

/**
 * 功能描述：GUID信息, 通用层
 */
public class GuidInfoCommon {

    public String state = "";// def:""
    public String timestamp = "";// def:""
    public String guid = "";// def:""
    public String secret = "";// def:""

    @Override
    public String toString() {
        return "TvGuidInfoCommon{" +
                "mState='" + state + '\'' +
                ", mTimestamp='" + timestamp + '\'' +
                ", mGuid='" + guid + '\'' +
                ", mSecret='" + secret + '\'' +
                '}';
    }

}
