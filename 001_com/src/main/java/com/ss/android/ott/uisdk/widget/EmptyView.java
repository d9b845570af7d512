/*
 * A vertical, centred column of a picture, a message and a row of two CommonButtons. The buttons
 * are handed out through getters, so the page sets their click handling and, outside the network
 * case, the second button's label. setContent fills the picture and the text; reset hides the
 * button row; showNetworkError and showDataError show it and focus retry, and the network case
 * also labels the second button.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.ott.uisdk.helper.ScreenUtils;

/**
 * What a list shows when it has nothing: a picture, a message, and two buttons (retry, and a
 * second one that the page names, such as feedback or back).
 */
public class EmptyView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    private final CommonButton leftRetryBtn;
    private final CommonButton rightCheckNetBtn;
    private final LinearLayout buttons;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        int size = ScreenUtils.scaleByTwo(160f);
        addView(imageView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextColor(0x99FFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(20f));
        textView.setGravity(Gravity.CENTER);
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.topMargin = ScreenUtils.scaleByTwo(16f);
        addView(textView, tlp);
        buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        leftRetryBtn = new CommonButton(context);
        leftRetryBtn.setDescString(context.getString(com.ss.android.ott.uisdkadapter.R.string.retry));
        rightCheckNetBtn = new CommonButton(context);
        LayoutParams blp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The chained assignment puts the same scaled margin on both sides of each button, so the
        // gap between the two buttons is twice that margin.
        blp.leftMargin = blp.rightMargin = ScreenUtils.scaleByTwo(12f);
        buttons.addView(leftRetryBtn, blp);
        // The copy gives the second button its own params object instead of sharing blp.
        buttons.addView(rightCheckNetBtn, new LayoutParams(blp));
        LayoutParams bslp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bslp.topMargin = ScreenUtils.scaleByTwo(24f);
        addView(buttons, bslp);
    }

    public CommonButton getLeftRetryBtn() {
        return leftRetryBtn;
    }

    public CommonButton getRightCheckNetBtn() {
        return rightCheckNetBtn;
    }

    public void setErrorInfo(int imageRes, int textRes) {
        setContent(imageRes, textRes);
    }

    public void setContent(int imageRes, int textRes) {
        // The string is resolved here and passed to the String overload.
        setContent(imageRes, getContext().getString(textRes));
    }

    public void setContent(int imageRes, String text) {
        imageView.setImageResource(imageRes);
        textView.setText(text);
    }

    /** Only the picture and the message: no buttons. */
    public void reset() {
        buttons.setVisibility(GONE);
    }

    public void showNetworkError() {
        // Only this path labels the second button; showDataError keeps whatever label it had,
        // which is empty unless this method or the page set one.
        rightCheckNetBtn.setDescString(getContext().getString(com.ss.android.ott.uisdkadapter.R.string.check_network));
        buttons.setVisibility(VISIBLE);
        // Focus is requested after the row becomes visible, because a view that is gone cannot
        // take focus.
        leftRetryBtn.requestFocus();
    }

    public void showDataError() {
        buttons.setVisibility(VISIBLE);
        leftRetryBtn.requestFocus();
    }

    /** Shows the buttons and puts focus on retry. */
    public void refresh() {
        // Shows the same buttons and focus as showDataError.
        showDataError();
    }
}
