/*
 * Plain holder for a URL with user and video info.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

class UserParams {
    String url;
    TVKUserInfo userInfo;
    TVKPlayerVideoInfo videoInfo;
}
