package com.ralsadex.voicehelper;

import android.content.Intent;

/**
 * Stand-in for the voice assistant SDK's position listener: the assistant asks where the focus is
 * and hands over positional commands ("the third one").
 */
public interface IPositionListener {
    String onQueryPosition();

    void onExecutePosition(Intent intent);
}
