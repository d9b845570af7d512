/*
 * Builds a themed modal dialog with an optional title, a text or custom content area and zero, one
 * or two buttons, all laid out once when the dialog is constructed. The nested Builder only
 * collects values; create picks the theme, and the private constructor copies those values into
 * fields and then runs init, which inflates the base layout, reads colors and backgrounds from
 * theme attributes and sizes the content area from which of title and buttons are present. show
 * adds an entrance animation and an optional sound on top of the platform dialog. Getters expose
 * the resulting views for further changes after construction.
 */
package com.ralsadex.uicompat;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.ff.component.animer.utils.AnimerUtils;
import com.ralsadex.uicompat.util.AttrUtils;
import com.ralsadex.uicompat.util.TCLThemeUtils;

public class TCLDialog extends Dialog {
    private static final String TAG = TCLDialog.class.getSimpleName();
    private TCLButton mLeftButton;
    private TCLButton mRightButton;
    private LinearLayout mBackgroundLayout;
    private TCLTextView mTitle;
    private TCLTextView mContentTextView;
    private FrameLayout mFrameLayout;
    /**
     * Callbacks copied from the Builder; either may be null, in which case the matching button
     * does nothing when clicked.
     */
    private OnClickListener mLeftOnClickListener = null;
    private OnClickListener mRightOnClickListener = null;
    /**
     * Set only through setOnWindowFocusChangedListener; while null, focus changes are not
     * forwarded.
     */
    private OnWindowFocusChangedListener mOnWindowFocusChangedListener;
    /**
     * NO_GRAVITY means no explicit content gravity was requested, so init applies its own default
     * alignment for the chosen layout case.
     */
    private int mGravity = Gravity.NO_GRAVITY;
    private String mTitleContent = null;
    private CharSequence mContentString = null;
    private String mLeftButtonString = null;
    private String mRightButtonString = null;
    private View mCustomContentUI = null;
    /**
     * Styling resolved from theme attributes in init; a null entry leaves the look defined by the
     * inflated layout.
     */
    private ColorStateList mLeftButtonTextColor = null;
    private ColorStateList mRightButtonTextColor = null;
    private Drawable mLeftButtonDrawable = null;
    private Drawable mRightButtonDrawable = null;
    private Drawable mDialogBackground = null;



    /**
     * Checked in show; defaults to true, so each show plays the sound unless
     * setNeedShowSound(false) was called first.
     */
    private boolean mIsNeedShowSound = true;


    /**
     * Holds the chosen values until create; nothing is inflated before then, and each create call
     * builds a new dialog from the same values.
     */
    public static class Builder {
        private Context mContext;
        private String mTitleContent = null;
        private View mCustomContentUI = null;
        private int mGravity = Gravity.NO_GRAVITY;
        private CharSequence mContentString = null;
        private String mLeftButtonString = null;
        private String mRightButtonString = null;
        private OnClickListener mLeftOnClickListener = null;
        private OnClickListener mRightOnClickListener = null;
        /**
         * Zero, the value left by the one-argument constructor, makes create fall back to
         * R.style.DialogTheme.
         */
        private int mStyle;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder(Context context, int style) {
            mContext = context;
            mStyle = style;
        }

        public Builder setTitle(String title) {
            mTitleContent = title;
            return this;
        }

        public Builder setCustomContent(View view) {
            mCustomContentUI = view;
            return this;
        }

        public Builder setContent(CharSequence content) {
            mContentString = content;
            return this;
        }

        /**
         * Both setContent overloads write the same field, so the last call wins.
         */
        public Builder setContent(String content) {
            mContentString = content;
            return this;
        }

        /**
         * Passing Gravity.NO_GRAVITY restores the automatic alignment chosen in init.
         */
        public Builder setContentGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /**
         * A non-null label is what makes a button count in init; a listener given with a null
         * label is never attached to any button.
         */
        public Builder setLeftButton(String string, OnClickListener onClickListener) {
            mLeftButtonString = string;
            mLeftOnClickListener = onClickListener;
            return this;
        }

        public Builder setRightButton(String string, OnClickListener onClickListener) {
            mRightButtonString = string;
            mRightOnClickListener = onClickListener;
            return this;
        }

        /**
         * Shortcut for create followed by the dialog's own show, which also runs the entrance
         * animation and the sound.
         */
        public TCLDialog show() {
            TCLDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public TCLDialog create() {
            if (mStyle == 0) {
                return new TCLDialog(mContext, this);
            } else {
                return new TCLDialog(mContext, mStyle, this);
            }
        }
    }

    private TCLDialog(Context context, Builder builder) {
        this(context, R.style.DialogTheme, builder);
    }

    /**
     * readBuilder must run before init, because init decides layout, margins and button count from
     * the copied fields.
     */
    private TCLDialog(Context context, int theme, Builder builder) {
        super(context, theme);
        readBuilder(builder);
        init(context);
    }

    /**
     * Copies the Builder's values by reference; the style is not copied because it was already
     * passed to the Dialog super constructor.
     */
    private void readBuilder(Builder builder) {
        mGravity = builder.mGravity;
        mTitleContent = builder.mTitleContent;
        mContentString = builder.mContentString;
        mLeftButtonString = builder.mLeftButtonString;
        mRightButtonString = builder.mRightButtonString;
        mLeftOnClickListener = builder.mLeftOnClickListener;
        mRightOnClickListener = builder.mRightOnClickListener;
        mCustomContentUI = builder.mCustomContentUI;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wraps the dialog-level listener in a view click handler that hands back this dialog. A null
     * listener turns the click into a no-op, and the wrapper never dismisses the dialog itself, so
     * a listener that wants it closed must dismiss it.
     */
    private void setBtnOnClickListener(final Dialog dialog, Button btn, final OnClickListener listener) {
        btn.setOnClickListener(view -> {
            if (listener == null) {
                return;
            }
            listener.onClick(dialog);
        });
    }

    /**
     * Defers an alignment check until the text view is about to draw, when getLineCount reflects
     * the measured width: centered text that wraps to more than one line is switched to left
     * alignment, while single-line text stays centered.
     */
    private void setTextListener(final TextView textView) {

        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the check runs only once, on the first frame.
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (textView.getLineCount()>1){
                        textView.setGravity(Gravity.LEFT);
                }
                // Returning false cancels this draw pass, so the next pass draws with the updated
                // gravity.
                return false;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mOnWindowFocusChangedListener != null) {
            mOnWindowFocusChangedListener.onWindowFocusChange(hasFocus);
        }
    }

    /**
     * Runs once from the constructor: resolves theme styling, inflates the base layout, picks the
     * content area's minimum height and text placement from the title and button combination,
     * optionally swaps in the custom content view, and wires up zero, one or two buttons.
     */
    private void init(Context context) {
        TCLThemeUtils.setTheme(getContext());

        // The left button takes the positive-button attributes and the right button the
        // negative-button ones; they are applied below only when the resolved value is non-null.
        this.mLeftButtonDrawable = AttrUtils.getDrawable(getContext(), R.attr.element_tcl_dialog_positive_button_background);
        this.mRightButtonDrawable = AttrUtils.getDrawable(getContext(), R.attr.element_tcl_dialog_negative_button_background);
        this.mLeftButtonTextColor = AttrUtils.getColorStateList(getContext(), R.attr.element_tcl_dialog_positive_button_text_color, null);
        this.mRightButtonTextColor = AttrUtils.getColorStateList(getContext(), R.attr.element_tcl_dialog_negative_button_text_color, null);
        this.mDialogBackground = AttrUtils.getDrawable(getContext(), R.attr.element_tcl_dialog_background);

        // All findViewById calls below depend on this layout having been set first.
        setContentView(R.layout.element_layout_dialog_base);

        mFrameLayout = findViewById(R.id.rl_element_dialog_content);
        TCLTextView contentTextView = findViewById(R.id.tv_element_dialog_content);
        mContentTextView = contentTextView;
        LinearLayout hBtnLayout = findViewById(R.id.ll_element_dialog_btn_view_group);
        TCLButton hBtnLeft = findViewById(R.id.btn_element_dialog_left);
        TCLButton btnRight = findViewById(R.id.btn_element_dialog_right);
        mTitle = findViewById(R.id.tv_element_dialog_base_title);
        mBackgroundLayout = findViewById(R.id.ll_element_dialog_base_background);
        if (mDialogBackground != null) {
            mBackgroundLayout.setBackgroundDrawable(mDialogBackground);
        }


        // Only labels are counted: a button exists exactly when its text is non-null, so an empty
        // string still yields a visible button.
        int mBtnCount = 0;
        if (mLeftButtonString != null) {
            mBtnCount++;
        }
        if (mRightButtonString != null) {
            mBtnCount++;
        }

        if (mTitleContent != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(mTitleContent);
        }

        int minHeight = 0;

        // Four cases by title and button presence. Example: no title and one button skips this
        // branch and enters the no-title branch below, taking the no-title minimum height, equal
        // top and bottom text margins and centered text.
        if(mTitleContent == null && mBtnCount == 0){
            minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.element_dialog_content_ui_no_title_no_btn_min_height);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentTextView.getLayoutParams();
            params.gravity = Gravity.CENTER_VERTICAL;
            if (mGravity != Gravity.NO_GRAVITY) {
                contentTextView.setGravity(mGravity);
            }else {
                contentTextView.setGravity(Gravity.CENTER);
                setTextListener(contentTextView);
            }
        }else {
            if (mTitleContent == null) {
                minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.element_dialog_content_ui_no_title_min_height);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentTextView.getLayoutParams();
                params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.element_dialog_content_ui_text_margin_bottom);
                // The top margin reuses the bottom-margin dimension, giving equal spacing above
                // and below the text.
                params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.element_dialog_content_ui_text_margin_bottom);
                params.gravity = Gravity.CENTER;
                if (mGravity != Gravity.NO_GRAVITY) {
                    contentTextView.setGravity(mGravity);
                } else {
                    contentTextView.setGravity(Gravity.CENTER);
                    setTextListener(contentTextView);
                }
            } else if (mBtnCount == 0) {
                minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.element_dialog_content_ui_default_min_height);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentTextView.getLayoutParams();
                params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.element_dialog_title_margin_bottom);
                params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.element_tcl_dialog_padding_vertical);
                if (mGravity != Gravity.NO_GRAVITY) {
                    contentTextView.setGravity(mGravity);
                }
            } else {
                minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.element_dialog_content_ui_default_min_height);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentTextView.getLayoutParams();
                params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.element_dialog_title_margin_bottom);
                params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.element_dialog_content_ui_text_have_title_margin_bottom);
                if (mGravity != Gravity.NO_GRAVITY) {
                    contentTextView.setGravity(mGravity);
                }
            }
        }
        // Set on the container so the area keeps its height even when the text is short or empty.
        mFrameLayout.setMinimumHeight(minHeight);


        // The custom view replaces everything in the content container, including the built-in
        // text view, which stays referenced by mContentTextView but is no longer attached; content
        // text set below therefore does not appear alongside a custom view.
        if (mCustomContentUI != null) {
            mCustomContentUI.setMinimumHeight(minHeight);
            mFrameLayout.removeAllViews();
            mFrameLayout.addView(mCustomContentUI);

            // Read after addView, which assigns default FrameLayout params or converts existing
            // ones, so this cast finds FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCustomContentUI.getLayoutParams();
            layoutParams.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.element_dialog_custom_view_vertical_offset);

        }

        if (mContentString != null) {
            contentTextView.setText(mContentString);
        }

        // mBtnCount is 0, 1 or 2; with 0 the button row is left as inflated and both button
        // getters stay null.
        if (mBtnCount != 0) {
            hBtnLayout.setVisibility(View.VISIBLE);
            // A single button always uses the left view, stretched to full width with equal side
            // margins and given the left (positive) color and background, whichever side supplied
            // the label. Example: only setRightButton("OK", l) was called, so the left label is
            // null and the two ternaries below pick "OK" and l.
            if (mBtnCount == 1) {
                if (mLeftButtonTextColor != null) {
                    hBtnLeft.setTextColor(mLeftButtonTextColor);
                }
                if (mLeftButtonDrawable != null) {
                    hBtnLeft.setBackgroundDrawable(mLeftButtonDrawable);
                }
                hBtnLeft.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hBtnLeft.getLayoutParams();
                layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.leftMargin=context.getResources().getDimensionPixelOffset(R.dimen.element_dialog_single_btn_margin);
                layoutParams.rightMargin=context.getResources().getDimensionPixelOffset(R.dimen.element_dialog_single_btn_margin);
                hBtnLeft.setLayoutParams(layoutParams);
                hBtnLeft.setFocusBiggerFloat(1.04f);

                hBtnLeft.setText(mLeftButtonString==null?mRightButtonString:mLeftButtonString);
                setBtnOnClickListener(this, hBtnLeft, mLeftOnClickListener==null?mRightOnClickListener:mLeftOnClickListener);
                // Both getters return the same view in this case, so callers need not know which
                // side was configured.
                mLeftButton = hBtnLeft;
                mRightButton = hBtnLeft;
            }

            // Two buttons keep their own sides, styles, labels and listeners.
            if (mBtnCount == 2) {
                if (mLeftButtonTextColor != null) {
                    hBtnLeft.setTextColor(mLeftButtonTextColor);
                }
                if (mLeftButtonDrawable != null) {
                    hBtnLeft.setBackgroundDrawable(mLeftButtonDrawable);
                }
                if (mRightButtonTextColor != null) {
                    btnRight.setTextColor(mRightButtonTextColor);
                }
                if (mRightButtonDrawable != null) {
                    btnRight.setBackgroundDrawable(mRightButtonDrawable);
                }
                hBtnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                hBtnLeft.setText(mLeftButtonString);
                btnRight.setText(mRightButtonString);
                setBtnOnClickListener(this, hBtnLeft, mLeftOnClickListener);
                setBtnOnClickListener(this, btnRight, mRightOnClickListener);
                mLeftButton = hBtnLeft;
                mRightButton = btnRight;
            }
        }

    }

    @Override
    public void show() {
        // The platform show runs first so the window and views exist before the background layout
        // is animated and the sound is played.
        super.show();
        AnimerUtils.dialogIn(mBackgroundLayout);
        // The sound is requested on every show while enabled, including repeated shows of the same
        // dialog.
        if(mIsNeedShowSound){
            ElementSoundUtils.playSound(getContext(), 11);
        }

    }

    /**
     * Click callback that receives the dialog rather than the view, so a handler can dismiss it.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * Null when no buttons were configured; with one button it returns the same view as
     * getRightButton.
     */
    public TCLButton getLeftButton(){
        return mLeftButton;
    }

    public TCLButton getRightButton(){
        return mRightButton;
    }

    public LinearLayout getBackgroundLayout() {
        return mBackgroundLayout;
    }

    public TCLTextView getTitle() {
        return mTitle;
    }

    public TCLTextView getContentTextView() {
        return mContentTextView;
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    /**
     * @param isNeedShowSound true 需要我们播放音效，false 不需要我们播放音效
     */
    public void setNeedShowSound(boolean isNeedShowSound) {
        mIsNeedShowSound = isNeedShowSound;
    }

    public interface OnWindowFocusChangedListener {
        void onWindowFocusChange(boolean hasWindowFocus);
    }

    /**
     * Replaces any earlier listener; onWindowFocusChanged forwards each change to it after the
     * platform handling.
     */
    public void setOnWindowFocusChangedListener(OnWindowFocusChangedListener listener) {
        mOnWindowFocusChangedListener = listener;
    }
}
