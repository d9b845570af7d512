/*
 * RecyclerView that installs its own CircleLayoutManager during construction and forwards its
 * configuration setters to it. Visible item count, move speed, spacing and scroll interpolation
 * are therefore held by the layout manager, not by the view. A focus request first lets the layout
 * manager place a default focus and only falls back to the normal search if it declines. Position
 * scrolls go through the base class and then also to the layout manager.
 */
package com.ralsadex.ff.component.circlerecycleview.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.ff.component.circlerecycleview.layout.CircleLayoutManager;

public class CircleRecyclerView extends RecyclerView {

    public static final int DOUBLE_ITEM_COUNTS = 2;
    public static final int ONE_ITEM_COUNTS = 1;
    public static final int NULL_ITEM_COUNTS = 0;
    public static final int FIVE_ITEM_COUNTs = 5;
    public static final int FOUR_ITEM_COUNTs = 4;
    public static final int HTREE_ITEM_COUNTs = 3;

    public static final int DEFAULT_FIRST_POSITION = 0;
    public static final int SECOND_ITEM_POSITION = 1;
    
    public static final float DEFAULT_MOVE_SPEED = 0.8F;// 默认的移动速度

    /**
     * Set in initView, which every constructor reaches, so it is non-null after construction. It
     * is package-private, so same-package code can reach it directly.
     */
    CircleLayoutManager mLayoutManager;

    public CircleRecyclerView(Context context) {
        this(context, null);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Each constructor chains to the three-argument one, so this runs once per instance and
     * replaces any layout manager the base constructor may have set.
     */
    private void initView(Context context) {
        mLayoutManager = new CircleLayoutManager();
        setLayoutManager(mLayoutManager);
    }

    /**
     * 设置圆形列表的可见item个数
     *
     * @param count
     */
    public void setShowItemCount(int count) {
        // Unlike getMaxVisibleItemCount, this has no null check and relies on the constructor
        // having set mLayoutManager.
        mLayoutManager.setMaxVisibleItemCount(count);
    }

    public int getMaxVisibleItemCount() {
        // Returns 0 when no layout manager exists.
        return mLayoutManager != null ? mLayoutManager.getMaxVisibleItemCount() : 0;
    }

    /**
     * 设置移动的速度
     *
     * @param value
     */
    public void setMoveSpeed(float value) {
        mLayoutManager.setMoveSpeed(value);
    }

    /**
     * 设置item之间的距离
     *
     * @param space
     */
    public void setItemSpace(int space) {
        mLayoutManager.setItemSpace(space);
    }

    /**
     * 中间view左右的padding
     *
     * @param space
     */
    public void setCenterViewLeftRightSpc(int space) {
        mLayoutManager.setCenterViewLeftRightSpc(space);
    }

    /**
     * set scroll interpolator
     *
     * @param interpolator
     */
    public void setScrollInterpolator(Interpolator interpolator) {
        mLayoutManager.setScrollInterpolator(interpolator);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.d("circle", "requestFocus ");
        // When the layout manager handles the focus itself and returns true, the request counts as
        // satisfied and RecyclerView's own focus search is skipped.
        boolean scrollRes = mLayoutManager.dealDefaultFocus();
        if (scrollRes) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void scrollToPosition(int position) {
        // The base call stops any scroll in progress before the layout manager is told the
        // position.
        super.scrollToPosition(position);
        mLayoutManager.scrollToPosition(position);
    }
}
