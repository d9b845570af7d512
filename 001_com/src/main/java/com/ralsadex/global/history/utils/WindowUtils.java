package com.ralsadex.global.history.utils;

import android.view.View;

/** Focus moves inside the history window. */
public class WindowUtils {
    /** Moves the focus to the view; true when it took it, so that the key is consumed. */
    public static boolean getFocus(View view) {
        return view != null && view.requestFocus();
    }
}
