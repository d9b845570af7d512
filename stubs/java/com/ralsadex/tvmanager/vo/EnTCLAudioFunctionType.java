package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's audio functions. */
public enum EnTCLAudioFunctionType {
    EN_TCL_AUDIO_FUNCTION_WIRELESS_SPEAKER
}
