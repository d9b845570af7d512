package com.ralsadex.cyberui.displayblockview.block.expend.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsadex.cyberui.displayblockview.view.playicon.PlayIconView
import java.util.concurrent.CopyOnWriteArrayList

//根据类型调整容器的大小
fun ExpendView.onFetchScaleWidth(@ExpendType expendType: Int) =
    when (expendType) {
        // Width is 890 for every type; only height varies.
        ExpendType.POSTER -> 890
        else -> 890
    }

fun ExpendView.onFetchScaleHeight(@ExpendType expendType: Int) =
    when (expendType) {
        ExpendType.POSTER -> 445
        ExpendType.VIDEO -> 556
        else -> 445
    }

//根据类型获取背景的大小
fun ExpendView.onFetchBackgroundWidth(@ExpendType expendType: Int) =
    when (expendType) {
        ExpendType.POSTER -> 890
        else -> 890
    }

/**
 * Background height is the scale height minus 56 for both types: 445-389 and 556-500.
 */
fun ExpendView.onFetchBackgroundHeight(@ExpendType expendType: Int) =
    when (expendType) {
        ExpendType.POSTER -> 389
        ExpendType.VIDEO -> 500
        else -> 389
    }

// The parts of an ExpendView, made when it first uses them.

/** The title band while focused: a dark bar under the poster. */
internal fun ExpendView.createFocusTitleBg(): Drawable = ColorDrawable(0xFF1F1F1F.toInt())

/** Unfocused, the title sits on a gradient that darkens the poster's foot. */
internal fun ExpendView.createUnFocusTitleBg(): Drawable =
    GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x00000000, 0x99000000.toInt()))

internal fun ExpendView.createMExpendListener(): MutableList<ExpendListener> = CopyOnWriteArrayList()

internal fun ExpendView.createPaint() = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

internal fun ExpendView.createMBulletAdapter() = ExpendView.ExpendBulletAdapter()

/** Spreading grows the view about its pivot, then shows the bullets. */
internal fun createSpreadAnimatorListener(view: ExpendView) = object : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.mPivot = view.findScalePivot()
        view.mExpendListener.forEach { it.onSpreadStart() }
    }

    override fun onAnimationEnd(animation: Animator) {
        view.applyBulletViewFocusChange(view.hasFocus)
        view.mExpendListener.forEach { it.onSpreadCompleted() }
    }
}

/** Contracting hides the bullets and goes back to the first poster. */
internal fun createContractAnimatorListener(view: ExpendView) = object : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.applyBulletViewFocusChange(false)
        view.mExpendListener.forEach { it.onContractStart() }
    }

    override fun onAnimationEnd(animation: Animator) {
        view.mUseExpendPoster = false
        view.invalidate()
        view.mExpendListener.forEach { it.onContractCompleted() }
    }
}

/** The bullets: a vertical list at the top right that scrolls by itself. */
internal fun createMBulletRecyclerView(context: Context, parent: ExpendView) =
    BulletRecyclerView<String, ExpendView.ExpendBulletViewHolder>(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        setAdapter(parent.mBulletAdapter)
        isFocusable = false
        visibility = View.GONE
        val params = RelativeLayout.LayoutParams(ExpendView.BULLET_WIDTH, ExpendView.BULLET_HEIGHT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.topMargin = 16
        parent.addView(this, params)
    }

/** The play icon in the middle of a video block. */
internal fun createMPlayIconView(context: Context, parent: ExpendView) = PlayIconView(context).apply {
    visibility = View.GONE
    val params = RelativeLayout.LayoutParams(ExpendView.PLAY_ICON_SIZE, ExpendView.PLAY_ICON_SIZE)
    params.addRule(RelativeLayout.CENTER_IN_PARENT)
    parent.addView(this, params)
}

/** The holder of the block's video: over the poster, under the title and the bullets. */
internal fun createMExternalContainer(context: Context, parent: ExpendView) = RelativeLayout(context).apply {
    visibility = View.INVISIBLE
    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT)
    params.bottomMargin = ExpendView.TITLE_HEIGHT - ExpendView.TITLE_COVER_HEIGHT
    parent.addView(this, minOf(1, parent.childCount), params)
}

/** The band at the foot that the title is written on. */
internal fun createMTitleMask(context: Context, parent: ExpendView) = View(context).apply {
    background = parent.unFocusTitleBg
    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ExpendView.GRADIENT_HEIGHT)
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    parent.addView(this, params)
}
