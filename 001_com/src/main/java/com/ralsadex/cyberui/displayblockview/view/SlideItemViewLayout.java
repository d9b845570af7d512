/*
 * A focusable row cell that restyles itself among three states: focused, selected without focus,
 * and normal. Child views are picked up as they are added, setArrowType then fills the icon frame
 * with an animated loading view or an arrow image, and the setters store colors and drawables.
 * Every focus change, added child or selection change runs notifyStateChanged, which chooses the
 * state and passes its colors, backgrounds and visibility to setState. The setters only store
 * values, so they take effect on the next state change.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.uicompat.TCLTextView;

/**
 * 左滑控件
 */
public class SlideItemViewLayout extends BlockGlowCellLayout {

    private static final String TAG = "SlideItemViewLayout";

    /**
     * Kind of icon content: 1 adds the loading animation, 2 adds an arrow image, and any other
     * value adds nothing.
     */
    private int arrowType;

    /**
     * Background shown in the icon frame while selected but not focused; it is loaded only for
     * arrow type 1.
     */
    private Drawable mStaticLoadingDrawable;

    /**
     * Set from the last FrameLayout child added; setArrowType needs it to be non-null.
     */
    private FrameLayout flIconLayout;

    private ImageView imageView;

    private TCLTextView titleView;

    /**
     * Text colors per state; they stay 0 until setFontTextColor is called.
     */
    private int mFocusColor;
    private int mSelectColor;
    private int mNormalColor;
    private Drawable mSelectDrawable;
    private Drawable mNormalDrawable;

    /**
     * Created once by setArrowType(1) and null otherwise, so setState skips it.
     */
    private SlideVideoLoadingView tclLoading;

    private Drawable mArrowDrawableNormal = null;
    private Drawable mArrowDrawableSelected = null;

    /**
     * Selection is kept here; notifyStateChanged reads it only when the cell has no focus.
     */
    private boolean isSelected;

    public SlideItemViewLayout(Context context) {
        super(context);
    }

    public SlideItemViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideItemViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setNeedFillContent(true);
        setNeedBorder(false);
        setNeedShimmerView(false);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Each added FrameLayout replaces the icon frame and each TCLTextView replaces the title,
        // so the last child of each kind wins.
        if (child instanceof FrameLayout) {
            flIconLayout = (FrameLayout) child;
        }
        if (child instanceof TCLTextView) {
            titleView = (TCLTextView) child;
            titleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Restyling at once keeps a child added after focus or selection in step with the current
        // state.
        notifyStateChanged();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.i(TAG, "onFocusChanged " + gainFocus);
        // On gaining focus, the parent is raised within its own parent so the row draws above its
        // siblings.
        if (gainFocus && getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) getParent();
            viewGroup.bringToFront();
        }
        notifyStateChanged();
    }


    private void setState(int textColor, Drawable background, Drawable arrowBackground, int
            visibility, boolean focus) {
        if (titleView != null) {
            titleView.setTextColor(textColor);
            titleView.refreshTextGradient();
            // Selecting the title lets its marquee scroll, so the text only runs while the cell is
            // focused.
            titleView.setSelected(focus);
        }
        // Focused: the static background is cleared and the animation plays. Unfocused and visible
        // (selected): the static drawable replaces the animation. Hidden (normal): the background
        // and the animation are both cleared.
        if (flIconLayout != null) {
            flIconLayout.setVisibility(visibility);
            if (focus) {
                flIconLayout.setBackground(null);
                if (tclLoading != null) {
                    tclLoading.setVisibility(VISIBLE);
                    tclLoading.playAnimation();
                }
            } else {
                if (visibility == VISIBLE) {
                    flIconLayout.setBackground(mStaticLoadingDrawable);
                    if (tclLoading != null) {
                        tclLoading.setVisibility(GONE);
                        tclLoading.cancelAnimation();
                    }
                } else {
                    flIconLayout.setBackground(null);
                    if (tclLoading != null) {
                        tclLoading.setVisibility(GONE);
                        tclLoading.cancelAnimation();
                    }
                }

            }
        }
        if (imageView != null) {
            imageView.setVisibility(visibility);
            imageView.setBackground(arrowBackground);
        }
        setBackground(background);
    }

    @Override
    public void setSelected(boolean selected) {
        // The state is reapplied only when the value changes, so calling setSelected(true) twice
        // restyles once.
        if (isSelected != selected) {
            this.isSelected = selected;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        // hasFocus is also true when a child holds focus, and focus overrides selection.
        boolean focus = hasFocus();
        if (focus) {
            setState(mFocusColor, null, mArrowDrawableSelected, View.VISIBLE, focus);
        } else {
            if (isSelected) {
                setState(mSelectColor, mSelectDrawable, mArrowDrawableNormal, View.VISIBLE, focus);
            } else {
                // The normal state hides the icon frame and the arrow image by passing GONE.
                setState(mNormalColor, mNormalDrawable, mArrowDrawableNormal, View.GONE, focus);
            }
        }
    }

    public void setFontTextColor(int focusColor, int selectColor, int normalColr) {
        mFocusColor = focusColor;
        mSelectColor = selectColor;
        mNormalColor = normalColr;
    }

    public void setStateDrawable(Drawable selectDrawable, Drawable normalDrawable) {
        mSelectDrawable = selectDrawable;
        mNormalDrawable = normalDrawable;
    }

    public void setStateArrowDrawable(Drawable selectDrawable, Drawable normalDrawable) {
        mArrowDrawableSelected = selectDrawable;
        mArrowDrawableNormal = normalDrawable;
    }

    public void setTextContent(String content) {
        if (titleView != null) {
            // Single line with marquee ellipsize and a repeat limit of -1 makes long titles scroll
            // endlessly instead of wrapping.
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setSingleLine();
            titleView.setText(content);
            TCLTextView.setTextViewTypeface(titleView, "NotoSansCJKsc-Medium");
        }
    }

    public void setArrowType(int type) {
        arrowType = type;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The null checks keep repeat calls from adding a second child; after type 1, a call with
        // type 2 still adds an image, since each branch checks only its own view.
        if (arrowType == 1 && tclLoading == null) {
            tclLoading = new SlideVideoLoadingView(getContext());
            tclLoading.setAnimation("animation/loading/slide_video_playing.json");
            flIconLayout.addView(tclLoading, params);

            mStaticLoadingDrawable = ResourceManager.getInstance().getDrawable(R.drawable.slide_item_static_loading);
        } else if (arrowType == 2 && imageView == null) {
            imageView = new ImageView(getContext());
            flIconLayout.addView(imageView, params);
        }
    }
}
