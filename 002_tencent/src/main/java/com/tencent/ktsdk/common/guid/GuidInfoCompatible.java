/*
 * Plain guid and secret pair; both fields start as empty strings, and toString prints both.
 */
package com.tencent.ktsdk.common.guid;

/**
 * 功能描述：GUID信息, 兼容方案
 */
public class GuidInfoCompatible {

    public String guid = "";// def:""
    public String secret = "";// def:""

    @Override
    public String toString() {
        return "TvGuidInfoCompatible{" +
                "mGuid='" + guid + '\'' +
                ", mSecret='" + secret + '\'' +
                '}';
    }

}
