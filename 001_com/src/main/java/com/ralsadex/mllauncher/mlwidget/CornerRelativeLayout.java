/*
 * A RelativeLayout with the same numbered corner-label behaviour as CornerGlowFrameLayout, but
 * without focus forwarding. generateCorner assigns a number and registers this view with the
 * CornerOwner only when the view's global visible rect lies strictly between 0 and 1080
 * vertically, and it sets cornerAvailable to match. onShowCorner reads that flag to attach the
 * label, and onHideCorner clears the flag and removes the label.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerHandler;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerOwner;

public class CornerRelativeLayout extends RelativeLayout implements CornerHandler {
    private static final String TAG = "CornerRelativeLayout";
    private TextView posterCornerInfo;
    private boolean cornerAvailable = false;

    public CornerRelativeLayout(Context context) {
        super(context);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int generateCorner(Widget widget, int index, int cornerNum, CornerOwner cornerOwner) {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // A view outside that band uses up no number, so the caller's counter stays the same for
        // the next handler.
        if (rect.top <= 0 || rect.bottom >= 1080) {
            cornerAvailable = false;
            return cornerNum;
        } else {
            cornerAvailable = true;
        }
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
        if (indexOfChild(posterCornerInfo) == -1 && cornerAvailable) {
            addView(posterCornerInfo);
        }
        // This also runs when the label is already attached, so it stays above any children added
        // after it.
        if (indexOfChild(posterCornerInfo) != -1) {
            posterCornerInfo.bringToFront();
        }
    }

    @Override
    public void onHideCorner() {
        // Resetting the flag means the label returns only after a new generateCorner call finds
        // the view inside the band.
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
