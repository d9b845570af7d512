/*
 * Holds one TopResourceFragment per billboard entry in mFragments and serves them through an inner
 * FragmentStatePagerAdapter. addFragment(FragmentActivity, list) must run first: it rebuilds the
 * list, keeps every page alive offscreen, installs a ViewPagerScroller using TIME_INTERVAL as the
 * scroll duration, and sets the adapter. showTopResourceData forwards a position to the matching
 * fragment. Key handling changes D-pad paging: repeats are swallowed, the edge pages bounce the
 * focused view, and left or right moves the page only on a second press within TIME_INTERVAL
 * milliseconds.
 */
package com.ralsadex.mlauncher.subject.toplist.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ralsadex.cyberui.middleware.util.BlockAnimUtil
import com.ralsadex.mlauncher.subject.toplist.TopResourceFragment
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectBillboardBean

class TopResourceViewPager : ViewPager {

    companion object {
        /**
         * Milliseconds; used both as the scroll duration and as the window for the two-press
         * check.
         */
        private const val TIME_INTERVAL = 500
    }
    /**
     * Time of the last rejected left or right press; 0 means no first press is pending.
     */
    private var mPreTime: Long = 0
    private var mPosition: Int? = null
    private var mFragments: MutableList<TopResourceFragment> = ArrayList()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun addFragment(fragmentActivity: FragmentActivity, billboardList: ArrayList<SubjectBillboardBean>){
        // Clearing first means a repeated call replaces the pages rather than appending to them.
        mFragments.clear()

        // One fragment is made per entry, and each fragment receives the whole billboardList.
        for (bean in billboardList) {
            addFragment(billboardList)
        }
        // A limit equal to the page count keeps every fragment page attached instead of letting
        // distant ones be destroyed.
        offscreenPageLimit = mFragments.size
        val viewPagerScroller = ViewPagerScroller(fragmentActivity)
        viewPagerScroller.setScrollDuration(TIME_INTERVAL)

        viewPagerScroller.initViewPagerScroll(this)
        adapter = TopResourceFragmentStatePagerAdapter(fragmentActivity.supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
    }

    private fun addFragment(billboardList: ArrayList<SubjectBillboardBean>) {
        val fragment = TopResourceFragment()
        fragment.setData(billboardList)
        mFragments.add(fragment)
    }

    fun showTopResourceData(position: Int) {
        mPosition = position
        // Out-of-range positions are ignored, including every position when the list is empty; the
        // value is still recorded in mPosition.
        if (position in 0..mFragments.size -1) {
            if (mFragments.isNotEmpty()) {
                mFragments[position].showTopResourceData(position)
            }
        }
    }

    inner class TopResourceFragmentStatePagerAdapter constructor(
        private val mFragmentManager: FragmentManager,
        mBehavior: Int
    ) :
        FragmentStatePagerAdapter(mFragmentManager, mBehavior) {

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        /**
         * POSITION_NONE for fragments that are not added or no longer listed lets the pager drop
         * them on a data-set change; listed ones keep their index.
         */
        override fun getItemPosition(obj: Any): Int {
            val fragment = obj as Fragment

            return if (fragment.isAdded && mFragments.contains(fragment)) {
                mFragments.indexOf(fragment)
            } else {
                PagerAdapter.POSITION_NONE
            }
        }

        /**
         * If the base adapter returns a different instance than the one in mFragments for this
         * position, the listed one is added to the container at once and returned, so the pager
         * and mFragments hold the same fragment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            val rightFragment = mFragments[position]
            if (fragment !== rightFragment) {
                mFragmentManager.beginTransaction().add(container.id, rightFragment)
                    .commitNowAllowingStateLoss()
                return rightFragment
            }
            return fragment
        }

        /**
         * Listed fragments go through the base adapter's removal; a fragment no longer in
         * mFragments is removed directly with an immediate commit.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val fragment = obj as Fragment
            if (mFragments.contains(fragment)) {
                super.destroyItem(container, position, obj)
            } else {
                mFragmentManager.beginTransaction().remove(fragment)
                    .commitNowAllowingStateLoss()
            }
        }

    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            val keyCode = event.keyCode
            // Any auto-repeat event is consumed, so holding a D-pad key never scrolls through
            // several pages.
            if (event.repeatCount != 0) {
                return true
            }
            if (event.action == KeyEvent.ACTION_DOWN) {
                when(keyCode){
                    KeyEvent.KEYCODE_DPAD_UP,KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Vertical moves reset the timer, so the next horizontal press counts as a
                        // first press.
                        mPreTime = 0
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (currentItem == 0) {
                            // bounce the focused view to the left
                            BlockAnimUtil.rebound(findFocus(), BlockAnimUtil.LEFT)
                            return true
                        }
                        if (!isDoubleClick()) {
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (currentItem == mFragments.size -1) {
                            // bounce the focused view to the right
                            BlockAnimUtil.rebound(findFocus(), BlockAnimUtil.RIGHT)
                            return true
                        }
                        if (!isDoubleClick()) {
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Example: with mPreTime 0, a press at t=1000 ms gives 1000 ≥ 500, stores 1000 and returns
     * false, so the key is consumed; a press at t=1300 gives 300 < 500 and returns true, so the
     * pager moves. mPreTime is not updated on success, so a press at t=1400 also passes.
     */
    private fun isDoubleClick(): Boolean {
        val sytemTime = System.currentTimeMillis()
        // only a second left or right press within TIME_INTERVAL switches the page
        if (sytemTime - mPreTime < TIME_INTERVAL) {
            return true
        }
        mPreTime = System.currentTimeMillis()
        return false
    }
}
