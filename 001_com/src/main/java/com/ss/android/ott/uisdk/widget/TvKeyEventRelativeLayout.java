/*
 * Lets one listener see each key event before the layout's normal dispatch. setOnDispatchKeyEvent
 * replaces any earlier listener, and a null listener restores plain RelativeLayout behavior.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/** A RelativeLayout whose key events a listener sees first (and may consume). */
public class TvKeyEventRelativeLayout extends RelativeLayout {
    public interface OnDispatchKeyEventListener {
        boolean onDispatchKeyEvent(KeyEvent event);
    }

    private OnDispatchKeyEventListener listener;

    public TvKeyEventRelativeLayout(Context context) {
        super(context);
    }

    public TvKeyEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvKeyEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDispatchKeyEvent(OnDispatchKeyEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true return consumes the event, so neither the focused children nor the framework's
        // dispatch see it; false lets it through unchanged. Down and up events arrive separately.
        if (listener != null && listener.onDispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
