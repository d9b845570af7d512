/*
 * Decides whether a view is visible inside its nearest TclRecyclerView ancestor, or within its
 * window. isVisiableInParentTclRecyclerView finds that ancestor and maps the view's bounds into
 * the ancestor's coordinates with getViewRelativeRectToRoot and relativeRect. It then compares
 * those bounds with the ancestor's drawing rect. isFullVisible uses the view's global visible rect
 * instead.
 */
package com.ralsadex.cyberui.middleware.util;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;

public class ViewRectUtil {
    /**
     * Returns false when focus is required and the window lacks it, and true when there is no
     * TclRecyclerView ancestor. With isFullWrapper the view must lie wholly inside the visible
     * area. Otherwise each edge must overlap it by more than 20 px.
     */
    public static boolean isVisiableInParentTclRecyclerView(boolean isFullWrapper, boolean ignoreFocus, View view) {
        //判断View是否有焦点，没焦点 TCLRecyclerView要绘制的
        if (ignoreFocus || view.hasWindowFocus()) {

            Rect visibleWindowRect = new Rect();
            TclRecyclerView mTclRecyclerView = getParentTclRecyclerView(view);
            if (mTclRecyclerView == null) {
                Log.i("isVisiableInParentTclRecyclerView", "mTclRecyclerView == null");
                return true;
            }

            Rect viewRelativeRectToRoot = getViewRelativeRectToRoot(mTclRecyclerView, view);
            mTclRecyclerView.getDrawingRect(visibleWindowRect);

            if (isFullWrapper) {
                return visibleWindowRect.contains(viewRelativeRectToRoot);
            }

            // A view spanning left 0 to right 100, with the visible area starting at 85, overlaps
            // by only 15, so it counts as not visible.
            int allowExposureSize = 20;
            return viewRelativeRectToRoot.right - visibleWindowRect.left > allowExposureSize &&
                   visibleWindowRect.right - viewRelativeRectToRoot.left > allowExposureSize &&
                   viewRelativeRectToRoot.bottom - visibleWindowRect.top > allowExposureSize &&
                   visibleWindowRect.bottom - viewRelativeRectToRoot.top > allowExposureSize;

        }
        return false;
    }


    public static TclRecyclerView getParentTclRecyclerView(View view) {

        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof TclRecyclerView) {
                return (TclRecyclerView) parent;
            }

            parent = parent.getParent();
        }

        return null;
    }


    /**
     * 循环父启动循环代价太高 我们在这里做了相对进行优化。 外部传入root根布局
     */
    public static Rect getViewRelativeRectToRoot(View root, View child) {
        // Starts from the child's own bounds and adds each ancestor's left and top. It stops when
        // the ancestor is root, whose own position is not added, or when a parent is not a
        // ViewGroup. A child at (10,20)-(60,70) inside a container at (100,0) under root gives
        // (110,20)-(160,70). A null root or child returns null.
        Rect reusedRect = new Rect();
        Rect result = null;
        if (root != null && child != null) {
            do {
                reusedRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                if (result == null) {
                    result = new Rect(reusedRect);
                } else {
                    relativeRect(reusedRect, result);
                }

                if (!(child.getParent() instanceof ViewGroup)) {
                    break;
                }

                child = (ViewGroup) child.getParent();
            } while (child != null && child != root && child instanceof View);
        }

        return result;
    }

    public static Rect relativeRect(Rect r1, Rect r2) {
        // Shifts r2 in place by r1's left and top. r1's right and bottom are not read.
        r2.left += r1.left;
        r2.top += r1.top;
        r2.right += r1.left;
        r2.bottom += r1.top;
        return r2;
    }

    /**
     * Allocated once on first use and refilled by every getLocalOnScreenX call.
     */
    private static int[] location;

    public static int getLocalOnScreenX(View view) {
        if (location == null)
            location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public static boolean isFullVisible(View view, Rect rect) {
        return isFullVisible(view, rect, 0);
    }

    public static boolean isFullVisible(View view, Rect rect, int offsetHeight) {
        boolean isFullVisible = false;
        if (view != null && rect != null) {
            int threshold = 0;
            // API 23及以下放宽3像素的判断误差
            if (Build.VERSION.SDK_INT <= 23) {
                threshold = 3;
            }
            // rect is an output that getGlobalVisibleRect overwrites. offsetHeight lets that many
            // pixels of height be hidden. On API 23 and below, a view 100 px tall with 97 px
            // visible passes.
            if (view.getGlobalVisibleRect(rect) && rect.width() + threshold >= view.getWidth() && rect.height() + threshold + offsetHeight >= view.getHeight() && rect.top >= 0) {
                isFullVisible = true;
            }
        }
        return isFullVisible;
    }
}
