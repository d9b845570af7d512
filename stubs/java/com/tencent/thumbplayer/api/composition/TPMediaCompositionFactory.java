/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.composition;

import java.util.ArrayList;
import java.util.List;

/** Makes compositions and clips. A composition lasts as long as its longest track. */
public class TPMediaCompositionFactory {
    public static ITPMediaComposition createMediaComposition() {
        return new Composition();
    }

    public static ITPMediaTrackClip createMediaTrackClip(String url, int mediaType) {
        return new Clip(url);
    }

    private static class Clip implements ITPMediaTrackClip {
        final String url;
        long durationMs;

        Clip(String url) {
            this.url = url;
        }

        @Override
        public void setOriginalDurationMs(long durationMs) {
            this.durationMs = durationMs;
        }
    }

    private static class Track implements ITPMediaTrack {
        final List<Clip> clips = new ArrayList<>();

        @Override
        public void addTrackClip(ITPMediaTrackClip clip) {
            clips.add((Clip) clip);
        }

        long durationMs() {
            long sum = 0;
            for (Clip clip : clips) {
                sum += clip.durationMs;
            }
            return sum;
        }
    }

    private static class Composition implements ITPMediaComposition {
        final List<Track> tracks = new ArrayList<>();

        @Override
        public ITPMediaTrack addAVTrack() {
            Track track = new Track();
            tracks.add(track);
            return track;
        }

        @Override
        public long getDurationMs() {
            long max = 0;
            for (Track track : tracks) {
                max = Math.max(max, track.durationMs());
            }
            return max;
        }
    }
}
