/*
 * Text label used as a corner badge on a host that implements CornerContainer. addCornerSelf
 * detaches the label from any current parent, styles it from ConfigBean (font, single line, pixel
 * text size, color) and asks the container to add it with layout params built for the gravity.
 * added reports whether that container still holds the label. clear resets text, background and
 * size so the same label can be reused for another corner.
 */
package com.ralsadex.cyberui.block.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.uicompat.TCLTextView;

public class CornerView extends TCLTextView {
    private static final String TAG = CornerView.class.getSimpleName();

    public static final int DEFAULT_TEXT_PADDING = 8;
    public static final int DEFAULT_CORNER_MARGIN = 8;

    public CornerView(Context context) {
        this(context, null);
    }

    public CornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private CornerContainer container = null;

    protected void addCornerSelf(CornerContainer container, int gravity) {
        // An early return on a repeated call keeps the label from being added twice.
        if (container == null || container.containsCorner(this)) {
            Logger.d(TAG, "container is null");
            return;
        }
        this.container = container;
        // A view that already has a parent cannot be added to another ViewGroup, so it is detached
        // before addCorner runs.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        setTypeface(Typeface.create("NotoSansSC-Medium", Typeface.NORMAL));
        setSingleLine();
        // All four gravities get the same right-centred alignment and 8 px horizontal padding; any
        // other value keeps the previous gravity and padding, only logs, and is still passed to
        // generateCornerParams.
        if (gravity == CornerGravity.LB ||
                gravity == CornerGravity.LT ||
                gravity == CornerGravity.RT ||
                gravity == CornerGravity.RB) {
            setGravity(Gravity.CENTER | Gravity.RIGHT);
            setPadding(DEFAULT_TEXT_PADDING, 0, DEFAULT_TEXT_PADDING, 0);
        } else {
            Log.v(TAG, "addCornerSelf invalid gravity:" + gravity);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ConfigBean.getCornerTextSize());
        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // color.
        setTextColor(Color.parseColor(ConfigBean.getCornerTextColor()));
        container.addCorner(this, container.generateCornerParams(gravity));
    }

    public boolean added() {
        return container != null && container.containsCorner(this);
    }

    public void clear() {
        setText(null);
        setBackground(null);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // Resetting to WRAP_CONTENT stops a size set for an earlier corner from carrying over
            // when the label is reused.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        }
    }

    public interface CornerContainer {

        public void addCorner(View view, ViewGroup.LayoutParams params);

        public boolean containsCorner(View view);

        public ViewGroup.LayoutParams generateCornerParams(int gravity);
    }

    /**
     * Gravity codes 1 to 4 for the left-top, right-top, left-bottom and right-bottom corners.
     */
    public static class CornerGravity {
        public static final int LT = 1;
        public static final int RT = 2;
        public static final int LB = 3;
        public static final int RB = 4;
    }
}
