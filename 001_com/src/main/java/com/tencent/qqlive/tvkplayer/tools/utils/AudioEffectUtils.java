package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/** Which sound a video plays with, from its current definition and audio track. */
public class AudioEffectUtils {
    /** A track other than the plain one (its type above 1) is a sound effect. */
    public static boolean isUseSoundEffect(TVKVideoInfo info) {
        TVKNetVideoInfo.AudioTrackInfo track = info.getCurAudioTrack();
        return track != null && track.getAudioType() > 1;
    }

    /** The Dolby definition, or a Dolby audio track, plays in Dolby mode. */
    public static boolean isUseDolbyMode(TVKVideoInfo info) {
        TVKNetVideoInfo.DefnInfo defn = info.getCurDefinition();
        TVKNetVideoInfo.AudioTrackInfo track = info.getCurAudioTrack();
        return (defn != null && "dolby".equals(defn.getDefn()))
                || (track != null && track.getAudioTrack() != null && track.getAudioTrack().startsWith("dolby"));
    }
}
