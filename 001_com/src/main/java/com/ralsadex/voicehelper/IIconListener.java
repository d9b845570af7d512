package com.ralsadex.voicehelper;

/** Shows or hides the assistant's icon while the voice key is down. */
public interface IIconListener {
    void showIcon();

    void hideIcon();
}
