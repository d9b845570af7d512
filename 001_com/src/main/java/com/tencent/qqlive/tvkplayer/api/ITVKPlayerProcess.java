package com.tencent.qqlive.tvkplayer.api;

/** Handle on how the player runs in its process; ITVKMediaPlayer.getProcess returns it. */
public interface ITVKPlayerProcess {
}
