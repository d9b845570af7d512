package com.ralsadex.cyberui;

import android.content.Context;

/**
 * Stand-in for the broad smart screen's language manager (a second screen of some TV models,
 * driven by the system): this machine has no such screen, so there is no language to change.
 */
public class BroadScreenLanguageManager {
    private static BroadScreenLanguageManager sInstance;

    public static synchronized BroadScreenLanguageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BroadScreenLanguageManager();
        }
        return sInstance;
    }

    public void changeBroadSmartScreenLanguage(Context context) {
    }
}
