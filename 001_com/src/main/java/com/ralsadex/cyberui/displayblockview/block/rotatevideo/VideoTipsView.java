/*
 * Overlays video tip text along the bottom of a video area: a left-aligned main title, a subtitle
 * under it, and a right-aligned remote-key hint, all drawn over a shared gradient strip. Each
 * child is built lazily. The titles are built the first time they get non-empty text, and the hint
 * is built on its first set or on focus. The strip is created together with the first child. After
 * each content or focus change, updateBottomBackgroundState hides the strip when no child is
 * visible. Width limits come from onSizeChanged for existing children, or from the stored
 * parentWidth for children created later. The VideoTipsListener callbacks toggle the hint, the
 * subtitle marquee and a dimming background.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.widget.block.VideoTipsListener;
import com.ralsadex.uicompat.TCLRemoteTips;
import com.ralsadex.uicompat.TCLTextView;

public class VideoTipsView extends FrameLayout implements VideoTipsListener {

    private String TAG = "VideoTipsView";

    /**
     * Width from the last size change; -1 means no size yet, so a child created before layout gets
     * its max width from onSizeChanged instead.
     */
    private int parentWidth = -1;

    /**
     * Share of this view's width a title may take; a width of 1000 gives a cap of 600 px.
     */
    private final float TITLE_WIDTH_PERCENT = 0.6f;

    private TCLTextView mMainTitle;

    /**
     * Fixed ids given to the two title children when they are created.
     */
    private final int ID_MAIN_TITLE = 1;

    private final int ID_SUB_TITLE = 2;

    private TCLTextView mSubTitle;

    private TCLRemoteTips mRemoteTipView;

    private FrameLayout bottomBackgroundView;

    /**
     * Height in px of the gradient strip pinned to the bottom edge.
     */
    private int BOTTOM_BG_HEIGHT = 192;

    public VideoTipsView(Context context) {
        this(context, null);
    }

    public VideoTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes matter. setTitleMaxWidth skips nulls through its instanceof checks,
        // so children not created yet are passed over safely. For example, width 1000 caps both
        // titles at 600 and the hint's right text at (int)(1000 * 0.29999995) = 299.
        if (w != oldw) {
            Log.v(TAG, "onSizeChanged w:" + w + ",oldh:" + oldh + ",oldw:" + oldw);
            parentWidth = w;
            setTitleMaxWidth(mMainTitle, w, TITLE_WIDTH_PERCENT);
            setTitleMaxWidth(mSubTitle, w, TITLE_WIDTH_PERCENT);
            setTitleMaxWidth(mRemoteTipView, w, 0.29999995f);
        }
    }

    /**
     * 将视频提示词信息view添加到指定位置
     */
    public void addToParent(FrameLayout parent, int width, int height) {
        // A null parent is ignored. The indexOfChild check stops a second add to the same parent,
        // but it checks only this parent.
        if (parent != null) {
            Log.v(TAG, "addToParent width:" + width + ",height" + height);
            if (parent.indexOfChild(this) == -1) {
                parent.addView(this, new LayoutParams(width, height));
            }
        }
    }

    /**
     * Every add method calls this first, so the strip is the first child and later text children
     * draw above it.
     */
    private void addBottomBG() {
        bottomBackgroundView = new FrameLayout(getContext());
        bottomBackgroundView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.mask_black_0_60_70));
        LayoutParams bottomBGLp = new LayoutParams(LayoutParams.MATCH_PARENT, BOTTOM_BG_HEIGHT);
        bottomBGLp.gravity = Gravity.BOTTOM;
        addView(bottomBackgroundView, bottomBGLp);
    }

    /**
     * Both titles use the same bottom-left anchor, so their vertical spacing is handled only
     * through bottomMargin in setSubTitleTitle.
     */
    private void addMainTitle() {
        checkAndAddBottomBG();
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        textLp.leftMargin = 24;
        textLp.bottomMargin = 16;
        mMainTitle = new TCLTextView(getContext());
        mMainTitle.setId(ID_MAIN_TITLE);
        mMainTitle.setSingleLine();
        mMainTitle.setTextAppearance(getContext(), R.style.Text_Body2_90);
        if (parentWidth > 0) {
            setTitleMaxWidth(mMainTitle, parentWidth, TITLE_WIDTH_PERCENT);
        }
        mMainTitle.setEllipsize(TextUtils.TruncateAt.END);
        mMainTitle.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        addView(mMainTitle, textLp);
    }

    private void addSubTitle() {
        checkAndAddBottomBG();
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        textLp.leftMargin = 24;
        textLp.bottomMargin = 16;
        mSubTitle = new TCLTextView(getContext());
        mSubTitle.setId(ID_SUB_TITLE);
        mSubTitle.setSingleLine();
        mSubTitle.setTextAppearance(getContext(), R.style.Text_Body3_90);
        if (parentWidth > 0) {
            setTitleMaxWidth(mSubTitle, parentWidth, TITLE_WIDTH_PERCENT);
        }
        mSubTitle.setHorizontalFadingEdgeEnabled(true);
        mSubTitle.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitle.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        addView(mSubTitle, textLp);
    }

    /**
     * The hint is right-aligned and visible by default, but it has no content until setRemoteTips
     * fills it.
     */
    private void addRemoteTip() {
        checkAndAddBottomBG();
        LayoutParams tipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        tipLp.rightMargin = 31;
        tipLp.bottomMargin = 12;
        mRemoteTipView = new TCLRemoteTips(getContext());
        if (parentWidth > 0) {
            setTitleMaxWidth(mRemoteTipView, parentWidth, 0.29999995f);
        }
        addView(mRemoteTipView, tipLp);
    }

    public void setMainTitle(String title) {
        Log.v(TAG, "setMainTitle:" + title);
        // A child is created only for non-empty text. Empty or null text on an existing title
        // hides it with GONE rather than removing it.
        if (mMainTitle == null) {
            if (!TextUtils.isEmpty(title)) {
                addMainTitle();
            }
        }
        if (mMainTitle != null) {
            if (TextUtils.isEmpty(title)) {
                mMainTitle.setVisibility(GONE);
            } else {
                mMainTitle.setVisibility(VISIBLE);
                mMainTitle.setText(title);
            }
        }
        updateBottomBackgroundState();
    }

    public void setSubTitleTitle(String title) {
        Log.v(TAG, "setSubTitleTitle:" + title);
        if (mSubTitle == null) {
            if (!TextUtils.isEmpty(title)) {
                addSubTitle();
            }
        }
        if (mSubTitle != null) {
            if (TextUtils.isEmpty(title)) {
                mSubTitle.setVisibility(GONE);
                // With the subtitle gone, the main title drops back to 16 px from the bottom. With
                // the subtitle shown, it lifts to 56 px to sit above it. This applies only if the
                // main title exists and is visible now, so the main title must be set first.
                if (mMainTitle != null && mMainTitle.getVisibility() == VISIBLE) {
                    LayoutParams mainTitleLp = (LayoutParams) mMainTitle.getLayoutParams();
                    mainTitleLp.bottomMargin = 16;
                    mMainTitle.setLayoutParams(mainTitleLp);
                }
            } else {
                mSubTitle.setVisibility(VISIBLE);
                mSubTitle.setText(title);
                if (mMainTitle != null && mMainTitle.getVisibility() == VISIBLE) {
                    LayoutParams mainTitleLp = (LayoutParams) mMainTitle.getLayoutParams();
                    mainTitleLp.bottomMargin = 56;
                    mMainTitle.setLayoutParams(mainTitleLp);
                }
            }
        }
        updateBottomBackgroundState();
    }

    private String remoteLeftNote = "按";

    private String remoteRightNote = "键查看详情";

    /**
     * Empty or null content shows the OK-key icon between the default left and right notes.
     * Otherwise the icon and the left text are cleared and the content goes on the right.
     */
    public void setRemoteTips(String rightContent) {
        if (mRemoteTipView == null) {
            addRemoteTip();
        }
        mRemoteTipView.getLeftTextView().setTextAppearance(getContext(), R.style.Text_Body3_70);
        mRemoteTipView.getRightTextView().setTextAppearance(getContext(), R.style.Text_Body3_70);
        if (TextUtils.isEmpty(rightContent)) {
            mRemoteTipView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fullscreenvideoview_ok));
            mRemoteTipView.setLeftContent(remoteLeftNote);
            mRemoteTipView.setRightTextView(remoteRightNote);
        } else {
            mRemoteTipView.setImageDrawable(null);
            mRemoteTipView.setLeftContent("");
            mRemoteTipView.setRightTextView(rightContent);
        }
        // Visibility then follows the current focus, so a hint set while unfocused stays hidden.
        boolean focus = hasFocus();
        updateRemoteTipState(focus);
    }

    /**
     * Focus creates the hint when it is missing, and it starts visible. Otherwise an existing hint
     * is shown only while focused. Losing focus before the hint exists creates nothing.
     */
    public void updateRemoteTipState(boolean focus) {
        if (focus && mRemoteTipView == null) {
            addRemoteTip();
        } else {
            if (mRemoteTipView != null) {
                mRemoteTipView.setVisibility(focus ? VISIBLE : GONE);
            }
        }
        updateBottomBackgroundState();
    }

    /**
     * Does nothing until the strip exists. The strip stays visible while at least one of the three
     * children exists and is VISIBLE.
     */
    private void updateBottomBackgroundState() {
        if (bottomBackgroundView == null) {
            return;
        }
        boolean needShow = false;
        if (mMainTitle != null && mMainTitle.getVisibility() == VISIBLE) {
            needShow = true;
        }
        if (!needShow && mSubTitle != null && mSubTitle.getVisibility() == VISIBLE) {
            needShow = true;
        }
        if (!needShow && mRemoteTipView != null && mRemoteTipView.getVisibility() == VISIBLE) {
            needShow = true;
        }
        if (needShow) {
            bottomBackgroundView.setVisibility(VISIBLE);
        } else {
            bottomBackgroundView.setVisibility(GONE);
        }
    }

    private void checkAndAddBottomBG() {
        if (bottomBackgroundView == null) {
            addBottomBG();
        }
    }

    /**
     * True paints a dimming color over the whole view. False removes the background entirely,
     * including any background set elsewhere.
     */
    public void setShadow(boolean isSetShadow) {
        Log.v(TAG, "setShadow " + isSetShadow);
        if (isSetShadow) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.element_primary_black_24));
        } else {
            setBackground(null);
        }
    }

    /**
     * Focus shows or hides the hint and switches the subtitle between marquee and end ellipsis.
     */
    @Override
    public void onFocusChanged(boolean focus) {
        updateRemoteTipState(focus);
        setTitleEllipsizeState(mSubTitle, focus);
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        setShadow(isLoading);
    }

    /**
     * 设置最大宽度
     */
    private void setTitleMaxWidth(View textView, int allWidth, float widthPercent) {
        // A TextView gets a pixel max width. For TCLRemoteTips only the right text view is
        // limited, and it is forced to one ellipsized line. Null and other views are left
        // untouched.
        if (textView instanceof TextView) {
            ((TextView) textView).setMaxWidth((int) (allWidth * widthPercent));
        }
        if (textView instanceof TCLRemoteTips) {
            ((TCLRemoteTips) textView).getRightTextView().setSingleLine(true);
            ((TCLRemoteTips) textView).getRightTextView().setLines(1);
            ((TCLRemoteTips) textView).getRightTextView().setEllipsize(TextUtils.TruncateAt.END);
            ((TCLRemoteTips) textView).getRightTextView().setMaxWidth((int) (allWidth * widthPercent));
        }
    }

    /**
     * A TextView marquee scrolls only while the view is selected, so selection and MARQUEE are set
     * together. Without focus the text goes back to a trailing ellipsis. Null is ignored.
     */
    private void setTitleEllipsizeState(TextView textView, boolean select) {
        if (textView != null) {
            textView.setSelected(select);
            textView.setEllipsize(select ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        }
    }
}
