/*
 * Shows a temporary message pill over an activity window: a blurred rounded background, a status
 * icon and one line of text, with a gradient border. Callers set the content with setContent and
 * then call show. show attaches the view to the window's decor view below the 1920x1080 canvas,
 * slides it up and schedules hide after the given delay. hide detaches the view and, if it was
 * showing, notifies the dismiss listener. The show flag, the animator and the pending hideRunnable
 * are the state that show, hide and onDetachedFromWindow coordinate.
 */
package com.ralsadex.mlauncher.subject.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.TypefaceUtils;

public class ToastView extends FrameLayout {
    private RoundCornerBlurView roundCornerBlurView;
    private ImageView imageView;
    private TextView textView;

    /**
     * True from show until the next hide; hide only detaches the view and notifies the listener
     * while this is set.
     */
    private boolean show = false;
    private ValueAnimator valueAnimator;
    /**
     * show posts this with the caller's delay; it is removed when the toast is shown again or
     * detached.
     */
    private Runnable hideRunnable = () -> hide();
    private OnToastDismissListener onToastDismissListener;

    /**
     * Gap between the toast's bottom edge and the bottom of the canvas once the slide-in ends.
     */
    private int marginBottom = getResources().getDimensionPixelSize(
            R.dimen.ml_main_toast_margin_bottom);

    public static final int TYPE_POSITIVE = 1;
    public static final int TYPE_WARNING = 2;

    private static final int COLOR_BORDER_1 = 0x15FFFFFF;
    private static final int COLOR_BORDER_2 = 0x05FFFFFF;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Measured width that the blur layer and gradient were last sized for; 0 forces a rebuild on
     * the next measure.
     */
    private int lastWidth;

    public ToastView(Context context) {
        this(context, null);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(
                2.0F
        );

        // The blur layer starts at 0x0 and onMeasure sizes it to the whole toast; index 0 keeps it
        // behind the icon and the text.
        LayoutParams params = new LayoutParams(0, 0);
        roundCornerBlurView = new RoundCornerBlurView(getContext());
        roundCornerBlurView.setRoundCornerRadius(48f);
        roundCornerBlurView.setBlurRadius(8f);
        roundCornerBlurView.setScaleFactor(12f);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(), R.color.ml_main_color_blur_overlay_tab_bar));
        addView(roundCornerBlurView, 0, params);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imageParams = new LayoutParams(
                getResources().getDimensionPixelSize(
                        R.dimen.ml_main_toast_icon_size),
                getResources().getDimensionPixelSize(
                        R.dimen.ml_main_toast_icon_size)
        );
        imageParams.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.ml_main_toast_padding);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, imageParams);

        textView = new TCLTextView(context);
        TypefaceUtils.setup(textView, "NotoSansCJKsc-Regular");
        textView.setTextColor(0xB3FFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32f);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The text starts after the icon, at margin_h plus icon size plus padding, because the
        // icon sits at padding from the left.
        textParams.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.ml_main_toast_margin_h)
                + getResources().getDimensionPixelSize(
                R.dimen.ml_main_toast_icon_size)
                + getResources().getDimensionPixelSize(
                R.dimen.ml_main_toast_padding);
        textParams.rightMargin = getResources().getDimensionPixelSize(
                R.dimen.ml_main_toast_padding);
        addView(textView, textParams);
    }

    public void setOnToastDismissListener(OnToastDismissListener onToastDismissListener) {
        this.onToastDismissListener = onToastDismissListener;
    }

    public void setContent(int type, String msg) {
        // Any earlier listener is cleared here, so setOnToastDismissListener only takes effect
        // when called after setContent.
        onToastDismissListener = null;
        // Resetting lastWidth and shrinking the blur layer to 0x0 lets the wrap-content measure
        // follow the new text width; the old, possibly wider blur layer would otherwise hold the
        // toast at its old size.
        lastWidth = 0;

        LayoutParams params = new LayoutParams(0, 0);
        roundCornerBlurView.setLayoutParams(params);

        // Any other type leaves the previous icon in place.
        switch (type) {
            case TYPE_POSITIVE:
                imageView.setImageResource(R.drawable.ml_main_icon_toast_positive);
                break;
            case TYPE_WARNING:
                imageView.setImageResource(R.drawable.ml_main_icon_toast_warning);
                break;
        }

        textView.setText(msg);

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentWidth = getMeasuredWidth();
        // The params and the shader are rebuilt only when the width changes, so repeated measure
        // passes do not reallocate them.
        if (currentWidth != lastWidth) {
            lastWidth = currentWidth;
            final LayoutParams params = new LayoutParams(lastWidth, getMeasuredHeight());
            roundCornerBlurView.setLayoutParams(params);

            // Vertical gradient from COLOR_BORDER_1 at the top to COLOR_BORDER_2 at the bottom;
            // CLAMP holds the end colors outside that span.
            LinearGradient linearGradient = new LinearGradient(0, 0,
                    0, getMeasuredHeight(),
                    COLOR_BORDER_1,
                    COLOR_BORDER_2, Shader.TileMode.CLAMP);
            borderPaint.setShader(linearGradient);
        }
    }

    public void show(Activity activity, int delay) {
        // A toast already on screen is dismissed at once, which also notifies its listener. Its
        // pending hide is dropped so it cannot fire during the new showing.
        if (show) {
            removeCallbacks(hideRunnable);
            hide();
        }
        FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
        LayoutParams params = new LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.ml_main_toast_height));
        // start just below the bottom edge of the 1920x1080 canvas
        params.topMargin = 1080;
        container.addView(this, params);

        View targetView = null;
        // Picks the view that the blur samples: for a BaseActivity the decor view's first child,
        // otherwise the standard content frame. The toast was just appended last, so index 0 is an
        // earlier child whenever the decor view already had one.
        if (activity instanceof BaseActivity) {
            if (container.getChildCount() >= 1) {
                targetView = container.getChildAt(0);
            }
        } else {
            targetView = container.findViewById(android.R.id.content);
        }
        roundCornerBlurView.bindView(targetView);

        doAnim();
        show = true;
        // delay is in milliseconds and counts from the start of the slide-in, which lasts
        // ANIM_DURATION ms.
        postDelayed(hideRunnable, delay);
    }

    public void hide() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Without a parent there is nothing to remove and the listener is not notified, but show
        // is still cleared.
        if (show && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (onToastDismissListener != null) {
                onToastDismissListener.onDismiss();
            }
        }
        show = false;
    }

    private void doAnim() {
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(ANIM_DURATION);
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float values = (float) animation.getAnimatedValue();
                        // slide up from the bottom edge and center horizontally on the 1920x1080 canvas
                        float dst = 1080.0F - (ToastView.this.getHeight() + marginBottom) * values;
                        LayoutParams params = (FrameLayout.LayoutParams) ToastView.this.getLayoutParams();
                        params.leftMargin = (int) ((1920 - ToastView.this.getWidth()) * 0.5F);
                        params.topMargin = (int) dst;
                        ToastView.this.setLayoutParams(params);
                    }
                });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching by any path drops the pending hide, and a running slide-in is ended, which
        // jumps it to its final position.
        removeCallbacks(hideRunnable);
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.end();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the 2 px border lies on top of the blur layer, using the
        // same 48 px corner radius as the blur.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), 48, 48, borderPaint);
    }

    public interface OnToastDismissListener {
        void onDismiss();
    }


    private static final int ANIM_DURATION = 500;
}
