/*
 * Builds a status bar item entirely in code: a vertical LinearLayout, centered with equal side
 * margins, holding one centered icon view sized from the value_40 dimension. Subclasses supply
 * init() and a statusBarReceiver. onCreate() and onDestroy() register and unregister that receiver
 * with the view's context, so a caller should pair them over the item's life.
 */
package com.ralsadex.mlauncher.mlstatusbar.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.ralsadex.cyberui.middleware.widget.AutoRunTextView
import com.ralsadex.mlauncher.mlstatusbar.R

/**
 * status item which do not need LayoutInflater from XML
 * only need step below
 * 1. implement init()
 * 2. implement statusBarReceiver
 */
abstract class AbstractStatusItemViewF @JvmOverloads constructor(
    context: Context? = null, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Created as an ImageView in initUI. setIcon fills it through its background, not an image
     * source, so the drawable stretches to the icon's bounds.
     */
    lateinit var ivIcon: View
    lateinit var tv: AutoRunTextView

    // if is added into the view flag
    var isShowFlag: Boolean = false

    /**
     * Runs during superclass construction, before any subclass property initializers, so initUI
     * and the dimension getters it calls must not depend on subclass state.
     */
    init {
        initUI()
    }

    /**
     * when a new Item add
     * do some init in this method
     */
    abstract fun init()

    private fun initUI() {
        val rootViewLp = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER
            it.leftMargin = getLeftMargin()
            it.rightMargin = getRightMargin()
        }
        orientation = VERTICAL
        layoutParams = rootViewLp
        ivIcon = ImageView(context)
        tv = AutoRunTextView(context)

        val iconViewLp = LayoutParams(getIconWidth(), getIconHeight()).also {
            it.gravity = Gravity.CENTER
        }
        addView(ivIcon, iconViewLp)
    }

    /**
     * Works only after initUI, because addView gave ivIcon the LinearLayout.LayoutParams that are
     * changed and reassigned here.
     */
    protected fun setIconWidth(width: Int) {
        val lp = ivIcon.layoutParams
        lp.width = width
        ivIcon.layoutParams = lp
    }

    protected fun getIconWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.value_40)
    }

    protected fun getIconHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.value_40)
    }

    protected fun getLeftMargin(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.value_12)
    }

    protected fun getRightMargin(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.value_12)
    }

    protected fun setIcon(drawable: Drawable) {
        ivIcon.background = drawable
    }

    protected fun setText(text: String) {
        tv.text = text
    }

    /**
     * get StatusItemViewWidth including margin.
     */
    protected fun getStatusItemViewWidth(): Int {
        // Uses the fixed value_40 dimension, so a width set through setIconWidth is not counted.
        // With 12px margins and a 40px icon this returns 12 + 12 + 40 = 64.
        return getLeftMargin() + getRightMargin() + context.resources.getDimensionPixelOffset(R.dimen.value_40)
    }

    /**
     * A null receiver makes this and onCreate no-ops.
     */
    fun onDestroy() {
        statusBarReceiver?.unregisterReceiver(context)
    }

    fun onCreate() {
        statusBarReceiver?.registerReceiver(context)
    }

    abstract val statusBarReceiver: IStatusBarBroadcast?

}
