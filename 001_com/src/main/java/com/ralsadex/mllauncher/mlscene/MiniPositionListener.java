/*
 * Implements IPositionListener with no behavior: execution requests are ignored and position
 * queries return null.
 */
package com.ralsadex.mllauncher.mlscene;

import android.content.Intent;

import com.ralsadex.voicehelper.IPositionListener;

public class MiniPositionListener implements IPositionListener {

    private static final String TAG = "MiniPositionListener";

    @Override
    public void onExecutePosition(Intent intent) {
    }

    @Override
    public String onQueryPosition() {
        return null;
    }

}
