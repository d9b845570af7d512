/*
 * Extends TextView with optional underline, fixed line height and text gradient, all switched on
 * by attributes. With the gradient on and text wider than the view, onDraw fades the right third
 * of the view to transparent while the view is neither focused nor selected. Once it is focused or
 * selected, onDraw switches to a marquee drawn with the original shader. The gravity set by
 * callers is kept in mGravity, and checkGradientGravity forces left alignment while text
 * overflows, then restores it. Focus and selection changes are both forwarded to the TextState.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.ralsadex.uicompat.util.ColorUtils;
import com.ralsadex.uicompat.util.TypefaceUtils;

public class TCLTextView extends TextView {

    private static final String TAG = TCLTextView.class.getSimpleName();
    private boolean isTextGradient = false;

    public static final String FONT_STYLE_THIN = "NotoSansCJKsc-Thin";
    public static final String FONT_STYLE_SOURCE_HAN_SERIF_CN_HEAVY = "SourceHanSerifCN-Heavy";
    public static final String FONT_STYLE_THIN_BOLD = "NotoSansCJKsc-Thin-Bold";
    public static final String FONT_STYLE_BOLD = "NotoSansCJKsc-Light-Bold";
    public static final String FONT_STYLE_MEDIUM = "NotoSansCJKsc-Medium";
    public static final String FONT_STYLE_MEDIUM_BOLD = "NotoSansCJKsc-Medium-Bold";
    public static final String FONT_STYLE_DEMILIGHT = "NotoSansCJKsc-DemiLight";
    public static final String FONT_STYLE_LIGHT = "NotoSansCJKsc-Light";
    public static final String FONT_STYLE_NOTOSANSCJKSC_REGULAR = "NotoSansCJKsc-Regular";
    public static final String FONT_STYLE_ROBOTO_BOLD = "Roboto-Bold";
    public static final String FONT_STYLE_ROBOTO_LIGHT = "Roboto-Light";
    public static final String FONT_STYLE_ROBOTO_MEDIUM = "Roboto-Medium";
    public static final String FONT_STYLE_ROBOTO_REGULAR = "Roboto-Regular";
    public static final String FONT_STYLE_NOT0SANSHANS_BLACK = "NotoSansHans-Black";
    public static final String FONT_STYLE_NOT0SANSHANS_LIGHT = "NotoSansHans-Light";
    public static final String FONT_STYLE_SANS_SERIF = "sans-serif";

    private TextPaint paint;
    private LinearGradient gradientShader;
    /**
     * The shader the paint had at construction, or one given through setShader; onDraw restores it
     * whenever the fade is not in use.
     */
    private Shader originalShader;
    /**
     * The color and width the current gradientShader was built for; refreshTextGradient rebuilds
     * only when either of them changes.
     */
    private int lastTextColor;
    private int lastWidth;
    /**
     * Gravity requested through setGravity, which checkGradientGravity restores once the text no
     * longer overflows.
     */
    private int mGravity;
    private TextState textState = new TextState(this);

    public TCLTextView(Context context) {
        this(context, null);
    }

    public TCLTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A lineHeight of -1 makes setTCLLineHeight use 1.5 times the text size. initTextGradient runs
     * after the attributes are read, so it sees the final flag and captures the paint's shader
     * before any fade is applied.
     */
    public TCLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TCLTextView);
        boolean needUnderline = arr.getBoolean(R.styleable.TCLTextView_ElementUnderline, false);
        boolean needLineHeight = arr.getBoolean(R.styleable.TCLTextView_ElementNeedLineHeight, false);
        int lineHeight = arr.getDimensionPixelSize(R.styleable.TCLTextView_ElementLineHeight, -1);
        this.isTextGradient = arr.getBoolean(R.styleable.TCLTextView_ElementNeedTextGradient, false);
        textState.onCreate(arr);
        arr.recycle();
        if (needUnderline) setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        setIncludeFontPadding(false);

        initTextGradient();

        if (Build.VERSION.SDK_INT >= 28) {
            setFallbackLineSpacing(false);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            setElegantTextHeight(true);
        }

        if (needLineHeight) {
            setTCLLineHeight(lineHeight);
        }
    }

    public void setTCLLineHeight(int height) {
        // Height is the rounded descent minus the rounded ascent, where ascent is negative.
        // Example: descent 7.3 and ascent -27.6 give 7 - (-28) = 35. A 28 px text size targets 42,
        // so the gap is 7: top padding +4, bottom padding +3, line spacing +7. Padding is added to
        // the current values, so each call adds again, and a gap of zero or less only logs.
        int originalHeight = (int) (getPaint().getFontMetrics().descent + 0.5F) -
                (int) (getPaint().getFontMetrics().ascent - 0.5F);
        int targetHeight = height > 0 ? height : (int) (getTextSize() * 1.5);
        int different = targetHeight - originalHeight;
        if (different > 0) {
            float lineSpace = 0;
            if (Build.VERSION.SDK_INT >= 16) {
                lineSpace = getLineSpacingExtra();
            }

            if (Build.VERSION.SDK_INT >= 21) {
                setPadding(getPaddingLeft(), getPaddingTop() + (different + 1) / 2, getPaddingRight(), getPaddingBottom() + different / 2);
                setLineSpacing(lineSpace + different, 1F);
            } else {
                // Below API 21, the bottom padding is reduced by the top amount instead of being
                // increased.
                setPadding(getPaddingLeft(), getPaddingTop() + (different + 1) / 2, getPaddingRight(), getPaddingBottom() - (different + 1) / 2);
                setLineSpacing(lineSpace + different, 1F);
            }
        } else {
            Log.e(TAG, "initLineHeight: different is smaller than zero");
        }
    }

    /**
     * Stops are relative to the span from two thirds of the width to the full width: the color
     * from changeAlpha at the start, the text color at two thirds of the span, and 0 at the end.
     * CLAMP carries the first color to the left edge. For a 900 px view the stops fall at x 600,
     * 800 and 900. While the width is 0, nothing is built and the last values stay, so a later
     * call tries again.
     */
    public void refreshTextGradient() {
        int measuredTextColor = getCurrentTextColor();
        int measuredWidth = getWidth();

        if (measuredTextColor != lastTextColor || measuredWidth != lastWidth) {
            if (measuredWidth > 0) {
                this.gradientShader = new LinearGradient(measuredWidth * 0.6666667F, 0, measuredWidth * 1F, 0,
                        new int[]{ColorUtils.changeAlpha(measuredTextColor, 0xFF),
                                measuredTextColor, 0},
                        new float[]{0F, 0.66666667F, 1F}, Shader.TileMode.CLAMP);
                lastTextColor = measuredTextColor;
                lastWidth = measuredWidth;
                checkGradientGravity();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Overflow compares the whole string against the measured width, padding included. The
        // shader is set on the paint before super.onDraw, so it takes effect in this frame.
        if (isTextGradient && getPaint().measureText(getText().toString()) > getMeasuredWidth()) {
            if (hasFocus() || isSelected()) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
                getPaint().setShader(originalShader);
            } else {
                refreshTextGradient();
                setEllipsize(null);
                if (gradientShader != null) {
                    getPaint().setShader(this.gradientShader);
                }
            }
        } else {
            getPaint().setShader(originalShader);
        }
        super.onDraw(canvas);
    }

    private void initTextGradient() {
        // Gravity is captured here only when the gradient starts enabled.
        if (isTextGradient) {
            setEllipsize(null);
            this.mGravity = getGravity();
        }
        this.originalShader = getPaint().getShader();
    }

    public boolean isTextGradient() {
        return isTextGradient;
    }

    /**
     * Only flips the flag and redraws; the shader and ellipsize switch in the next onDraw.
     */
    public void setTextGradient(boolean needTextGradient) {
        if (needTextGradient != this.isTextGradient) {
            this.isTextGradient = needTextGradient;
            postInvalidate();
        }
    }

    public Shader getShader() {
        return originalShader;
    }

    /**
     * Replaces the shader that onDraw restores whenever no fade is drawn.
     */
    public void setShader(Shader orignalShader) {
        this.originalShader = orignalShader;
    }


    public LinearGradient getGradient() {
        return gradientShader;
    }

    public void setGradient(LinearGradient gradientShader) {
        this.gradientShader = gradientShader;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // A new string may start or stop overflowing, so alignment is checked again.
        checkGradientGravity();
    }

    /**
     * Uses super.setGravity so that the forced alignment does not overwrite mGravity. OR-ing LEFT
     * (0x03) into a centered 0x11 gives 0x13, which is left and vertically centered. Nothing
     * happens before layout, while the width is 0.
     */
    public void checkGradientGravity() {
        TextPaint paint = getPaint();
        int width = getWidth();

        if (isTextGradient && paint != null && width != 0) {
            float textWidth = paint.measureText(getText().toString());
            if (textWidth > width) {
                super.setGravity(Gravity.LEFT | mGravity);
            } else if (getGravity() != mGravity) {
                super.setGravity(mGravity);
            }
        }
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // Records the caller's gravity as the one checkGradientGravity restores.
        mGravity = gravity;
    }

    public void setTextBoldOnFocus(boolean boldOnFocus) {
        textState.setTextBoldOnFocus(boldOnFocus);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (isTextGradient) {
            // The redraw lets onDraw switch between the fade and the marquee.
            postInvalidate();
        }

        textState.onFocusChanged(focused);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection is treated as focus for the TextState; TCLStatusBar relies on this by
        // selecting its text on focus.
        textState.onFocusChanged(selected);
    }

    /**
     * Deprecated now, please use {@link TypefaceUtils#setup} instead.
     */
    @Deprecated
    public static void setTextViewTypeface(TextView view, String fontStyle) {
        TypefaceUtils.setup(view, fontStyle);
    }
}
