/*
 * Shows a corner badge on a poster, built from a Corner object's background image URL, text and
 * foreground URL. bindData first hides the three foreground children, then makes exactly one of
 * them visible: the icon-and-text combination, plain text, or the icon alone. The background image
 * loads separately through Glide into a CustomTarget kept in a field. The background view is sized
 * to this view's width and height, both by a posted call after binding and on every size change,
 * and onRecycleResource clears the background request. Child views are found in onFinishInflate,
 * so the class expects a layout inflated with those ids.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsadex.mllauncher.mlblurview.BitmapUtil;
import com.ralsadex.mllauncher.mlcommon.data.dto.Corner;

public class PosterCorner extends FrameLayout {

    public static final int LEFT_TOP = 1;
    public static final int RIGHT_TOP = 2;
    public static final int LEFT_BOTTOM = 3;
    public static final int RIGHT_BOTTOM = 4;

    private ImageView mIcon;
    private TextView mInfo;
    private ImageView mBg;
    private LinearLayout mInfoCombinationContainer;
    private ImageView mCombinationIcon;
    private TextView mCombinationInfo;
    /**
     * Holds the current background request target. Each bind that has a background URL replaces
     * it, and onRecycleResource clears it.
     */
    private CustomTarget<Drawable> target;

    public PosterCorner(Context context) {
        super(context);

    }

    public PosterCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterCorner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = findViewById(R.id.icon);
        mBg = findViewById(R.id.bg);
        mInfo = findViewById(R.id.info);
        mInfoCombinationContainer = findViewById(R.id.info_combination_container);
        mCombinationIcon = findViewById(R.id.combination_icon);
        mCombinationInfo = findViewById(R.id.combination_info);
    }

    /**
     * 根据背景图、文字、前景图的组合展示角标，data 为空时隐藏。
     *
     * @param data
     */
    public void bindData(Corner data) {
        // A null Corner hides the whole badge and leaves the children and any background request
        // as they were.
        if (data == null) {
            setVisibility(GONE);
            return;
        } else {
            // Shrinks a background left visible by the previous bind to 1x1 px; a new background
            // is resized to this view after layout, and by onSizeChanged when this view's size changes.
            setBgLayoutParams(1, 1);
            setVisibility(VISIBLE);
            // The reset is needed because each bind shows only one foreground child. Without it, a
            // child from an earlier bind could stay visible next to the new one.
            resetChildView();
        }

        String text = data.getText();
        String fgUrl = data.getFgUrl();
        String bgUrl = data.getBgUrl();
        if (bgUrl != null && !TextUtils.isEmpty(bgUrl)) {
            // mBg is made visible before the posted resize because setBgLayoutParams does nothing
            // to a hidden background. The post reads this view's size on a later main-thread turn
            // rather than in the middle of the bind.
            mBg.setVisibility(VISIBLE);
            post(() -> setBgLayoutParams(getWidth(), getHeight()));
            mInfo.setBackgroundResource(R.color.transparent);  //有背景图，不用默认的背景。
            mInfoCombinationContainer.setBackgroundResource(R.color.transparent);  //有背景图，不用默认的背景。
            // Kept in a field so onRecycleResource can clear it. A new bind clears the previous
            // request and replaces the reference to it.
            if (target != null) {
                Glide.with(this).clear(target);
            }
            target = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    BitmapUtil.clearImageView(mBg);
                    mBg.setBackground(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    mBg.setBackground(placeholder);
                }
            };
            // skipMemoryCache(true) makes Glide bypass its memory cache for this background.
            Glide.with(this).load(bgUrl).skipMemoryCache(true).into(target);
        } else {
            // Without a background image, both text containers get the default text background in
            // place of the transparent one.
            mInfo.setBackgroundResource(R.drawable.ml_widget_poster_corner_text_bg);
            mInfoCombinationContainer.setBackgroundResource(R.drawable.ml_widget_poster_corner_text_bg);
            BitmapUtil.clearImageView(mBg);
            mBg.setVisibility(GONE);
        }

        // Worked cases: text "Hot" with an fgUrl shows the combination row. Text with no fgUrl
        // shows only mInfo. Empty text sends fgUrl, which may itself be empty, to mIcon.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(fgUrl)) {

            mInfoCombinationContainer.setVisibility(VISIBLE);
            mCombinationInfo.setText(text);
            // The foreground icon loads straight into its ImageView, so unlike the background it
            // has no stored target for onRecycleResource to clear.
            Glide.with(this).load(fgUrl).into(mCombinationIcon);

        } else if (!TextUtils.isEmpty(text)) {

            mInfo.setVisibility(VISIBLE);
            mInfo.setText(text);

        } else {

            mIcon.setVisibility(VISIBLE);
            Glide.with(this).load(fgUrl).into(mIcon);

        }

    }

    private void resetChildView() {
        mIcon.setVisibility(GONE);
        mInfo.setVisibility(GONE);
        mInfoCombinationContainer.setVisibility(GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setBgLayoutParams(w, h);
    }

    private void setBgLayoutParams(int w, int h) {
        // A hidden background is not resized. When it becomes visible again, the next bind's
        // posted call sizes it.
        if (mBg.getVisibility() == VISIBLE) { //有背景图才去设置宽高
            ViewGroup.LayoutParams layoutParams = mBg.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            mBg.setLayoutParams(layoutParams);
        }
    }

    public void onRecycleResource() {
        try {
            // Any exception thrown by this clear is swallowed, so recycling does not throw because
            // of it.
            Glide.with(getContext()).clear(target);
        } catch (Exception ignore) {
        }

    }
}
