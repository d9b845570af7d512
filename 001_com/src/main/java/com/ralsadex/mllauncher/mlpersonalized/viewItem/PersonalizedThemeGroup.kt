/*
 * A TV row that shows one group's title above a horizontal grid of theme items, and animates the
 * hand-off of focus to the group above or below. Item callbacks from the selector are forwarded to
 * a group-level listener, and focus events are tagged with the group id. Groups are chained
 * through topGroup and bottomGroup, which must be set before scroll can do anything. scroll fades
 * this grid out while the neighbour's grid fades in and rescales both titles. When the animation
 * ends it hides this grid and swaps the focused title styling. cancel stops only the most recently
 * started animation.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.ff.component.animer.utils.AnimerUtils
import com.ralsadex.ff.component.leanbackrecyclerview.ArrayObjectAdapter
import com.ralsadex.ff.component.leanbackrecyclerview.HorizontalGridView
import com.ralsadex.ff.component.leanbackrecyclerview.ItemBridgeAdapter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlpersonalized.data.GroupResource
import com.ralsadex.mllauncher.mlpersonalized.data.WallpaperImagePreView
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.AnimatorUtils
import com.ralsadex.uicompat.TCLTextView
import com.ralsadex.uicompat.util.TypefaceUtils

/**
 * Group in themes
 *
 * A theme group consists of a title and an item list.
 */
class PersonalizedThemeGroup @JvmOverloads constructor(
    context: Context,
    val groupResource: GroupResource,
    @ItemsVisible itemsVisible: Int = ItemsVisible.INVISIBLE,
    onGroupFocusChangeListener: OnGroupFocusChangeListener,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Index of the last item in this group that gained focus, starting at 0; losing focus never
     * resets it, so dispatchKeyEvent compares against the last focused index.
     */
    private var selectedPosition = 0

    /**
     * Neighbour used by scroll(UP); while null, an upward scroll does nothing and endCallback is
     * never called.
     */
    var topGroup: PersonalizedThemeGroup? = null

    /**
     * Neighbour used by scroll(DOWN), with the same null behaviour as topGroup.
     */
    var bottomGroup: PersonalizedThemeGroup? = null
    /**
     * Holds only the set from the latest scroll call, so cancel cannot reach an earlier one that
     * is still running.
     */
    private var animatorSet: Animator? = null
    private val onItemChangeListener = object : OnItemChangeListener {
        override fun onItemToPreview(wallpaperImagePreView: WallpaperImagePreView) {
            onGroupFocusChangeListener.onItemToPreview(wallpaperImagePreView)
        }

        override fun onItemToUsed(itemId: String) {
            onGroupFocusChangeListener.onItemToUsed(itemId)
        }
    }
    /**
     * Updates selectedPosition only on focus gain, but passes every change on with groupId so a
     * shared listener can tell groups apart.
     */
    private val onItemFocusChangeListener = object : OnItemFocusChangeListener {

        override fun onItemFocusChange(position: Int, hasFocus: Boolean) {
            if (hasFocus) {
                selectedPosition = position
            }
            onGroupFocusChangeListener
                .onItemFocusChange(groupResource.groupId, position, hasFocus)
        }

    }

    /**
     * Vertical distance the whole group moves during scroll; the grid offset below is both its
     * travel and its initial y.
     */
    private val groupTranslateY = context.resources
        .getDimensionPixelOffset(R.dimen.dp_172px)
    private val recyclerViewTranslateY = context.resources
        .getDimensionPixelOffset(R.dimen.dp_50px)

    /**
     * Styled as focused only when the group is created VISIBLE; marqueeRepeatLimit -1 makes the
     * marquee repeat without end.
     */
    private val title: TCLTextView = TCLTextView(context).apply {
        text = groupResource.groupTitle
        paint.isSubpixelText = true
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isHorizontalFadingEdgeEnabled = true
        setTextGradient(true)
        setTextBoldOnFocus(true)
        setTitleFocus(this, itemsVisible == ItemsVisible.VISIBLE)
    }.also {
        // Must run before the next apply: addView gives the title default FrameLayout params, and
        // before that the layoutParams cast would fail on null.
        addView(it)
    }.apply {
        (layoutParams as FrameLayout.LayoutParams).leftMargin = context.resources
            .getDimensionPixelOffset(R.dimen.dp_20px)
    }


    /**
     * Acts as the presenter for the ArrayObjectAdapter below, and receives a 20px dimension plus
     * both forwarding listeners.
     */
    private val itemSelector = PersonalizedThemeItemSelector(
        context.resources.getDimensionPixelOffset(R.dimen.dp_20px),
        onItemChangeListener,
        onItemFocusChangeListener
    )

    private val recyclerView: RecyclerView
    private val itemAdapter: ItemBridgeAdapter

    /**
     * Inflates the layout directly into this FrameLayout, then wires the grid to an adapter filled
     * with every item of the group in order.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.ml_main_layout_leanback, this, true).apply {
                recyclerView = (findViewById<RecyclerView>(R.id.vgv_content) as HorizontalGridView)
                    .apply {
                        val adapter = ArrayObjectAdapter(
                            itemSelector
                        ).also { adapter ->
                            adapter.addAll(0, groupResource.items)
                        }
                        val itemBridgeAdapter = ItemBridgeAdapter(adapter)
                        setAdapter(itemBridgeAdapter)
                        this@PersonalizedThemeGroup.itemAdapter = itemBridgeAdapter

                        // A group created INVISIBLE keeps its grid laid out but transparent, so
                        // scroll can fade it in without a relayout.
                        alpha = if (itemsVisible == ItemsVisible.VISIBLE) 1f else 0.0f
                        y = recyclerViewTranslateY.toFloat()
                    }

            }
        // Added after the adapter is set, on the grid found above.
        recyclerView.addItemDecoration(ImageItemDecoration())

        // The cast requires the grid to sit directly in a FrameLayout; the right margin keeps the
        // row clear of the rightmost 380px.
        recyclerView.layoutParams.let {
            val layoutParams = it as LayoutParams
            layoutParams.width = LayoutParams.MATCH_PARENT
            layoutParams.height = context
                .resources
                .getDimensionPixelOffset(R.dimen.dp_180px)
            layoutParams.bottomMargin = context
                .resources
                .getDimensionPixelOffset(R.dimen.dp_50px)
            layoutParams.rightMargin = context.resources
                .getDimensionPixelOffset(R.dimen.dp_380px)
        }
    }

    /**
     * Chooses color, size and font as one pair, so a title is always either fully focused or fully
     * unfocused. The size is set in pixels, which overwrites whatever size scroll's animation last
     * left.
     */
    private fun setTitleFocus(textView: TCLTextView, focused: Boolean) {
        val textColor =
            if (focused) R.color.element_primary_white_90 else R.color.element_primary_white_70
        val textSize =
            if (focused) R.dimen.element_text_size_Text_H3 else R.dimen.element_text_size_Text_Body2
        val fontName = if (focused) "NotoSansCJKsc-Medium" else "NotoSansCJKsc-Regular"
        val themeWrapper = context
        textView.setTextColor(ResourcesCompat.getColor(themeWrapper.resources, textColor, themeWrapper.theme))
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            themeWrapper.resources.getDimensionPixelOffset(textSize).toFloat()
        )
        TypefaceUtils.setup(textView, fontName)
    }

    /**
     * Delegates to the selector, which finds the item by id; the group does not check that the id
     * belongs to it.
     */
    fun notifyLastUsedItem(lastUsedItemId: String) {
        itemSelector.notifyItemChangedByItemId(lastUsedItemId)
    }

    fun notifyItemToPreView() {
        itemSelector.notifyItemToPreView()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_DOWN of DPAD_RIGHT on the last item is consumed. With 5 items and
        // selectedPosition 4, the last attached child rebounds and focus stays in the row. All
        // other keys pass to the default dispatch.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && selectedPosition == (groupResource.items.size - 1)) {
            AnimerUtils.rebound(
                context,
                recyclerView.getChildAt(recyclerView.childCount - 1),
                2
            )
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Despite the parameter name, the value is an absolute pixel text size.
     */
    private fun scrollSetTitleSize(textView: TextView, scaleX: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleX)
    }

    /**
     * Both title sizes are read once before the animators start, so each frame multiplies the
     * original size rather than compounding. For example, a 40px title with end value 0.8 finishes
     * at 32px, and a 32px neighbour with end value 1.25 finishes at 40px.
     */
    fun scroll(groupDirect: GroupScrollDirect, endCallback: () -> Unit) {
        val textSize = title.textSize
        when (groupDirect) {
            GroupScrollDirect.DOWN -> {
                bottomGroup?.let { nextGroup ->
                    val animatorSet = AnimatorUtils.getAnimatorSet()
                    val nextTextSize = nextGroup.title.textSize
                    // Made visible before fading in because the end handler of an earlier scroll
                    // left it INVISIBLE.
                    nextGroup.recyclerView.visibility = View.VISIBLE
                    animatorSet.playTogether(
                        AnimatorUtils.getScaleAnimator(1.0f, ANIMATION_SCALE_DOWN_FACTOR) {
                            scrollSetTitleSize(title, it * textSize)
                        },
                        AnimatorUtils.getAlphaAnimator(recyclerView, 1.0f, 0f),
                        AnimatorUtils.getTranslateY(recyclerView, recyclerView.y, recyclerView.y - recyclerViewTranslateY),
                        AnimatorUtils.getScaleAnimator(1.0f, ANIMATION_SCALE_UP_FACTOR) {
                            scrollSetTitleSize(
                                nextGroup.title,
                                it * nextTextSize
                            )
                        },
                        AnimatorUtils.getAlphaAnimator(nextGroup.recyclerView, 0f, 1.0f),
                        AnimatorUtils.getTranslateY(
                            nextGroup,
                            0f,
                            -groupTranslateY.toFloat()
                        )
                    )
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            // Runs after every animator in the set: hides this grid, restyles both
                            // titles, and only then notifies the caller.
                            recyclerView.visibility = View.INVISIBLE
                            setTitleFocus(title, false)
                            setTitleFocus(nextGroup.title, true)
                            endCallback()
                        }
                    })
                    animatorSet.start()
                    this.animatorSet = animatorSet
                }

            }
            // Mirror of DOWN: this whole group slides back from -groupTranslateY to 0, and the
            // neighbour's grid slides down by the grid offset.
            GroupScrollDirect.UP -> {
                topGroup?.let { nextGroup ->
                    val animatorSet = AnimatorUtils.getAnimatorSet()
                    val nextTextSize = nextGroup.title.textSize
                    nextGroup.recyclerView.visibility = View.VISIBLE
                    animatorSet.playTogether(
                        AnimatorUtils.getScaleAnimator(1.0f, ANIMATION_SCALE_DOWN_FACTOR) {
                            scrollSetTitleSize(title, it * textSize)
                        },
                        AnimatorUtils.getAlphaAnimator(recyclerView, 1.0f, 0f),
                        AnimatorUtils.getTranslateY(this@PersonalizedThemeGroup, -groupTranslateY.toFloat(), 0f),
                        AnimatorUtils.getScaleAnimator(1.0f, ANIMATION_SCALE_UP_FACTOR) {
                            scrollSetTitleSize(
                                nextGroup.title,
                                it * nextTextSize
                            )
                        },
                        AnimatorUtils.getAlphaAnimator(nextGroup.recyclerView, 0f, 1.0f),
                        AnimatorUtils.getTranslateY(
                            nextGroup.recyclerView,
                            nextGroup.recyclerView.y,
                            nextGroup.recyclerView.y + recyclerViewTranslateY
                        )
                    )
                    animatorSet.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            recyclerView.visibility = View.INVISIBLE
                            setTitleFocus(title, false)
                            setTitleFocus(nextGroup.title, true)
                            endCallback()
                        }
                    })
                    animatorSet.start()
                    this.animatorSet = animatorSet
                }
            }
        }
    }

    /**
     * No effect when scroll has never started an animation; listeners are removed only after
     * cancel returns.
     */
    fun cancel() {
        animatorSet?.apply {
            cancel()
            removeAllListeners()
        }
    }

    /**
     * Only VISIBLE changes behaviour; any other int is treated as invisible.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ItemsVisible {
        companion object {
            const val VISIBLE = 1
            const val INVISIBLE = 0
        }
    }

    /**
     * Receives the forwarded item callbacks plus focus changes carrying the group id.
     */
    interface OnGroupFocusChangeListener : OnItemChangeListener {

        fun onItemFocusChange(groupId: String, position: Int, hasFocus: Boolean)

    }

    enum class GroupScrollDirect {
        UP, DOWN
    }

    companion object {
        private const val TAG = "PersonalizedThemeGroup"
        /**
         * 0.8 and 1.25 are reciprocals, so a title shrunk by one scroll and grown by the reverse
         * scroll returns to its starting size.
         */
        private const val ANIMATION_SCALE_DOWN_FACTOR = 0.8f
        private const val ANIMATION_SCALE_UP_FACTOR = 1.25f
    }
}
