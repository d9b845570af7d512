package com.tencent.ads.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.utility.Utils;

import java.util.Map;

/**
 * Stand-in for the video ad SDK's ad view (the ad SDK can't be had): an empty layer over the
 * player that is told how the ad goes; there is never an ad to show in it.
 */
public class AdView extends FrameLayout {

    /** Why an ad stopped before its end. */
    public enum SkipCause {
        USER_SKIP, USER_RETURN, REQUEST_TIMEOUT, PLAY_STUCK, PLAY_FAILED, FORCE_SKIP, OTHER_REASON
    }

    private boolean enableClick = true;

    public AdView(Context context) {
        super(context);
    }

    /** Shows the view over the given player view. */
    public void attachTo(ViewGroup parent) {
        Utils.removeView(this);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void close() {
        Utils.removeView(this);
    }

    public void setEnableClick(boolean enable) {
        enableClick = enable;
    }

    public void informAdPrepared() {
    }

    public void informAdPlaying() {
    }

    public void informAdFinished() {
    }

    public void informAdSkipped(SkipCause cause) {
    }

    public void informVideoPlayed() {
    }

    public void informVideoFinished() {
    }

    /** 1 the app went to the back, 2 it came to the front. */
    public void informAppStatus(int status) {
    }

    public void triggerInstantUIStrategy(Map<String, Object> strategy) {
    }

    /** A warning video before the ad: none without an ad. */
    public boolean isWarnerVideo() {
        return false;
    }

    /** No ad on show takes keys or touches. */
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }
}
