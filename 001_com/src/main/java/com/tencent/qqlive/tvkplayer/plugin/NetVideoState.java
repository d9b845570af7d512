/*
 * Pairs a TVKNetVideoInfo with an extra string; both are public and null until set.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

public class NetVideoState {
    public String extra;
    public TVKNetVideoInfo netVideoInfo;
}
