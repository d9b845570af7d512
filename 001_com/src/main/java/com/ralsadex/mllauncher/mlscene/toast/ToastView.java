/*
 * Shows a short message with a status icon over a blurred, rounded background, attaching itself
 * directly to an activity's decor view and removing itself after a delay. setContent resets the
 * icon, the text and the blur size. show attaches the view, binds the blur to the activity's
 * content, slides the view up over 500 ms and posts hideRunnable. hide cancels the slide, detaches
 * the view, calls onDestroy on the blur and notifies the dismiss listener. The show flag keeps
 * that teardown from running twice, and onMeasure keeps the blur and the border gradient sized to
 * the measured toast.
 */
package com.ralsadex.mllauncher.mlscene.toast;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.TypefaceUtils;

public class ToastView extends FrameLayout {
    private static final int COLOR_BORDER_1 = 0x15FFFFFF;
    private static final int COLOR_BORDER_2 = 0x05FFFFFF;

    public static final int TYPE_POSITIVE = 1;
    public static final int TYPE_WARNING = 2;

    public static final int SHOW_DURATION = 2000;
    private static final int ANIM_DURATION = 500;

    private RoundCornerBlurView roundCornerBlurView;
    private Paint borderPaint;
    private ImageView imageView;
    private TextView textView;
    private Handler handler;
    private OnToastDismissListener onToastDismissListener;

    /**
     * Set by show or fakeShow and cleared by hide; hide does its teardown only while this flag is
     * set.
     */
    private boolean show = false;
    /**
     * Width the blur and gradient were last sized for; 0 makes the next onMeasure resize them.
     */
    private int lastWidth;
    private int marginBottom;

    private ValueAnimator valueAnimator;

    public ToastView(Context context) {
        this(context, null);
    }

    public ToastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Posts hideRunnable on the main thread.
        handler = new Handler(Looper.getMainLooper());
        marginBottom = getResources().getDimensionPixelSize(R.dimen.ml_main_toast_margin_bottom);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);

        // Zero-sized until onMeasure knows the toast's size; it is added at index 0 so it draws
        // beneath the icon and the text.
        LayoutParams params = new LayoutParams(0, 0);
        roundCornerBlurView = new RoundCornerBlurView(getContext());
        roundCornerBlurView.setRoundCornerRadius(48);
        roundCornerBlurView.setBlurRadius(4);
        roundCornerBlurView.setScaleFactor(24);
        roundCornerBlurView.setAutoUpdate(false);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_main_color_blur_overlay_tab_bar));
        addView(roundCornerBlurView, 0, params);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lp = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.ml_main_toast_icon_size),
                getResources().getDimensionPixelSize(R.dimen.ml_main_toast_icon_size)
        );
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.ml_main_toast_padding);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, lp);

        textView = new TCLTextView(context);
        TypefaceUtils.setup(textView, "NotoSansCJKsc-Regular");
        textView.setTextColor(0xB3FFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
        );
        // Places the text ml_main_toast_margin_h past the icon's right edge, because the icon
        // starts at the padding and spans the icon size.
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.ml_main_toast_margin_h) + getResources().getDimensionPixelSize(R.dimen.ml_main_toast_icon_size) + getResources().getDimensionPixelSize(R.dimen.ml_main_toast_padding);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.ml_main_toast_padding);
        addView(textView, lp);
    }

    public void setOnToastDismissListener(OnToastDismissListener listener) {
        this.onToastDismissListener = listener;
    }

    public void setContent(@IntRange(from = TYPE_POSITIVE, to = TYPE_WARNING) int type, String text) {
        // A listener left over from earlier content is fired and then dropped, so a new listener
        // must be set after this call.
        if (onToastDismissListener != null) {
            onToastDismissListener.onDismiss();
        }
        onToastDismissListener = null;
        // Clearing lastWidth and shrinking the blur to 0 x 0 make the next onMeasure resize the
        // blur and rebuild the gradient, even when the width has not changed.
        lastWidth = 0;
        LayoutParams lp = new LayoutParams(
                0, 0
        );
        roundCornerBlurView.setLayoutParams(lp);
        // Any other type leaves the previous icon in place.
        if (type == TYPE_WARNING) {
            imageView.setImageResource(R.drawable.ml_main_icon_toast_warning);
        } else if (type == TYPE_POSITIVE) {
            imageView.setImageResource(R.drawable.ml_main_icon_toast_positive);
        }
        textView.setText(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // A change in height alone does not resize the blur or rebuild the gradient.
        if (measuredWidth != lastWidth) {
            lastWidth = measuredWidth;
            LayoutParams layoutParams = new LayoutParams(
                    lastWidth,
                    getMeasuredHeight()
            );
            roundCornerBlurView.setLayoutParams(layoutParams);
            Shader shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), COLOR_BORDER_1, COLOR_BORDER_2, Shader.TileMode.CLAMP);
            borderPaint.setShader(shader);
        }
    }

    public void show(Activity activity, int duration) {
        // A toast already showing is hidden first, which detaches it and fires its listener, so it
        // can be added to the decor view again.
        if (show) {
            handler.removeCallbacks(hideRunnable);
            hide();
        }
        // The cast throws unless the decor view is a FrameLayout.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.ml_main_toast_height)
        );
        // The slide in doAnim moves the top up from 1080.
        lp.topMargin = 1080;
        decorView.addView(this, lp);

        View target = null;
        if (activity instanceof BaseActivity) {
            // The toast was just appended, so child 0 is the decor view's first child from before
            // it was added, whenever one existed.
            if (decorView.getChildCount() >= 1) {
                target = decorView.getChildAt(0);
            }
        } else {
            target = decorView.findViewById(android.R.id.content);
        }
        roundCornerBlurView.bindView(target);
        doAnim();
        show = true;
        // duration is in milliseconds; for example, SHOW_DURATION is 2000.
        handler.postDelayed(hideRunnable, duration);
    }

    public void fakeShow(int duration) {
        // Runs only the timing: no view is attached and nothing animates, but the later hide still
        // calls onDestroy on the blur and fires the listener.
        if (show) {
            handler.removeCallbacks(hideRunnable);
            hide();
        }
        show = true;
        handler.postDelayed(hideRunnable, duration);
    }

    public void hide() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }

        // Removing the callback stops a manual hide from being followed by the timed one, and the
        // show check makes repeated calls do nothing more.
        handler.removeCallbacks(hideRunnable);
        if (show) {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }

            if (roundCornerBlurView != null) {
                roundCornerBlurView.onDestroy();
            }
            if (onToastDismissListener != null) {
                onToastDismissListener.onDismiss();
            }
        }
        show = false;
    }

    public void updateBlur() {
        // Skips the refresh while the toast is not showing.
        if (!show) {
            return;
        }
        if (roundCornerBlurView != null) {
            roundCornerBlurView.openSelfNeedUpdateBlur();
        }
    }

    public void changeScenes() {
        if (roundCornerBlurView != null) {
            roundCornerBlurView.setForceUpdateCanvas(true);
        }
    }

    /**
     * Runs hide once the delay given to show or fakeShow has passed.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ToastView.this.hide();
        }
    };

    private void doAnim() {
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Moves the top from 1080 to 1080 - (height + marginBottom): with height 80 and
                // marginBottom 40, the top is 1080 at the start, 1020 at value 0.5 and 960 at the
                // end.
                float top = (1080 - (ToastView.this.getHeight() + ToastView.this.marginBottom) * value);
                LayoutParams toastParams = (LayoutParams) ToastView.this.getLayoutParams();
                // Centers against a width of 1920: a 400 px toast gets leftMargin (1920 - 400) *
                // 0.5 = 760.
                toastParams.leftMargin = (int) ((1920 - ToastView.this.getWidth()) * 0.5f);
                toastParams.topMargin = (int) top;
                ToastView.this.setLayoutParams(toastParams);
                // The blur is refreshed on every frame because the area behind the toast changes
                // as it moves.
                ToastView.this.roundCornerBlurView.openSelfNeedUpdateBlur();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // When the view is detached without a call to hide, the pending hide is dropped and a
        // running slide jumps to its end value.
        handler.removeCallbacks(hideRunnable);
        if (valueAnimator != null) {
            if (valueAnimator.isRunning()) {
                valueAnimator.end();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The 48 px radius matches the blur's corner radius, and drawing after the children keeps
        // the border on top.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), 48, 48, borderPaint);
    }

    public interface OnToastDismissListener {
        void onDismiss();
    }
}
