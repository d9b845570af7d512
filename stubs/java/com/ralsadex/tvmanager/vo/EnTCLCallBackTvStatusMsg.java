package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's TV status callback messages. */
public enum EnTCLCallBackTvStatusMsg {
    EN_TCL_NO_SIGNAL,
    EN_TCL_VIDEO_MUTE,
    EN_TCL_AUDIO_WIRELESS_SPEAKER_STATUS
}
