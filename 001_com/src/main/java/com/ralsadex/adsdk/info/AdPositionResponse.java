/*
 * A serializable response envelope: a code, message, timestamp and PositionResp payload.
 * Serializing it with a non-null data also requires PositionResp to be Serializable.
 */
package com.ralsadex.adsdk.info;

import java.io.Serializable;

@SuppressWarnings("unused")
public class AdPositionResponse implements Serializable {

    public int code;
    public String msg;
    public long timestamp;
    public PositionResp data;

    @Override
    public String toString() {
        return "AdPositionResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", timestamp=" + timestamp +
                ", data=" + data +
                '}';
    }
}
