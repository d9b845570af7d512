/*
 * View and data helpers for the TV window block: they pick the business resource and action string
 * out of template beans, find grid-view ancestors, and test whether a view lies fully inside the
 * visible area of its enclosing VerticalGridView. isVisibleInScrollView combines
 * getRecyclerViewParent and getRelativeRectToRoot for that test.
 */
package com.ralsadex.cyberui.displayblockview.tvwindow

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.VerticalGridView
import com.ralsadex.cyberui.middleware.util.CommonUtil
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean

class TvWindowUtils {
    companion object {
        /**
         * Scans resources from last to first, so when several have display_type 96 the last one is
         * returned; returns null when the bean or its list is missing or nothing matches.
         */
        fun findBusinessData(blockBean: BlockBean?): BlockResourceBean? {
            if (blockBean != null) {
                blockBean.resourceBean?.let {
                    for (i in it.indices.reversed()) {
                        val businessBean = it[i]
                        when (businessBean.display_type) {
                            96 -> {
                                return businessBean
                            }
                            else -> {
                                // nothing
                            }
                        }
                    }
                }
            }
            return null
        }

        /**
         * Prefers actionBean.action, falls back to packagename, and returns an empty string rather
         * than null when both are missing.
         */
        fun findActionString(resourceBean: ResourceBean?): String {
            var retStr: String? = ""
            if (resourceBean != null) {
                retStr = resourceBean?.actionBean?.action
                if (retStr == null) {
                    retStr = resourceBean?.actionBean?.packagename
                }
            }
            return retStr ?: ""
        }


        /**
         * 获取child的left, top, right, bottom相对root view的Rect
         */
        fun getRelativeRectToRoot(self: ViewGroup, root: View): Rect? {
            var selfRect: Rect? = null
            val tempRect = Rect()
            var parent: ViewParent?
            var child = self
            // Walks up from self, starting with its bounds in its own parent and folding in each
            // ancestor's bounds through CommonUtil.relativeRect. The walk stops once the parent is
            // root or is not a ViewGroup, so if root is not an ancestor it ends at the top of the
            // view hierarchy.
            do {
                // Indexed assignment here calls Rect.set(left, top, right, bottom).
                tempRect[child.left, child.top, child.right] = child.bottom
                if (selfRect == null) {
                    selfRect = Rect(tempRect)
                } else {
                    CommonUtil.relativeRect(tempRect, selfRect)
                }
                parent = child.parent
                if (parent !is ViewGroup) {
                    break
                }
                child = parent
            } while (parent !== root)
            val padding = Rect()
            CommonUtil.removePadding(selfRect, padding)
            return selfRect
        }

        /**
         * Returns the nearest HorizontalGridView ancestor of view, climbing while parents are
         * Views, or null if there is none.
         */
        fun getHorizontalGridViewParent(view: View): HorizontalGridView? {
            var tempView: View? = view
            while (tempView != null) {
                if (tempView.parent != null && tempView.parent is HorizontalGridView) {
                    return tempView.parent as HorizontalGridView?
                }
                tempView = if (tempView.parent is View) {
                    tempView.parent as View?
                } else {
                    null
                }
            }

            return null
        }

        /**
         * Despite its name, returns the nearest VerticalGridView ancestor, or null when the chain
         * reaches a non-View parent first.
         */
        fun getRecyclerViewParent(view: View): VerticalGridView? {
            var tempView: View? = view
            while (tempView != null) {
                if (tempView.parent != null && tempView.parent is VerticalGridView) {
                    return tempView.parent as VerticalGridView?
                }
                tempView = if (tempView.parent is View) {
                    tempView.parent as View?
                } else {
                    null
                }
            }

            return null
        }

        /**
         * 检测 View 是否在父 VerticalGridView 的可视范围内.
         */
        fun isVisibleInScrollView(view: ViewGroup): Boolean {
            val parent: VerticalGridView? = TvWindowUtils.getRecyclerViewParent(view)
            if (parent == null) {
                Log.d("TvWindowUtils", "parent null return")
                return false
            }
            val windowRect = Rect()
            val childRect: Rect? = TvWindowUtils.getRelativeRectToRoot(view, parent)
            // getDrawingRect includes the grid's scroll offsets, and Rect.contains needs the whole
            // child rect inside it, so a child that is partly scrolled off counts as not visible.
            parent.getDrawingRect(windowRect)
            Log.d("TvWindowUtils", "childRect:$childRect windowRect:$windowRect")
            return windowRect.contains(childRect)
        }
    }
}
