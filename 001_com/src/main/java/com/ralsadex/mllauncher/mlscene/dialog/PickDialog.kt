/*
 * Shows an app download prompt that draws itself into an activity's decor view, with a blurred
 * rounded panel, an app icon, a title, a size subtitle, a message and two buttons. Callers set the
 * dialog type and back-key mode, then call parse, which fetches app info through MlAppsApi and
 * fills in the texts and button labels in its callback. show attaches the panel, a dim mask and
 * the buttons, and dismiss removes them. D-pad keys move a left/right selection, and the choice is
 * sent to OnDialogListener. The view is its own LifecycleOwner, whose state follows window
 * attachment and visibility.
 */
package com.ralsadex.mllauncher.mlscene.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout
import com.ralsadex.mlauncher.apps.AppsCardBean
import com.ralsadex.mlauncher.apps.MlAppsApi
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView
import com.ralsadex.uicompat.TCLTextView
import java.util.Formatter

/**
 * Dialog types read by parse to choose the message and button labels; any other value leaves the
 * message empty and the button labels unchanged.
 */
const val ASK_DOWNLOAD = 0
const val STORAGE_ERROR = 1
const val NETWORK_ERROR = 2

/**
 * Needs an Activity context, because setDialogSubTitle casts context to Activity.
 */
class PickDialog(context: Context) : FrameLayout(context), LifecycleOwner {

    private val TAG = "dcs"

    /**
     * Moved only by onAttachedToWindow, onDetachedFromWindow and onWindowVisibilityChanged.
     */
    private val mRegistry = LifecycleRegistry(this)
    var packageName: String? = null
        private set
    /**
     * Read inside parse's callback, so setDialogType must run before that callback fires to affect
     * the texts.
     */
    private var dialogType = ASK_DOWNLOAD
    var onDialogListener: OnDialogListener? = null
    /**
     * When true, Back reports onRightClick just as choosing the right button does; when false, it
     * reports onBackDismiss.
     */
    private var rightCancel = true
    /**
     * Which button is selected: true for left, false for right; the key listener and reset keep
     * the button styles in step with it.
     */
    private var left = true
    /**
     * Only gates DPAD_CENTER on the left button; parse sets it back to true whenever app info
     * arrives.
     */
    var leftClickable = true

    /**
     * These defaults match the two-line case in setDialogContent; show reads all three when it
     * lays out the panel and buttons.
     */
    private var windowHeight = context.resources.getDimension(R.dimen.dp_472px)
    private var windowTopMargin = context.resources.getDimension(R.dimen.dp_304px)
    private var buttonTopMargin = context.resources.getDimension(R.dimen.dp_344px)

    /**
     * Makes repeated show or dismiss calls no-ops.
     */
    var isShow = false
        private set

    /**
     * Fills the whole panel. Auto update is off, so the blur is refreshed by the post in init and
     * by bindView in show.
     */
    private val roundCornerBlurView  = RoundCornerBlurView(context).apply {
        setRoundCornerRadius(12f)
        setBlurRadius(3f)
        setScaleFactor(24f)
        setAutoUpdate(false)
        setOverlayColor(ContextCompat.getColor(context, R.color.ml_main_color_blur_overlay_dialog))
    }
    private val icon = ImageView(context)
    private val dialogTitle: TextView
    private val dialogSubTitle: TextView
    private val dialogContent: TextView
    /**
     * The button wrappers are added to the panel in show, not in init, because their top margin
     * depends on the message length.
     */
    private var leftBtFrameLayout = AllCellsGlowLayout(context)
    private var rightBtFrameLayout = AllCellsGlowLayout(context)
    private var dialogBtLeft = createButton()
    private var dialogBtRight = createButton()
    /**
     * Dim mask that is created anew on each show and placed inside attachView, behind the panel.
     */
    private lateinit var background: View
    var appName: String? = null
        private set
    /**
     * Raw size string from the app bean, kept for getCurrentSize.
     */
    private var size: String? = null
    /**
     * The view that the blur samples and the mask is added to; chosen in show.
     */
    private var attachView: View? = null

    init {
        // Lets requestFocus in show give this view the D-pad events.
        isFocusable = true
        var layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(roundCornerBlurView, layoutParams)
        // Deferred with post so the blur update runs after this view has been laid out.
        roundCornerBlurView.post { roundCornerBlurView.openSelfNeedUpdateBlur() }

        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.height = context.resources.getDimension(R.dimen.dp_112px).toInt()
        layoutParams.width = context.resources.getDimension(R.dimen.dp_174px).toInt()
        layoutParams.leftMargin = context.resources.getDimension(R.dimen.dp_64px).toInt()
        layoutParams.topMargin =  context.resources.getDimension(R.dimen.dp_48px).toInt()
        icon.setImageResource(R.drawable.ml_widget_ic_resource_package)
        icon.scaleType = ImageView.ScaleType.FIT_XY
        addView(icon, layoutParams)

        dialogTitle = createTitle()
        dialogTitle.gravity = Gravity.CENTER_VERTICAL
        dialogTitle.isSingleLine = true
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = context.resources.getDimension(R.dimen.dp_48px).toInt()
        // The title starts to the right of the icon: 64 + 174 = 238, which leaves a 40 gap before
        // 278.
        layoutParams.leftMargin = context.resources.getDimension(R.dimen.dp_278px).toInt()
        layoutParams.rightMargin = context.resources.getDimension(R.dimen.dp_64px).toInt()
        addView(dialogTitle, layoutParams)

        dialogSubTitle = createContent()
        dialogSubTitle.gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = context.resources.getDimension(R.dimen.dp_278px).toInt()
        layoutParams.topMargin = context.resources.getDimension(R.dimen.dp_112px).toInt()
        addView(dialogSubTitle, layoutParams)

        dialogContent = createContent()
        // Adds 25% extra line spacing, which setDialogContent's rough line count does not include.
        dialogContent.setLineSpacing(0f,1.25f)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = context.resources.getDimension(R.dimen.dp_64px).toInt()
        layoutParams.topMargin = context.resources.getDimension(R.dimen.dp_200px).toInt()
        layoutParams.rightMargin = context.resources.getDimension(R.dimen.dp_64px).toInt()
        addView(dialogContent, layoutParams)

        leftBtFrameLayout.clipChildren = false
        leftBtFrameLayout.clipToPadding = false
        leftBtFrameLayout.setNeedBorder(false)
        leftBtFrameLayout.setNeedShimmerView(false)
        // Both wrappers scale their button by 1.08 when focusChange(true) is called.
        leftBtFrameLayout.setScaleValue(1.08f)
        leftBtFrameLayout.setNeedFocus(false)
        dialogBtLeft.gravity = Gravity.CENTER
        dialogBtLeft.paint.isSubpixelText = true
        dialogBtLeft.paint.isLinearText = true
        rightBtFrameLayout.clipChildren = false
        rightBtFrameLayout.clipToPadding = false
        rightBtFrameLayout.setNeedShimmerView(false)
        rightBtFrameLayout.setNeedBorder(false)
        rightBtFrameLayout.setScaleValue(1.08f)
        rightBtFrameLayout.setNeedFocus(true)
        dialogBtRight.paint.isSubpixelText = true
        dialogBtRight.paint.isLinearText = true
        dialogBtRight.gravity = Gravity.CENTER

        // Starts with the left button highlighted and the right one in its normal style.
        reset()

        // Returns true for every event, so all keys, including key-up events and keys not handled
        // here, are consumed and never reach views behind the dialog.
        setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // Restyles only when the selection actually changes, so holding a direction
                    // key does nothing extra.
                    if (!left) {
                        left = true
                        focusLeft()
                        normalRight()
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (left) {
                        left = false
                        focusRight()
                        normalLeft()
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // DPAD_CENTER acts on the selected button; a left press is dropped while
                    // leftClickable is false.
                    if (left) {
                        if (leftClickable) {
                            onDialogListener?.onLeftClick()
                        }
                    } else {
                        onDialogListener?.onRightClick()
                    }
                } else if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    if (rightCancel) {
                        onDialogListener?.onRightClick()
                    } else {
                        onDialogListener?.onBackDismiss()
                    }
                }
            }
            true
        }
    }

    /**
     * Stores the package name and asks MlAppsApi for its info. Only the first result is used, and
     * its icon, title and size are each applied only if non-null. The try catches only exceptions
     * thrown while the request is being made; the callback body runs whenever the API calls it.
     */
    fun parse(packageName: String) {
        this.packageName = packageName
        try {
            CA.of(MlAppsApi::class.java).getAppInfo(packageName) { list ->
                if (list.size == 0 || list[0] == null) {
                    onDialogListener?.onBackDismiss()
                } else {
                    (list[0] as AppsCardBean).iconRes?.run {
                        Glide.with(this@PickDialog)
                            .load(this)
                            .centerCrop()
                            .placeholder(R.drawable.ml_widget_ic_resource_package)
                            .transform(RoundedCorners(7))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(icon)
                    }
                    (list[0] as AppsCardBean).title?.run {
                        appName = this
                        setDialogTitle(this)
                        // Besides choosing the message, each branch sets both button labels in its
                        // also block.
                        val content = when (dialogType) {
                            ASK_DOWNLOAD -> {
                                String.format(context.resources.getString(R.string.ml_main_ask_download_app), this).also {
                                    setLeftText(context.resources.getString(R.string.ml_main_download_button))
                                    setRightText(context.resources.getString(R.string.ml_main_cancel_button))
                                }
                            }
                            STORAGE_ERROR -> {
                                String.format(context.resources.getString(R.string.ml_main_storage_please_clean), this).also {
                                    setLeftText(context.resources.getString(R.string.ml_main_clean_storage))
                                    setRightText(context.resources.getString(R.string.ml_main_cancel_button))
                                }
                            }
                            NETWORK_ERROR -> {
                                // The network message is not formatted with the app name.
                                context.resources.getString(R.string.ml_main_download_fail_due_to_internet).also {
                                    setLeftText(context.resources.getString(R.string.ml_main_retry))
                                    setRightText(context.resources.getString(R.string.ml_main_check_internet))
                                }
                            }
                            else -> ""
                        }
                        // Called before show so the window height and button position fit the
                        // message's line count.
                        setDialogContent(content)
                    }
                    (list[0] as AppsCardBean).size?.run {
                        size = this
                        // The size is divided by 1024 and shown with two decimals, so "51200"
                        // becomes "50.00MB"; Formatter() uses the default locale, so the decimal
                        // separator can change.
                        setDialogSubTitle("${Formatter().format("%.2f", this.toFloat() / 1024.0).toString()}MB")
                    }
                    leftClickable = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posted with runOnUiThread, unlike the other text setters, which write the view directly.
     */
    fun setDialogSubTitle(content: String?) {
        (context as Activity).runOnUiThread { dialogSubTitle.text = content }
    }

    /**
     * Null until parse has received a size; String.toLong throws NumberFormatException if the
     * stored text is not a whole number.
     */
    fun getCurrentSize(): Long? {
        return size?.toLong()
    }

    /**
     * Replaces the app icon with the fixed tips-ok drawable.
     */
    fun setIcon() {
        icon.setImageResource(R.drawable.ml_main_icon_tips_ok)
    }

    /**
     * Puts the selection back on the left button, which is not done by dismiss, so call this
     * before showing the dialog again if needed.
     */
    fun reset() {
        left = true
        focusLeft()
        normalRight()
    }

    fun setDialogType(type: Int) {
        dialogType = type
    }

    fun setRightCancel(rightCancel: Boolean) {
        this.rightCancel = rightCancel
    }

    fun setLeftText(text: String?) {
        dialogBtLeft.text = text
    }

    fun setRightText(text: String?) {
        dialogBtRight.text = text
    }

    /**
     * Normal style: white text at 0.6 alpha on the normal background; focus style is black text at
     * 0.9 alpha with the focus background.
     */
    private fun normalLeft() {
        TextViewCompat.setTextAppearance(dialogBtLeft, R.style.Text_Body2_Medium_Normal)
        dialogBtLeft.setTextColor(Color.WHITE)
        dialogBtLeft.alpha = 0.6f
        leftBtFrameLayout.focusChange(false)
        leftBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_normal)
    }

    private fun focusLeft() {
        TextViewCompat.setTextAppearance(dialogBtLeft, R.style.Text_Body2_Medium_Focus)
        dialogBtLeft.setTextColor(Color.BLACK)
        dialogBtLeft.alpha = 0.9f
        leftBtFrameLayout.focusChange(true)
        leftBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_focus)
    }

    private fun normalRight() {
        TextViewCompat.setTextAppearance(dialogBtRight, R.style.Text_Body2_Medium_Normal)
        dialogBtRight.setTextColor(Color.WHITE)
        dialogBtRight.alpha = 0.6f
        rightBtFrameLayout.focusChange(false)
        rightBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_normal)
    }

    private fun focusRight() {
        TextViewCompat.setTextAppearance(dialogBtRight, R.style.Text_Body2_Medium_Focus)
        dialogBtRight.setTextColor(Color.BLACK)
        dialogBtRight.alpha = 0.9f
        rightBtFrameLayout.focusChange(true)
        rightBtFrameLayout.setBackgroundResource(R.drawable.ml_main_shape_dialog_item_focus)
    }

    fun setDialogTitle(title: String?) {
        dialogTitle.text = title
    }

    /**
     * Estimates the line count as measured width / 600 + 1, cut down to an integer; for example,
     * 900px gives 1.5 + 1 = 2.5, which becomes 2, and picks the matching height and margins. Text
     * of 1800px or more matches no case and keeps the previous values. The new values only apply
     * on the next show.
     */
    fun setDialogContent(content: String?) {
        dialogContent.text = content
        when ((dialogContent.paint.measureText(dialogContent.text.toString()) / 600 + 1).toInt()) {
            1 -> {
                windowHeight = context.resources.getDimension(R.dimen.dp_424px)
                windowTopMargin = context.resources.getDimension(R.dimen.dp_328px)
                buttonTopMargin = context.resources.getDimension(R.dimen.dp_296px)
            }
            2 -> {
                windowHeight = context.resources.getDimension(R.dimen.dp_472px)
                windowTopMargin = context.resources.getDimension(R.dimen.dp_304px)
                buttonTopMargin = context.resources.getDimension(R.dimen.dp_344px)
            }
            3 -> {
                windowHeight = context.resources.getDimension(R.dimen.dp_520px)
                windowTopMargin = context.resources.getDimension(R.dimen.dp_280px)
                buttonTopMargin = context.resources.getDimension(R.dimen.dp_392px)
            }
        }
    }

    /**
     * Re-adds the buttons on every show so their top margin follows the latest buttonTopMargin.
     * Each child is removed first, because addView throws if the child already has a parent.
     */
    fun show(activity: Activity) {
        if (isShow) return
        isShow = true

        var layoutParams = LayoutParams(context.resources.getDimension(R.dimen.dp_280px).toInt(),
            context.resources.getDimension(R.dimen.dp_80px).toInt())
        layoutParams.topMargin = buttonTopMargin.toInt()
        layoutParams.leftMargin = context.resources.getDimension(R.dimen.dp_64px).toInt()
        removeView(leftBtFrameLayout)
        addView(leftBtFrameLayout, layoutParams)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        leftBtFrameLayout.removeView(dialogBtLeft)
        leftBtFrameLayout.addView(dialogBtLeft, layoutParams)

        layoutParams = LayoutParams(context.resources.getDimension(R.dimen.dp_280px).toInt(),
            context.resources.getDimension(R.dimen.dp_80px).toInt())
        layoutParams.topMargin = buttonTopMargin.toInt()
        // The right button starts at 384 = 64 + 280 + 40, which gives the same 40 gap as on the
        // title row.
        layoutParams.leftMargin = context.resources.getDimension(R.dimen.dp_384px).toInt()
        removeView(rightBtFrameLayout)
        addView(rightBtFrameLayout, layoutParams)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rightBtFrameLayout.removeView(dialogBtRight)
        rightBtFrameLayout.addView(dialogBtRight, layoutParams)

        // Assumes the decor view is a FrameLayout; the panel is added last, so it draws above the
        // activity content.
        val mDecorView = activity.window.decorView as FrameLayout
        layoutParams = LayoutParams(context.resources.getDimension(R.dimen.dp_728px).toInt(), windowHeight.toInt())
        layoutParams.leftMargin = context.resources.getDimension(R.dimen.dp_596px).toInt()
        layoutParams.topMargin = windowTopMargin.toInt()
        mDecorView.addView(this, layoutParams)
        // For BaseActivity the decor's first child is used; addView above appends, so index 0 is
        // still the activity's own root and not this panel.
        if(activity is BaseActivity) {
            if (mDecorView.childCount >= 1) {
                attachView = mDecorView.getChildAt(0)
            }
        }else{
            attachView = mDecorView.findViewById(android.R.id.content)
        }

        // Added inside attachView, which sits below the panel in the decor, so the mask dims the
        // activity but not the dialog.
        background = View(context)
        background.setBackgroundColor(context.getColor(R.color.ml_main_download_mask))
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        (attachView as? ViewGroup)?.addView(background, layoutParams)

        roundCornerBlurView.bindView(attachView)
        // Takes focus so the key listener receives the D-pad and Back events.
        requestFocus()
    }

    /**
     * Skips the work if the dialog is not shown or was already detached; stops the blur, then
     * removes the panel and the mask.
     */
    fun dismiss() {
        if(!isShow || parent == null) return
        isShow = false
        roundCornerBlurView.onDestroy()
        (parent as ViewGroup).removeView(this)
        (attachView as? ViewGroup)?.removeView(background)
    }

    /**
     * Inflated with a null root, so layout_ attributes on the XML root are ignored and the params
     * given to addView apply instead.
     */
    private fun createTitle(): TCLTextView {
        return (LayoutInflater.from(context).inflate(R.layout.ml_main_download_dialog_title, null, false) as TCLTextView).apply {
            paint.isSubpixelText = true
            paint.isLinearText = true
        }
    }

    private fun createContent(): TCLTextView {
        return (LayoutInflater.from(context).inflate(R.layout.ml_main_download_dialog_content, null, false) as TCLTextView).apply {
            paint.isSubpixelText = true
            paint.isLinearText = true
        }
    }

    private fun createButton(): TCLTextView {
        return (LayoutInflater.from(context).inflate(R.layout.ml_main_download_dialog_button, null, false) as TCLTextView).apply {
            paint.isSubpixelText = true
            paint.isLinearText = true
        }
    }

    /**
     * Visible moves the registry to RESUMED; invisible or gone moves it back through PAUSED to
     * CREATED.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            View.VISIBLE -> {
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }
            View.INVISIBLE, View.GONE -> {
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            }
        }
    }

    /**
     * Attaching sets CREATED, and detaching sets DESTROYED.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mRegistry.currentState = Lifecycle.State.CREATED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mRegistry.currentState = Lifecycle.State.DESTROYED
    }

    override val lifecycle: Lifecycle
        get() = mRegistry


}
