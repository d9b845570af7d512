/*
 * Shows a centered column of an image, a title, an optional description and up to two buttons,
 * configured from XML attributes or setters. The description and button row live in ViewStubs that
 * are inflated on demand and cached, since a stub can be inflated only once. The constructor
 * always inflates the button stub through setButtonText, while the description stub is inflated
 * only when non-empty text first arrives. Button widths come from two dimensions, loaded lazily,
 * chosen by whether one or two buttons are visible.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

public class TCLExceptionView extends LinearLayout {
    private ImageView image;
    private TCLTextView title;
    private ViewStub descVS;
    /**
     * Replaced by their inflated views on first use; the fields below hold the results.
     */
    private ViewStub buttonVS;

    private TCLTextView desc;
    private View buttonLayout;
    private TCLButton buttonStart, buttonEnd;
    private Space buttonGap;
    /**
     * Zero means not yet loaded; filled from dimension resources on first use.
     */
    private int singleButtonWidth;
    private int doubleButtonWidth;

    public TCLExceptionView(Context context) {
        this(context, null);
    }

    public TCLExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLExceptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TCLExceptionView);
        Drawable imageSrc = typedArray.getDrawable(R.styleable.TCLExceptionView_ExceptionViewImage);

        String titleText = typedArray.getString(R.styleable.TCLExceptionView_ExceptionViewTitle);
        String descText = typedArray.getString(R.styleable.TCLExceptionView_ExceptionViewDesc);
        String startButtonText = typedArray.getString(R.styleable.TCLExceptionView_ExceptionViewStartButtonText);
        String endButtonText = typedArray.getString(R.styleable.TCLExceptionView_ExceptionViewEndButtonText);
        typedArray.recycle();

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.element_layout_exception_view, this, true);
        image = contentView.findViewById(R.id.iv_image);
        title = contentView.findViewById(R.id.tv_title);
        descVS = contentView.findViewById(R.id.vs_desc);
        buttonVS = contentView.findViewById(R.id.vs_button);

        // Images are set as the view's background rather than its source, so they are stretched to
        // the image view's bounds; a null drawable clears it.
        image.setBackgroundDrawable(imageSrc);
        title.setText(titleText);
        setDescriptionText(descText);
        setButtonText(startButtonText, endButtonText);
    }

    public void setImage(int resource) {
        image.setBackgroundResource(resource);
    }

    public void setImage(Drawable drawable) {
        image.setBackgroundDrawable(drawable);
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
    }

    /**
     * Empty or null text hides an already inflated description and otherwise does nothing, so the
     * stub stays uninflated until real text is given.
     */
    public void setDescriptionText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            if (desc != null) {
                desc.setVisibility(GONE);
            }
            return;
        }
        if (desc == null) {
            View view = descVS.inflate();
            desc = view.findViewById(R.id.tv_desc);
        }

        desc.setVisibility(VISIBLE);
        desc.setText(text);
    }

    /**
     * Buttons with empty or null text are hidden. Example: start "Retry" and end null give a count
     * of 1, so only the start button shows, at the single-button width, with the gap hidden; two
     * non-empty texts show both at the double-button width with the gap between them.
     */
    public void setButtonText(CharSequence startText, CharSequence endText) {
        inflateButtonLayout();
        int buttonCount = 0;
        if (!TextUtils.isEmpty(startText)) {
            buttonCount++;
        }
        if (!TextUtils.isEmpty(endText)) {
            buttonCount++;
        }

        if (buttonCount == 0) {
            buttonLayout.setVisibility(GONE);
        } else {
            buttonLayout.setVisibility(VISIBLE);
            if (buttonCount == 1) {
                if (TextUtils.isEmpty(startText)) {
                    buttonStart.setVisibility(GONE);
                    buttonEnd.setVisibility(VISIBLE);
                    buttonGap.setVisibility(GONE);
                    // The width is written straight into the button's existing layout params.
                    buttonEnd.getLayoutParams().width = getSingleButtonWidth();
                    buttonEnd.setText(endText);
                } else {
                    buttonStart.setVisibility(VISIBLE);
                    buttonEnd.setVisibility(GONE);
                    buttonGap.setVisibility(GONE);
                    buttonStart.getLayoutParams().width = getSingleButtonWidth();
                    buttonStart.setText(startText);
                }
            } else {
                buttonStart.setVisibility(VISIBLE);
                buttonEnd.setVisibility(VISIBLE);
                buttonGap.setVisibility(VISIBLE);
                buttonStart.getLayoutParams().width = getDoubleButtonWidth();
                buttonEnd.getLayoutParams().width = getDoubleButtonWidth();
                buttonStart.setText(startText);
                buttonEnd.setText(endText);
            }
        }
    }

    /**
     * After construction the button row is already inflated, so a listener set here is kept even
     * while the button is hidden.
     */
    public void setStartButtonOnClickListener(OnClickListener listener) {
        if (buttonStart == null) {
            return;
        }

        buttonStart.setOnClickListener(listener);
    }

    public void setEndButtonOnClickListener(OnClickListener listener) {
        if (buttonEnd == null) {
            return;
        }

        buttonEnd.setOnClickListener(listener);
    }

    /**
     * The stub is inflated only on the first call, because a ViewStub can be inflated once and is
     * removed from its parent afterwards.
     */
    private void inflateButtonLayout() {
        if (buttonLayout == null) {
            buttonLayout = buttonVS.inflate();
            buttonStart = buttonLayout.findViewById(R.id.btn_start);
            buttonEnd = buttonLayout.findViewById(R.id.btn_end);
            buttonGap = buttonLayout.findViewById(R.id.space_gap);
        }
    }

    /**
     * Cached after the first read; the dimension is looked up again only while the cached value is
     * 0.
     */
    private int getSingleButtonWidth() {
        if (singleButtonWidth == 0) {
            singleButtonWidth = getResources().getDimensionPixelOffset(R.dimen.element_large_btn_min_width);
        }
        return singleButtonWidth;
    }

    private int getDoubleButtonWidth() {
        if (doubleButtonWidth == 0) {
            doubleButtonWidth = getResources().getDimensionPixelOffset(R.dimen.element_middle_btn_min_width);
        }
        return doubleButtonWidth;
    }

    public TCLButton getButtonStart() {
        return buttonStart;
    }

    public TCLButton getButtonEnd() {
        return buttonEnd;
    }
}
