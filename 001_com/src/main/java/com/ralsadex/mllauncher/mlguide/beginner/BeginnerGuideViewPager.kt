/*
 * Intercepts key-up events so that a left press on the first page, or a right press on the last
 * page, plays a rebound on the focused child and is consumed instead of being passed to ViewPager.
 * mCurrentSelectItem records the page seen at key-up. When the current page differs from it, the
 * event is only recorded and passed on, so the first key-up after a page change never rebounds.
 * Key-down events and null events go straight to ViewPager.
 */
package com.ralsadex.mllauncher.mlguide.beginner

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.viewpager.widget.ViewPager

import com.ralsadex.ff.component.animer.utils.AnimerUtils

/**
 * ViewPager that plays a rebound animation when moving past the first or last page.
 */
class BeginnerGuideViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Starts at 0 to match ViewPager's initial page.
     */
    private var mCurrentSelectItem = 0

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val selectItem: Int = currentItem
        var selectChild = focusedChild
        if (event != null) {
            if (event.action == KeyEvent.ACTION_UP) {
                if (selectItem != mCurrentSelectItem) {
                    mCurrentSelectItem = selectItem
                    return super.dispatchKeyEvent(event)
                }
                val keyCode = event.keyCode
                // Example: on page 0 with mCurrentSelectItem also 0, a left key-up plays the
                // rebound with argument 0 and returns true.
                if (selectItem == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    AnimerUtils.rebound(
                        selectChild.context,
                        selectChild,
                        0
                    )
                    return true
                }

                val childCount = adapter?.count ?: 0
                // The last-page test compares against the number of pages in the adapter.
                if (selectItem == childCount - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Same rebound as on the first page, but with argument 2 for the right edge.
                    AnimerUtils.rebound(
                        selectChild.context,
                        selectChild,
                        2
                    )
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
