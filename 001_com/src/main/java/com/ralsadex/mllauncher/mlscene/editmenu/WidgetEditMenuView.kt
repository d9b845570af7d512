/*
 * Shows a two-item sort/delete popup for a widget, attached straight to an activity's decor view
 * and driven by D-pad keys. onFinishInflate looks up the child views, sizes the menu through
 * setStatus, sets up both blur backgrounds and builds the show animator. addToRoot then places the
 * view, binds the blur source, adds it and starts the animation. Keys are swallowed until the
 * animation ends; after that, left/right move focus, center reports the chosen item to
 * OnEditMenuListener, and back reports cancel. Both center and back end in removeFromRoot, which
 * releases the blur views and drops the listener and container.
 */
package com.ralsadex.mllauncher.mlscene.editmenu

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView
import com.ralsadex.mllauncher.mlscene.anim.LauncherAnimFactory
import com.ralsadex.mllauncher.mlwidget.WidgetContainer

class WidgetEditMenuView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private lateinit var llSort: LinearLayout
    private lateinit var llDelete: LinearLayout
    private lateinit var ivSort: ImageView
    private lateinit var ivDelete: ImageView
    private lateinit var tvSort: TextView
    private lateinit var tvDelete: TextView
    private lateinit var flSort: FrameLayout
    private lateinit var flDelete: FrameLayout
    private lateinit var blurSort: RoundCornerBlurView
    private lateinit var blurDelete: RoundCornerBlurView
    private var mShowAnimator: ValueAnimator? = null
    private var onEditMenuListener: OnEditMenuListener? = null
    /**
     * True while the sort item is highlighted. Only focusSortItem and focusDeleteItem change it,
     * and the center key reads it to choose between onEditItemSort and onEditItemDelete.
     */
    private var sortFocus = false

    // 是否 inflate 完毕
    private var isFinishInflate = false

    // 是否仅显示的排序的字样
    private var isOnlyShowSort = false


    /**
     * Set by setStatus to either the single-item width or the full two-item width, then used as
     * the layout width and to center the menu on centerX.
     */
    private var mWidth = 0

    /**
     * Read once from resources in onFinishInflate and used as the layout height in addToRoot.
     */
    private var mHeight = 0

    /**
     * Kept only for callers to fetch through getWidgetContainer; removeFromRoot clears it.
     */
    private var widgetContainer: WidgetContainer? = null

    fun setOnEditMenuListener(onEditMenuListener: OnEditMenuListener?) {
        this.onEditMenuListener = onEditMenuListener
    }

    fun setWidgetContainer(widgetContainer: WidgetContainer) {
        this.widgetContainer = widgetContainer
    }

    fun getWidgetContainer(): WidgetContainer? = widgetContainer

    override fun onFinishInflate() {
        super.onFinishInflate()
        flSort = findViewById(R.id.flSort)
        blurSort = findViewById(R.id.blurSort)
        llSort = findViewById(R.id.llSort)
        ivSort = findViewById(R.id.ivSort)
        tvSort = findViewById(R.id.tvSort)
        flDelete = findViewById(R.id.flDelete)
        blurDelete = findViewById(R.id.blurDelete)
        llDelete = findViewById(R.id.llDelete)
        ivDelete = findViewById(R.id.ivDelete)
        tvDelete = findViewById(R.id.tvDelete)
        // Runs before isFinishInflate becomes true, so it applies any isOnlyShowSort value that
        // setOnlyShowSort stored earlier.
        setStatus()
        mHeight = resources.getDimensionPixelSize(R.dimen.ml_main_widget_edit_height)
        isFinishInflate = true
        blurSort.setRoundCornerRadius(12f)
        blurSort.setBlurRadius(4f)
        blurSort.setScaleFactor(24f)
        // Automatic updates are turned off here. The code instead calls openSelfNeedUpdateBlur on
        // every animation frame and whenever an item goes back to its normal look.
        blurSort.setAutoUpdate(false)
        blurSort.setOverlayColor(
            ContextCompat.getColor(
                context,
                R.color.ml_main_color_blur_overlay_tab_bar
            )
        )


        blurDelete.setRoundCornerRadius(12f)
        blurDelete.setBlurRadius(4f)
        blurDelete.setScaleFactor(24f)
        blurDelete.setAutoUpdate(false)
        blurDelete.setOverlayColor(
            ContextCompat.getColor(
                context,
                R.color.ml_main_color_blur_overlay_tab_bar
            )
        )
        // Puts the scale origin 40 px above the view's top edge, so the scale-in grows out from a
        // point above the menu.
        pivotY = -40f
        // Besides building the animator, this also starts it once here, before the view has been
        // added anywhere.
        initShowAnimator()

    }

    private fun setStatus() {
        // In sort-only mode the delete frame is GONE and the width shrinks to one item. pivotX is
        // then set to half of whichever width was chosen.
        flDelete.visibility = if (isOnlyShowSort) View.GONE else View.VISIBLE
        mWidth =
            resources.getDimensionPixelSize (if (isOnlyShowSort) R.dimen.ml_main_widget_edit_item_width else R.dimen.ml_main_widget_edit_width
            )
        pivotX = mWidth / 2f

    }

    init {
        // Makes the view focusable so the requestFocus calls in addToRoot and reset can route key
        // events to its key listener.
        isFocusable = true
    }

    /**
     * Example: with centerX 500 and mWidth 300, leftMargin is 500 - 150 = 350. topMargin is
     * bottomY plus the margin dimension. The view is first detached from any old parent, because
     * addView on a view that already has a parent throws.
     */
    fun addToRoot(centerX: Int, bottomY: Int, activity: Activity) {
        (parent as? ViewGroup)?.removeView(this)
        val decorView = activity.window.decorView as FrameLayout
        Logger.d("菜单编辑", "addToRoot onEditMenuListener: ${onEditMenuListener}")
        val lp = FrameLayout.LayoutParams(mWidth, mHeight)
        lp.leftMargin = (centerX - mWidth * 0.5f).toInt()
        lp.topMargin =
            bottomY + resources.getDimensionPixelSize(R.dimen.ml_main_widget_edit_margin_top)
        // Starts at zero scale so nothing shows before the animator's first frame sets the scale.
        scaleX = 0f
        scaleY = 0f

        // The blur source is the decor view's first child for BaseActivity hosts and the content
        // view otherwise. It is null when the decor view has no children.
        val bindView = if (activity is BaseActivity) {
            if (decorView.childCount >= 1) decorView.getChildAt(0) else null
        } else {
            decorView.findViewById<View>(android.R.id.content)
        }
        blurSort.bindView(bindView)
        blurDelete.bindView(bindView)
        // Consumes every key while the show animation runs, so no selection can happen
        // mid-animation.
        setOnKeyListener { _, _, _ -> true }
        decorView.addView(this, lp)
        // Starts the show animation again on every attach.
        mShowAnimator?.start()
        requestFocus()
    }

    private val mShowAnimationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Each show restarts with the sort item focused and the delete item in its normal
            // look.
            reset()
            alpha = 0f
            setOnKeyListener { _, _, _ -> true }
        }

        override fun onAnimationEnd(animation: Animator) {
            // Installed only once the animation finishes. The listener returns true for every key
            // and action, so no key reaches other views while the menu is up.
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // In sort-only mode the delete item is hidden, so left and right do
                            // nothing and sort stays focused.
                            if (!isOnlyShowSort) {
                                focusSortItem()
                                normalDeleteItem()
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (!isOnlyShowSort) {
                                normalSortItem()
                                focusDeleteItem()
                            }
                        }
                        KeyEvent.KEYCODE_BACK -> {
                            Logger.d("菜单编辑", "KEYCODE_BACK onEditMenuListener: ${onEditMenuListener}")
                            val listener = onEditMenuListener
                            listener?.onCancel()
                            removeFromRoot()
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER -> {
                            // Only the first down event counts, so holding center cannot fire the
                            // action more than once.
                            if (event.repeatCount == 0) {
                                Logger.d("菜单编辑", "KEYCODE_DPAD_CENTER onEditMenuListener: ${onEditMenuListener}")
                                val listener = onEditMenuListener
                                if (sortFocus) {
                                    listener?.onEditItemSort()
                                } else {
                                    listener?.onEditItemDelete()
                                }
                                // Runs after the callback, and removeFromRoot then sets the
                                // listener to null.
                                removeFromRoot()
                            }
                        }
                    }
                }
                true
            }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }

    private fun reset() {
        requestFocus()
        focusSortItem()
        normalDeleteItem()
    }

    /**
     * Safe to call before inflation finishes; the change is then applied in onFinishInflate.
     */
    fun setOnlyShowSort(onlyShowSort: Boolean) {
        isOnlyShowSort = onlyShowSort
        if (isFinishInflate) {
            setStatus()
        }
    }


    // focus/normal 切换
    private fun focusSortItem() {
        // A focused item hides its blur and shows the focus shape in its place; normalSortItem
        // does the reverse.
        sortFocus = true
        llSort.setBackgroundResource(R.drawable.ml_main_shape_tab_bar_edit_item_focus)
        ivSort.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_sort_focus)
        blurSort.setCanBlur(false)
        blurSort.visibility = View.GONE
        TextViewCompat.setTextAppearance(
            tvSort,
            R.style.Text_Body3_Medium_Focus
        )
        tvSort.setTextColor(resources.getColor(R.color.ml_main_color_tab_bar_edit_item_tv_focus))
    }

    private fun normalSortItem() {
        llSort.background = null
        ivSort.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_sort_normal)
        blurSort.setCanBlur(true)
        blurSort.visibility = View.VISIBLE
        blurSort.openSelfNeedUpdateBlur()
        TextViewCompat.setTextAppearance(
            tvSort,
            R.style.Text_Body3_Medium_Normal
        )
        tvSort.setTextColor(resources.getColor(R.color.ml_main_color_tab_bar_edit_item_tv_normal))
    }

    private fun focusDeleteItem() {
        // Focusing delete is what lets the center key report onEditItemDelete.
        sortFocus = false
        llDelete.setBackgroundResource(R.drawable.ml_main_shape_tab_bar_edit_item_focus)
        ivDelete.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_delete_focus)
        blurDelete.setCanBlur(false)
        blurDelete.visibility = View.GONE
        TextViewCompat.setTextAppearance(
            tvDelete,
            R.style.Text_Body3_Medium_Focus
        )
        tvDelete.setTextColor(resources.getColor(R.color.ml_main_color_tab_bar_edit_item_tv_focus))
    }

    private fun normalDeleteItem() {
        llDelete.background = null
        blurDelete.setCanBlur(true)
        blurDelete.visibility = View.VISIBLE
        blurDelete.openSelfNeedUpdateBlur()
        ivDelete.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_delete_normal)
        TextViewCompat.setTextAppearance(
            tvDelete,
            R.style.Text_Body3_Medium_Normal
        )
        tvDelete.setTextColor(resources.getColor(R.color.ml_main_color_tab_bar_edit_item_tv_normal))
    }

    /**
     * Nulls both the listener and the container, so callers must set them again before the next
     * addToRoot if they want callbacks.
     */
    fun removeFromRoot() {
        Logger.d("菜单编辑", "removeFromRoot")
        blurSort.onDestroy()
        blurDelete.onDestroy()
        // Puts back the swallow-all key listener, so keys arriving before detach take no action.
        setOnKeyListener { _, _, _ -> true }
        (parent as? ViewGroup)?.removeView(this)
        onEditMenuListener = null
        widgetContainer = null
    }

    private fun initShowAnimator() {
        mShowAnimator = LauncherAnimFactory.createAnimator(
            500, 0,
            {
                // One animated value drives scaleX, scaleY and alpha together. It overrides the
                // alpha of 0 set in onAnimationStart.
                scaleX = it.animatedValue as Float
                scaleY = it.animatedValue as Float
                alpha = it.animatedValue as Float
                // Only the delete blur is refreshed on each frame.
                blurDelete.openSelfNeedUpdateBlur()
            },
            mShowAnimationListener
        )
        mShowAnimator?.start()
    }
}
