package com.ralsadex.tvmanager.vo;

/** Stand-in for the TV system service's wireless speaker states. */
public enum EnTCLAudioWirelessSpeakerConnectStatus {
    EN_TCL_AUDIO_WIRELESS_SPEAKER_DISCONNECTED,
    EN_TCL_AUDIO_WIRELESS_SPEAKER_CONNECTED
}
