package com.ralsadex.uicompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of step icons: steps before the current one are drawn as finished,
 * the current one as in progress, and the rest as unfinished.
 */
public class TCLStepBar extends View {

    private int stepCount;
    private int space;
    private int iconSize;
    private int inProgressStep;
    private Drawable unfinishedIcon;
    private Drawable finishedIcon;
    private Drawable inProgressIcon;

    public TCLStepBar(Context context) {
        this(context, null);
    }

    public TCLStepBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLStepBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TCLStepBar);
        stepCount = arr.getInt(R.styleable.TCLStepBar_StepBarStepCount, 0);
        // The start position is not clamped against stepCount here.
        inProgressStep = arr.getInt(R.styleable.TCLStepBar_StepBarStartPosition, 0);
        space = arr.getDimensionPixelSize(R.styleable.TCLStepBar_StepBarSpace, 0);
        iconSize = arr.getDimensionPixelSize(R.styleable.TCLStepBar_StepBarIconSize, 0);
        unfinishedIcon = arr.getDrawable(R.styleable.TCLStepBar_StepBarUnfinishedIcon);
        finishedIcon = arr.getDrawable(R.styleable.TCLStepBar_StepBarFinishedIcon);
        inProgressIcon = arr.getDrawable(R.styleable.TCLStepBar_StepBarInProgressIcon);
        arr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs. Width is n icons plus n-1 gaps, for example 5 icons of 40px
        // with 10px gaps give 240px. Height is one icon.
        setMeasuredDimension(
                iconSize * stepCount + space * (stepCount - 1),
                iconSize
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int l = 0;
        for (int i = 0; i < stepCount; i++) {
            Drawable d;
            if (i < inProgressStep) {
                d = finishedIcon;
            } else if (i > inProgressStep) {
                d = unfinishedIcon;
            } else {
                d = inProgressIcon;
            }
            // A missing drawable leaves an empty slot, but the next icon still moves over.
            if (d != null) {
                d.setBounds(l, 0, l + iconSize, iconSize);
                d.draw(canvas);
            }
            l += iconSize + space;
        }
    }

    /**
     * step backward for one step.
     */
    public void backward() {
        if (inProgressStep == 0) return;
        inProgressStep--;
        // postInvalidate allows these calls from any thread.
        postInvalidate();
    }

    /**
     * step forward for one step.
     */
    public void forward() {
        // inProgressStep may equal stepCount. In that case every icon is drawn finished and no
        // in-progress icon shows.
        if (inProgressStep >= stepCount) return;
        inProgressStep++;
        postInvalidate();
    }

    /**
     * move the in progress step to target position.
     * @param step the target position, start from zero.
     */
    public void moveTo(int step) {
        // Clamps the step to 0..stepCount inclusive.
        if (step < 0) step = 0;
        else if (step > stepCount) step = stepCount;
        inProgressStep = step;
        postInvalidate();
    }

    /**
     * get current position.
     * @return the current position, start from zero
     */
    public int current() {
        return inProgressStep;
    }

    /**
     * set current step count.
     * @param step step count
     */
    public void setStepCount(int step) {
        // inProgressStep is not clamped to the new count. The width changes, so layout is
        // requested as well as a redraw.
        if (stepCount == step) return;
        stepCount = step;
        requestLayout();
        postInvalidate();
    }
}
