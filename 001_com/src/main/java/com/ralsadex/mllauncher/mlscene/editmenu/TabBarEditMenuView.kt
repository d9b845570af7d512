/*
 * Shows a three-item popup (sort, rename, delete) over an activity's window, placed under a tab
 * and driven by D-pad keys. addToRoot attaches the view to the decor view, binds each item's blur
 * to the window content and starts the show animator. The animator's start callback resets focus,
 * and its end callback installs the real key handler, so keys are swallowed until the animation
 * ends. focusIndex and singleTab are the shared state: changeFocus restyles all three items from
 * focusIndex, and in single-tab mode only rename is shown and focus stays on it. Confirming or
 * backing out reports to OnEditMenuListener and then calls removeFromRoot, which tears the blurs
 * down and detaches the view.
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
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlblurview.view.RealtimeBlurView
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView
import com.ralsadex.mllauncher.mlscene.anim.LauncherAnimFactory

/**
 * Must be inflated from a layout holding the flSort…tvDelete ids, because onFinishInflate looks
 * them up; the only constructor takes a non-null AttributeSet.
 */
class TabBarEditMenuView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : LinearLayout(context, attrs) {

    init {
        // Without focusability, requestFocus in addToRoot and reset would fail, and the key
        // listener would never receive D-pad or back events.
        isFocusable = true
    }

    /**
     * Built once in onFinishInflate and restarted by every addToRoot; it stays null only before
     * inflation finishes.
     */
    private var mShowAnimator: ValueAnimator? = null

    /**
     * Each menu item is a group of frame, blur backdrop, content row, icon and label; the rename
     * and delete groups repeat this shape.
     */
    private lateinit var flSort: FrameLayout
    private lateinit var blurSort: RoundCornerBlurView
    private lateinit var llSort: LinearLayout
    private lateinit var ivSort: ImageView
    private lateinit var tvSort: TextView

    private lateinit var flRename: FrameLayout
    private lateinit var blurRename: RoundCornerBlurView
    private lateinit var llRename: LinearLayout
    private lateinit var ivRename: ImageView
    private lateinit var tvRename: TextView

    private lateinit var flDelete: FrameLayout
    private lateinit var blurDelete: RoundCornerBlurView
    private lateinit var llDelete: LinearLayout
    private lateinit var ivDelete: ImageView
    private lateinit var tvDelete: TextView

    /**
     * Cleared by removeFromRoot, so a shown menu reports at most one choice or cancel.
     */
    private var onEditMenuListener: OnEditMenuListener? = null

    fun setOnEditMenuListener(onEditMenuListener: OnEditMenuListener?) {
        this.onEditMenuListener = onEditMenuListener
    }

    /**
     * Set by addToRoot before the animator starts; reset and the key handler read it.
     */
    private var singleTab = false

    /**
     * Range 0..2, meaning sort, rename and delete; changeFocus ignores any other value.
     */
    private var focusIndex = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        flSort = findViewById(R.id.flSort)
        blurSort = findViewById(R.id.blurSort)
        llSort = findViewById(R.id.llSort)
        ivSort = findViewById(R.id.ivSort)
        tvSort = findViewById(R.id.tvSort)

        flRename = findViewById(R.id.flRename)
        blurRename = findViewById(R.id.blurRename)
        llRename = findViewById(R.id.llRename)
        ivRename = findViewById(R.id.ivRename)
        tvRename = findViewById(R.id.tvRename)

        flDelete = findViewById(R.id.flDelete)
        blurDelete = findViewById(R.id.blurDelete)
        llDelete = findViewById(R.id.llDelete)
        ivDelete = findViewById(R.id.ivDelete)
        tvDelete = findViewById(R.id.tvDelete)

        initBlur(blurSort)
        initBlur(blurRename)
        initBlur(blurDelete)

        initShowAnimator()
    }

    /**
     * Uses the same corner, blur and overlay settings for all three backdrops. With auto update
     * off, the blur is refreshed only through the explicit openSelfNeedUpdateBlur calls in this
     * class.
     */
    private fun initBlur(view: RealtimeBlurView) {
        view.setRoundCornerRadius(
            12f
        )
        view.setBlurRadius(
            4f
        )
        view.setScaleFactor(24f)
        view.setAutoUpdate(false)
        view.setOverlayColor(
            ContextCompat.getColor(
                context, R.color.ml_main_color_blur_overlay_tab_bar
            )
        )
    }

    /**
     * centerX is the horizontal centre, in root pixels, that the menu should sit under. singleTab
     * narrows the menu to the rename item only.
     */
    fun addToRoot(centerX: Int, singleTab: Boolean, activity: Activity) {
        (parent as? ViewGroup)?.removeView(this)
        // Casting throws if the decor view is not a FrameLayout; the earlier removeView lets the
        // same instance be re-added without the view already having a parent.
        val rootView = activity.window.decorView as FrameLayout
        this.singleTab = singleTab
        val width = resources.getDimensionPixelSize(
            if (singleTab) R.dimen.ml_main_tab_bar_edit_single_mode_width
            else R.dimen.ml_main_tab_bar_edit_width
        )
        val height = resources.getDimensionPixelSize(
            R.dimen.ml_main_tab_bar_edit_height
        )
        // Scaling grows from the horizontal middle and from 40 px above the top edge, e.g. width
        // 300 gives pivotX 150.
        pivotX = width / 2f
        pivotY = -40f
        // Hiding sort and delete leaves rename as the only item, matching the fixed focusIndex of
        // 1 that reset picks in single-tab mode.
        if (singleTab) {
            flSort.visibility = GONE
            flDelete.visibility = GONE
        } else {
            flSort.visibility = VISIBLE
            flDelete.visibility = VISIBLE
        }
        val layoutParams = FrameLayout.LayoutParams(width, height)
        // Centres the menu on centerX, e.g. centerX 500 and width 300 give a left margin of 350.
        val leftMargin = (centerX - width * 0.5f).toInt()
        layoutParams.leftMargin = leftMargin
        layoutParams.topMargin = resources.getDimensionPixelSize(
            R.dimen.ml_main_tab_bar_edit_margin_top
        )
        // Starts collapsed so nothing shows before the first animator frame.
        scaleX = 0f
        scaleY = 0f
        // The blurs sample the activity's content; a BaseActivity uses the decor view's first
        // child, and any other activity uses android.R.id.content.
        val rootContentView: View? = if (activity is BaseActivity) {
            if (rootView.childCount >= 1) rootView.getChildAt(0) else null
        } else {
            rootView.findViewById(android.R.id.content)
        }
        blurSort.bindView(rootContentView)
        blurRename.bindView(rootContentView)
        blurDelete.bindView(rootContentView)
        // Swallow all keys until the show animation has finished
        setOnKeyListener(
            OnKeyListener { _, _, _ -> true }
        )
        // Attach before starting the animator and requesting focus, so both act on a view in the
        // hierarchy.
        rootView.addView(this, layoutParams)
        mShowAnimator?.start()
        requestFocus()
    }

    /**
     * Called from the animator's start callback so every showing opens with the default item
     * focused.
     */
    private fun reset() {
        requestFocus()
        focusIndex = if (singleTab) {
            1
        } else {
            0
        }
        changeFocus()
    }

    /**
     * A focused item gets the focus background and drops its blur, since the solid background
     * covers it.
     */
    private fun focusSortItem() {
        llSort.setBackgroundResource(R.drawable.ml_main_shape_tab_bar_edit_item_focus)
        ivSort.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_sort_focus)
        blurSort.setCanBlur(false)
        blurSort.visibility = GONE
        TextViewCompat.setTextAppearance(tvSort, R.style.Text_Body3_Medium_Focus)
        tvSort.setTextColor(
            ContextCompat.getColor(
                context, R.color.ml_main_color_tab_bar_edit_item_tv_focus
            )
        )
    }

    /**
     * Restores the plain style, re-enables the blur and asks it to redraw, because auto update is
     * off.
     */
    private fun normalSortItem() {
        llSort.background = null
        ivSort.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_sort_normal)
        blurSort.setCanBlur(true)
        blurSort.visibility = VISIBLE
        blurSort.openSelfNeedUpdateBlur()
        TextViewCompat.setTextAppearance(tvSort, R.style.Text_Body3_Medium_Normal)
        tvSort.setTextColor(
            ContextCompat.getColor(
                context, R.color.ml_main_color_tab_bar_edit_item_tv_normal
            )
        )
    }

    private fun focusRenameItem() {
        llRename.setBackgroundResource(R.drawable.ml_main_shape_tab_bar_edit_item_focus)
        ivRename.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_rename_focus)
        blurRename.setCanBlur(false)
        blurRename.visibility = GONE
        TextViewCompat.setTextAppearance(tvRename, R.style.Text_Body3_Medium_Focus)
        tvRename.setTextColor(
            ContextCompat.getColor(
                context, R.color.ml_main_color_tab_bar_edit_item_tv_focus
            )
        )
    }

    private fun normalRenameItem() {
        llRename.background = null
        ivRename.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_rename_normal)
        blurRename.setCanBlur(true)
        blurRename.visibility = VISIBLE
        blurRename.openSelfNeedUpdateBlur()
        TextViewCompat.setTextAppearance(tvRename, R.style.Text_Body3_Medium_Normal)
        tvRename.setTextColor(
            ContextCompat.getColor(
                context, R.color.ml_main_color_tab_bar_edit_item_tv_normal
            )
        )
    }

    private fun focusDeleteItem() {
        llDelete.setBackgroundResource(R.drawable.ml_main_shape_tab_bar_edit_item_focus)
        ivDelete.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_delete_focus)
        blurDelete.setCanBlur(false)
        blurDelete.visibility = GONE
        TextViewCompat.setTextAppearance(tvDelete, R.style.Text_Body3_Medium_Focus)
        tvDelete.setTextColor(resources.getColor(R.color.ml_main_color_tab_bar_edit_item_tv_focus, null))
    }

    private fun normalDeleteItem() {
        llDelete.background = null
        blurDelete.setCanBlur(true)
        blurDelete.visibility = VISIBLE
        blurDelete.openSelfNeedUpdateBlur()
        ivDelete.setBackgroundResource(R.drawable.ml_main_icon_tab_bar_delete_normal)
        TextViewCompat.setTextAppearance(tvDelete, R.style.Text_Body3_Medium_Normal)
        tvDelete.setTextColor(resources.getColor(R.color.ml_main_color_tab_bar_edit_item_tv_normal, null))
    }


    /**
     * Safe to call when already detached: removeView is skipped if there is no parent. Keys are
     * swallowed again in case the view still holds focus.
     */
    fun removeFromRoot() {
        blurSort.onDestroy()
        blurRename.onDestroy()
        blurDelete.onDestroy()
        setOnKeyListener(
            OnKeyListener { _, _, _ -> true }
        )
        (parent as? ViewGroup)?.removeView(this)
        // Cleared last, so callers invoke the listener before calling this method.
        onEditMenuListener = null
    }

    /**
     * Start and end callbacks bracket the period in which keys are ignored.
     */
    private val mShowAnimationListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            reset()
            alpha = 0f
            // Re-applied here because the animator also runs from onFinishInflate, outside
            // addToRoot.
            setOnKeyListener(OnKeyListener { _, _, _ -> true })
        }

        override fun onAnimationEnd(animation: Animator) {
            // Returns true for every key and action, so nothing leaks to the views behind the menu
            // while it is open.
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_CENTER -> {
                            // Held-down centre keys repeat with a non-zero count; only the first
                            // press acts.
                            if (event.repeatCount == 0) {
                                onEditMenuListener?.let {
                                    // In single-tab mode focusIndex is always 1, so centre always
                                    // triggers rename.
                                    when (focusIndex) {
                                        0 -> {
                                            it.onEditItemSort()
                                        }
                                        1 -> {
                                            it.onEditItemRename()
                                        }
                                        2 -> {
                                            it.onEditItemDelete()
                                        }
                                    }
                                }
                                // Reached for every index, so the menu closes even when no
                                // listener is set.
                                removeFromRoot()
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            // Left and right clamp focus to 0..2 and do nothing in single-tab
                            // mode.
                            if (!singleTab && focusIndex > 0) {
                                focusIndex--
                                changeFocus()
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (!singleTab && focusIndex < 2) {
                                focusIndex++
                                changeFocus()
                            }
                        }
                        KeyEvent.KEYCODE_BACK -> {
                            // onCancel runs before removeFromRoot, which would otherwise null the
                            // listener first.
                            onEditMenuListener?.onCancel()
                            removeFromRoot()
                        }
                    }
                }
                true
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * The update lambda drives scale and alpha from the same animated value, and refreshes the
     * rename and delete blurs each frame as the backdrop changes under the growing menu.
     */
    private fun initShowAnimator() {
        mShowAnimator = LauncherAnimFactory.createAnimator(
            500L, 0L, { animation ->
                scaleX = animation.animatedValue as Float
                scaleY = animation.animatedValue as Float
                alpha = animation.animatedValue as Float
                blurRename.openSelfNeedUpdateBlur()
                blurDelete.openSelfNeedUpdateBlur()
            }, mShowAnimationListener
        )
        mShowAnimator?.start()
    }

    /**
     * Always restyles all three items, so exactly one looks focused whatever the previous state
     * was.
     */
    private fun changeFocus() {
        when (focusIndex) {
            0 -> {
                focusSortItem()
                normalRenameItem()
                normalDeleteItem()
            }
            1 -> {
                normalSortItem()
                focusRenameItem()
                normalDeleteItem()
            }
            2 -> {
                normalSortItem()
                normalRenameItem()
                focusDeleteItem()
            }
        }
    }
}
