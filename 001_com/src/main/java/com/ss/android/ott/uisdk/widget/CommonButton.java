/*
 * A horizontal, centred row of an icon slot and a text that is focused and clicked as one unit.
 * Both children copy the row's drawable state, so focusing the button switches the text to a dark
 * color that can be read on the light focused background. setCornerStyle swaps the default
 * background resource for a two-state shape.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.ott.uisdk.helper.DrawableUtils;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.helper.Style;

/** A focusable button of an icon and a text; its activated state is its on/off state. */
public class CommonButton extends LinearLayout implements TvDescribableView {
    protected final ImageView iconView;
    protected final TextView descView;

    public CommonButton(Context context) {
        this(context, null);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);
        int pad = ScreenUtils.scaleByTwo(12f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setBackgroundResource(com.ss.android.ott.uisdkadapter.R.drawable.bg_common_button);
        iconView = new ImageView(context);
        // Copying the parent's state lets each child's state lists follow the button's focus,
        // although the children are not focusable themselves.
        iconView.setDuplicateParentStateEnabled(true);
        int size = ScreenUtils.scaleByTwo(24f);
        addView(iconView, new LayoutParams(size, size));
        // The icon stays gone until setIcon gets a drawable, so a text-only button centres its
        // text alone.
        iconView.setVisibility(GONE);
        descView = new TextView(context);
        descView.setDuplicateParentStateEnabled(true);
        // State lists take the first entry that matches: focused gives near-black, and the empty
        // set matches every other state and gives white.
        descView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {}}, new int[]{0xFF1A1A1A, 0xE6FFFFFF}));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(20f));
        addView(descView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        // Passing null hides the slot again, so the text is centred alone.
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public CharSequence getDescString() {
        return descView.getText();
    }

    @Override
    public void setDescString(CharSequence text) {
        descView.setText(text);
    }

    /** A light shape when focused, a faint one otherwise, rounded at the corners the style names. */
    public void setCornerStyle(Style style) {
        int radius = getResources().getDimensionPixelSize(com.ss.android.ott.uisdkadapter.R.dimen.item_cornor);
        StateListDrawable background = new StateListDrawable();
        // The focused shape must be added before the empty-state one, because StateListDrawable
        // picks the first entry that matches and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_focused}, DrawableUtils.makeShape(style.getValue(), 0xE6FFFFFF, radius));
        background.addState(new int[]{}, DrawableUtils.makeShape(style.getValue(), 0x1FFFFFFF, radius));
        setBackground(background);
    }

    public void setTextBold(boolean bold) {
        descView.getPaint().setFakeBoldText(bold);
        // Fake bold is only a Paint flag, so the text view is redrawn by hand.
        descView.invalidate();
    }
}
