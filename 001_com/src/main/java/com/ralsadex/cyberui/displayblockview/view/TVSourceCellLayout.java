/*
 * Wraps one TVSourceView in a focusable, clickable cell and drives its focus look. On focus the
 * cell brings itself and its parent to the front, swaps in a focus background, picks a focus or
 * normal text colour, and animates its scale after a 100 ms delay. addTvSourceView must run first,
 * because the colour, click, marquee and text helpers all act on the child it creates. Until then
 * temp is null and those helpers skip their work. A click plays a sound and a click animation,
 * then hands off to the child's own onClick.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.bean.TVSourceViewAdapterBean;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.uicompat.util.TCLThemeUtils;

/**
 * 描述：TV源的CellLayout
 */

public class TVSourceCellLayout extends BlockGlowCellLayout implements View.OnClickListener {

    private static final String TAG = "TVSourceCellLayout";

    /**
     * The most recently added source view. It is null until addTvSourceView runs, and every helper
     * below checks for that.
     */
    private TVSourceView temp;
    /**
     * Holds the last focus state passed to focusChange. The delayed animation reads it when it
     * runs, not when it is posted.
     */
    private boolean focused = false;

    private View mDivider;

    /**
     * Both text colours are chosen in addTvSourceView and stay 0 until then.
     */
    private int mFocusColor;
    private int mNormalColor;

    public TVSourceCellLayout(Context context) {
        super(context);
    }

    public TVSourceCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TVSourceCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TVSourceView getTVSourceView() {
        return temp;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Turns off the base cell's fill, border, shimmer and glow, and fixes its scale value at
        // 1.0. The focus look then comes only from the background and the animation in this class.
        setNeedFillContent(false);
        setNeedBorder(false);
        setNeedShimmerView(false);
        setClickable(true);
        setOnClickListener(this);
        setNeedGlowAnim(false);//不需要光影效果
        setScaleValue(1.0f);
    }

    /**
     * Each call creates another TVSourceView that fills the cell and adds it, and temp then points
     * to the newest one.
     */
    public void addTvSourceView(TVSourceViewAdapterBean _bean) {
        temp = new TVSourceView(getContext());
        temp.setSourceBean(_bean);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        temp.setLayoutParams(params);
        addView(temp);

        temp.setDrawableAndText(_bean.getName());
        temp.setBlockBean(_bean.getBean());
        // A bean type of -1 leaves the view's own type, which also starts at -1.
        if (-1 != _bean.getSourceType()) {
            temp.setSourceType(_bean.getSourceType());
        }

        // The focus colour depends on the theme: type 41 gets white, and any other type gets
        // element_primary_black_90. The unfocused colour is the same for every theme.
        if (TCLThemeUtils.getThemeType(getContext()) == 41) {
            mFocusColor = ResourceManager.getInstance().getColor(R.color.white);
        } else {
            mFocusColor = ResourceManager.getInstance().getColor(R.color.element_primary_black_90);
        }
        mNormalColor = ResourceManager.getInstance().getColor(R.color.element_primary_white_90);
    }

    public void setShowDivider(boolean isShow) {
        // The divider is built once, as a 1-pixel-high line pinned to the bottom. Later calls only
        // switch it between VISIBLE and GONE, so hiding it also gives up its space.
        if (mDivider == null) {
            mDivider = new View(getContext());
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mDivider, param);
            Drawable background = getResources().getDrawable(R.drawable.slide_item_line_background);
            mDivider.setBackground(background);
        }
        mDivider.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Nothing happens until a source view exists. Once it does, the sound and the click
        // animation run before the child's onClick passes the item on to its TV view.
        if (temp != null) {
            TCLSoundUtils.playSound(getContext(), 16);
            BlockAnimUtil.showClickAnimation(this);
            temp.onClick(view);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change resets the scale value to 1.0.
        setScaleValue(1.0f);
    }

    @Override
    public boolean focusChange(boolean hasFocus) {
        ((View) getParent()).bringToFront();
        this.bringToFront();

        focused = hasFocus;

        if (hasFocus == false) {
            setBackground(null);
        } else {
            setBackgroundResource(R.drawable.element_btn_background_normal_focus);
        }

        postAnimRunnable();

        if (temp != null) {
            temp.setTextColor(hasFocus ? mFocusColor : mNormalColor);
        }
        return super.focusChange(hasFocus);
    }

    private void postAnimRunnable() {
        // Each focus change posts a new runnable, and each runnable reads focused when it fires.
        // After quick changes, every pending runnable therefore animates toward the latest state.
        // Example: focus and then blur within 100 ms leaves focused false, so both runnables
        // shrink the cell back to 1.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focused) {
                    float startScaleX = 1;
                    // When focused, the cell widens to 1.1 horizontally and keeps its height,
                    // following an ease-cubic curve over the block focus duration.
                    float endScaleX = 1.1f;
                    float endScaleY = 1f;

                    final EaseCubicInterpolator easeCubicInterpolator = new EaseCubicInterpolator(0.165f, 0.840f, 0.440f, 0.840f);
                    TVSourceCellLayout.this.animate()
                            .scaleX(endScaleX)
                            .scaleY(endScaleY)
                            .setInterpolator(easeCubicInterpolator)
                            .setDuration(BlockView.DURATION_GET_FOCUS_ANIM)
                            .start();

                    if (temp != null) {
                        temp.animate()
                                .scaleX(startScaleX)
                                .scaleY(endScaleX)
                                .setInterpolator(easeCubicInterpolator)
                                .setDuration(BlockView.DURATION_GET_FOCUS_ANIM)
                                .start();
                    }
                } else {
                    // When unfocused, the cell and its child both return to scale 1 with an
                    // overshoot curve.
                    final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
                    TVSourceCellLayout.this.animate()
                            .scaleX(1)
                            .scaleY(1)
                            .setInterpolator(overshootInterpolator)
                            .setDuration(BlockView.DURATION_GET_FOCUS_ANIM)
                            .start();
                    if (temp != null) {
                        temp.animate()
                                .scaleX(1)
                                .scaleY(1f)
                                .setInterpolator(overshootInterpolator)
                                .setDuration(BlockView.DURATION_GET_FOCUS_ANIM)
                                .start();
                    }
                }
            }
        }, 100);
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // Routes platform focus changes through focusChange, then turns the label's marquee on or
        // off to match focus.
        focusChange(hasFocus);
        if (temp != null) {
            temp.setMarquee(hasFocus);
            temp.setTextColor(hasFocus ? mFocusColor : mNormalColor);
        }
    }

    public void setTextAppearance(int textId) {
        // Both text helpers do nothing when there is no source view or the view has no text view,
        // as in the MORE icon cell.
        if (temp != null) {
            TextView textView = temp.getTextView();
            if (textView != null) {
                textView.setTextAppearance(getContext(), textId);
            }
        }
    }

    public void setTextAlpha(float alpha) {
        if (temp != null) {
            TextView textView = temp.getTextView();
            if (textView != null) {
                textView.setAlpha(alpha);
            }
        }
    }
}
