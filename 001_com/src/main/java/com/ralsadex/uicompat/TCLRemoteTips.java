/*
 * Lays out left text, a key icon and right text in one vertically centred row, each sized to its
 * content. Both texts share a dimmed white colour and a 20sp size. Callers fill the three parts
 * through the setters or the getters.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A remote-control hint in one line: "press [key icon] to …". */
public class TCLRemoteTips extends LinearLayout {
    private static final int TEXT_COLOR = 0x99FFFFFF;

    private final TextView mLeftTextView;
    private final ImageView mImageView;
    private final TextView mRightTextView;

    public TCLRemoteTips(Context context) {
        this(context, null);
    }

    public TCLRemoteTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftTextView = text(context);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // These three calls fix the order on screen, because addView appends: left text, then
        // icon, then right text.
        mRightTextView = text(context);
    }

    private TextView text(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(20);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The view is already added to this row on return, so the caller must not add it again.
        return view;
    }

    public TextView getLeftTextView() {
        return mLeftTextView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    public void setLeftContent(String text) {
        mLeftTextView.setText(text);
    }

    /** The key icon; null hides it. */
    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
        // GONE rather than INVISIBLE, so with no icon the two texts close up with no gap between
        // them.
        mImageView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setRightTextView(String text) {
        mRightTextView.setText(text);
    }
}
