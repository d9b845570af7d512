/*
 * A horizontal RecyclerView layout manager that lays items out on an endless loop around a centred
 * item. mOffset is the scroll position in pixels; a virtual index times (item width + itemSpace)
 * gives each item's offset, and rounding mOffset by that stride picks the centre index.
 * layoutItems places the centre index and up to absMaxStep neighbours on each side, and layoutItem
 * wraps each virtual index into the adapter range. Scroll deltas are multiplied by moveSpeed
 * before they reach mOffset, and getOffsetToPosition applies the reverse ratio. The centre view is
 * kept as currentFocusView, and left or right focus searches become one-item smooth scrolls.
 */
package com.ralsadex.ff.component.circlerecycleview.layout;

import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CircleLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Mirror of {@link LinearLayoutManager#HORIZONTAL}
     */
    @RecyclerView.Orientation
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    /**
     * scroll distances smaller than this are ignored
     */
    private static final float MIN_MOVE_OFFSET = 1.0f;
    private static final float MAX_MOVE_SPEED_RATION = 1.0f;

    private static final int DIRECTION_FORWARD = 0;
    private static final int DIRECTION_BACKWARD = 1;
    private static final int DIRECTION_NO_WHERE = -1;
    private static final int DEFAULT_OFFSET = 0;
    private static final int ONE_UNIT = 1;
    private static final int TWO_UNIT = 2;
    private static final int THREE_UNIT = 3;
    private static final int FOUR_UNIT = 4;
    private static final int MAX_TRANSLATION_Z_VALUES = 10;

    /**
     * scale default round half up offset
     */
    private static final float SCALE__ROUND_HALF_UP_OFFSET = 0.005F;
    /**
     * A count of 1 or 2 uses fixed slots and disables scrolling, 5 or more applies the centre
     * spacing shifts, and other values lay items out by scroll distance only.
     */
    private int mMaxVisibleItemCount = 0;
    /**
     * the left or top property of the layoutManager with {@link View}
     */
    protected float mOffset;

    /**
     * Left edge of the centre slot, added to every item's distance from the centre in layoutScrap.
     */
    protected int mFirstItemLeft;
    protected int mItemTop;

    protected int mItemWidth;
    protected int mItemHeight;

    private int itemSpace = 0;
    protected OrientationHelper mOrientationHelper;
    /**
     * At 0.1 the distance ratio is 10, so a scroll of 50 px moves mOffset by 5.
     */
    private float moveSpeed = 0.1f;
    private Interpolator scrollInterpolator;
    private View currentFocusView;

    private boolean isAnimator = false;

    /**
     * Set by scrollToPosition, so that onLayoutChildren can recompute the offset once the item
     * width is known.
     */
    private boolean mHasPendingPosition = false;
    private int mPendingPosition;

    public CircleLayoutManager() {
        this.mOrientationHelper = OrientationHelper.createOrientationHelper(this, HORIZONTAL);
        removeAllViews();
    }


    /**
     * A speed of 0 returns Float.MAX_VALUE, so scrollBy adds almost nothing to mOffset. For
     * example, a speed of 0.25 gives a ratio of 4.
     */
    protected float getDistanceRatio() {
        if (moveSpeed == 0) {
            return Float.MAX_VALUE;
        }
        return 1.0f / moveSpeed;
    }

    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    public void setScrollInterpolator(Interpolator scrollInterpolator) {
        this.scrollInterpolator = scrollInterpolator;
    }

    /**
     * Extra horizontal shift that layoutScrap applies only when five or more items are visible.
     */
    private int centerViewLeftRightSpc;
    public void setCenterViewLeftRightSpc(int centerViewLeftRightSpc) {
        this.centerViewLeftRightSpc = centerViewLeftRightSpc;
    }

    protected boolean getIsAnimator() {
        return isAnimator;
    }


    public void setIsAnimator(boolean animator) {
        this.isAnimator = animator;
    }

    public void setMoveSpeed(float speed) {
        // RecyclerView throws here if this is called during a layout or scroll pass.
        assertNotInLayoutOrScroll(null);
        if (moveSpeed == speed) {
            return;
        }
        moveSpeed = speed;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // All views are recycled and the recycler's caches cleared, so no views remain after
        // detaching.
        removeAndRecycleAllViews(recycler);
        recycler.clear();
    }

    /**
     * Returns true only when a centre view exists and has been asked to take focus.
     */
    public boolean dealDefaultFocus() {
        Log.d("circle", "dealDefaultFocus " + currentFocusView);
        if (currentFocusView != null) {
            currentFocusView.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        // With one or two visible items, every item sits in a fixed slot, so horizontal scrolling
        // is turned off.
        return mMaxVisibleItemCount != 1 && mMaxVisibleItemCount != 2;
    }

    public void setMaxVisibleItemCount(int count) {
        if (mMaxVisibleItemCount == count) {
            return;
        }
        mMaxVisibleItemCount = count;
        // Views are removed so that the next layout rebuilds with the new count; setting the same
        // count again does nothing.
        removeAllViews();
    }

    public int getMaxVisibleItemCount() {
        return mMaxVisibleItemCount;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Log.d("circle", "smoothScrollToPosition position: " + position);
        // The distance is already multiplied by the distance ratio, so after scrollBy scales it
        // back down, mOffset moves by exactly the pixel gap to the target.
        int distance = getOffsetToPosition(position);
        // Make recyclerView smoothScroll
        recyclerView.smoothScrollBy(distance, 0, scrollInterpolator);
    }

    @Override
    public void scrollToPosition(int position) {
        Log.d("circle", "scrollToPosition position: " + position);
        // The offset is also set now from the current width, which is 0 before the first measure.
        mOffset = position * (mItemWidth + itemSpace);
        // Recomputed in onLayoutChildren once the item width is measured.
        mPendingPosition = position;
        mHasPendingPosition = true;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Nothing to do
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffset = 0;
            return;
        }

        // Only adapter item 0 is measured; every item is then laid out with item 0's decorated
        // width and height.
        final View scrap = recycler.getViewForPosition(0);
        measureChildWithMargins(scrap, 0, 0);
        mItemWidth = mOrientationHelper.getDecoratedMeasurement(scrap);
        mItemHeight = mOrientationHelper.getDecoratedMeasurementInOther(scrap);
        if (mHasPendingPosition) {
            mOffset = getProperty(mPendingPosition);
            mHasPendingPosition = false;
        }
        // With two items the pair is centred: with a total space of 1000 and a width of 300, the
        // first slot starts at 200. Otherwise the centre slot starts at (1000 - 300) / 2 = 350.
        if (mMaxVisibleItemCount == 2) {
            mFirstItemLeft =
                    mOrientationHelper.getTotalSpace() / 2 - mItemWidth;
        } else {
            mFirstItemLeft =
                    (mOrientationHelper.getTotalSpace() - mItemWidth) / 2;
        }
        mItemTop = (getHeight() - getPaddingTop() - getPaddingBottom() - mItemHeight) / 2;
        layoutItems(recycler);
    }

    /**
     * Always returns true, so RecyclerView adds none of its own children as focus targets. If no
     * centre view exists yet, nothing is added at all.
     */
    @Override
    public boolean onAddFocusables(RecyclerView recyclerView, ArrayList<View> views, int direction, int focusableMode) {

        int currentPos = getCurrentPosition();
        Log.d("circle", "onAddFocusables " + currentPos + " " + currentFocusView + " " + recyclerView.hasFocus());
        if (currentFocusView == null) {
            return true;
        }
        // When the RecyclerView already holds focus, a left or right search scrolls one item
        // instead of moving focus, and any other direction does nothing. Otherwise only the centre
        // view offers focusables.
        if (recyclerView.hasFocus()) {
            int movement = getMovement(direction);
            if (movement != DIRECTION_NO_WHERE) {
                // pos can be -1 or itemCount; getOffsetToPosition only uses its difference from
                // the current position, so the scroll wraps by one item.
                int pos = movement == DIRECTION_BACKWARD ? currentPos - ONE_UNIT : currentPos + ONE_UNIT;
                recyclerView.smoothScrollToPosition(pos);
            }
        } else {
            currentFocusView.addFocusables(views, direction, focusableMode);
        }

        return true;
    }

    public void smoothScrollToDirect(RecyclerView recyclerView, int direction) {
        int currentPos = getCurrentPosition();
        int movement = getMovement(direction);
        if (movement != DIRECTION_NO_WHERE) {
            int pos = movement == DIRECTION_BACKWARD ? currentPos - ONE_UNIT : currentPos + ONE_UNIT;
            recyclerView.smoothScrollToPosition(pos);
        }
    }

    /**
     * Turns a virtual index into a scroll offset: with a width of 300 and a space of 20, index 3
     * gives 960.
     */
    private float getProperty(int position) {
        return position * (mItemWidth + itemSpace);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // A new adapter starts from offset 0 with no views attached.
        removeAllViews();
        mOffset = 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    private int scrollBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        if (Math.abs(dx) < MIN_MOVE_OFFSET) {
            return 0;
        }
        // mOffset moves by dx scaled down by the ratio, but the full dx is returned as consumed.
        // With no bound on the offset, scrolling never reaches an end.
        float realDx = dx / getDistanceRatio();
        mOffset += realDx;
        layoutItems(recycler);
        return dx;
    }

    /**
     * Detaches and scraps the attached views, then lays out the visible items
     * around the current position.
     */
    private void layoutItems(RecyclerView.Recycler recycler) {

        // Every pass scraps all views and fetches them again, so each layout rebuilds the whole
        // visible set.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }

        int currentPos = getCurrentPositionOffset();
        // Odd counts are rounded down before halving: 5 gives absMaxStep 2 (centre plus two on
        // each side), 3 gives 1, and 4 also gives 2 with both edges laid, so 5 items.
        int maxVisbleItem = mMaxVisibleItemCount;
        if (maxVisbleItem % 2 != 0) {
            maxVisbleItem -= 1;
        }
        int absMaxStep = maxVisbleItem / 2;

        for (int i = 0; i <= absMaxStep; i++) {
            int leftFrac = currentPos;
            int nextStep = 0;
            // Step 0 is the centre item and the only one flagged for maximum scale.
            if (i == 0) {
                nextStep = leftFrac + i;
                layoutItem(nextStep, recycler, currentPos, false, false, true, false, false);
            } else {
                if (i == absMaxStep) { // the Most edge
                    // With a count of 2 only the right neighbour is laid out, and with 1 or 0 the
                    // loop never reaches this point.
                    if (mMaxVisibleItemCount >= 3) {
                        nextStep = leftFrac + i;
                        layoutItem(nextStep, recycler, currentPos, false, true, false, false, false);// next AbsMaxStep
                        nextStep = leftFrac - i;
                        layoutItem(nextStep, recycler, currentPos, true, false, false, false, false);// previous AbsMaxStep
                    } else {
                        nextStep = leftFrac + i;
                        layoutItem(nextStep, recycler, currentPos, false, true, false, false, true);
                    }

                } else if (i == 1) {
                    // Immediate neighbours use the adjust flags, so they are shifted by the centre
                    // spacing in the same way as the outer items.
                    nextStep = leftFrac + i;
                    layoutItem(nextStep, recycler, currentPos, false, false, false, false, true);// next one
                    nextStep = leftFrac - i;
                    layoutItem(nextStep, recycler, currentPos, false, false, false, true, false); // previous one
                } else {
                    nextStep = leftFrac + i;
                    layoutItem(nextStep, recycler, currentPos, false, true, false, false, false);
                    nextStep = leftFrac - i;
                    layoutItem(nextStep, recycler, currentPos, true, false, false, false, false); // previous
                }
            }
        }

        if (currentFocusView != null) {
            // Views were detached and attached again above, so focus is restored to the new centre
            // view.
            currentFocusView.requestFocus();
        }
    }

    /**
     * Layout the item in position which value is <code>pos</code>
     *
     * @param pos             the position of item which would show on RecyclerView
     * @param recycler        Recycler to use for fetching potentially cached views for a
     *                        position
     * @param refPos          the anchor position of the item which is in the center of horizontal RecyclerView
     * @param shiftLeftSpacing Whether the item should be shifted left by the center view spacing.
     * @param shiftRightSpacing Whether the item should be shifted right by the center view spacing.
     * @param shouldWithMaxScale Is the scale of the item the maximum scale.
     *                        It can make different item has different scale.
     * @param isCenterViewAdjustPosHasLeft Is the view in pos need to be adjust, pos has left shift
     * @param isCenterViewAdjustPosHasRight Is the view in pos need to be adjust, pos has right shift
     */
    private void layoutItem(int pos, RecyclerView.Recycler recycler, int refPos,
                            boolean shiftLeftSpacing, boolean shiftRightSpacing, boolean shouldWithMaxScale, boolean isCenterViewAdjustPosHasLeft, boolean isCenterViewAdjustPosHasRight) {
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return;
        }

        // wrap the virtual position into the adapter range
        int adapterPos;
        // For example, with 5 items: virtual index 7 maps to 2, -1 to 4, and -5 to 0, because a
        // remainder of 0 is replaced by itemCount.
        if (pos >= itemCount) {
            adapterPos = pos % itemCount;
        } else if (pos < 0) {
            int k = (-pos) % itemCount;
            if (k == 0) {
                k = itemCount;
            }
            adapterPos = itemCount - k;
        } else {
            adapterPos = pos;
        }
        View scrap = recycler.getViewForPosition(adapterPos);
        measureChildWithMargins(scrap, 0, 0);

        float targetOffset = getProperty(pos);
        // The item's pixel distance from the centre: at offset 960 with mOffset 900 it sits 60 px
        // to the right.
        float portion = targetOffset - mOffset;

        if (pos == refPos) {
            // The centre view is added last so it is drawn above the others, which are inserted at
            // index 0 and drawn beneath.
            currentFocusView = scrap;
            addView(scrap);
        } else {
            addView(scrap, 0);
        }

        // With fewer than two visible items all shift and adjust flags are dropped.
        if (getMaxVisibleItemCount() >= 2) {
            layoutScrap(scrap, portion, adapterPos, shiftLeftSpacing, shiftRightSpacing, shouldWithMaxScale, isCenterViewAdjustPosHasLeft, isCenterViewAdjustPosHasRight);
        } else {
            layoutScrap(scrap, portion, adapterPos, false, false, false, false, false);
        }

    }

    private void layoutScrap(View scrap, float portion, int pos, boolean shiftLeftSpacing, boolean shiftRightSpacing, boolean shouldWithMaxScale, boolean isCenterViewAdjustPosHasLeft, boolean isCenterViewAdjustPosHasRight) {
        int left;
        if (this.mMaxVisibleItemCount == TWO_UNIT) {
            // pos here is the adapter position: with two items, adapter item 1 takes the right
            // slot and every other item takes the left slot at 0.
            left = pos == 1 ? mItemWidth + itemSpace : 0;
        } else if (this.mMaxVisibleItemCount == ONE_UNIT) {
            left = 0;
        } else {
            left = (int) portion;
        }

        left = left + mFirstItemLeft;
        int right = left + mItemWidth;
        int top = mItemTop;
        int bottom = top + mItemHeight;

        if (this.mMaxVisibleItemCount == ONE_UNIT) {
            layoutDecorated(scrap, left, top, right, bottom);
        } else if (this.mMaxVisibleItemCount == TWO_UNIT) {
            layoutDecorated(scrap, left, top, right, bottom);
            setViewScaleAnimationForDouble(scrap, shouldWithMaxScale);
        } else if (this.mMaxVisibleItemCount >= FOUR_UNIT + ONE_UNIT){
            if (isCenterViewAdjustPosHasLeft) {
                left = left - centerViewLeftRightSpc;
            }

            if (isCenterViewAdjustPosHasRight) {
                left = left + centerViewLeftRightSpc;
            }

            if (shiftLeftSpacing) {
                left = left - centerViewLeftRightSpc;
            }
            if (shiftRightSpacing) {
                left = left + centerViewLeftRightSpc;
            }
            bottom = mItemTop + mItemHeight;
            right = left + mItemWidth;
            layoutDecorated(scrap, left, top, right, bottom);
        } else {
            bottom = mItemTop + mItemHeight;
            right = left + mItemWidth;
            layoutDecorated(scrap, left, top, right, bottom);
        }

    }

    private void setViewScaleAnimationForDouble(View scrap, boolean shouldWithMaxScale) {
    }


    /**
     * Calculate the scale according to the distance of two items
     * 1 means the Biggest
     *
     * @return value of scale
     */
    protected float getItemViewscale(float portion, boolean shiftLeftSpacing, boolean shiftRightSpacing, boolean shouldWithMaxScale, boolean isCenterViewAdjustPosHasLeft, boolean isCenterViewAdjustPosHasRight) {
        return 1;
    }


    // DP转换为像素
    protected int dp2px(int size) {
        // Uses the system display metrics and truncates the result: 10 dp at density 2.0 gives 20
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                Resources.getSystem().getDisplayMetrics());
    }

    public int getCurrentPosition() {
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return 0;
        }

        int position;
        int currentPosOffset = getCurrentPositionOffset();
        if (currentPosOffset >= 0) {
            position = currentPosOffset % itemCount;
        } else {
            // Negative indices wrap upward: with 5 items, -1 gives 5 + (-1) = 4, and -5 gives 5 +
            // 0 = 5, which the check below turns into 0.
            position = itemCount + (currentPosOffset % itemCount);
        }

        if (position == itemCount) {
            position = 0;
        }
        return position;
    }

    private int getCurrentPositionOffset() {
        // Rounds to the nearest virtual index: an offset of 950 with a stride of 320 is 2.97,
        // which gives 3.
        return Math.round(mOffset / (mItemWidth + itemSpace));
    }


    public int getOffsetToPosition(int pos) {
        // Moves by the adapter difference from the current index, not the shortest way round. With
        // a stride of 320, an offset of 950, 5 items and a current item of 3, target 1 gives index
        // 1, a distance of 320 - 950 = -630 px, and a return of -6300 at ratio 10.
        int currentPosItem = getCurrentPositionOffset() + pos - getCurrentPosition();
        float distance = currentPosItem * (mItemWidth + itemSpace) - mOffset;
        return (int) (distance * getDistanceRatio());
    }

    private int getMovement(int direction) {
        // Only left and right focus directions move the loop; up, down and the others map to no
        // movement.
        if (direction == View.FOCUS_LEFT) {
            return DIRECTION_BACKWARD;
        } else if (direction == View.FOCUS_RIGHT) {
            return DIRECTION_FORWARD;
        }
        return DIRECTION_NO_WHERE;
    }
}
