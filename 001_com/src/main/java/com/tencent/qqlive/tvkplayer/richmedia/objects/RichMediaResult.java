package com.tencent.qqlive.tvkplayer.richmedia.objects;

import java.util.ArrayList;
import java.util.List;

/** The rich media server's answer: its master playlists, each listing the indexes of a video's rich media. */
public class RichMediaResult {
    public int errCode;
    public int errSubCode;
    public String msg;
    public final List<MasterPlaylist> masterList = new ArrayList<>();
    public final List<String> detail = new ArrayList<>();

    /** The first index of the answer's playlists, where the smart speed segments are; null when it has none. */
    public MasterPlaylist.MasterIndexInfo getIndexInfo() {
        for (MasterPlaylist playlist : masterList) {
            if (!playlist.indexInfos.isEmpty()) {
                return playlist.indexInfos.get(0);
            }
        }
        return null;
    }

    /** An answer without error that has an index. */
    public boolean isValid() {
        return errCode == 0 && getIndexInfo() != null;
    }

    public static class MasterPlaylist {
        public String protocol;
        public String version;
        public String date;
        public final List<MasterIndexInfo> indexInfos = new ArrayList<>();

        public static class MasterIndexInfo {
            public String type;
            public int segmentLength;
            public final List<String> binding = new ArrayList<>();
            /** The address of the index's segments: segment n is at detail + n + ".json". */
            public String detail;
        }
    }
}
