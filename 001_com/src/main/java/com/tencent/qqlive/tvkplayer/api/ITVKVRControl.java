package com.tencent.qqlive.tvkplayer.api;

/** Control of a panoramic (VR) picture; ITVKMediaPlayer.applyVRControl returns it. */
public interface ITVKVRControl {
}
