package com.ralsadex.voicehelper;

import android.content.Intent;

/**
 * Stand-in for the voice assistant SDK's scene listener (the assistant is another program): the
 * assistant asks the screen for its scene and hands it the commands the user speaks.
 */
public interface ITSceneListener {
    String onQuery();

    void onExecute(Intent intent);
}
