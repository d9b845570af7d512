package com.ixigua.utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Stand-in for the ixigua utility XGUIUtils. */
public final class XGUIUtils {
    private XGUIUtils() {
    }

    /** The activity behind a context, unwrapping ContextWrappers; null if there is none. */
    public static Activity safeCastActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
