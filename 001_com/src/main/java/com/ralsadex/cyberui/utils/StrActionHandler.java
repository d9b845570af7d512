/*
 * Base handler for the two STR resume-completed broadcast actions that skips handling whenever
 * PowerManagerUtils reports the last power reason as screen-less.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;

public abstract class StrActionHandler extends NormalActionHandler {

    public StrActionHandler() {
        super(
                "android.intent.action.STR_RESUME_COMPLETED",
                "tcl.sys.intent.action.STR_RESUME_COMPLETED"
        );
    }

    @Override
    public boolean skipHandle(Context context) {
        return PowerManagerUtils.isLastReasonScreenLess(context);
    }

}
