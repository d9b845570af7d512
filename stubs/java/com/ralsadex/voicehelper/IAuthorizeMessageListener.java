package com.ralsadex.voicehelper;

/** Stand-in for the voice assistant SDK's listener for the assistant's authorisation messages. */
public interface IAuthorizeMessageListener {
    void handleVoiceMessage(String msg);
}
