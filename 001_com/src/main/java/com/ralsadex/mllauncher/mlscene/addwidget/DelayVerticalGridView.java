/*
 * VerticalGridView that throttles held keys. Once a repeated key event is dispatched, every key
 * event in the following 50 ms is consumed without reaching the grid. The flag is static, so all
 * instances share one window.
 */
package com.ralsadex.mllauncher.mlscene.addwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class DelayVerticalGridView extends VerticalGridView {

    private static final int KEY_EVENT_TIME = 50;
    private final Runnable keyEatRunnable;
    private static boolean eatKeyEvent = false;

    public DelayVerticalGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        keyEatRunnable = () -> eatKeyEvent = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events swallowed here return before the repeat check, so they do not extend the window.
        if (eatKeyEvent) {
            // 吃掉所有event
            return true;
        }
        // Example: holding a key dispatches the first repeat, drops all events for 50 ms, and the
        // next repeat after that reopens the window; removing the pending reset first keeps resets
        // from stacking up.
        if (event.getRepeatCount() >= 1) {
            eatKeyEvent = true;
            removeCallbacks(keyEatRunnable);
            postDelayed(keyEatRunnable, KEY_EVENT_TIME);
        }
        return super.dispatchKeyEvent(event);
    }
}
