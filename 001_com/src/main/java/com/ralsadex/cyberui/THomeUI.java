package com.ralsadex.cyberui;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.android.launcher3.IAnimStatusListener;
import com.ralsadex.cyber.common.KEDispatcher;

/**
 * A home screen shown by a host activity (MainActivity, MlChannelActivity), which builds it by
 * reflection with the activity as the constructor's argument and hands it its lifecycle, its
 * input and the launcher's animation queries. Each callback does nothing unless the home screen
 * overrides it; the key dispatcher is the home screen's own.
 */
public abstract class THomeUI implements ITransitionsAnim {

    /** The dispatcher that gets the host's key, touch and back events. */
    public abstract KEDispatcher getKEDispatcher();

    /** Whether the host sets up its app-compat decor for this home screen. */
    public boolean isRequireAppCompat() {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onUserInteraction() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public View getLauncherView(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return null;
    }

    @Override
    public Pair<Animator, IAnimStatusListener> getOpeningIconAnimator(View iconView) {
        return null;
    }

    @Override
    public Animator getLauncherAnimator(boolean isOpenAnim, View launcherView) {
        return null;
    }

    @Override
    public boolean isCanCloseAnim(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return false;
    }
}
