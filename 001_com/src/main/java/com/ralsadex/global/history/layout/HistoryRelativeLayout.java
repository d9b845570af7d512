package com.ralsadex.global.history.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class HistoryRelativeLayout extends RelativeLayout {
    private View.OnKeyListener mOnkeyListener;

    public HistoryRelativeLayout(Context context) {
        super(context);
    }

    public HistoryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a listener is set, every key event goes only to it and its result is returned, so
        // children never receive keys through normal dispatch.
        if (mOnkeyListener != null){
            return mOnkeyListener.onKey(this, event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Register a callback to be invoked when a key is pressed with this view is focused.
     *
     * @param listener the key listener to attach to this view
     */
    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        // Kept in a field as well because View's own listener is not readable here. Passing null
        // restores normal dispatch.
        super.setOnKeyListener(listener);
        mOnkeyListener = listener;
    }
}
