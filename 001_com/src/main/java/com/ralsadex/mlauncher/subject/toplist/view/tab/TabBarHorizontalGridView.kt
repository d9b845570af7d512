/*
 * Leanback horizontal tab bar that reports tab selection to an OnTabItemSelectListener, deferring
 * the report while a left or right D-pad key is held. dispatchKeyEvent sets mIsRepeatKey on
 * auto-repeat, and the selection callback reads it to either report at once or post an
 * ItemSelectedRunnable with a 300 ms delay. Key-up runs any pending report immediately. The
 * callback also records the previous and current positions, which tranSecondFocus uses to animate
 * the old and new tab. A global focus listener, added on attach and removed on detach, animates
 * TabTextView children as focus enters, leaves or moves inside the bar.
 */
package com.ralsadex.mlauncher.subject.toplist.view.tab

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.leanback.SimpleHorizontalGridView
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.cyberui.middleware.base.widget.interpolator.MViscousFluidInterpolator
import com.ralsadex.cyberui.middleware.settings.LocalFeatureConfig
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.widget.FadingEdgeDecoration
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mlauncher.subject.toplist.OnTabItemSelectListener
import com.ralsadex.mlauncher.subject.utils.ViewUtils

/**
 * Tab bar list container view.
 *
 * <p>#mark tab bar list container view
 */

class TabBarHorizontalGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SimpleHorizontalGridView(context, attrs) {
    private var mOnItemSelectListener: OnTabItemSelectListener? = null
    /**
     * Created lazily on the first repeat-key selection and reused afterwards, so only one deferred
     * report can be pending at a time.
     */
    private var mSelectRunnable: ItemSelectedRunnable? = null
    /**
     * True while left or right is auto-repeating. Any other key event clears it, so a single press
     * reports its selection immediately.
     */
    private var mIsRepeatKey = false
    private var mMaxHeight = -1
    /**
     * Caps the measured width when it lies in 0..measuredWidth. The default of -1 means no cap.
     */
    private var mMaxWidth = -1
    /**
     * Both positions stay -1 until the first selection. mLastSelectPosition always holds the
     * previous value of mCurrentSelectPosition.
     */
    private var mLastSelectPosition = -1
    private var mCurrentSelectPosition = -1

    /**
     * Built once, on the first attach, and reused on later attaches so that onDetachedFromWindow
     * removes the same instance that was added.
     */
    private var mOnGlobalFocusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    init {
        // Reads the optional max-size attributes. A missing attribute gives -1.
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.MlSubjectTabBarHorizontalGridView, 0, 0
        )
        mMaxHeight = a.getDimensionPixelOffset(
            R.styleable.MlSubjectTabBarHorizontalGridView_MlSubjectMaxHeight, -1
        )
        mMaxWidth = a.getDimensionPixelOffset(
            R.styleable.MlSubjectTabBarHorizontalGridView_MlSubjectMaxWidth, -1
        )
        a.recycle()
        initHorizontalGridView()
    }

    /**
     * init tab bar gridview.
     *
     * <p>#mark init tab bar gridview
     */
    private fun initHorizontalGridView() {
        val fadingEdgeDecoration = FadingEdgeDecoration(0, 0)
        // Both edges fade over a length of 160.
        fadingEdgeDecoration.setFadingLowEdge(true)
        fadingEdgeDecoration.setFadingLowEdgeLength(160)
        fadingEdgeDecoration.setFadingHighEdge(true)
        fadingEdgeDecoration.setFadingHighEdgeLength(160)
        addItemDecoration(fadingEdgeDecoration)
        // The scroll's duration and curve (LocalFeatureConfig's tab scroller duration, the
        // viscous fluid curve for animer type 1) need leanback's SmoothScrollByBehavior, which
        // leanback 1.0.0, the version served, lacks: the bar scrolls at leanback's own pace.
    }

    /**
     * set tab bar list item select listener.
     *
     * @param onItemSelectListener tab item select listener
     *
     * <p>#mark set tab bar list item select listener
     */
    fun setOnTabItemSelectListener(onItemSelectListener: OnTabItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener
        // Replaces any child-selected listener set earlier on this grid.
        setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int,
                subposition: Int
            ) {
                Logger.d(
                    TAG,
                    "onChildViewHolderSelectedAndPositioned: position = [$position], subposition = [$subposition]"
                )
                // Shifted before reporting, so tranSecondFocus can tell the tab losing selection
                // from the tab gaining it.
                mLastSelectPosition = mCurrentSelectPosition
                mCurrentSelectPosition = position
                // Cancels a report still waiting from an earlier repeat step, so only the newest
                // selection is delivered.
                if (mSelectRunnable != null && mSelectRunnable?.hasDelayedTask() == true) {
                    removeCallbacks(mSelectRunnable)
                    mSelectRunnable?.setHasTaskState(false)
                }
                // While repeating, onNothingSelected fires at once and onItemSelect waits 300 ms.
                // Each new selection restarts the wait. For example, holding right across tabs 1,
                // 2 and 3 produces onItemSelect only for tab 3, either on key-up or once 300 ms
                // pass with no further move.
                if (mIsRepeatKey) {
                    if (mSelectRunnable == null) {
                        mSelectRunnable = ItemSelectedRunnable()
                    }
                    mSelectRunnable?.setItemSelectListener(onItemSelectListener)
                    mOnItemSelectListener?.onNothingSelected(child?.itemView, position, 0)
                    mSelectRunnable?.setHasTaskState(true)
                    mSelectRunnable?.setFocusView(child?.itemView)
                    mSelectRunnable?.setSelectIndex(position)
                    postDelayed(mSelectRunnable, FAST_KEYCODE_DELAY_TIME.toLong())
                } else {
                    mSelectRunnable?.setItemSelectListener(onItemSelectListener)
                    // Without a held key, selection is reported synchronously.
                    mOnItemSelectListener?.onItemSelect(child?.itemView, position, 0)
                }
            }
        })
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // Height is always the dp_80px dimension, whatever heightSpec requests.
        val maxHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_80px)
        // The value chosen here is passed as the width. For example, with mMaxWidth 600 and
        // measuredWidth 1000 the width is 600. With -1, or with 1200, it stays 1000.
        val height = if (mMaxWidth in 0..measuredWidth) {
            mMaxWidth
        } else {
            measuredWidth
        }
        setMeasuredDimension(height, maxHeight)
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        // Lets the layout manager size itself from its children.
        layout?.isAutoMeasureEnabled = true
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            adapter?.let {
                // Left on the first item and right on the last are consumed, so no focus search
                // runs and focus cannot leave the bar sideways at its ends.
                if (selectedPosition == 0 && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true
                }
                if (selectedPosition >= it.itemCount - 1 && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true
                }
            }
            // A repeat count of 1 or more marks a held key.
            if ((event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && event.repeatCount >= 1) {
                mIsRepeatKey = true
                // Even repeat counts are dropped and odd ones are passed on. Repeats 1, 3 and 5
                // move the selection, while 2 and 4 do nothing, which halves the scroll rate while
                // the key is held.
                return if (event.repeatCount % 2 == 0) {
                    true
                } else {
                    super.dispatchKeyEvent(event)
                }
            }
        } else if (event?.action == KeyEvent.ACTION_UP) {
            // On release after a held key, the delayed report is cancelled and run at once, so the
            // final tab is announced without waiting out the 300 ms.
            if ((event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && mIsRepeatKey && mSelectRunnable?.hasDelayedTask() == true) {
                removeCallbacks(mSelectRunnable)
                mIsRepeatKey = false
                mSelectRunnable?.run()
                return super.dispatchKeyEvent(event)
            }
        }
        // First presses, other keys and non-repeat events all reset the repeat state before
        // default handling.
        mIsRepeatKey = false
        return super.dispatchKeyEvent(event)
    }

    /**
     * Holds the view, index and listener for one deferred onItemSelect. mHasDelayedTask tracks
     * whether the runnable is posted, because the pending state is otherwise not visible from the
     * grid.
     */
    private class ItemSelectedRunnable : Runnable {
        private var mOnItemSelectListener: OnTabItemSelectListener? = null
        private var mFocusView: View? = null
        private var mHasDelayedTask = false
        private var mSelectIndex = 0
        fun setItemSelectListener(onItemSelectListener: OnTabItemSelectListener) {
            mOnItemSelectListener = onItemSelectListener
        }

        /**
         * set runnable has task need running.
         * @param hasTask has runnable or not
         *
         * # mark set runnable has task need running.
         */
        fun setHasTaskState(hasTask: Boolean) {
            mHasDelayedTask = hasTask
        }

        /**
         * runnable has task need running.
         * @return has runnable or not
         *
         * # runnable has task need running.
         */
        fun hasDelayedTask(): Boolean {
            return mHasDelayedTask
        }

        fun setFocusView(view: View?) {
            mFocusView = view
        }

        fun setSelectIndex(index: Int) {
            mSelectIndex = index
        }

        override fun run() {
            // Cleared before reporting, so a later key-up or selection does not cancel or rerun a
            // report that already fired.
            setHasTaskState(false)
            mOnItemSelectListener?.onItemSelect(mFocusView, mSelectIndex, 0)
        }
    }

    /**
     * init all new global focus change listener.
     *
     * <p>#mark init all new global focus change listener.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mOnGlobalFocusChangeListener == null) {
            mOnGlobalFocusChangeListener =
                ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
                    val oldFocusIsChild = oldFocus != null && isChildView(oldFocus)
                    val newFocusISChild = newFocus != null && isChildView(newFocus)
                    Logger.d(
                        TAG,
                        "oldFocusIsChild:$oldFocusIsChild newFocusIsChild:$newFocusISChild"
                    )
                    // Focus leaving the bar from a tab animates that tab with
                    // MAIN_FOCUS_TRAN_SECOND_FOCUS.
                    if (oldFocusIsChild && !newFocusISChild && oldFocus is TabTextView) {
                        oldFocus.doFocusViewTranAnim(
                            true, true, FocusType.MAIN_FOCUS_TRAN_SECOND_FOCUS
                        )
                    } else if (!oldFocusIsChild && newFocusISChild && newFocus is TabTextView) {
                        // Focus entering the bar onto a tab animates the new tab with
                        // SECOND_FOCUS_TRAN_MAIN_FOCUS.
                        newFocus.doFocusViewTranAnim(
                            false, false, FocusType.SECOND_FOCUS_TRAN_MAIN_FOCUS
                        )
                    } else if (oldFocusIsChild && newFocusISChild && oldFocus is TabTextView && newFocus is TabTextView) {
                        // Focus moving between two tabs animates both with TRAN_MAIN_FOCUS, the
                        // new tab first.
                        newFocus.doFocusViewTranAnim(
                            false, false, FocusType.TRAN_MAIN_FOCUS
                        )
                        oldFocus.doFocusViewTranAnim(
                            true, false, FocusType.TRAN_MAIN_FOCUS
                        )
                    }
                }
        }
        // Added on every attach, to pair with the removal in onDetachedFromWindow.
        mOnGlobalFocusChangeListener?.let {
            viewTreeObserver.addOnGlobalFocusChangeListener(it)
        }
    }

    /**
     * the specified child view tran focus or not.
     *
     * @param oldFocus is need clear focus
     * @return old focus isChild check result.
     *
     * <p>#mark the specified child view focus or not.
     */
    private fun isChildView(oldFocus: View): Boolean {
        // True only when ViewUtils.isChild accepts the view for this grid and the view is a
        // TabTextView. Other focusable children therefore count as outside the bar.
        return ViewUtils.isChild(oldFocus, this) && oldFocus is TabTextView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mOnGlobalFocusChangeListener?.let {
            viewTreeObserver.removeOnGlobalFocusChangeListener(it)
        }
    }

    /**
     * tran second focus to tab bar recyclerview.
     *
     * @param position tansform position
     *
     * <p>#mark tran second focus to tab bar recyclerview
     */
    fun tranSecondFocus(position: Int) {
        // Only a null adapter returns early. With zero items the posted loop simply finds no
        // children.
        val count = adapter?.itemCount ?: -1
        if (count < 0) {
            Logger.v(TAG, "setSelectedPosition Adapter is null or has no item,return")
            return
        }
        // Deferred with post, so the animation reads the child views and positions after the
        // current message is handled.
        post {
            for (i in 0 until childCount) {
                val subView = getChildAt(i)
                // Maps each laid-out child back to its adapter position. Children that are not
                // laid out are skipped because only childCount views are visited.
                val srcPosition = getChildViewHolder(subView).bindingAdapterPosition
                // The previously selected tab, if still on screen, gets the transition with its
                // first flag set to true.
                if (srcPosition == mLastSelectPosition) {
                    if (subView is TabTextView) {
                        Logger.d(
                            TAG,
                            "setSelectedPosition clear focus: $mLastSelectPosition, $subView"
                        )
                        subView.doFocusViewTranAnim(true, false, FocusType.SECOND_FOCUS_TRAN_SECOND_FOCUS)
                    }
                }
                // The requested tab is animated only if it is also the current selection. For
                // example, tranSecondFocus(3) while mCurrentSelectPosition is 2 animates only the
                // previous tab.
                if (getChildViewHolder(subView).bindingAdapterPosition == position && position == mCurrentSelectPosition) {
                    if (subView is TabTextView) {
                        Logger.d(
                            TAG,
                            "setSelectedPosition subView: $position，mCurrentSelectPosition：$mCurrentSelectPosition, $subView"
                        )
                        subView.doFocusViewTranAnim(false, true, FocusType.SECOND_FOCUS_TRAN_SECOND_FOCUS)
                    }
                }
            }
        }

    }

    companion object {
        private const val TAG = "TabBarHorizontalGridView"
        /**
         * Delay in milliseconds before a deferred onItemSelect fires during a held key.
         */
        private const val FAST_KEYCODE_DELAY_TIME = 300
        private const val SCROLLING_TIME = 250
    }
}
