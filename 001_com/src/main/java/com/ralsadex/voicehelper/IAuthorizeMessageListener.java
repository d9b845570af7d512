package com.ralsadex.voicehelper;

/**
 * The voice scene's messages from the assistant: the voice key's "voiceKeyDown" and "voiceKeyUp",
 * and what the assistant hands over.
 */
public interface IAuthorizeMessageListener {
    void handleVoiceMessage(String msg);
}
