/*
 * Overlay shown on a disabled card: a rounded blur panel behind a label and icon that switches
 * between an unfocused look and a focused look. Blur is not auto-updated; it refreshes when
 * updateBlur is called while open, or is deferred until the next openBlur. Public calls are posted
 * to the view's message queue, so they run on the UI thread after any pending layout.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;

public class WidgetDisableView extends RelativeLayout {

    private RoundCornerBlurView roundCornerBlurViewBt;
    private LinearLayout widget_disable_bt;
    private ImageView widget_disable_bt_icon;
    private TextView widget_disable_bt_text;
    private boolean openBlur = false;
    private boolean needUpdateBlur = false;

    public WidgetDisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        roundCornerBlurViewBt = findViewById(R.id.roundCornerBlurViewBt);
        // Auto-update is off, so the blur only refreshes through openBlur or updateBlur.
        roundCornerBlurViewBt.setRoundCornerRadius(12f);
        roundCornerBlurViewBt.setBlurRadius(4f);
        roundCornerBlurViewBt.setScaleFactor(18f);
        roundCornerBlurViewBt.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_widget_color_blur_overlay_widget_bg));
        roundCornerBlurViewBt.setAutoUpdate(false);

        widget_disable_bt = findViewById(R.id.widget_disable_bt);
        widget_disable_bt_icon = findViewById(R.id.widget_disable_bt_icon);
        widget_disable_bt_text = findViewById(R.id.widget_disable_bt_text);
        // Starts in the unfocused look, which also opens the blur panel.
        normalView();
    }


    public void setType(int type) {
        post(new Runnable() {
            @Override
            public void run() {
                // The type argument is ignored; every type shows the same disabled text.
                widget_disable_bt_text.setText(getResources().getString(R.string.ml_widget_widget_disable));
            }
        });

    }

    public void onFocusChange(final boolean hasFocus) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!hasFocus) {
                    normalView();
                } else {
                    focusView();
                }
            }
        });
    }

    private void normalView() {
        openBlur();
        widget_disable_bt_text.setTextColor(Color.WHITE);
        widget_disable_bt_text.setAlpha(0.7f);
        // The icon's drawable must be a VectorDrawable, or this cast throws ClassCastException.
        VectorDrawable vectorDrawable_icon = (VectorDrawable) widget_disable_bt_icon.getDrawable();
        // Alpha byte 0xB3 is about 70%, matching the text alpha of 0.7. The focused tint's 0xE6
        // likewise matches 0.9.
        vectorDrawable_icon.setTint(0xB3F0F0F2);
        widget_disable_bt.setBackground(null);
    }

    private void focusView() {
        closeBlur();
        widget_disable_bt_text.setTextColor(Color.BLACK);
        widget_disable_bt_text.setAlpha(0.9f);
        VectorDrawable vectorDrawable_icon = (VectorDrawable) widget_disable_bt_icon.getDrawable();
        vectorDrawable_icon.setTint(0xE6000000);
        widget_disable_bt.setBackgroundResource(R.drawable.ml_widget_bg_widget_bg_focus);
    }

    private void openBlur() {
        roundCornerBlurViewBt.setVisibility(VISIBLE);
        roundCornerBlurViewBt.setCanBlur(true);
        // Applies a refresh requested by updateBlur while the panel was hidden.
        if (needUpdateBlur) {
            roundCornerBlurViewBt.setForceUpdateCanvas(true);
            roundCornerBlurViewBt.openSelfNeedUpdateBlur();
            roundCornerBlurViewBt.invalidate();
        }
        openBlur = true;
        needUpdateBlur = false;
    }

    private void closeBlur() {
        roundCornerBlurViewBt.setVisibility(GONE);
        roundCornerBlurViewBt.setCanBlur(false);
        openBlur = false;
    }

    public void updateBlur() {
        if (openBlur) {
            roundCornerBlurViewBt.setForceUpdateCanvas(true);
            roundCornerBlurViewBt.openSelfNeedUpdateBlur();
            roundCornerBlurViewBt.invalidate();
        } else {
            // While hidden, the refresh is queued and applied on the next openBlur.
            needUpdateBlur = true;
        }
    }

    public void setBlurBg(View view) {
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the view has been measured. For a width of 400, the button region
                // starts at x = 200 - 140 = 60 and y = height - 120.
                int bt_x = getWidth() / 2 - 70 * 2;
                int bt_y = getHeight() - 40 - 80;
                roundCornerBlurViewBt.setLocatedView(bt_x, bt_y);
                roundCornerBlurViewBt.bindView(view);
            }
        });

    }
}
