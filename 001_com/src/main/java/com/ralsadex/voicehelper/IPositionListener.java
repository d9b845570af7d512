package com.ralsadex.voicehelper;

import android.content.Intent;

/**
 * A screen's positions for the voice scene: where the focus is, and the positional commands the user
 * speaks ("the third one").
 */
public interface IPositionListener {
    String onQueryPosition();

    void onExecutePosition(Intent intent);
}
