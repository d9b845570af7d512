package com.android.launcher3;

import android.graphics.RectF;

/**
 * Stand-in for the platform launcher's (launcher3) listener of an app-opening icon animation:
 * told when the window animation starts, of each frame's scale, alpha and bounds, and when it
 * ends. Called members only.
 */
public interface IAnimStatusListener {
    void onStart();

    void onUpdate(float scale, float alpha, RectF bounds);

    void onEnd();
}
