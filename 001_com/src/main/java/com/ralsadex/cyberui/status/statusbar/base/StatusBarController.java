package com.ralsadex.cyberui.status.statusbar.base;

import android.view.View;

/**
 * Adds, queries and removes status views in a status bar container.
 */
public interface StatusBarController {
    void addState(View mState);

    boolean isAdded(View mState);

    void removeState(View mState);
}
