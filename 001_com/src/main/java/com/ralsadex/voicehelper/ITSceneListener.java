package com.ralsadex.voicehelper;

import android.content.Intent;

/**
 * A screen's voice scene: answers the assistant's query with the screen's commands and runs the
 * commands the user speaks.
 */
public interface ITSceneListener {
    String onQuery();

    void onExecute(Intent intent);
}
