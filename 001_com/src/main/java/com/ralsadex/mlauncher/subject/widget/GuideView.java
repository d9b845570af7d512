/*
 * Shows a text view over a blurred panel with rounded corners, and strokes a thin gradient border
 * with the same corners over both. The blur panel is added first, so it is the bottom child, and
 * it is resized to this view whenever the view's size changes. The border's gradient depends on
 * the height, so it is also rebuilt there. bindView only passes its view on to the blur panel.
 */
package com.ralsadex.mlauncher.subject.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.uicompat.TCLTextView;

public class GuideView extends FrameLayout {

    public static final int TYPE_POSITIVE = 1;
    public static final int TYPE_WARNING = 2;

    private boolean show = false;

    private static final int COLOR_BORDER_1 = 0x15FFFFFF;
    private static final int COLOR_BORDER_2 = 0x05FFFFFF;
    private RoundCornerBlurView roundCornerBlurView;
    private Paint borderPaint;

    private static final int ANIM_DURATION = 500;
    private TextView textView;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 pixels wide. The paint gets no shader until the first onSizeChanged, so
        // it has no gradient before the first layout.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        // The blur panel starts as 0x0 and is resized to this view in onSizeChanged.
        LayoutParams params = new LayoutParams(0, 0);
        roundCornerBlurView = new RoundCornerBlurView(getContext());
        roundCornerBlurView.setRoundCornerRadius(48);
        roundCornerBlurView.setBlurRadius(4);
        roundCornerBlurView.setScaleFactor(8);
        roundCornerBlurView.setOverlayColor(ContextCompat.getColor(getContext(),
                R.color.ml_subject_color_blur_overlay_dialog));
        // Index 0 puts the blur panel under the text view added below, so the text draws on top of
        // it.
        addView(roundCornerBlurView, 0, params);
        textView = new TCLTextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The text fills the whole view and is centred only vertically.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(String content) {
        textView.setText(content);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The blur panel gets this view's measured size, so its rounded corners line up with the
        // border drawn in dispatchDraw.
        LayoutParams layoutParams = new LayoutParams(getMeasuredWidth(), getMeasuredHeight());
        roundCornerBlurView.setLayoutParams(layoutParams);

        // The gradient runs from the first border colour at the top (y = 0) to the second at the
        // bottom (y = height). CLAMP keeps the end colours beyond that range.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), COLOR_BORDER_1, COLOR_BORDER_2, Shader.TileMode.CLAMP);
        borderPaint.setShader(linearGradient);
    }

    public void bindView(View view) {
        roundCornerBlurView.bindView(view);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The border is drawn after the children, so it lies over both the blur panel and the
        // text. Its corner radius of 48 matches the blur panel's.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), 48, 48, borderPaint);

    }

}
