/*
 * A focusable button that shows a blurred background with dim white text when unfocused, and a
 * solid focus drawable with dark text when focused. onFinishInflate configures the blur and
 * installs the focus wrapper. The wrapper switches style before calling any listener a caller
 * passes in. openBlur and updateBlur share a deferred refresh flag, so a refresh asked for while
 * the blur is off is applied when it turns back on.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.mllauncher.mlwidget.CornerGlowFrameLayout;
import com.ralsadex.mllauncher.mlwidget.R;

public class WidgetBlurButton extends CornerGlowFrameLayout {

    private boolean openBlur = false;
    private RoundCornerBlurView roundCornerBlurView;
    private TextView btTitle;
    private boolean needUpdateBlur = false;

    public WidgetBlurButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        roundCornerBlurView = this.findViewById(R.id.roundCornerBlurViewBt);
        roundCornerBlurView.setRoundCornerRadius(12.0F);
        roundCornerBlurView.setBlurRadius(4);
        roundCornerBlurView.setScaleFactor(18);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_widget_color_blur_overlay_widget_bg));
        roundCornerBlurView.setAutoUpdate(false);

        btTitle = this.findViewById(R.id.btTitle);
        normalView();
        // Passing null still installs the internal focus handler, so the style switch works even
        // when no caller listener is set.
        setOnFocusChangeListener(null);

    }

    public void setTitle(String title) {
        btTitle.setText(title);
    }

    public String getTitle() {
        return btTitle.getText().toString();
    }

    public void setBlurBg(View rootView) {
        // Forces the button visible and positions the blur from its own left and top, so it must
        // be called after layout.
        setVisibility(VISIBLE);
        roundCornerBlurView.setLocatedView(getLeft(), getTop());
        roundCornerBlurView.bindView(rootView);
    }

    public void normalView() {
        openBlur();
        btTitle.setTextColor(Color.WHITE);
        btTitle.setAlpha(0.7f);
        setBackground(null);
    }

    private void focusView() {
        closeBlur();
        btTitle.setTextColor(Color.BLACK);
        btTitle.setAlpha(0.9f);
        setBackgroundResource(R.drawable.ml_widget_bg_widget_bg_focus);
    }

    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener onFocusChangeListener) {
        // Every caller listener gets wrapped: the style switch always runs first, and a later call
        // replaces the earlier wrapper.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusView();
                } else {
                    normalView();
                }
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }


    private void openBlur() {
        roundCornerBlurView.setVisibility(VISIBLE);
        roundCornerBlurView.setCanBlur(true);
        if (needUpdateBlur) {
            // Unlike WidgetAppView, a replayed refresh also forces a canvas update and an
            // invalidate, so the redraw happens at once.
            roundCornerBlurView.setForceUpdateCanvas(true);
            roundCornerBlurView.openSelfNeedUpdateBlur();
            roundCornerBlurView.invalidate();
        }
        openBlur = true;
        needUpdateBlur = false;
    }

    private void closeBlur() {
        roundCornerBlurView.setVisibility(GONE);
        roundCornerBlurView.setCanBlur(false);
        openBlur = false;
    }

    public void updateBlur() {
        if (openBlur) {
            roundCornerBlurView.setForceUpdateCanvas(true);
            roundCornerBlurView.openSelfNeedUpdateBlur();
            roundCornerBlurView.invalidate();
        } else {
            needUpdateBlur = true;
        }
    }

    public void recycle() {
        // Frees only the blurred bitmap and leaves the blur enabled, whereas onDestroy releases
        // the blur view itself.
        if (roundCornerBlurView != null) {
            roundCornerBlurView.clearBitmap();
        }
    }

    public void onDestroy() {
        if (roundCornerBlurView != null) {
            roundCornerBlurView.onDestroy();
        }

    }


}
