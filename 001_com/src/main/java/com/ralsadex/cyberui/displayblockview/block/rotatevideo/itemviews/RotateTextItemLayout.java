/*
 * A focusable list cell that shows one RotateItemBean title in a single-line text view and
 * restyles it by focus and selection. onBind stores the bean, sizes the cell to the bean height
 * and resets it to the plain look. Focus changes and selection changes both go through
 * updateItemState, which sets the leading indicator drawable, the text style, the background and
 * the ellipsize mode, in that order. addChildren creates the title view that these steps update.
 * The protected isStarted flag decides whether any playing indicator is shown.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo.itemviews;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.bean.RotateItemBean;
import com.ralsadex.uicompat.TCLTextView;

public class RotateTextItemLayout extends BlockGlowCellLayout {
    private static final String TAG = RotateTextItemLayout.class.getSimpleName();

    /**
     * Background for cells that are neither focused nor selected, except position 0; loaded on
     * first need and reused after that.
     */
    private Drawable mOrdinaBackgroundDrawable = null;
    /**
     * Background for selected but unfocused cells; loaded once and reused.
     */
    private Drawable mSelectedBackgroundDrawable = null;
    protected RotateItemBean mBean;
    /**
     * Gates both indicators in setPlayingState. It starts true here, and subclasses can clear it.
     */
    protected boolean isStarted = true;
    /**
     * Loaded on the first focused call while isStarted holds, and kept after that, so its colour
     * stays as chosen at that first load.
     */
    private AnimationDrawable mPlayingDrawable;
    private Drawable mStaticDrawable;
    private TCLTextView titleView;
    /**
     * Copied from the bean in onBind and applied by setLayoutParams.
     */
    private int mHeight = 0;
    private int playingNoteViewWidth = 40;
    private int playingNoteViewHeight = 40;
    /**
     * The title is laid out RIGHT_OF the sibling that has this id.
     */
    private final int VIEW_ID_PLAYING = 0x1000;
    private final int VIEW_ID_TITLE = 0x1001;

    public RotateTextItemLayout(Context context) {
        this(context, null);
    }

    public RotateTextItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateTextItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.v(TAG, "RotateTextItemLayout create");
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setNeedBorder(false);
        setNeedFillContent(true);
        setNeedGlowAnim(false);
        setNeedChildViewSize(false);
        setNeedShimmerView(false);
    }

    // 获取布局控件的宽高
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scale is worked out again on each resize, so a rebind that changes mHeight also
        // changes the scale once the new size is laid out.
        float scale = RotateItemUtil.getScaleSize(1, w, h);
        setScaleValue(scale);
    }

    /**
     * Touches the layout params only when they are missing or hold a different height, so a rebind
     * with the same height causes no layout request. With no params it makes match-parent-wide
     * FrameLayout params. Otherwise it edits the height in place and sets the same object again so
     * the change takes effect.
     */
    private void setLayoutParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null || lp.height != mHeight) {
            if (lp != null) {
                lp.height = mHeight;
            }
            setLayoutParams(lp == null ? new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, mHeight) : lp);
        }
    }

    /**
     * Sizes here are raw pixels: 32 px text, a 16 px gap to the drawable and 40 px side padding.
     * Each call adds another title view, and titleView keeps only the newest one.
     */
    public void addChildren() {
        RelativeLayout.LayoutParams rlp =
                new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.RIGHT_OF, VIEW_ID_PLAYING);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView = new TCLTextView(getContext());
        titleView.setGravity(Gravity.BOTTOM);
        titleView.setId(VIEW_ID_TITLE);

        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // -1 repeats the marquee without end once setTitleEllipsizeState switches to MARQUEE on
        // focus.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Gap between the leading indicator drawable and the text.
        titleView.setCompoundDrawablePadding(16);
        titleView.setPadding(40, 0, 40, 0);
        titleView.setHorizontalFadingEdgeEnabled(true);
        addView(titleView, rlp);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The pivot is set before the base class handles focus, and the cell is then restyled with
        // the new focus and the current selection.
        RotateItemUtil.updatePivotForFocusAnimer(gainFocus, this, mBean, 0.0F);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateItemState(gainFocus, isSelected());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (isFocused()) {
            Log.v(TAG, "onWindowFocusChanged hasWindowFocus: " + hasWindowFocus);
            if (titleView != null) {
                Drawable[] drawables = titleView.getCompoundDrawablesRelative();
                if (drawables != null && drawables.length >= 1 && drawables[0] != null && drawables[0] instanceof AnimationDrawable) {
                    if (hasWindowFocus) {
                        ((AnimationDrawable) drawables[0]).start();
                    } else {
                        ((AnimationDrawable) drawables[0]).stop();
                    }
                }
            }
        }
    }

    private void updateItemState(boolean isFocused, boolean isSelected) {
        Log.i(TAG, "focusScale focused " + isFocused + ",isSelected " + isSelected + ",title " + titleView.getText().toString());
        // XOR is true only when the two differ. For example, stored state true and isFocused false
        // call focusChange(false). Repeated calls with the same focus, such as from
        // dispatchSetSelected, skip it.
        if (isFocusedState() ^ isFocused) {
            focusChange(isFocused);
        }
        setPlayingState(isFocused, isSelected);
        setTitleState(isFocused, isSelected);
        setBGState(isFocused, isSelected);
        setTitleEllipsizeState(isFocused);
    }

    /**
     * Three cases. Focused with isStarted shows and runs the animation. Selected but unfocused
     * with isStarted stops it and shows the static icon. Any other case stops it and removes the
     * drawable. Bounds are fixed at 40x40 because setCompoundDrawablesRelative draws with the
     * bounds it is given.
     */
    protected void setPlayingState(boolean isFocused, boolean isSelected) {
        if (titleView == null) {
            return;
        }
        if (isStarted && isFocused) {
            if (mPlayingDrawable == null) {
                // Red only when selected and not in the Pro theme, white otherwise. Example: a
                // first focus while unselected loads white, and it stays white after a later
                // selection.
                mPlayingDrawable = (AnimationDrawable) getResources()
                        .getDrawable(isSelected && !ThemeUtils.isThemePro() ? R.drawable.playing_red : R.drawable.playing_white);
                mPlayingDrawable.setBounds(0, 0, 40, 40);
            }
            titleView.setCompoundDrawablesRelative(mPlayingDrawable, null, null, null);
            mPlayingDrawable.start();
        } else if (isStarted && isSelected) {
            if (mPlayingDrawable != null) {
                mPlayingDrawable.stop();
            }
            if (mStaticDrawable == null) {
                mStaticDrawable = ContextCompat.getDrawable(getContext(), R.drawable.playing_red_static);
                mStaticDrawable.setBounds(0, 0, 40, 40);
            }
            titleView.setCompoundDrawablesRelative(mStaticDrawable, null, null, null);
        } else {
            if (mPlayingDrawable != null) {
                mPlayingDrawable.stop();
            }
            titleView.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    /**
     * Focused marks the title selected, which lets a TextView marquee run, and picks a
     * theme-dependent medium style. Selected only uses the medium style with the marquee off.
     * Neither state uses Text_Body2_60.
     */
    private void setTitleState(boolean isFocused, boolean isSelected) {
        if (titleView != null) {
            if (isFocused) {
                titleView.setSelected(true);
                if (ThemeUtils.isThemePro()) {
                    titleView.setTextAppearance(getContext(), R.style.Text_Body2_Medium_90);
                } else {
                    titleView.setTextAppearance(getContext(), R.style.Text_Body2_Black_Medium_90);
                }
            } else if (isSelected) {
                titleView.setSelected(false);
                titleView.setTextAppearance(getContext(), R.style.Text_Body2_Medium_90);
            } else {
                if (titleView != null) {
                    titleView.setSelected(false);
                    titleView.setTextAppearance(getContext(), R.style.Text_Body2_60);
                }
            }
        }
    }

    /**
     * A focused cell draws no background, so the base cell's focus look shows alone. The bean at
     * position 0 also gets none when idle.
     */
    private void setBGState(boolean isFocused, boolean isSelected) {
        if (isFocused) {
            setBackground(null);
        } else if (isSelected) {
            if (mSelectedBackgroundDrawable == null) {
                mSelectedBackgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.rotate_list_text_bg_selected);
            }
            setBackground(mSelectedBackgroundDrawable);
        } else {
            if (mBean != null && mBean.getPosition() == 0) {
                setBackground(null);
            } else {
                if (mOrdinaBackgroundDrawable == null) {
                    mOrdinaBackgroundDrawable = ContextCompat
                            .getDrawable(getContext(), R.drawable.rotate_list_item_bg_normal_ordina);
                }
                setBackground(mOrdinaBackgroundDrawable);
            }
        }
    }

    private void setTitleEllipsizeState(boolean focus) {
        if (titleView != null) {
            // Long titles scroll while focused and are cut with an ellipsis otherwise.
            titleView.setEllipsize(focus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        // The base call runs first so children receive the selection, then the cell restyles with
        // its current focus.
        super.dispatchSetSelected(selected);
        Log.v(TAG, "dispatchSetSelected selected: " + selected);
        updateItemState(isFocused(), selected);
    }

    /**
     * A null item only clears mBean; the previous height, title and look stay.
     */
    public void onBind(RotateItemBean item) {
        Log.v(TAG, "onBind " + (item != null ? item.getTitle() : ""));
        mBean = item;
        if (item != null) {
            mHeight = mBean.getHeight();
            setLayoutParams();
            if (titleView != null) {
                titleView.setText(item.getTitle());
            }
            // Forces the unfocused, unselected look even on a view that is focused or selected,
            // until the next focus or selection change.
            updateItemState(false, false);
        }
    }

    /**
     * Only the text is cleared; the bean, height, background and drawables stay until the next
     * bind.
     */
    public void onUnbind() {
        if (titleView != null) {
            titleView.setText("");
        }
    }
}
