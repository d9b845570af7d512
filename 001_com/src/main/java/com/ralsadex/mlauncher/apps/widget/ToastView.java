/*
 * Shows a short-lived status overlay: a blurred, rounded panel with an icon and text that is added
 * to an activity's decor view, slid upward by an animator and removed after a delay. The
 * constructor builds the blur layer, the icon and the text children, and setContent fills them.
 * show attaches the view, binds the blur source, starts the slide and schedules hideRunnable. hide
 * detaches the view and notifies the dismiss listener. The shared show flag stops repeated show
 * calls from adding the view twice, so a second call only restarts the hide timer.
 */
package com.ralsadex.mlauncher.apps.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.mlauncher.apps.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;

public class ToastView extends FrameLayout {

    public static final int TYPE_POSITIVE = 1; //成功
    public static final int TYPE_WARNING = 2; //失败

    private static final int ANIM_DURATION = 500;
    private static final int COLOR_BORDER_1 = 0x15FFFFFF;
    private static final int COLOR_BORDER_2 = 0x05FFFFFF;

    private RoundCornerBlurView roundCornerBlurView;
    private ImageView imageView;
    private TextView textView;
    private Paint borderPaint;
    /**
     * Set to true when show attaches the view and back to false when hide removes it. It guards
     * against adding the view twice and against dismissing it twice.
     */
    private boolean show = false;
    private ValueAnimator valueAnimator;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private OnToastDismissListener onToastDismissListener;

    /**
     * Gap between the toast's final bottom edge and its resting position. It is read in a field
     * initializer, which runs after the super constructor, so resources are already available.
     */
    private int marginBottom = getResources().getDimensionPixelSize(R.dimen.ml_apps_toast_margin_bottom);

    public ToastView(Context context) {
        this(context, null);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        // Starts at zero size and is added at index 0 so it draws beneath the icon and text.
        // onSizeChanged later gives it the toast's measured size.
        LayoutParams roundCornerLayoutParams = new LayoutParams(0, 0);
        roundCornerBlurView = new RoundCornerBlurView(getContext());
        roundCornerBlurView.setRoundCornerRadius(48);
        roundCornerBlurView.setBlurRadius(8);
        roundCornerBlurView.setScaleFactor(12);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_apps_color_blur_overlay_dialog));
        addView(roundCornerBlurView, 0, roundCornerLayoutParams);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams iconParams = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.ml_apps_toast_icon_size),
                getResources().getDimensionPixelSize(R.dimen.ml_apps_toast_icon_size)
        );
        iconParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.ml_apps_toast_padding);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, iconParams);

        textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ml_apps_toast_test, null, false);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The left margin is the icon's left padding plus the icon width plus a gap, so the text
        // always starts after the icon.
        textParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.ml_apps_toast_margin_h)
                + getResources().getDimensionPixelSize(R.dimen.ml_apps_toast_icon_size)
                + getResources().getDimensionPixelSize(R.dimen.ml_apps_toast_padding);
        textParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.ml_apps_toast_padding);
        addView(textView, textParams);
    }

    public void setOnToastDismissListener(OnToastDismissListener onToastDismissListener) {
        this.onToastDismissListener = onToastDismissListener;
    }

    /**
     * 设置显示内容
     *
     * @param type
     * @param text
     */
    public void setContent(int type, String text) {
        // Any type other than the two constants leaves the previous icon in place and changes only
        // the text.
        if (type == TYPE_WARNING) {
            imageView.setImageResource(R.drawable.ml_apps_ic_fail);
        } else if (type == TYPE_POSITIVE) {
            imageView.setImageResource(R.drawable.ml_apps_ic_success);
        }
        textView.setText(text);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The blur layer is resized to match the toast, and the border gradient is rebuilt so it
        // spans the current height.
        LayoutParams layoutParams = new LayoutParams(getMeasuredWidth(), getMeasuredHeight());
        roundCornerBlurView.setLayoutParams(layoutParams);
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), COLOR_BORDER_1, COLOR_BORDER_2, Shader.TileMode.CLAMP);
        borderPaint.setShader(linearGradient);
    }

    /**
     * 显示, delay毫秒后自动隐藏
     *
     * @param activity
     * @param delay    毫秒
     */
    public void show(Activity activity, int delay) {
        if (!show) {
            FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.ml_apps_toast_height));
            // This starting top margin of 1080 equals the position doAnim computes at fraction 0,
            // so the first animation frame does not jump.
            layoutParams.topMargin = 1080;
            decorView.addView(this, layoutParams);

            View v = null;
            // For a BaseActivity the blur source is the decor's first child; otherwise it is the
            // standard content view, which can be null if findViewById finds nothing.
            if (activity instanceof BaseActivity) {
                if (decorView.getChildCount() >= 1) {
                    v = decorView.getChildAt(0);
                }
            } else {
                v = decorView.findViewById(android.R.id.content);
            }
            roundCornerBlurView.bindView(v);

            doAnim();
            show = true;
        }
        // This runs on every call, including when the toast is already shown, so each show
        // restarts the countdown instead of stacking a second hide.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, delay);
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (show) {
            // Removing the view detaches it, which triggers onDetachedFromWindow to drop any
            // pending hide and finish the animation. The listener fires only when a removal
            // actually happens.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
                show = false;
                if (onToastDismissListener != null) {
                    onToastDismissListener.onDismiss();
                }
            }
        }
    }

    /**
     * 显示时做动画
     */
    private void doAnim() {
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // The toast slides up from top margin 1080 by its height plus marginBottom. For
                // example, height 100 and marginBottom 40 end at 1080 - 140 = 940. The left margin
                // centres it: a width of 400 gives (1920 - 400) * 0.5 = 760.
                float y = 1080 - fraction * (getHeight() + marginBottom);
                LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                float left = (1920 - getWidth()) * 0.5f;
                layoutParams.leftMargin = (int) left;
                layoutParams.topMargin = (int) y;
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideRunnable);
        // end() jumps to fraction 1, so the last update still sets the resting position.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.end();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn after the children so it sits on top, using the same 48 corner
        // radius as the blur layer.
        super.dispatchDraw(canvas);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), 48, 48, borderPaint);
    }

    /**
     * Called once for each hide that actually removes the toast from its parent.
     */
    public interface OnToastDismissListener {
        void onDismiss();
    }
}
