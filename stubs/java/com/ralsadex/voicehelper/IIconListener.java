package com.ralsadex.voicehelper;

/** Stand-in for the voice assistant SDK's listener that shows or hides the assistant's icon. */
public interface IIconListener {
    void showIcon();

    void hideIcon();
}
