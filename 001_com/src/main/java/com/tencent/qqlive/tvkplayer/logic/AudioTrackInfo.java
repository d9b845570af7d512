/*
 * A TVKTrackInfo that carries an extra int index and a TVKNetVideoInfo.AudioTrackInfo. Its two
 * type constants are static but not final.
 */
package com.tencent.qqlive.tvkplayer.logic;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

public class AudioTrackInfo extends TVKTrackInfo {

    public static int TYPE_NONE = 0;
    public static int TYPE_DEFAULT = 1;
    public int index;
    public TVKNetVideoInfo.AudioTrackInfo audioInfo;
}
