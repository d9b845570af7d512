/*
 * A focusable poster card with an image, a one-line title, a tooltip showing watch progress and
 * time, and a line box inside a glow layout that scales by 1.16. Focus, through onFocusChanged,
 * and selection both call setFocusState. It shows or hides the tooltip and line box, switches the
 * marquee and title padding, re-centres the pivot and tells the glow layout to scale. Setters load
 * the image through Glide, clamp the progress to 0–100, and put a "watched to" prefix before the
 * time. A special title, once set, is written back onto the title at every focus change.
 */
package com.ralsadex.global.history.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.image.glide.GlideApp;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.global.history.R;
import com.ralsadex.uicompat.TCLProgressbar;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.AttrUtils;
import com.ralsadex.uicompat.util.TCLThemeUtils;

public class CustomPoster extends RelativeLayout {

    private Context context;
    private String TAG = "CustomPoster";
    private ImageView mImageView, mLineBox;
    private AllCellsGlowLayout mMaskRelativeLayout;
    private TCLTextView mTitle, mTooltipTime;
    private RelativeLayout mRootRelativeLayout, mTextRelativeLayout, mTooltipLayout;
    private TCLProgressbar mProgressBar;
    /**
     * The scale factor shared by the glow layout and initSize.
     */
    private float mBiggerSize = 1.16f;
    private RelativeLayout.LayoutParams mRootLayoutParams, mTextLayoutParams, mLineBoxLayoutParams;
    /**
     * On focus, the title area gets 8 px padding on the left and right. The same 8 is used to lift
     * the text under one theme and to work out the line box's bottom margin.
     */
    private int mTextPaddingLeftRight = 8, mContentLineHeight = 0, mTextPaddingBottom = 0, mNormalFocusMarginTop = 8;
    /**
     * When non-empty, this is reapplied over the current title at every focus change.
     */
    private CharSequence mSpecialTitle;
    private View.OnFocusChangeListener mOnFocusChangeListener;

    public CustomPoster(Context context) {
        super(context);
        init(context, null);
    }

    public CustomPoster(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomPoster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Same as in AppLayout: a resize while focused re-centres the pivot and re-applies the focused
     * glow.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (hasFocus()) {
            setPivotXY();
            mMaskRelativeLayout.focusChange(true);
        }
    }

    private int mWidth = 0;
    private int mHeight = 0;
    private int mBiggerWidth = 0;
    private int mBiggerHeight = 0;
    private int mMarginLeft = 0;
    private int mMarginTop = 0;

    /**
     * For example, 250x140 gives 290x162 (140*1.16 = 162.4, cut to 162), so the margins are -20
     * and -11.
     */
    public void initSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mBiggerWidth = (int) (width * mBiggerSize);
        mBiggerHeight = (int) (height * mBiggerSize);
        mMarginLeft = (width - mBiggerWidth) / 2;
        mMarginTop = (height - mBiggerHeight) / 2;
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        View view = LayoutInflater.from(context).inflate(R.layout.history_custom_poster, this);
        mProgressBar = (TCLProgressbar) view.findViewById(R.id.tooltip_progress);
        mTooltipTime = (TCLTextView) view.findViewById(R.id.tooltip_time);
        mTooltipLayout = (RelativeLayout) view.findViewById(R.id.tooltip);
        mRootRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_custom_poster_root);
        mMaskRelativeLayout = (AllCellsGlowLayout) view.findViewById(R.id.rl_custom_poster_mask);
        mImageView = (ImageView) view.findViewById(R.id.iv_custom_poster);
        mLineBox = (ImageView) view.findViewById(R.id.iv_custom_poster_line_box);

        mTextRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_custom_poster_text);
        mTitle = (TCLTextView) view.findViewById(R.id.tv_custom_poster_title);

        mContentLineHeight = getResources().getDimensionPixelOffset(2131167630);

        // Index 1 is the title, 0 the icon, and 2 the progress, which is 1 if the attribute is
        // missing. With null attrs the title and icon come back null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomPoster);
        String titleText = typedArray.getString(1);
        Drawable iconDrawable = typedArray.getDrawable(0);
        typedArray.getString(3);
        int progress = typedArray.getInteger(2, 1);

        // theme attribute: whether poster corners are filleted
        Boolean mFilletType = AttrUtils.getBoolean(context, 2130969175, false);

        // When the theme does not ask for filleted corners, the line box is aligned to the bottom
        // edge of the poster image.
        if (!mFilletType) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLineBox.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, mImageView.getId());
        }

        typedArray.recycle();

        mMaskRelativeLayout.setScaleValue(mBiggerSize);

        mImageView.setImageDrawable(iconDrawable);
        mTitle.setText(titleText);

        mTitle.setSingleLine();
        // The tooltip starts hidden, with its time at 00:00. INVISIBLE keeps its space, so
        // focusing does not shift the layout.
        mTooltipLayout.setVisibility(View.INVISIBLE);
        mTitle.setMinHeight(0);
        mTooltipTime.setText("观看至 00:00");
        mProgressBar.setProgress(progress);

        // initType writes into mLineBoxLayoutParams, so these must be cached before it is called.
        mRootLayoutParams = (RelativeLayout.LayoutParams) mRootRelativeLayout.getLayoutParams();
        mTextLayoutParams = (RelativeLayout.LayoutParams) mTextRelativeLayout.getLayoutParams();
        mLineBoxLayoutParams = (RelativeLayout.LayoutParams) mLineBox.getLayoutParams();
        initType();

    }

    /**
     * Focus is handled here, not through a focus listener, so setOnFocusChangeListener keeps its
     * normal View behaviour.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setFocusState(gainFocus);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setFocusState(selected);
    }

    /**
     * Focused: the tooltip and line box are shown, the title scrolls as a marquee and gets side
     * padding. Unfocused reverses each of these, keeping vertical padding as it is.
     */
    public void setFocusState(boolean hasFocus) {
        setPivotXY();
        mTextRelativeLayout.setSelected(hasFocus);
        if (hasFocus) {
            if (!TextUtils.isEmpty(mSpecialTitle)) {
                // The focused branch sets the special title as a plain String, which drops any
                // spans; the unfocused branch passes the CharSequence as is.
                mTitle.setText(mSpecialTitle.toString());
            }
            mTitle.setSelected(true);
            mTooltipLayout.setVisibility(View.VISIBLE);
            mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mLineBox.setVisibility(View.VISIBLE);
            mTextRelativeLayout.setPadding(mTextPaddingLeftRight, mTextRelativeLayout.getPaddingTop(), mTextPaddingLeftRight, mTextRelativeLayout.getPaddingBottom());
        } else {
            if (!TextUtils.isEmpty(mSpecialTitle)) {
                mTitle.setText(mSpecialTitle);
            }
            mTitle.setSelected(false);
            mTooltipLayout.setVisibility(View.INVISIBLE);
            mTitle.setEllipsize(null);
            mLineBox.setVisibility(View.INVISIBLE);
            mTextRelativeLayout.setPadding(0, mTextRelativeLayout.getPaddingTop(), 0, mTextRelativeLayout.getPaddingBottom());
        }
        // Only under theme type 50 does the title area move up by 8 px while focused and go back
        // to 0 when focus leaves.
        if (TCLThemeUtils.getThemeType(getContext()) == 50) {
            mTextRelativeLayout.setTranslationY(hasFocus ? -mNormalFocusMarginTop : 0f);
        }
        mMaskRelativeLayout.focusChange(hasFocus);
    }


    private void setPivotXY() {
        int h = getHeight();
        int w = getWidth();
        mMaskRelativeLayout.setPivotX(w >> 1);
        mMaskRelativeLayout.setPivotY(h >> 1);
    }

    /**
     * With topMargin 0, the line box's bottomMargin is 8 + 0 + 1 = 9.
     */
    private void initType() {
        mTitle.setSingleLine();
        mTitle.setMinHeight(0);
        mLineBoxLayoutParams.bottomMargin = mNormalFocusMarginTop + mLineBoxLayoutParams.topMargin + 1;
    }

    /**
     * Views added here go into the glow layout, so they scale with the poster when it is focused.
     */
    public void addCustomView(View view, ViewGroup.LayoutParams layoutParams) {
        if (mMaskRelativeLayout != null) {
            mMaskRelativeLayout.addView(view, layoutParams);
        }
    }

    /**
     * The text is shown now and is also stored, so it replaces any text from setTitleString at the
     * next focus or selection change.
     */
    public void setSpecialTitle(CharSequence title) {
        this.mSpecialTitle = title;
        if (mTitle != null) {
            mTitle.setText(mSpecialTitle);
        }
    }

    /**
     * This uses the context saved in init. The default poster shows while the URL loads, and Glide
     * decides what a failed or null URL shows.
     */
    public void setImageView(String url){
        GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.history_poster_default)
                .into(mImageView);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TCLTextView getTitle() {
        return mTitle;
    }

    public void setImageViewDrawable(Drawable drawable) {
        if (mImageView != null) {
            mImageView.setImageDrawable(drawable);
        }
    }

    public void setTitleString(CharSequence title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    /**
     * Out-of-range values reset the bar instead of being clamped to the nearest end: 150 and -5
     * both give 0, while 100 stays 100.
     */
    public void setProgressBar(int progress) {
        if (progress >= 0 && progress <= 100) {
            mProgressBar.setProgress(progress);
        } else {
            mProgressBar.setProgress(0);
        }

    }

    /**
     * The result includes the "watched to" prefix, not only the time.
     */
    public String getTooltipTime() {
        return mTooltipTime.getText().toString();
    }

    /**
     * Null, empty or all-whitespace input shows 00:00. Otherwise the time goes after the prefix
     * untrimmed, so "12:30" shows as "观看至 12:30".
     */
    public void setTooltipTime(String time) {
        if (!TextUtils.isEmpty(time) && time.trim().length()!= 0){
            mTooltipTime.setText("观看至 " + time);
        }else {
            mTooltipTime.setText("观看至 00:00");
        }
    }

    /**
     * Text and visibility change only for non-empty text and a non-null view.
     */
    private void setTextAndVisible(TCLTextView view, CharSequence text) {
        if (!TextUtils.isEmpty(text) && view != null) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }
}
