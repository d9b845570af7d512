/*
 * Shows a download-progress dialog as a view added straight onto an activity's window, over a
 * blurred and dimmed backdrop. The constructor that takes a package name subscribes to that
 * package's progress and status streams from AppDownloadManager, with the dialog itself as the
 * lifecycle owner. Window attach, visibility and detach drive that lifecycle, so updates follow
 * whether the dialog is on screen. Each new status goes through reactToStatusChange, which updates
 * the texts and progress bar, prepares or drops the pending toast and calls the
 * DownloadStatusListener on success or failure. Callers construct the dialog, may call parse to
 * fill the icon, title and size, then call show; the back key or dismiss removes everything and
 * may show the toast.
 */
package com.ralsadex.mllauncher.mlscene.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.apps.AppsCardBean
import com.ralsadex.mlauncher.apps.MlAppsApi
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView
import com.ralsadex.mllauncher.mlscene.toast.ToastView
import com.ralsadex.mllauncher.mlwidget.download.AppDownloadManager
import com.ralsadex.uicompat.TCLProgressbar
import com.ralsadex.uicompat.TCLTextView

import java.util.Formatter

/**
 * Every child is placed by fixed margins inside this FrameLayout, and each child view is built
 * only once, in the first constructor.
 */
class DownloadingDialog : FrameLayout, LifecycleOwner {

    /**
     * Builds the blur layer and all child views; the package-bound constructor always delegates
     * here first, so the view fields are set before any observer can use them.
     */
    constructor(context: Context) : super(context) {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        // Focusable so that show() can request focus and the key listener below receives the back
        // key.
        isFocusable = true
        roundCornerBlurView = RoundCornerBlurView(context)
        roundCornerBlurView.setRoundCornerRadius(12.0f)
        roundCornerBlurView.setBlurRadius(3.0f)
        roundCornerBlurView.setScaleFactor(24.0f)
        // With auto update off, the blur is refreshed only by the posted call below; posting
        // defers it until the view is attached, which is after show() has called bindView.
        roundCornerBlurView.setAutoUpdate(false)
        roundCornerBlurView.setOverlayColor(
            ContextCompat.getColor(context, R.color.ml_main_color_blur_overlay_dialog)
        )
        val viewLP = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        addView(roundCornerBlurView, viewLP)
        roundCornerBlurView.post { roundCornerBlurView.openSelfNeedUpdateBlur() }


        icon = ImageView(context)
        // MATCH_PARENT is overridden just below by fixed width and height, so the icon gets a
        // fixed box from the dp_174px and dp_112px dimensions.
        LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ).also {
            it.height =
                context.resources.getDimension(R.dimen.dp_112px).toInt()
            it.width =
                context.resources.getDimension(R.dimen.dp_174px).toInt()
            it.leftMargin =
                context.resources.getDimension(R.dimen.dp_64px).toInt()
            it.topMargin =
                context.resources.getDimension(R.dimen.dp_48px).toInt()

            icon.setImageResource(R.drawable.ml_widget_ic_resource_package)
            icon.scaleType = ImageView.ScaleType.FIT_XY
            addView(icon, it)
        }

        dialogTitle = createTitle()
        dialogTitle.gravity = Gravity.CENTER_VERTICAL
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).also {
            it.topMargin =
                context.resources.getDimension(R.dimen.dp_48px).toInt()
            it.leftMargin =
                context.resources.getDimension(R.dimen.dp_278px).toInt()
            // The title is kept to one line because the subtitle sits directly below it at a fixed
            // top margin.
            dialogTitle.setSingleLine(true)
            addView(dialogTitle, it)
        }
        dialogSubTitle = createContent()
        dialogSubTitle.gravity = Gravity.CENTER_VERTICAL
        LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).also {
            it.leftMargin =
                context.resources.getDimension(R.dimen.dp_278px).toInt()

            it.topMargin =
                context.resources.getDimension(R.dimen.dp_112px).toInt()
            addView(dialogSubTitle, it)
        }
        // The content text spans the width minus equal left and right margins, and its 1.25
        // line-spacing multiplier only matters when it wraps.
        dialogContent = createContent()
        dialogContent.setLineSpacing(0f, 1.25f)
        LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).also {
            it.leftMargin =
                context.resources.getDimension(R.dimen.dp_64px).toInt()

            it.topMargin =
                context.resources.getDimension(R.dimen.dp_200px).toInt()
            it.rightMargin =
                context.resources.getDimension(R.dimen.dp_64px).toInt()
            addView(dialogContent, it)
        }
        // Shares the dp_200px top margin with the content text, so the percentage sits on the same
        // row as the status message.
        progressNum = createContent()
        progressNum.gravity = Gravity.CENTER_VERTICAL
        LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).also {
            it.leftMargin =
                context.resources.getDimension(R.dimen.dp_593px).toInt()
            it.topMargin =
                context.resources.getDimension(R.dimen.dp_200px).toInt()
            addView(progressNum, it)
        }
        progressBar = createProgressbar()
        LayoutParams(
            context.resources.getDimension(R.dimen.dp_600px).toInt(),
            context.resources.getDimension(R.dimen.dp_8px).toInt()
        ).also {
            it.leftMargin =
                context.resources.getDimension(R.dimen.dp_64px).toInt()

            it.topMargin =
                context.resources.getDimension(R.dimen.dp_264px).toInt()

            addView(progressBar, it)
        }
        // Only ACTION_DOWN of the back key acts; the listener fires before the report and dismiss,
        // so it sees the dialog still shown.
        setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    onDialogListener?.onBackDismiss()
                    // A failing report is swallowed so that the dialog is still dismissed;
                    // statuses other than 1 and 2 send no report.
                    try {
                        // 2: installing, 1: queueing
                        if (status == 2){
                            BIReporter.report_30E98C9557("2")
                        }else if(status == 1){
                            BIReporter.report_30E98C9557("1")

                        }
                    }catch (e:Exception){}
                    dismiss()
                }
            }
            // Returning true for every key, not just back, keeps all key events inside the dialog
            // while it has focus.
            true

        }
    }

    constructor(
        context: Context,
        packageName: String,
        toastView: ToastView?
    ): this(context) {
        this.toastView = toastView
        this.packageName = packageName
        // When the manager has no entry for the package, neither stream is observed and the dialog
        // shows only what parse and the setters put in.
        val data = AppDownloadManager.getManager(packageName)
        if (data != null) {
            if (data.progress != null) {
                // Bound to this dialog as lifecycle owner, so updates follow the states set in
                // onWindowVisibilityChanged and end at onDetachedFromWindow.
                data.progress.observe(this, Observer { integer ->
                    setDownloadProgress(
                        integer
                    )
                })
            }
        }
        // Local to this constructor and captured by the observer, so repeated equal statuses react
        // only once: 5, 5, 2 reacts to 5 and then 2.
        var preStatus: Int = -1
        if (data != null) {
            if (data.status != null) {
                data.status.observe(this, Observer<Int?> { integer: Int? ->
                    Logger.d(TAG, "downloadingDialog 收到: $integer")
                    // Only the very first emission is filtered: a first 4 is dropped without
                    // touching preStatus, so a later 4 still reacts; any other first value is
                    // handled normally.
                    if (firstTime) {
                        firstTime = false
                        if (4 == integer) {
                            return@Observer
                        }
                    }
                    Logger.d(TAG, "downloadingDialog 状态变化: $integer")
                    if ((preStatus != integer)) {
                        reactToStatusChange(integer!!)
                        preStatus = integer
                    }
                })
            }
        }
    }

    /**
     * The last status handled by reactToStatusChange; it stays 0 until one of 1 to 5 arrives, and
     * other values leave it unchanged.
     */
    var status: Int = 0
        private set
    val TAG: String = "dcs"
    /**
     * Filled by parse's callback and inserted into the background toast texts.
     */
    private var appName: String? = null
    var packageName: String? = null
        private set
    private var size: String? = null
    private var statusListener: DownloadStatusListener? = null
    private var onDialogListener: OnDialogListener? = null
    /**
     * The view beneath the dialog that holds the dim mask and feeds the blur; chosen in show and
     * used again in dismiss to remove the mask.
     */
    private var attachView: View? = null
    private var background: View? = null
    /**
     * Shown by dismiss; cleared on statuses 3 and 4, so no toast follows a success or failure.
     */
    private var toastView: ToastView? = null
    private var firstTime: Boolean = true

    /**
     * Assigned in the first constructor body, which every construction path runs, since the class
     * has no primary constructor.
     */
    private val icon: ImageView
    private val dialogTitle: TextView
    private val dialogSubTitle: TextView
    private val dialogContent: TextView
    private val progressNum: TextView
    private val progressBar: TCLProgressbar
    private val roundCornerBlurView: RoundCornerBlurView
    /**
     * Property initializers run before either constructor body, so the registry exists when the
     * observers subscribe.
     */
    private val mRegistry: LifecycleRegistry = LifecycleRegistry(this)
    /**
     * Asks MlAppsApi for the package's cards and fills the icon, title, appName and subtitle from
     * the first card; an empty list leaves the dialog untouched.
     */
    fun parse(packageName: String) {
        try {
            CA.of(
                MlAppsApi::class.java
            ).getAppInfo(packageName) { cards ->
                if (cards.size == 0) return@getAppInfo
                Logger.d(TAG, "parse: " + cards[0])
                val drawable: Any? = cards[0].getIconRes()
                if (drawable != null) {
                    // Loading through this view ties the request to it; the default package icon
                    // is the placeholder, and corners are rounded by 7.
                    Glide.with(this)
                        .load(drawable)
                        .centerCrop()
                        .placeholder(R.drawable.ml_widget_ic_resource_package)
                        .transform(RoundedCorners(7))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(icon)
                }
                val title: String? = cards[0].title
                if (title != null) {
                    setDialogTitle(title)
                    appName = title
                }
                // The size string is divided by 1024 with two decimals: "2048" gives "2.00MB" and
                // "1536" gives "1.50MB".
                val size: String? = cards[0].getSize()
                if (size != null) {
                    this.size = size
                    setDialogSubTitle(
                        Formatter().format("%.2f", size.toFloat() / 1024.0)
                            .toString() + "MB"
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDownloadStatusListener(statusListener: DownloadStatusListener) {
        this.statusListener = statusListener
    }

    /**
     * Like the other setters that use runOnUiThread, this needs the context to be an Activity or
     * the cast throws; on the UI thread the text is applied at once.
     */
    fun setDialogSubTitle(content: String?) {
        (getContext() as Activity).runOnUiThread(Runnable { dialogSubTitle.text = content })
    }

    fun setToast(toastView: ToastView?) {
        this.toastView = toastView
    }

    /**
     * Clears only the bar; the percentage text keeps its last value.
     */
    fun resetProgress() {
        progressBar.setProgress(0)
    }

    fun setIcon() {
        (getContext() as Activity).runOnUiThread { icon.setImageResource(R.drawable.ml_main_icon_tips_ok) }
    }

    fun setDialogTitle(title: String?) {
        (getContext() as Activity).runOnUiThread { dialogTitle.text = title }
    }

    fun setDialogContent(content: String?) {
        (getContext() as Activity).runOnUiThread { dialogContent.text = content }
    }

    /**
     * Despite its name, this only stores the OnDialogListener whose onBackDismiss runs on a back
     * press.
     */
    fun setOnClickListener(listener: OnDialogListener) {
        this.onDialogListener = listener
    }

    fun show(activity: Activity) {
        // Repeated calls while the dialog is shown do nothing.
        if (!show) {
            show = true
            // The dialog is appended to the decor view at a fixed size and offset, so it draws
            // above the activity content.
            val rootView = activity.window.decorView as FrameLayout
            LayoutParams(
                context.resources.getDimension(R.dimen.dp_728px).toInt(),
                context.resources.getDimension(R.dimen.dp_328px).toInt()
            ).also {
                it.leftMargin =
                    context.resources.getDimension(R.dimen.dp_596px).toInt()
                it.topMargin =
                    context.resources.getDimension(R.dimen.dp_376px).toInt()
                rootView.addView(this, it)
                // After the append, index 0 is the decor view's earlier first child; other
                // activities use the standard content view instead.
                if (activity is BaseActivity) {
                    if (rootView.childCount >= 1) {
                        attachView = rootView.getChildAt(0)
                    }
                } else {
                    attachView = rootView.findViewById(android.R.id.content)
                }
                background = View(context)
                background!!.setBackgroundColor(context.getColor(R.color.ml_main_download_mask))
                // The mask fills attachView and lives inside it, beneath the dialog; when
                // attachView is not a ViewGroup no mask is added.
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                ).also { it ->
                    if (attachView is ViewGroup) {
                        (attachView as ViewGroup).addView(background, it)
                    }
                }
                // The blur samples attachView, which by now includes the mask.
                roundCornerBlurView.bindView(attachView)
                // Focus is needed so that the key listener set in the constructor gets the back
                // key.
                requestFocus()
            }
        }
    }

    fun dismiss() {
        (getContext() as Activity).runOnUiThread(Runnable {
            // The guard makes extra calls do nothing once the dialog has been removed.
            if (show && parent != null) {
                show = false
                roundCornerBlurView.onDestroy()
                (parent as ViewGroup).removeView(this@DownloadingDialog)
                if (attachView is ViewGroup) {
                    (attachView as ViewGroup).removeView(background)
                }
                // Holds the text last set by reactToStatusChange for status 1, 2 or 5, if any.
                if (toastView != null) {
                    toastView!!.show((context as Activity?)!!, 2000)
                }
            }
        })
    }

    fun isShow(): Boolean {
        return show
    }

    private var show: Boolean = false

    /**
     * Posted to the bar's queue, so it runs on the UI thread whichever thread reported progress;
     * 45 shows as "45%".
     */
    private fun setDownloadProgress(progress: Int) {
        progressBar.post {
            progressNum.text = String
                .format("%s%%", progress.toString())
            progressBar.setProgress(progress)
        }
    }

    
    /**
     * Maps a status to texts, bar progress, toast and listener calls; values outside 1 to 5 are
     * ignored.
     */
    private fun reactToStatusChange(status: Int) {
        Logger.d(TAG, "reactToStatusChange: $status")
        when (status) {
            // Statuses 1 and 5 show the same downloading text and set the same background toast
            // wording.
            1 -> {
                Logger.d(TAG, "downloadingDialog QUEUEING")
                this.status = 1
                setDialogContent(
                    context.resources
                        .getString(R.string.ml_main_app_is_downloading)
                )
                if (toastView != null) {
                    val singleString = String.format(
                        context.resources
                            .getString(R.string.ml_main_app_is_downloading_background),
                        appName
                    )
                    toastView!!.setContent(1, singleString)
                }
            }

            // Success drops the toast, so dismiss shows none, and resets the bar before notifying
            // the listener.
            3 -> {
                Logger.d(TAG, "downloadingDialog INSTALL_FINISH")
                this.status = 3
                setDialogContent("即将打开应用")
                this.toastView = null
                resetProgress()
                if (statusListener != null) statusListener!!.onDownloadSuccess()
            }

            2 -> {
                Logger.d(TAG, "downloadingDialog INSTALLING")
                this.status = 2
                setDialogContent(
                    context.resources
                        .getString(R.string.ml_main_app_is_installing)
                )
                // The bar is held at 99 while installing, leaving 100 unreached until a later
                // status.
                setDownloadProgress(99)
                if (toastView != null) {
                    val singleString = String.format(
                        context.resources
                            .getString(R.string.ml_main_app_is_installing_background),
                        appName
                    )
                    toastView!!.setContent(1, singleString)
                }
            }

            5 -> {
                Logger.d(TAG, "downloadingDialog APP_DOWNLOADING")
                this.status = 5
                setDialogContent(
                    context.resources
                        .getString(R.string.ml_main_app_is_downloading)
                )
                if (toastView != null) {
                    val singleString = String.format(
                        context.resources
                            .getString(R.string.ml_main_app_is_downloading_background),
                        appName
                    )
                    toastView!!.setContent(1, singleString)
                }
            }

            // Failure zeroes both the percentage text and the bar, drops the toast, then notifies
            // the listener.
            4 -> {
                Logger.d(TAG, "downloadingDialog FAIL")
                this.status = 4
                setDownloadProgress(0)
                toastView = null
                resetProgress()
                if (statusListener != null) statusListener!!.onDownloadFail()
            }
        }
    }

    /**
     * Inflated without a parent, so the layout's root params are dropped and the constructor
     * supplies its own.
     */
    private fun createTitle(): TCLTextView {
        val tv: TCLTextView =
            LayoutInflater.from(context).inflate(
                R.layout.ml_main_download_dialog_title,
                null, false
            ) as TCLTextView
        // Subpixel and linear text give smoother glyph placement for the scaled dimension-based
        // sizes.
        tv.paint.isSubpixelText = true
        tv.paint.isLinearText = true
        return tv
    }

    private fun createContent(): TCLTextView {
        val tv: TCLTextView =
            LayoutInflater.from(context).inflate(
                R.layout.ml_main_download_dialog_content,
                null, false
            ) as TCLTextView
        tv.paint.isSubpixelText = true
        tv.paint.isLinearText = true
        return tv
    }

    /**
     * Inflated without a parent, like the text views; its background is removed and it starts at
     * 0.
     */
    private fun createProgressbar(): TCLProgressbar {
        val progress = LayoutInflater.from(context).inflate(
            R.layout.ml_main_download_progressbar,
            null, false
        ) as TCLProgressbar
        progress.setBackground(null)
        progress.setProgress(0)
        return progress
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        // Start and resume are sent together, as are pause and stop, so observers are active only
        // while the window is visible, with each step in the order the registry expects.
        if (visibility == View.VISIBLE) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            Logger.d(TAG, "onWindowVisibilityChanged: 显示")
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            Logger.d(TAG, "onWindowVisibilityChanged: 隐藏")
        }
    }

    /**
     * Attaching moves the owner to CREATED; the visibility callback then advances it to RESUMED.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mRegistry.currentState = Lifecycle.State.CREATED
        Logger.d(TAG, "view 创建")
    }

    /**
     * DESTROYED is final for this registry, so observers bound to this owner stop for good after
     * the dialog is removed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mRegistry.currentState = Lifecycle.State.DESTROYED
        Logger.d(TAG, "view 销毁")
    }

    override val lifecycle: Lifecycle
        get() = mRegistry

}
