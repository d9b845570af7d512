/*
 * Draws a fixed-size, focusable button that swaps between a normal and a focused background. When
 * clicked, it plays a click animation and starts an activity for the action
 * com.ralsadex.cyberui.subscriber.edit. The two-argument constructor first runs the three-argument
 * one, which makes the view clickable and focusable. It then loads both drawables, sets margin
 * layout params and registers the view as its own click listener.
 */
package com.ralsadex.cyberui.tab.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.tab.R;

public class SubscriberView extends View implements View.OnClickListener {

    public static final String TAG = "SubscriberView";
    /**
     * Sizes and margin are raw pixels passed straight into layout params, not converted from dp.
     */
    private static final int WIDTH_PX = 68;
    private static final int HEIGHT_PX = 68;
    private static final int MARGIN_LEFT_PX = 20;

    private Drawable bgDrawableNormal;
    private Drawable bgDrawableFocus;


    public SubscriberView(Context context) {
        this(context, null);
    }

    public SubscriberView(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        bgDrawableFocus = ResourceManager.getInstance().getDrawable(R.drawable.subscriber_focused);
        bgDrawableNormal = ResourceManager.getInstance().getDrawable(R.drawable.subscriber_normal);
        // 68 by 68 pixels with a 20 pixel left margin; the other margins stay 0.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(WIDTH_PX, HEIGHT_PX);
        layoutParams.setMargins(MARGIN_LEFT_PX, 0, 0, 0);
        setLayoutParams(layoutParams);
        setBackground(bgDrawableNormal);
        setOnClickListener(this);
    }

    public SubscriberView(Context context, @androidx.annotation.Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Background follows focus: the focused drawable on gain, the normal drawable on loss.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {//获焦
            setBackground(bgDrawableFocus);
        } else {//失焦
            setBackground(bgDrawableNormal);
        }

    }

    @Override
    public void onClick(View v) {
        BlockAnimUtil.showClickAnimation(v);
        Intent intent = new Intent("com.ralsadex.cyberui.subscriber.edit");
        // Launches only from an Activity context; with any other context the click shows the
        // animation but opens nothing. The transition override needs the Activity cast.
        if (getContext() instanceof Activity) {
            getContext().startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(R.anim.activity_show, R.anim.activity_hide);
        }
    }
}
