/*
 * Forwards scene queries and execute intents to a handler that setHandler can swap at runtime.
 * While no handler is set, onQuery returns null and onExecute does nothing.
 */
package com.ralsadex.cyberui.application.utils;

import android.content.Intent;

import com.ralsadex.voicehelper.ITSceneListener;

/**
 * TV SCENE动态录入,赋予或者修改实际处理类
 */
public class DynamicTSceneListener implements ITSceneListener {
    private ITSceneListener mRealHandler;

    public void setHandler(ITSceneListener realHandler) {
        mRealHandler = realHandler;
    }

    @Override
    public String onQuery() {
        return mRealHandler == null ? null : mRealHandler.onQuery();
    }

    @Override
    public void onExecute(Intent intent) {
        if (mRealHandler == null) {
            return;
        }
        mRealHandler.onExecute(intent);
    }
}
