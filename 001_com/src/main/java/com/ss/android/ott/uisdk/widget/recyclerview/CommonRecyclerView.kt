/*
 * Extends RecyclerView so key-driven focus moves between items in a controlled way and item clicks
 * and focus changes reach a single listener. Focus searches pass through findNextFocusView. It
 * first tries the neighbouring item by layout position, then an optional keep-and-scroll step for
 * down, then a horizontal rule that turns left and right into backward and forward, and then the
 * default search. The result is checked against the allowed exit directions. requestChildFocus
 * records the focused position and, optionally, the inner focused view, and
 * onRequestFocusInDescendants and addFocusables read these to send focus back to the same item
 * when it re-enters the list. Key events go to an optional dispatcher, then to a border listener,
 * then to the default handling, while image loading in Fresco is paused while the list settles.
 */
package com.ss.android.ott.uisdk.widget.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.ss.android.ott.uisdk.helper.FadingEdgeDrawer
import com.ss.android.ott.uisdk.helper.KeyUtils2
import com.ss.android.ott.uisdk.helper.RecyclerCenterUtils
import com.ss.android.ott.uisdk.helper.ShakeAnimator
import com.ss.android.ott.uisdk.listener.TouchScrollListener
import com.ss.android.ott.uisdk.listener.ViewFilter
import com.ss.android.ott.uisdk.widget.adapter.AbsHeaderFooterAdapter

import java.lang.ref.WeakReference

/**
 * Implements the click and focus-change listener interfaces itself, so attachListeners can install
 * this one instance on each child and turn its callbacks into item positions.
 */
class CommonRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle), View.OnClickListener, View.OnFocusChangeListener {

    /**
     * When true, a left or right search that found no adjacent item is turned into a backward or
     * forward search, which follows sequential focus order instead of geometry.
     */
    private var changeHorizontalFocusRule = false
    /**
     * Only read under changeHorizontalFocusRule, where it keeps left as a plain geometric left
     * search.
     */
    private var blockLeft = false
    private var itemListener: OnItemListener2? = null
    private var borderListener: BorderKeyListener? = null
    private var keyEventDispatcher: KeyEventDispatcher? = null

    /**
     * When set, requestChildFocus keeps a weak reference to the focused view inside the item so
     * that onRequestFocusInDescendants can hand focus back to it.
     */
    private var needRememberFocusedReference = false

    /**
     * If its accept call returns true, addFocusables adds nothing more to the list.
     */
    private var addFocusableListener: ViewFilter? = null
    /**
     * Read only when every earlier step found no right target. FocusFinder's answer is then
     * returned directly, skipping the allowed-direction checks at the end of findNextFocusView.
     */
    var resolveRightFocus = false
    var resolveRightFocusWithoutScroll = false

    private var shakeWhenReachBorder = false
    /**
     * When true, the centred child after a touch scroll takes focus only if the list has no focus
     * or holds the focus itself.
     */
    private var keepFocusIfNotLost = false

    /**
     * A false value in any of these makes findNextFocusView keep focus on the current view when a
     * search would leave the list that way; init sets all four to true.
     */
    private var allowTop = false
    private var allowDown = false
    private var allowLeft = false
    private var allowRight = false

    private var touchScrollListener: TouchScrollListener? = null
    /**
     * drawChild uses this only when it is non-null and fadingEdgeEnabled is true.
     */
    private var fadingEdge: FadingEdgeDrawer? = null
    private var fadingEdgeEnabled = false

    /**
     * Pauses image loading while the list settles and resumes it when scrolling stops.
     */
    private val mOnScrollListener: RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging leaves the pipeline as it is. Only settling pauses it, and only idle
                // resumes it.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        Fresco.getImagePipeline().pause()
                    }
                } else {
                    Fresco.getImagePipeline().resume()
                }
            }
        }
    }

    /**
     * Letting descendants take focus before the list is what allows items, and not the list
     * itself, to receive focus.
     */
    init {
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        itemAnimator = null
        setHasFixedSize(true)
        setAllowedDirections(true, true, true, true)
        // The listener is registered for every instance. Since Fresco's pipeline is shared, a
        // settling list pauses image loading everywhere until it becomes idle.
        addOnScrollListener(mOnScrollListener)
    }

    fun setBlockLeft(flag: Boolean) {
        blockLeft = flag
    }

    /**
     * When focus enters from outside, it targets the item at currentFocusPosition instead of the
     * default choice. If that item is not laid out, findViewByPosition gives null and the default
     * search runs.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val currentPositionView = layoutManager?.findViewByPosition(currentFocusPosition)
        if (currentPositionView != null) {
            val rememberedView = rememberedFocusedView?.get()
            // Give focus back to the view that was focused inside the item.
            if (needRememberFocusedReference && rememberedView != null
                && findContainingItemView(rememberedView) == currentPositionView
            ) {
                // The list's own focus listener is told with the list as the view before focus is
                // requested inside it.
                onFocusChangeListener?.onFocusChange(this, true)
                return rememberedView.requestFocus()
            }
            if (currentPositionView.isFocusable) {
                onFocusChangeListener?.onFocusChange(this, true)
                return currentPositionView.requestFocus(direction, previouslyFocusedRect)
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    /**
     * Enables drawing children in the order given by [getChildDrawingOrder],
     * which draws the focused child last.
     */
    fun setDrawingOrderEnabled(enabled: Boolean) {
        setChildrenDrawingOrderEnabled(enabled)
    }

    /**
     * Parameters run left, top, right, bottom, so callers must match this order rather than the
     * field order.
     */
    fun setAllowedDirections(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        this.allowLeft = left
        allowTop = top
        allowRight = right
        allowDown = bottom
    }

    /** Locks focus in the list on the sides given true (the opposite of setAllowedDirections). */
    fun setFocusBorderLock(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        setAllowedDirections(!left, !top, !right, !bottom)
    }

    /**
     * Also attaches the listeners to all current children.
     */
    fun setOnItemListener(listener: OnItemListener2) {
        itemListener = listener
        attachListenersToChildren()
    }

    /**
     * Clears the selected and activated state of all children.
     */
    fun resetChildStates() {
        // Only currently attached children are reset; detached or recycled views keep their state.
        for (i in 0 until childCount) {
            getChildAt(i)?.apply {
                isSelected = false
                isActivated = false
            }
        }
    }

    /**
     * Shakes the focused view when focus cannot move further.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        val nextFocus = findNextFocusView(focused, direction)
        if (shakeWhenReachBorder && focused != null) {
            // A search that returns the same view, nothing, or a non-visible view counts as
            // hitting the border; FOCUS_UP is never shaken.
            if (focused == nextFocus || nextFocus == null || nextFocus.visibility != View.VISIBLE) {
                when (direction) {
                    View.FOCUS_RIGHT, View.FOCUS_LEFT -> ShakeAnimator.shakeHorizontal(focused)
                    View.FOCUS_DOWN -> ShakeAnimator.shakeVertical(focused)
                }
            }
        }
        return nextFocus
    }

    override fun onScrollStateChanged(state: Int) {
        // touchScrolled is set only for drags in touch mode, and over-scroll is allowed only
        // during such a drag.
        if (state == SCROLL_STATE_DRAGGING) {
            if (isInTouchMode) {
                touchScrollListener?.onTouchScrollStart()
                touchScrolled = true
                overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS
            }
        } else if (state == SCROLL_STATE_IDLE) {
            overScrollMode = OVER_SCROLL_NEVER
            if (touchScrolled) {
                touchScrolled = false
                val focusedChild =
                    getChildAt(RecyclerCenterUtils.getCenterPosition(this)) ?: return
                // The first argument tells whether the centred item is the one at
                // currentFocusPosition; with no view holder it compares against -1 and so is
                // false.
                touchScrollListener?.onTouchScrollStop(
                    this.currentFocusPosition == (findContainingViewHolder(
                        focusedChild)
                        ?.layoutPosition ?: -1), false
                )
                // Move focus to the child in the center.
                if (focusAfterScroll && (!keepFocusIfNotLost || !this.hasFocus() || isFocused)) {
                    focusedChild.requestFocus()
                }
            } else {
                if (isInTouchMode) {
                    // An idle state that was not preceded by a touch drag still reports a stop in
                    // touch mode, with both flags true.
                    touchScrollListener?.onTouchScrollStop(true, true)
                }
            }
        }
    }

    fun findNextFocusView(focusedItemView: View?, direction: Int): View? {
        // A null view, or one not inside any item, is returned unchanged, so a null input yields
        // null.
        if (focusedItemView?.let { findContainingItemView(it) } == null) {
            return focusedItemView
        }
        // Give priority to find adjacent item.
        var nextFocus = if (needHelpFocus) findAdjacentItemView(focusedItemView, direction) else null
        if (nextFocus == null) {
            // With saveFocusedDown, a down press that finds nothing keeps focus and scrolls
            // instead.
            if (direction == View.FOCUS_DOWN && saveFocusedDown) {
                nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedItemView, direction)
                if (nextFocus == null) {
                    // Scroll the focused item toward the center and keep the focus.
                    if (focusedItemView != null && focusedItemView.height > 0) {
                        // Centres the item: for bottom 900, height 200 and list height 1080, the
                        // scroll is 900 - 100 - 540 = 260, which moves the item centre from 800 to
                        // 540. A zero-height item scrolls a fixed 200dp.
                        smoothScrollBy(0, focusedItemView.bottom - focusedItemView.height / 2 - height / 2)
                    } else {
                        smoothScrollBy(0, UIUtils.dip2Px(context, 200f).toInt())
                    }
                    return focusedItemView
                }
            }
        }
        if (nextFocus == null && changeHorizontalFocusRule) {
            when (direction) {
                View.FOCUS_LEFT -> {
                    nextFocus = if (blockLeft)
                        super.focusSearch(focusedItemView, direction)
                    else if (getFirstVisibleAndFocusable() == focusedItemView) {
                        super.focusSearch(focusedItemView, direction)
                    } else {
                        super.focusSearch(focusedItemView, FOCUS_BACKWARD)
                    }
                }
                View.FOCUS_RIGHT -> {
                    // Keep the focus on the last focusable item.
                    if (focusedItemView != getLastFocusableView()) {
                        nextFocus = super.focusSearch(focusedItemView, FOCUS_FORWARD)
                    } else return focusedItemView
                }
                else -> nextFocus = super.focusSearch(focusedItemView, direction)
            }
        }

        if (nextFocus == null) {
            if (direction == View.FOCUS_RIGHT) {
                if (resolveRightFocus) {
                    val trueNextFocus = FocusFinder.getInstance()
                        .findNextFocus(this, focusedItemView, direction)
                    // When FocusFinder finds nothing or the same view, the list scrolls 500px
                    // right to bring more items in. The possibly null result is still returned as
                    // is.
                    if (trueNextFocus == focusedItemView || trueNextFocus == null) {
                        if (!resolveRightFocusWithoutScroll) {
                            smoothScrollBy(500, 0)
                        }
                    }
                    return trueNextFocus
                }
            }
            try {
                // If this throws, nextFocus stays null and null is returned below.
                nextFocus = super.focusSearch(focusedItemView, direction)
            } catch (e: IllegalArgumentException) {
                // Just catch the exception caused by miss focused child.
            }
        }
        if (focusedItemView == null) {
            // Return nextFocus if we don't have a focused item.
            return nextFocus
        }

        // While we got something to focus, return nextFocus if the new focus is our children.
        if (nextFocus != null && findContainingItemView(nextFocus) == null) {
            // Here, some focused view navigates to non-child item.
            when {
                // Vertical up.
                !allowTop && direction == View.FOCUS_UP -> return focusedItemView
                // Vertical down.
                !allowDown && direction == View.FOCUS_DOWN -> return focusedItemView
                // Horizontal left.
                !allowLeft && direction == View.FOCUS_LEFT -> return focusedItemView
                // Horizontal right.
                !allowRight && direction == View.FOCUS_RIGHT -> return focusedItemView
                else -> focusChangeListener?.onFocusMovedOutside(focusedItemView, direction)
            }
            // We should allow to nextFocus here.
        }
        // This may be null when no step found a target.
        return nextFocus
    }

    /**
     * Public so callers can turn off the neighbour-by-position lookup; it defaults to true.
     */
    var needHelpFocus = true
    private var saveFocusedDown = false

    fun setShakeWhenReachBorder(shakeWhenReachBorder: Boolean) {
        this.shakeWhenReachBorder = shakeWhenReachBorder
    }

    override fun onClick(child: View) {
        if (itemListener != null) {
            // NO_POSITION comes back for a child with no current adapter position, and the click
            // is then dropped.
            val pos = getChildAdapterPosition(child)
            if (pos == NO_POSITION) {
                return
            }
            // Header rows are subtracted so the listener gets data positions. With 2 headers,
            // adapter position 5 is reported as 3, and header clicks come out negative.
            val realPos = if (adapter is AbsHeaderFooterAdapter<*>)
                pos - (adapter as AbsHeaderFooterAdapter<*>).getHeaderCount()
            else pos
            itemListener?.onItemClicked(this, child, realPos)
        }
    }

    fun setOnFoucsChangeListener(listener: OnChildFocusListener) {
        focusChangeListener = listener
    }

    fun getOnFocsChangeListener(): OnChildFocusListener? {
        return focusChangeListener
    }

    fun setChangeHorizontalFocusRule(change: Boolean) {
        changeHorizontalFocusRule = change
    }

    fun setSaveFocusedDownAction(flag: Boolean) {
        saveFocusedDown = flag
    }

    /**
     * This is the layout position of the item holding focus. It starts at 0, so before any item is
     * focused the first position is the entry target.
     */
    var currentFocusPosition = 0
    private var rememberedFocusedView: WeakReference<View>? = null

    override fun requestChildFocus(child: View, focused: View) {
        // This is checked before super, because super makes hasFocus true. onChildFocused
        // therefore fires only when focus enters the list from outside.
        if (!this.hasFocus()) {
            focusChangeListener?.onChildFocused(child, focused)
        }
        super.requestChildFocus(child, focused)
        val vh = getChildViewHolder(child)
        if (vh != null) {
            currentFocusPosition = vh.layoutPosition
        }
        // We need find the real focused view.
        if (needRememberFocusedReference) {
            // When the item itself is focused, child and focused are the same view and the
            // reference is cleared; otherwise the inner view is kept.
            rememberedFocusedView = if (child == focused) null else WeakReference(focused)
        }
    }

    private var focusChangeListener: OnChildFocusListener? = null

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        // This runs on every attach, including reattached recycled views, and attachListeners
        // skips views that already have listeners.
        if (itemListener != null) {
            attachListeners(child)
        }
    }

    fun setOnAddFocusableListener(listener: ViewFilter) {
        addFocusableListener = listener
    }

    override fun addFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {
        val finish = addFocusableListener?.accept(this, views)
        if (finish == true) return

        val currentPositionView = layoutManager?.findViewByPosition(currentFocusPosition)
        // While the list has no focus, only the item at currentFocusPosition is offered, so a
        // search from outside lands on the last focused item. If that item is not focusable, the
        // default collection is used.
        if (!hasFocus()
            && currentFocusPosition >= 0 && currentPositionView != null
        ) {
            if (currentPositionView.isFocusable) {
                views.add(currentPositionView)
            } else {
                super.addFocusables(views, direction, focusableMode)
            }
        } else {
            super.addFocusables(views, direction, focusableMode)
        }
    }

    override fun onFocusChange(itemView: View?, gainFocus: Boolean) {
        if (itemView == null || itemView === this) {
            return
        }
        // Uses layout position, whereas onClick uses adapter position.
        val childPosition = getChildLayoutPosition(itemView)
        var position = childPosition
        val isHeaderAdapter = adapter is AbsHeaderFooterAdapter<*>
        if (isHeaderAdapter) {
            position -= (adapter as AbsHeaderFooterAdapter<*>).getHeaderCount()
        }
        // `&&` binds tighter than `||`. With a header adapter, header rows give negative positions
        // and are skipped (one header, layout position 0 gives -1). NO_POSITION is always skipped.
        if (isHeaderAdapter && position < 0 || childPosition == NO_POSITION) {
            return
        }

        if (gainFocus) {
            itemListener?.onItemFocusGained(this, itemView, position)
        } else {
            itemListener?.onItemFocusLost(this, itemView, position)
        }
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        layout?.apply {
            // Prefetch is turned off on every layout manager before it is attached.
            setItemPrefetchEnabled(false)
        }
        super.setLayoutManager(layout)
    }

    private fun attachListenersToChildren() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            // Skip placeholder items of the header/footer adapter.
            if (adapter is AbsHeaderFooterAdapter<*>) {
                val fa = adapter as AbsHeaderFooterAdapter<*>
                val position = getChildAdapterPosition(child)
                // Children that are both extra and placeholder positions get no listeners.
                if (fa.isExtraPosition(position) && fa.isPlaceholderPosition(position)) {
                    continue
                }
            }

            attachListeners(child)
        }
    }

    private fun attachListeners(child: View) {
        // Listeners already set, for example by the adapter, are kept. This list only fills in
        // missing ones.
        if (child.isClickable && !ViewCompat.hasOnClickListeners(child)) {
            child.setOnClickListener(this)
        }
        if (child.isFocusable && child.onFocusChangeListener == null) {
            child.onFocusChangeListener = this
        }
    }

    private fun findAdjacentItemView(focusedItemView: View?, direction: Int): View? {
        // Only laid-out positions can be returned, because findViewHolderForLayoutPosition gives
        // null for positions without a view, which sends the caller to its fallbacks.
        if (focusedItemView == null || focusedItemView.layoutParams !is RecyclerView.LayoutParams || childCount <= 0) {
            return null
        }
        // GridLayoutManager is checked first because it is also a LinearLayoutManager. For a grid,
        // only up and down are mapped, and left or right yield null.
        if (layoutManager is GridLayoutManager) {
            val gm = layoutManager as GridLayoutManager
            val focusedPosition = gm.getPosition(focusedItemView)
            if (direction == View.FOCUS_DOWN) {
                // One row down is position plus spanCount: with spanCount 4, position 6 goes to
                // 10, and up goes to 2.
                var nextFocus = findViewHolderForLayoutPosition(focusedPosition + gm.spanCount)?.itemView
                val adapter = adapter
                if (adapter != null && adapter is AbsHeaderFooterAdapter<*>) {
                    // Without an item below, fall back to the last focusable item.
                    if (nextFocus == null || nextFocus == focusedItemView) {
                        if (!KeyUtils2.isAtBorder(this, direction)) {
                            getLastFocusableView()?.let {
                                nextFocus = it
                            }
                        }
                    }
                }
                return nextFocus
            } else if (direction == View.FOCUS_UP) {
                return findViewHolderForLayoutPosition(focusedPosition - gm.spanCount)?.itemView
            }
        } else if (layoutManager is LinearLayoutManager) {
            val vm = layoutManager as LinearLayoutManager
            val focusedPosition = vm.getPosition(focusedItemView)
            // With vertical orientation only up and down are mapped, to the next and previous
            // positions. With horizontal orientation only left and right are mapped.
            if (vm.orientation == RecyclerView.VERTICAL) {
                if (direction == View.FOCUS_DOWN) {
                    val nextLeft = findViewHolderForLayoutPosition(focusedPosition + 1)
                    return nextLeft?.itemView
                } else if (direction == View.FOCUS_UP) {
                    val nextRight = findViewHolderForLayoutPosition(focusedPosition - 1)
                    return nextRight?.itemView
                }
            } else if (vm.orientation == RecyclerView.HORIZONTAL) {
                if (direction == View.FOCUS_RIGHT) {
                    val nextHorizontalRight = findViewHolderForLayoutPosition(focusedPosition + 1)
                    return nextHorizontalRight?.itemView
                } else if (direction == View.FOCUS_LEFT) {
                    val nextHorizontalLeft = findViewHolderForLayoutPosition(focusedPosition - 1)
                    return nextHorizontalLeft?.itemView
                }
            }

            return null
        }
        return null
    }

    fun setFadingEdgeEnable(enable: Boolean) {
        fadingEdgeEnabled = enable
    }

    override fun setFadingEdgeLength(length: Int) {
        // super is not called, so only the drawer's length changes; nothing happens while
        // fadingEdge is null.
        fadingEdge?.setFadeLength(length)
    }

    fun setFadingColor(@ColorInt color: Int) {
        fadingEdge!!.setColor(color)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        if (fadingEdgeEnabled && fadingEdge != null) {
            // Draw children to another layer so the fading edge can be applied on top.
            val layerIndex = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null,
                Canvas.ALL_SAVE_FLAG)
            val more = super.drawChild(canvas, child, drawingTime)
            fadingEdge?.draw(canvas, width, height)
            canvas.restoreToCount(layerIndex)
            return more
        } else {
            return super.drawChild(canvas, child, drawingTime)
        }

    }

    fun setOnBorderListener(borderListener: BorderKeyListener) {
        this.borderListener = borderListener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Short-circuits: a true result from the dispatcher stops everything, then the border
        // listener gets a chance, and only then the default dispatch runs.
        return keyEventDispatcher?.handleKeyEvent(event) == true || handleBorderKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    /**
     * Draws the focused child last.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // Used only when drawing order is enabled. With 5 children and focused index 1, positions
        // 0..4 draw children 0, 2, 3, 4, 1.
        val focused = focusedChild
        val focusedIndex = if (focused == null) -1 else indexOfChild(focused)
        if (focusedIndex == -1) {
            return super.getChildDrawingOrder(childCount, drawingPosition)
        }
        if (drawingPosition == childCount - 1) {
            return focusedIndex
        }
        return if (drawingPosition >= focusedIndex) drawingPosition + 1 else drawingPosition
    }

    fun setNeedRememberFocusedReference(isNeed: Boolean) {
        needRememberFocusedReference = isNeed
    }

    fun setOnDispatchKeyEvent(dispatchKeyEvent: KeyEventDispatcher) {
        keyEventDispatcher = dispatchKeyEvent
    }

    private var touchScrolled = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Each touch resets focusability to after-descendants, replacing any other value set on
        // the list.
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        return super.onInterceptTouchEvent(e)
    }

    fun setOnTouchScrollListener(listener: TouchScrollListener) {
        touchScrollListener = listener
    }

    fun setKeepFocusIfNotLost(isKeep: Boolean) {
        keepFocusIfNotLost = isKeep
    }

    /**
     * 在停止滚动的时候，焦点是否移动到滚动后的位置
     */
    private var focusAfterScroll = true

    /**
     * Positions passed here have the header count already subtracted.
     */
    interface OnItemListener2 {

        fun onItemFocusLost(parent: RecyclerView, itemView: View, position: Int)

        fun onItemFocusGained(parent: RecyclerView, itemView: View, position: Int)

        fun onItemClicked(parent: RecyclerView, itemView: View, position: Int)


        /**
         * An open no-op base, so callers override only the callbacks they need.
         */
        open class EmptyOnItemListener : OnItemListener2 {
            override fun onItemFocusLost(parent: RecyclerView, itemView: View, position: Int) {
            }

            override fun onItemFocusGained(parent: RecyclerView, itemView: View, position: Int) {
            }

            override fun onItemClicked(parent: RecyclerView, itemView: View, position: Int) {
            }
        }
    }

    /**
     * Called when a key moves focus against the border of this RecyclerView.
     *
     * @param lastFocusedView who is focused at the moment.
     * @param direction focus direction.
     */
    interface BorderKeyListener {
        fun onBorderKey(event: KeyEvent, direction: Int, lastFocusedView: View,
                        recyclerView: RecyclerView): Boolean
    }

    /**
     * onFocusMovedOutside comes from findNextFocusView when focus leaves for an allowed direction.
     * onChildFocused comes from requestChildFocus when focus enters the list.
     */
    interface OnChildFocusListener {
        fun onFocusMovedOutside(focusedItemView: View?, direction: Int)
        fun onChildFocused(child: View, focused: View)
    }

    private fun handleBorderKeyEvent(event: KeyEvent): Boolean {
        var consume = false
        // findFocus may be null when nothing inside is focused. In that case the listener is not
        // called and false is returned.
        val lastFocusedView = findFocus()
        if (lastFocusedView == this) {
            // Ignore key events while the RecyclerView itself holds the focus.
            return false
        }
        // A value of -1 marks keys that do not map to a focus direction; these pass through
        // unhandled.
        val direction = KeyUtils2.getFocusDirection(event.keyCode)
        if (direction == -1) {
            return false
        }
        // The listener is consulted only when KeyUtils2 reports the list is at its border in that
        // direction, and its answer decides whether the event is consumed.
        if (KeyUtils2.isAtBorder(this, direction)) {
            if (lastFocusedView != null) {
                consume = borderListener?.onBorderKey(event, direction, lastFocusedView, this) ?: false
            }
            return consume
        }
        return consume
    }

    private fun getFirstVisibleAndFocusable(): View? {
        // Scans adapter positions upward from 0 and returns the first one that has a laid-out
        // focusable view. Positions without a view give null and are skipped.
        for (i in 0 until (layoutManager?.itemCount ?: 0)) {
            val child = layoutManager?.findViewByPosition(i)
            if (child != null && child.isFocusable) {
                return child
            }
        }
        return null
    }

    private fun getLastFocusableView(): View? {
        // 倒序查找焦点
        for (i in (layoutManager?.itemCount?.minus(1) ?: 0) downTo 0) {
            if (i < (layoutManager?.itemCount ?: 0)) {
                val child = layoutManager?.findViewByPosition(i)
                if (child != null && child.isFocusable) {
                    return child
                }
            } else {
                break
            }
        }
        return null
    }

    /**
     * Gets the first look at every key event the list dispatches; returning true consumes it.
     */
    interface KeyEventDispatcher {
        fun handleKeyEvent(event: KeyEvent): Boolean
    }

}
