package com.tencent.qqlivetv.tvnetwork.error;

/** Why a TvNetwork request failed: errCode is the HTTP status, or a code of TvNetwork's failures (see TvNetwork). */
public class RespErrorData {
    public int errCode;
    public String errMsg;
    public String reqUrl;

    @Override
    public String toString() {
        return "RespErrorData{errCode=" + errCode + ", errMsg='" + errMsg + "', reqUrl='" + reqUrl + "'}";
    }
}
