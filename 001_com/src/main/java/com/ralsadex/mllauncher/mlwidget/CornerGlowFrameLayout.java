/*
 * A glow frame layout that can show a numbered corner label over itself and that passes its own
 * focus changes to an optional listener. A CornerOwner drives the numbering. generateCorner
 * decides whether this view lies within the visible band, registers it under the current number
 * and returns the next number. onShowCorner then attaches the label, and onHideCorner removes it.
 * The cornerAvailable flag carries the result of generateCorner to onShowCorner, so generateCorner
 * must run first, and detaching from the window hides the label.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ralsadex.ff.component.animer.glow.view.GlowFrameLayout;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerHandler;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerOwner;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.OnPosterFocusChangeListener;

public class CornerGlowFrameLayout extends GlowFrameLayout implements CornerHandler {

    private static final String TAG = "CornerGlowFrameLayout";
    private TextView posterCornerInfo;
    private boolean cornerAvailable = false;

    private OnPosterFocusChangeListener onPosterFocusChangeListener;

    public CornerGlowFrameLayout(Context context) {
        super(context);
    }

    public CornerGlowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerGlowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int generateCorner(Widget widget, int index, int cornerNum, CornerOwner cornerOwner) {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // When the top of the global visible rect is at or above 0, or its bottom reaches 1080, no
        // number is used up, and returning cornerNum unchanged lets the next handler take it. For
        // example, an input of 5 with top 0 returns 5, while a rect spanning 100 to 400 registers
        // as 5 and returns 6.
        if (rect.top <= 0 || rect.bottom >= 1080) {
            cornerAvailable = false;
            return cornerNum;
        } else {
            cornerAvailable = true;
        }
        // The label is inflated once with attachToRoot false, so it joins the layout only in
        // onShowCorner.
        if (posterCornerInfo == null) {
            posterCornerInfo = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ml_widget_item_corner, this, false);
        }
        cornerOwner.putCornerHandler(cornerNum, this);
        posterCornerInfo.setText(String.valueOf(cornerNum));
        return cornerNum + 1;
    }

    @Override
    public void onShowCorner() {
        if (posterCornerInfo == null) return;
        // The label is added only when it is not already a child, so repeated show calls never add
        // it twice.
        if (indexOfChild(posterCornerInfo) == -1 && cornerAvailable) {
            addView(posterCornerInfo);
        }
        if (indexOfChild(posterCornerInfo) != -1) {
            posterCornerInfo.bringToFront();
        }
    }

    public void setOnPosterFocusChangeListener(OnPosterFocusChangeListener onPosterFocusChangeListener) {
        this.onPosterFocusChangeListener = onPosterFocusChangeListener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (onPosterFocusChangeListener != null) {
            onPosterFocusChangeListener.onFocusChange(gainFocus);
        }
    }

    @Override
    public void onHideCorner() {
        // Clearing the flag first means a later onShowCorner with no new generateCorner will not
        // re-add the label.
        cornerAvailable = false;
        if (posterCornerInfo == null) return;
        removeView(posterCornerInfo);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onHideCorner();
    }
}
