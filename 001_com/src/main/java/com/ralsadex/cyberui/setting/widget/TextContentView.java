/*
 * Draws text one character at a time, starting a new line on each newline and whenever the next
 * character no longer fits in the width between the paddings. getViewHeight runs the same wrap
 * loop at measure time to count line breaks, so onMeasure reports a height that matches what
 * onDraw paints. The two loops must stay in step, or the last line gets clipped or blank space is
 * left below it. Each line advances by text size times LineSpacing.
 */
package com.ralsadex.cyberui.setting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.ralsadex.uicompat.TCLTextView;

/**
 * @desc 以自定义View的形式实现文本的分行显示
 */
public class TextContentView extends TCLTextView {

    private Paint mPaint = null;
    private float textShowWidth = 0.0f;
    private float LineSpacing = 1.6f;    //行间距的倍数
    private float Spacing = 0.0f;    //非ASCII字符（常用中文标点除外）的附加间距
    private final String TAG = TextContentView.class.getSimpleName();

    public TextContentView(Context context) {
        this(context, null);
    }

    public TextContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Keeps the view's own paint object, so onDraw measures and draws with it directly; its color
     * and size are set from the view's values at construction.
     */
    private void init() {
        mPaint = getPaint();
        mPaint.setColor(getCurrentTextColor());
        mPaint.setTextSize(getTextSize());
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width the superclass measured and replaces only the height, which
        // getViewHeight derives from that width, so the width has to be measured first.
        setMeasuredDimension(getMeasuredWidth(), (int) getViewHeight());
    }

    /**
     * 动态计算当前View总高度
     *
     * @return
     */
    private float getViewHeight() {
        // Usable line width, recomputed from the measured width so that measuring and drawing wrap
        // at the same points.
        textShowWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        Log.d(TAG, "getViewHeight: textShowWidth " + textShowWidth);
        float height;
        String text = getText().toString();
        if (text == null) {
            return 0;
        }
        char[] textChars = text.toCharArray();
        int charsCount = textChars.length;
        float textWidthOfLine = 0;    //当前行文本宽度
        // Counts line breaks, not lines: the final height uses this count plus one.
        float textHeightOfText = 0;    //文本占的总高度
        for (int index = 0; index < charsCount; index++) {
            float charWidth = mPaint.measureText(textChars, index, 1);
            if (textChars[index] == '\n') {    //如果是换行符
                // A newline starts a new line but adds no width to any line.
                textHeightOfText += 1;
                textWidthOfLine = 0;
                continue;
            }
            // Wraps when the room left is smaller than this character, for example width 100, line
            // at 90 and a 12-wide character give a new line with the character at x 0.
            if (textShowWidth - textWidthOfLine < charWidth) {    //换行条件
                textHeightOfText += 1;
                textWidthOfLine = 0;
            }
            //非ASCII字符且不是常用中文标点时，加上附加间距
            if(textChars[index] > 127 && textChars[index] != '、' && textChars[index] != '，'
                    && textChars[index] != '。'&& textChars[index] != '：'&& textChars[index] != '！'){
                // The extra spacing is added after the wrap test, so it shifts where the next
                // character goes, not whether this one fits.
                charWidth += Spacing;
            }
            textWidthOfLine += charWidth;
        }
        //计算高度，与onDraw中最后一行的基线位置一致，再加上字符基线以下部分
        height = (textHeightOfText + 1) * getTextSize() * LineSpacing + mPaint.descent() + getPaddingTop() + getPaddingBottom();
        Log.d(TAG, "getViewHeight: height " + height);
        return height;
    }

    /***
     * 绘制View本身
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Same usable width as getViewHeight, so the lines break exactly as they did when the
        // height was measured.
        textShowWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        Log.d(TAG, "onDraw: textShowWidth " + textShowWidth + ",getMeasuredWidth() " + getMeasuredWidth() + ",getPaddingLeft() " + getPaddingLeft() + ",getPaddingRight() " + getPaddingRight());
        String text = getText().toString();
        if (text == null) {
            return;
        }
        char[] textChars = text.toCharArray();
        int charsCount = textChars.length;
        Log.d(TAG, "onDraw: textChars.length " + charsCount);
        float textWidthOfLine = 0;    //当前行文本宽度
        float textHeightOfText = 0;    //文本占的总高度
        //绘制每个字符
        for (int index = 0; index < charsCount; index++) {
            float charWidth = mPaint.measureText(textChars, index, 1);
            if (textChars[index] == '\n') {    //如果是换行符
                textHeightOfText += 1;
                textWidthOfLine = 0;
                continue;
            }
            //基于前一个字符判断是否需要换行
            if (textShowWidth - textWidthOfLine < charWidth) {
                textHeightOfText += 1;
                textWidthOfLine = 0;
            }
            // x is the running line width after the left padding; the baseline is (line index + 1)
            // × text size × LineSpacing, so with size 20 the first baseline is at 32 and the
            // second at 64.
            canvas.drawText(textChars, index, 1, textWidthOfLine + getPaddingLeft(),
                    textHeightOfText * getTextSize() * LineSpacing + getTextSize() * LineSpacing, mPaint);
            // Spacing is added after drawing, moving the following character, the same way
            // getViewHeight does it.
            if(textChars[index] > 127 && textChars[index] != '、' && textChars[index] != '，'
                    && textChars[index] != '。'&& textChars[index] != '：'&& textChars[index] != '！'){
                charWidth += Spacing;
            }
            textWidthOfLine += charWidth;
        }
    }


}
