/*
 * Plain holder for a URL and its video info.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

class VideoParams {
    String url;
    TVKPlayerVideoInfo videoInfo;
}
