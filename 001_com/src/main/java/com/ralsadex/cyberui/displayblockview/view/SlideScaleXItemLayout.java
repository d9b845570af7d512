/*
 * One row of a vertical slide list that styles itself into a focused, selected-unfocused or normal
 * state and animates its scale when focus changes. init inflates the row, adds a looping loading
 * view to the icon frame and sets defaults; initData then binds a title, picks backgrounds by row
 * position and resets to the normal state. The owning list calls focusScale on each change, which
 * sets colors, backgrounds and icon visibility at once and schedules the scale animation 100 ms
 * later. The position stored by initData decides whether the normal state draws a background.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.uicompat.TCLTextView;

public class SlideScaleXItemLayout extends BlockGlowCellLayout {

    private static final String TAG = "SlideScaleXItemLayout";

    /**
     * Icon-frame background for the selected-unfocused state, shown in place of the paused
     * animation.
     */
    private Drawable mStaticLoadingDrawable;

    private FrameLayout flIconLayout;

    private AutoRunTextView titleView;

    private int mFocusColor;
    private int mNormalColor;
    private Drawable mNormalBackgroundDrawable;
    /**
     * Row background for the selected-unfocused state, chosen by position in initData.
     */
    private Drawable mSelectDrawable;

    /**
     * Last focus value passed to focusScale; the delayed animation reads it when it runs.
     */
    private boolean focused;

    private SlideVideoLoadingView lottieAnimationView;

    private int mSelectedTextColor;
    /**
     * Row index from initData; row 0 never shows the normal background.
     */
    private int position;
    private int total;

    public SlideScaleXItemLayout(Context context) {
        super(context);
    }

    public SlideScaleXItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideScaleXItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // These defaults apply until initData loads the resource colors.
        mFocusColor = Color.BLACK;
        mNormalColor = Color.WHITE;
        mNormalBackgroundDrawable = null;
        focused = false;
        mSelectedTextColor = Color.WHITE;

        setNeedBorder(false);
        setNeedFillContent(true);
        setNeedFocus(false);
        setNeedGlowAnim(false);
        setNeedChildViewSize(false);
        setNeedShimmerView(false);
        setScaleValue(1);

        // The inflated row must contain arrowview and childtextview, which are cast to FrameLayout
        // and AutoRunTextView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.slidechild_channel_itemview, null);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        flIconLayout = (FrameLayout) findViewById(R.id.arrowview);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lottieAnimationView = new SlideVideoLoadingView(getContext());
        flIconLayout.addView(lottieAnimationView, params);

        titleView = (AutoRunTextView) findViewById(R.id.childtextview);
        TCLTextView.setTextViewTypeface(titleView, "NotoSansCJKsc-Medium");

        // The icon frame starts hidden; only the focused and selected states show it.
        flIconLayout.setVisibility(View.GONE);
    }

    public void focusScale(boolean focus, boolean isSelected) {
        Log.i(TAG, "focusScale focused " + focus + ",isSelected " + isSelected
                + ",title " + titleView.getText().toString());
        focusChange(focus);
        // focused is stored before posting so the delayed runnable sees this call's value.
        focused = focus;
        postAnimRunnable();
        // Focused: no row background, the animated icon is visible, and the focus text color is
        // used.
        if (focus) {
            setBackground(null);
            if (flIconLayout != null) {
                flIconLayout.setBackground(null);
                if (lottieAnimationView != null) {
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                }
                flIconLayout.setVisibility(View.VISIBLE);
            }
            if (titleView != null) {
                titleView.setTextColor(mFocusColor);
            }

        } else {
            // Selected but unfocused: selected background, the static icon drawable instead of the
            // animation, and the selected text color.
            if (isSelected) {
                setBackground(mSelectDrawable);
                if (flIconLayout != null) {
                    flIconLayout.setBackground(mStaticLoadingDrawable);
                    if (lottieAnimationView != null) {
                        lottieAnimationView.cancelAnimation();
                        lottieAnimationView.setVisibility(View.GONE);
                    }
                    flIconLayout.setVisibility(View.VISIBLE);
                }
                if (titleView != null) {
                    titleView.setTextColor(mSelectedTextColor);
                }

            } else {
                // Normal: row 0 stays plain. This check on position, not the drawable field,
                // matters because a recycled view rebound to row 0 still holds the drawable loaded
                // for its earlier row.
                if (position != 0) {
                    setBackground(mNormalBackgroundDrawable);
                } else {
                    setBackground(null);
                }
                if (flIconLayout != null) {
                    flIconLayout.setBackground(null);
                    if (lottieAnimationView != null) {
                        lottieAnimationView.setVisibility(View.GONE);
                        lottieAnimationView.cancelAnimation();
                    }
                    flIconLayout.setVisibility(View.GONE);
                }
                if (titleView != null) {
                    titleView.setTextColor(mNormalColor);
                }
            }
        }
    }

    private void postAnimRunnable() {
        // Each posted run reads the focused field rather than a captured argument, so quick focus
        // changes within the 100 ms delay settle on the latest value.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focused) {
                    EaseCubicInterpolator interpolator = new EaseCubicInterpolator
                            (0.165F, 0.84F, 0.440F, 0.84F);
                    // Focused: the row stretches to 1.06 horizontally while the title scales to
                    // 1.06 vertically, both over 300 ms.
                    SlideScaleXItemLayout.this.animate().scaleX(1.06F).scaleY(1)
                            .setInterpolator(interpolator)
                            .setDuration(300L).start();

                    if (titleView != null) {
                        titleView.animate().scaleX(1).scaleY(1.06F).setInterpolator(interpolator)
                                .setDuration(300L).start();
                    }
                } else {
                    EaseCubicInterpolator interpolator = new EaseCubicInterpolator
                            (0.165F, 0.84F, 0.440F, 0.84F);
                    // Unfocused: the row and the title both return to scale 1.
                    SlideScaleXItemLayout.this.animate().scaleX(1.0F).scaleY(1)
                            .setInterpolator(interpolator)
                            .setDuration(300L).start();

                    if (titleView != null) {
                        titleView.animate().scaleX(1).scaleY(1).setInterpolator(interpolator)
                                .setDuration(300L).start();
                    }
                }
            }
        }, 100);
    }


    public void setStateDrawable(Drawable selectDrawable) {
        mSelectDrawable = selectDrawable;
    }

    public void setTextContent(String content) {
        if (titleView != null) {
            // A marquee with a repeat limit of -1 on a single line scrolls a long title endlessly.
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setSingleLine();
            titleView.setText(content);
            titleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void initData(BlockResourceBean itemData, int position, int total) {
        setTextContent(itemData.getMainTitle());
        // The selected background depends on row position. For example, with total 5, row 0 takes
        // the first style, row 4 the last and rows 1 to 3 the middle. With total 1, row 0 takes
        // the first style because that check comes first.
        if (position == 0) {
            setStateDrawable(ResourceManager.getInstance().getDrawable(R.drawable.lunbo_slid_text_selected_bg_first));
        } else if (position == total - 1) {
            setStateDrawable(ResourceManager.getInstance().getDrawable(R.drawable.lunbo_slid_text_selected_bg_last));
        } else {
            setStateDrawable(ResourceManager.getInstance().getDrawable(R.drawable.lunbo_slid_text_selected_bg));
        }
        this.position = position;
        this.total = total;
        // Rows after the first get the line background for the normal state.
        if (position != 0) {
            mNormalBackgroundDrawable = ResourceManager.getInstance().getDrawable(R.drawable.slide_item_line_background);
        }
        mStaticLoadingDrawable = ResourceManager.getInstance().getDrawable(R.drawable.slide_item_static_loading);
        mFocusColor = ColorUtil.getCompatTextFocusColor(ResourceManager.getInstance().getColor(R.color.element_primary_black_90));
        mNormalColor = ResourceManager.getInstance().getColor(R.color.white_99ffffff);
        mSelectedTextColor = ResourceManager.getInstance().getColor(R.color.white_e6ffffff);
        // Binding ends in the normal state, clearing any focus or selection styling a recycled
        // view kept from its earlier row.
        focusScale(false, false);
    }
}
