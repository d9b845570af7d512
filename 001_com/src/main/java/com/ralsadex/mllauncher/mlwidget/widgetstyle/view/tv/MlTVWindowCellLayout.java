/*
 * Wraps a TVWindowView child in a clickable cell and gives the cell a numbered corner badge. The
 * last TVWindowView added is kept and is stretched to the cell's full size on every layout. Clicks
 * and the Describable queries are passed on to that child. The corner badge takes three steps:
 * generateCorner decides from the on-screen position whether the cell gets a number, creating the
 * badge if needed and registering with the owner; onShowCorner attaches the badge; onHideCorner
 * detaches it.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view.tv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.cyberui.displayblockview.view.BaseTVWindowCellLayout;
import com.ralsadex.cyberui.displayblockview.view.TVWindowView;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.Widget;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerHandler;
import com.ralsadex.mllauncher.mlwidget.widgetstyle.CornerOwner;

public class MlTVWindowCellLayout extends BaseTVWindowCellLayout implements View.OnClickListener, Describable,
        CornerHandler {

    private static final String TAG = "TVWindowCellLayout";
    private TVWindowView tvWindowView;
    private TextView cornerInfo;
    /**
     * Set by generateCorner and cleared by onHideCorner; onShowCorner only attaches the badge
     * while this is true.
     */
    private boolean cornerAvailable = false;

    public MlTVWindowCellLayout(Context context) {
        super(context);
    }

    public MlTVWindowCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MlTVWindowCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setClickable(true);
        // Routes taps on the whole cell to onClick below, so the child does not need to be
        // focusable itself.
        setOnClickListener(this);
    }

    @Override
    protected boolean isSmallBorderRadius() {
        return true;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // If more than one TVWindowView is added, the last one replaces the earlier reference.
        if (child instanceof TVWindowView) {
            this.tvWindowView = (TVWindowView) child;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TVWindowView) {
                // After the superclass layout, each TVWindowView child fills this view's bounds in
                // its own coordinates.
                child.layout(0, 0, right - left, bottom - top);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Plays the click animation on this cell first, then forwards the click with the child
        // itself as the clicked view.
        BlockAnimUtil.showClickAnimation(this);
        if (tvWindowView != null) {
            tvWindowView.onClick(tvWindowView);
        }
    }

    // Describable
    @Override
    public String description() {
        // Each Describable method delegates to the child; without a child, description and
        // multiExplanation return null and valid returns false.
        if (tvWindowView != null) {
            return tvWindowView.description();
        }
        return null;
    }

    @Override
    public String[] multiExplanation() {
        if (tvWindowView != null) {
            return tvWindowView.multiExplanation();
        }
        return null;
    }

    @Override
    public void click(String explanation) {
        if (tvWindowView != null) {
            tvWindowView.click(explanation);
        }
    }

    @Override
    public boolean valid() {
        if (tvWindowView != null) {
            return tvWindowView.valid();
        }
        return false;
    }

    @Override
    public int generateCorner(Widget widget, int startNumber, int cornerNumber, CornerOwner owner) {
        Rect rect = new Rect();
        // Fills the rect with the part of this cell that is visible, in screen coordinates.
        getGlobalVisibleRect(rect);
        // A number is only given when the visible rect lies strictly between y 0 and 1080; a cell
        // whose top is at 0 gets none.
        if (rect.top > 0 && rect.bottom < 1080) {
            cornerAvailable = true;
            if (cornerInfo == null) {
                // Inflated with this view as parent only to resolve layout params (attachToRoot is
                // false); it is added later by onShowCorner.
                cornerInfo = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ml_widget_item_corner, this,
                        false);
            }
            owner.putCornerHandler(cornerNumber, this);
            cornerInfo.setText(String.valueOf(cornerNumber));
            // Returns the next free number: with cornerNumber 3 the badge reads "3" and 4 is
            // returned. A rejected cell returns 3 unchanged, so the next cell reuses it.
            return cornerNumber + 1;
        } else {
            cornerAvailable = false;
            return cornerNumber;
        }
    }

    @Override
    public void onShowCorner() {
        if (cornerInfo == null) {
            return;
        }
        // Adds the badge only once and only while available. The bringToFront below runs whenever
        // the badge is a child, so it draws above the TVWindowView.
        if (indexOfChild(cornerInfo) == -1 && cornerAvailable) {
            addView(cornerInfo);
        }
        if (indexOfChild(cornerInfo) != -1) {
            cornerInfo.bringToFront();
        }
    }

    @Override
    public void onHideCorner() {
        // Once cleared, onShowCorner will not add the badge again until generateCorner marks the
        // cell available again.
        cornerAvailable = false;
        if (cornerInfo != null) {
            removeView(cornerInfo);
        }
    }
}
