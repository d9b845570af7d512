/*
 * Extends the leanback horizontal grid only to log focus movement. Both focusSearch overloads log
 * the direction and the view the superclass picked, and onFocusChanged logs each gain or loss.
 * Every other override just calls the superclass and adds nothing.
 */
package com.ralsadex.cyberui.status.controlpanel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

public class MyHorizontalGridView extends HorizontalGridView {
    private static final String TAG = MyHorizontalGridView.class.getSimpleName();

    public MyHorizontalGridView(Context context) {
        super(context);
    }

    public MyHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View focusSearch(int direction) {
        // The result is returned unchanged; when no view lies in that direction, null is logged
        // and returned.
        View view = super.focusSearch(direction);
        Log.i(TAG, "focus search 1,direction is "+direction+"view is: "+view);
        return view;
    }

    /**
     * From here through findFocus each override is a plain pass-through to the superclass.
     */
    @Override
    public void focusableViewAvailable(View v) {
        super.focusableViewAvailable(v);
    }

    @Override
    public View focusSearch(View v, int direction) {
        View view = super.focusSearch(v, direction);
        // Same logging as the one-argument form, plus the view that currently holds focus.
        Log.i(TAG, "focus search 2,focused is: "+v+"direction is "+direction+"view is: "+view);
        return view;
    }

    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public boolean getTouchscreenBlocksFocus() {
        return super.getTouchscreenBlocksFocus();
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus();
    }

    @Override
    public View findFocus() {
        return super.findFocus();

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The superclass handles the change first, so the log line is written after focus state
        // has been updated.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.i(TAG, "focus changed,gain focus:"+gainFocus+",direction:"+direction);
    }
}
