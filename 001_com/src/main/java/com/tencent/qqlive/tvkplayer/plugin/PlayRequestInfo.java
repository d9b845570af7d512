/*
 * Public fields describing one play request: video id, request time, video and user info, cookie,
 * token, duration and start position.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

public class PlayRequestInfo {

    public String videoId;

    public long requestTime;

    public TVKPlayerVideoInfo videoInfo;

    public TVKUserInfo userInfo;

    public String cookie;

    public String token;

    public long duration;

    public long startPosition;
}
