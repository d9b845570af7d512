/*
 * Wraps the shared press and rebound animations behind a lazily created singleton and applies them
 * to focus movement inside a RecyclerView grid. recyclerViewOnKeyDown looks at a directional key
 * and the focused adapter position. At grid edges it plays a rebound on the focused item or
 * scrolls one step, returning true when it handled the key so the caller can consume it. The
 * instance holds no state, so all calls are independent.
 */
package com.ralsadex.mlauncher.subject.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.ff.component.animer.utils.AnimerUtils;

public class AnimationUtils {

    private volatile static AnimationUtils instance;

    private AnimationUtils() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from each creating one.
     */
    public static AnimationUtils getInstance() {
        if (instance == null) {
            synchronized (AnimationUtils.class) {
                if (instance == null) {
                    instance = new AnimationUtils();
                }
            }
        }
        return instance;
    }

    public void clickAnimation(View view, AnimerUtils.PressAnimationCallback callback){
        AnimerUtils.showClickAnimation(view,callback);
    }

    /**
     * The four rebound methods differ only in the direction code handed to the animation helper.
     */
    public void reboundUp(Context context, View view){
        AnimerUtils.rebound(context,view,1);
    }

    public void reboundDown(Context context, View view){
        AnimerUtils.rebound(context, view,3);
    }

    public void reboundLeft(Context context, View view){
        AnimerUtils.rebound(context, view,0);
    }

    public void reboundRight(Context context, View view){
        AnimerUtils.rebound(context, view,2);
    }

    /**
     *
     * @param spanCount  要判断焦点边界的行或列，每行或每列的item数
     */
    public boolean recyclerViewOnKeyDown(Context context, RecyclerView recyclerView, int keyCode, int spanCount, int itemPosition){
        // Defaults treat column 0 as the left edge and the last column (spanCount - 1) as the
        // right edge.
        return recyclerViewOnKeyDown(context,recyclerView,keyCode,spanCount,itemPosition,0,1);
    }

    /**
     *
     * @param spanCount  要判断焦点边界的行或列，每行或每列的item数
     * @param columnIndex  要判断焦点边界的列数的开始位置
     * @param rowIndex 要判断焦点边界的行数的开始位置
     */
    public boolean recyclerViewOnKeyDown(Context context, RecyclerView recyclerView, int keyCode, int spanCount, int itemPosition,int columnIndex,int rowIndex){
        if (recyclerView == null)
            return false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null)
            return false;
        // Uses the adapter's item count, not visible children, so positions compare against the
        // whole list. spanCount must be non-zero for the modulo checks below.
        int childCount = layoutManager.getItemCount();
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (childCount == itemPosition + 1) {
                //最后一个item添加焦点右移的回弹动画
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
                if (holder != null)
                    reboundRight(context,holder.itemView);
                return true;
            } else  if ((itemPosition % spanCount) == (spanCount - rowIndex)) {
                recyclerView.smoothScrollToPosition((itemPosition + 1) < childCount ? itemPosition + 1 : itemPosition);
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // spanCount 4 and position 4 gives 4 % 4 = 0, so realPos 3 is scrolled to. At position
            // 0, realPos stays 0 and the item rebounds if its holder is laid out; otherwise it
            // only scrolls.
            if ((itemPosition % spanCount) == columnIndex) {
                int realPos = Math.max(itemPosition - 1, columnIndex);
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(realPos);
                if (realPos == columnIndex && holder != null) {
                    reboundLeft(context,holder.itemView);
                    return true;
                }
                recyclerView.smoothScrollToPosition(realPos);
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            int remainder = childCount % spanCount;
            // Last-row test: 10 items in 4 columns gives remainder 2, so positions 8 and 9 (10 - 8
            // = 2, 10 - 9 = 1) rebound while position 7 (3 left) returns false. Up is never
            // handled.
            if (childCount - itemPosition <= (remainder == 0 ? spanCount : remainder)) {
                //最后一行item添加焦点下移的回弹动画
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(itemPosition);
                if (holder != null)
                    reboundDown(context,holder.itemView);
                return true;
            }
        }
        return false;
    }
}
