package com.tencent.qqlive.tvkplayer.playerwrapper.player;

/** Groups the engine callbacks that the player wrapper takes through one object. */
public class PlayerListenerAdapter {
    /** Every engine callback the wrapper registers on TvkTpPlayer. */
    public interface CombinedPlayerListener extends MediaPlayer2.PrepareListener, MediaPlayer2.CompletionListener,
            MediaPlayer2.ErrorListener, MediaPlayer2.InfoListener, MediaPlayer2.SeekListener,
            MediaPlayer2.VideoSizeListener, MediaPlayer2.SubtitleListener, MediaPlayer2.VideoFrameListener,
            MediaPlayer2.AudioFrameListener, MediaPlayer2.CaptureListener {
    }
}
