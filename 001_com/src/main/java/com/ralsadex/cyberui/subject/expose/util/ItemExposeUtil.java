/*
 * Measures how much of each RecyclerView row is on screen, using two caller-owned maps keyed by
 * adapter position: rows tracked as visible, and rows that stopped being visible during the latest
 * call. onScroll gets the first and last visible positions from the layout manager and moves rows
 * outside that range out of the visible map. It then measures each row in the range by its global
 * visible rect against its measured size, and updates its ItemInfo with the percentage, view and
 * accumulated on-screen time. Callers pass the same maps on every call.
 */
package com.ralsadex.cyberui.subject.expose.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * 这里主要是对RecycleView的滑动区域,内容曝光时长,曝光位置等信息统计
 */
public class ItemExposeUtil {
    //利用私有构造方法直接进行静态调用即可
    private ItemExposeUtil() {
    }

    /**
     * @param categoryView     rv对象
     * @param visibleItems     滚动可见
     * @param disappearItems   滚动不可见
     * @param MIN_VISIBLE_AREA 可见百分比大于这个值才记入可见项进行统计
     */
    public static void onScroll(View categoryView, TreeMap<Integer, ItemInfo> visibleItems, TreeMap<Integer, ItemInfo> disappearItems, double MIN_VISIBLE_AREA) {
        // For any other view, both maps are left untouched, including entries from the previous
        // call.
        if (!(categoryView instanceof RecyclerView)) {
            return;
        }
        int firstVisibleItemPosition = getFirstVisibleItemPosition(categoryView);
        int lastVisibleItemPosition = getLastVisibleItemPosition(categoryView);

        //首先取得从不可见item的索引
        Iterator<Integer> iterator = visibleItems.keySet().iterator();
        int key;
        // Cleared on each call, so this map holds only the rows that left during this call.
        disappearItems.clear();
        while (iterator.hasNext()) {
            key = iterator.next();
            if ((key >= firstVisibleItemPosition && key <= lastVisibleItemPosition) || !visibleItems
                    .containsKey(key)) {
                //在可见范围或者不存在于visibleItems中的
                continue;
            }
            //存储消失的Item
            disappearItems.put(key, visibleItems.get(key));
        }
        // Removal runs in a second loop because removing from visibleItems while iterating its key
        // set would throw ConcurrentModificationException.
        iterator = disappearItems.keySet().iterator();
        while (iterator.hasNext()) {
            key = iterator.next();
            visibleItems.remove(key);
        }

        //取可见Item中上报item
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) categoryView).getLayoutManager();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            View tempView = getViewInPosition(i, categoryView);
            if (tempView != null) {
                double tempVisibleLength;
                double tempVisiblePercentage;
                // GridLayoutManager extends LinearLayoutManager, so a horizontal grid also takes
                // this branch. A StaggeredGridLayoutManager, even a horizontal one, is measured by
                // height.
                if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    //如果是横向的 计算可见区域的宽
                    tempVisibleLength = getViewVisibleWidth(tempView);
                    tempVisiblePercentage = getViewWidthVisiblePercentage(tempView, tempVisibleLength);
                    // Example: 120 px visible out of 200 px measured gives 60.0, which is above a
                    // threshold of 0, so the row is tracked. At 0% it is moved to disappearItems
                    // instead.
                    if (tempVisiblePercentage > MIN_VISIBLE_AREA) {
                        if (!visibleItems.containsKey(i)) {
                            visibleItems.put(i, new ItemInfo(i));
                        }
                    } else if (visibleItems.containsKey(i)) {
                        disappearItems.put(i, visibleItems.remove(i));
                    }
                } else {
                    //对于垂直的或者瀑布流一律当成纵向处理
                    tempVisibleLength = getViewVisibleHeight(tempView);
                    tempVisiblePercentage = getViewHeightVisiblePercentage(tempView, tempVisibleLength);
                    if (tempVisiblePercentage > MIN_VISIBLE_AREA) {
                        if (!visibleItems.containsKey(i)) {
                            visibleItems.put(i, new ItemInfo(i));
                        }
                    } else if (visibleItems.containsKey(i)) {
                        disappearItems.put(i, visibleItems.remove(i));
                    }
                }
                // Rows at or below the threshold were never added or were just removed, so they
                // are skipped.
                ItemInfo tempInfo = visibleItems.get(i);
                if (tempInfo == null) {
                    continue;
                }
                // Adds the time since the last update and then resets startTime, so exposeTime
                // sums the gaps between consecutive calls while the row stays tracked. A new
                // ItemInfo starts near zero.
                tempInfo.exposeTime += TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tempInfo.startTime);
                tempInfo.visiblePercentage = tempVisiblePercentage;
                tempInfo.visibleLength = tempVisibleLength;
                tempInfo.view = tempView;
                tempInfo.startTime = System.nanoTime();
            }
        }
    }


    private static int getFirstVisibleItemPosition(View rv) {
        if (rv instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) rv).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Uses the smallest first position over all spans, so spans reporting [4, 3] give
                // 3. Passing null lets the layout manager allocate the array.
                return minVisibleItem(((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null));
            }
        }
        // Any other layout manager yields 0 here and in getLastVisibleItemPosition, so only
        // position 0 is measured.
        return 0;
    }

    private static int minVisibleItem(int[] positions) {
        int min = Integer.MAX_VALUE;
        for (int p : positions) {
            if (p < min) {
                min = p;
            }
        }
        return min;
    }

    private static int maxVisibleItem(int[] positions) {
        int max = Integer.MIN_VALUE;
        for (int p : positions) {
            if (p > max) {
                max = p;
            }
        }
        return max;
    }


    private static int getLastVisibleItemPosition(View rv) {
        if (rv instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) rv).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Uses the largest last position over all spans, so [9, 10] gives 10.
                return maxVisibleItem(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
            }
        }
        return 0;
    }


    private static View getViewInPosition(int index, View view) {
        View viewInPosition = null;
        if (view instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) view).getLayoutManager();
            // Returns null for a position that has no laid-out view, and onScroll skips those.
            viewInPosition = layoutManager.findViewByPosition(index);
        }
        return viewInPosition;
    }

    //计算某个View的可见高度
    private static double getViewVisibleHeight(View view) {
        double visibleHeight = 0;
        Rect rect = new Rect();
        // When no part of the view is visible on screen, the call returns false and the length
        // stays 0, which gives 0%.
        if (view.getGlobalVisibleRect(rect)) {
            visibleHeight = rect.height();
        }
        return visibleHeight;
    }

    //计算某个View的可见高度百分比
    private static double getViewHeightVisiblePercentage(View view, double visibleHeight) {
        double height = view.getMeasuredHeight();
        // A view not yet measured has height 0, and this returns 0% instead of an infinite or NaN
        // result.
        return height != 0 ? (visibleHeight / height * 100) : 0;
    }

    //计算某个View的可见宽度
    private static double getViewVisibleWidth(View view) {
        double visibleHeight = 0;
        Rect rect = new Rect();
        if (view.getGlobalVisibleRect(rect)) {
            visibleHeight = rect.width();
        }
        return visibleHeight;
    }

    //计算某个View的可见宽度百分比
    private static double getViewWidthVisiblePercentage(View view, double visibleHeight) {
        double height = view.getMeasuredWidth();
        return height != 0 ? (visibleHeight / height * 100) : 0;
    }

    /**
     * Mutable per-row record that persists between calls. onScroll writes its fields and
     * ExposeScrollReporter reads view and visiblePercentage. startTime holds System.nanoTime
     * values, while exposeTime is in milliseconds.
     */
    public static class ItemInfo {
        public double visibleLength;
        public double visiblePercentage;
        public long startTime;
        public long exposeTime;
        public int position;
        public View view;

        public ItemInfo(int position) {
            startTime = System.nanoTime();
            this.position = position;
        }

        @Override
        public String toString() {
            return "position:" + position + " exposeTime:" + exposeTime + " percentage:" + visiblePercentage;
        }
    }


}
