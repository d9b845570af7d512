/*
 * Extends TCLTextView only to trace where a negative left margin comes from. The three
 * constructors pass straight through. setLayoutParams applies the params first and then, for
 * margin params whose leftMargin is below zero, writes the text, the thread name and each stack
 * frame to the log.
 */
package com.ralsadex.mllauncher.mlscene.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.uicompat.TCLTextView;

/**
 * @Desc: custom Tab TextView
 */
public class TabTextView extends TCLTextView {

    public TabTextView(Context context) {
        super(context);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Logs the text, thread and call stack when a negative left margin is set
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The params are applied before the check, so the logging never changes or blocks the
        // layout update.
        super.setLayoutParams(params);

        // Params that carry no margins skip the check.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            if (mlp.leftMargin < 0) {
                Logger.i("TabTextView", "text = " + getText().toString() + " and left margin = " + mlp.leftMargin);
                final Thread currentThread = Thread.currentThread();
                String threadName = currentThread.getName();
                Logger.i("TabTextView", "thread=" + threadName);
                // One log line per frame of the calling thread's stack, naming the class, method
                // and source line that led to the margin being set.
                StackTraceElement[] stackTraceElements = currentThread.getStackTrace();
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    Logger.i("TabTextView", "trace class=" + stackTraceElement.getClassName()
                            + " method=" + stackTraceElement.getMethodName()
                            + " line=" + stackTraceElement.getLineNumber());
                }
            }
        }
    }
}
