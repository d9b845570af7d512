/*
 * Draws a filled, antialiased triangle pointing up, in a color given at construction. Measurement
 * falls back to the constructor's default size for wrap_content or unspecified specs and caches
 * the chosen width and height. drawTriangle then runs from the top-centre apex to both bottom
 * corners. The hasRemoved flag is only stored and returned for callers.
 */
package com.ralsadex.cyberui.block.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class TriangleView extends View {

    private Paint paint;
    private Path path;
    private int width = 0;
    private int height = 0;
    private boolean hasRemoved;
    private int DEFAULT_WIDTH = 25;
    private int DEFAULT_HEIGHT = 25;

    public TriangleView(Context context, int defaultWidth, int defaultHeight, int layerColor) {
        super(context);
        // These replace the 25×25 defaults and apply only when the parent's measure spec does not
        // fix the size.
        DEFAULT_WIDTH = defaultWidth;
        DEFAULT_HEIGHT = defaultHeight;
        init(layerColor);
    }

    private void init(int layerColor) {
        paint = new Paint();
        paint.setColor(layerColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    public boolean isHasRemoved() {
        return hasRemoved;
    }

    public void setHasRemoved(boolean hasRemoved) {
        this.hasRemoved = hasRemoved;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for drawTriangle; before the first measure both are 0, so nothing visible is
        // drawn.
        width = measureSize(widthMeasureSpec, DEFAULT_WIDTH);
        height = measureSize(heightMeasureSpec, DEFAULT_HEIGHT);
        setMeasuredDimension(width, height);
    }

    private int measureSize (int measureSpec, int defaultSize) {

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.AT_MOST:
                //这种模式会设置你自定义控件的warp_content
                size = Math.min(size, defaultSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                size = defaultSize;
                break;
            case MeasureSpec.EXACTLY:
                //也就是match_parent或具体数值，无法改变
                break;
            default:
                size = 0;
                break;
        }

        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    /**
     * 画三角形
     * @param canvas
     */
    private void drawTriangle (Canvas canvas) {
        // Resetting keeps outlines from earlier draws from building up in the reused path.
        path.reset();
        path.moveTo(width / 2f, 0);//此点为多边形的起点
        path.lineTo(0, height);
        path.lineTo(width, height);
        path.close(); //使这些点构成封闭的多边形
        canvas.drawPath(path, paint);
    }
}
