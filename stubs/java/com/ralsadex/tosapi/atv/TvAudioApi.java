package com.ralsadex.tosapi.atv;

import com.ralsadex.tvmanager.vo.EnTCLAudioWirelessSpeakerConnectStatus;

/** Stand-in for the TV system's audio API: no wireless speaker is connected to this machine. */
public class TvAudioApi {
    private static final TvAudioApi INSTANCE = new TvAudioApi();

    public static TvAudioApi getInstance() {
        return INSTANCE;
    }

    /** The state's ordinal in EnTCLAudioWirelessSpeakerConnectStatus. */
    public int getWirelessSpeakerConnectStatus() {
        return EnTCLAudioWirelessSpeakerConnectStatus.EN_TCL_AUDIO_WIRELESS_SPEAKER_DISCONNECTED.ordinal();
    }
}
