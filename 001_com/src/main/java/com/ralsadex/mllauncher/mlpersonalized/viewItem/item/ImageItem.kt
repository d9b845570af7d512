package com.ralsadex.mllauncher.mlpersonalized.viewItem.item

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout
import com.ralsadex.ff.component.download.core.DownloadClient
import com.ralsadex.ff.component.leanbackrecyclerview.Presenter
import com.ralsadex.ff.component.utils.common.FileUtils
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.ff.component.utils.common.MemoryUtils
import com.ralsadex.ff.component.utils.common.SPUtils
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlpersonalized.cache.ImageCacheFactory
import com.ralsadex.mllauncher.mlpersonalized.cache.WallpaperImageCache
import com.ralsadex.mllauncher.mlpersonalized.cache.WallpaperImageWrapper
import com.ralsadex.mllauncher.mlpersonalized.data.ExtractColorResult
import com.ralsadex.mllauncher.mlpersonalized.data.WallpaperImagePreView
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItem
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItemFactory
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.BitmapCache
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.Property
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.TimeUtils
import com.ralsadex.mllauncher.mlpersonalized.viewItem.widget.CircleProgressBar
import com.ralsadex.mllauncher.mlscene.toast.ToastView
import com.ralsadex.uicompat.TCLTextView

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Personalized theme list item view
 */
abstract class ImageItem(val context: Context, val itemId: String,
                         private val itemImageSize: Long,
                         private val onItemListener: PersonalizedThemeItemFactory.OnItemListener,
                         private val title: String) : PersonalizedThemeItem, CoroutineScope {

    companion object {
        const val UPDATE_SIZE = 1024
        const val WAITE_TIME = 200L

        const val TAG = "ImageItem"

        const val OUTER_COLOR_PREFIX = "outer"
        const val INNER_COLOR_PREFIX = "inner"

        const val NET_ERROR_TIPS = "壁纸下载失败，请检查网络"
        const val CACHE_TIPS = "内存已满，壁纸下载失败，请清理内存"
        const val UPLOAD_CACHE_IMAGE_COUNT_TIPS = "内存已满，张图片上传失败，请清理内存"
        const val UPLOAD_IMAGE_COUNT_TIPS = "张图片上传成功"
        const val DOWNLOADING_TIPS = "壁纸正在下载，请稍后再试"
        const val USED_TIPS = "已设置为当前壁纸"
        const val CHANGED_TIPS = "桌面壁纸已更改为"
    }

    val colorResultMaps: MutableMap<String, ExtractColorResult?> = mutableMapOf()
    val downloadClient = DownloadClient.Builder().build()
    private var cancelPreView = false

    private var holder: ImageItemViewHolder? = null
    /**
     * Throws ClassCastException if the factory builds a cache of another type.
     */
    private val wallpaperImageWrapper = WallpaperImageWrapper(itemId, ImageCacheFactory(context).build() as WallpaperImageCache)
    /**
     * Bound to the main looper, so every runnable posted here may update views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var property: Property? = null

    // Position of current item
    var position = 0
        private set

    // Status of this image item
    @Volatile
    private var currentStatus = Status.UN_DOWNLOADED

    private val toast = ToastView(context)

    // Shows the preprocessed image as preview, or the error tips on failure
    val preprocessCallback: PreprocessCallback = object : PreprocessCallback {
        override fun onSuccess(bitmap: Bitmap, colorResult: ExtractColorResult) {
            makeImageToPreview(bitmap, colorResult)
        }

        override fun onFail() {
            downloadErrorTips()
        }
    }

    // Type of image resource.
    enum class ImageType {
        DYNAMIC,
        STATIC,
        CUSTOMIZE
    }

    // Status of this image item
    enum class Status {
        UN_DOWNLOADED,
        DOWNLOADING,
        DOWNLOADED,
        PROCESSING,
        USED
    }

    // Callback for the preprocessing image
    interface PreprocessCallback {
        fun onSuccess(bitmap: Bitmap, colorResult: ExtractColorResult)
        fun onFail()
    }

    // Coroutines of this item run on the IO dispatcher
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    init {
        val parent = wallpaperImageWrapper.getParent(itemId)
         // The property file sits in the item's cache directory, e.g. itemId "a1" gives
         // "<parent>/a1.property".
         property = Property("${parent.absolutePath}${File.separator}${itemId}.property")
    }

    /**
     * Get view holder.
     * @param parent view group.
     */
    override fun getViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.ml_main_image_item, parent, false)
        return ImageItemViewHolder(view)
    }

    /**
     * Triggered when the frame list view is bound to the view holder.
     */
    override fun onBindViewHolder(holder: Presenter.ViewHolder, position: Int) {
        if (holder !is ImageItemViewHolder) return
        holder.owner?.let { if (it !== this) it.holder = null }
        holder.owner = this
        // The last bound holder receives all later status and progress updates.
        this.position = position
        this.holder = holder
        showLayout(holder)
        setListener(holder)
    }

    /**
     * Show visible layout of item view.
     * @param holder ImageItem view holder.
     */
    private fun showLayout(holder: ImageItemViewHolder) {
        holder.title.text = title
        holder.title.paint?.setSubpixelText(true)
        holder.title.paint?.isLinearText = true
        // Progress values passed to setLoadingProgress are measured against this size, so they
        // must use the same unit as itemImageSize.
        holder.loading.setMaxProgress(itemImageSize)
        loadThumbnail(holder.poster)
        statusChanged(getItemStatus())
    }

    /**
     * Every item may receive this call, and only the one with the matching id reacts.
     */
    override fun makeItemStatusDownloaded(itemId: String) {
        if (this.itemId != itemId) return
        statusChanged(Status.DOWNLOADED)
    }

    override fun makeItemToPreView() {
       // The preview is only prepared for the item that is cached and marked as used.
       if (canUseToPreview()) {
           processImageToPreview()
       }
    }

    /**
     * Load the thumbnail for poster.
     * @param imageView poster of item.
     */
    abstract fun loadThumbnail(imageView: ImageView)

    /**
     * Triggered when item download the image.
     */
    abstract fun downLoadImage()

    /**
     * Triggered when item status changed.
     * @param status status of item.
     */
     fun statusChanged(status: Status) {
        // Without a bound holder only currentStatus is written; the next bind shows it.
        currentStatus = status
        holder ?: return
        LogUtils.i(TAG, "statusChanged: status: $status, itemId: $itemId")
        // PROCESSING has no branch, so the loading and status views keep whatever the previous
        // status showed.
        when (status) {
            Status.UN_DOWNLOADED -> {
                holder?.loading?.visibility = View.GONE
                holder?.status?.visibility = View.VISIBLE
                holder?.status?.setImageResource(R.drawable.ml_main_icon_cloud_download)
            }
            Status.DOWNLOADING -> {
                holder?.status?.visibility = View.GONE
                holder?.loading?.visibility = View.VISIBLE
            }
            Status.DOWNLOADED -> {
                holder?.loading?.visibility = View.GONE
                holder?.status?.visibility = View.GONE
            }
            Status.USED -> {
                holder?.status?.visibility = View.VISIBLE
                holder?.loading?.visibility = View.GONE
                holder?.status?.setImageResource(R.drawable.ml_main_icon_success)
            }
            else -> {}
        }
    }

    /**
     * The on focus change callback of item view.
     * @param hasFocus has focus or not.
     */
    abstract fun onItemFocusChange(hasFocus: Boolean)

    /**
     * Set listeners to item view.
     * @param holder ImageItem view holder.
     */
    private fun setListener(holder: ImageItemViewHolder) {
        holder.glowLayout.setOnFocusChangeListener { _, hasFocus ->
            LogUtils.i(TAG, "OnFocusChangeListener: hasFocus: $hasFocus")
            holder.title.isSelected = hasFocus
            // Losing focus cancels any preview still being prepared. Regaining focus allows it
            // again.
            cancelPreView = hasFocus.not()
            onItemListener.onItemFocusChange(position, hasFocus)
            onItemFocusChange(hasFocus)
        }
        holder.glowLayout.setOnClickListener {
            LogUtils.i(TAG, "onItemClick: ")
            onItemClick()
        }
    }

    /**
     * The click callback of item view.
     */
    open fun onItemClick() {
        LogUtils.i(TAG, "onItemClick: getItemStatus():${getItemStatus()}")
        // Each getItemStatus call re-checks the cache file and preferences, so these checks may
        // see different states.
        if (getItemStatus() == Status.DOWNLOADING || getItemStatus() == Status.PROCESSING) {
            showTips(DOWNLOADING_TIPS, 2)
            return
        }
        if (getItemStatus() == Status.USED) {
            showTips(USED_TIPS, 2)
            return
        }
        if (getItemStatus() == Status.DOWNLOADED) {
            makeImageToUsed()
        }
    }

    /**
     * Post runnable by handler.
     * @param runnable update data runnable.
     */
    private fun handlerPost(runnable: Runnable) {
        handler.post(runnable)
    }

    /**
     * Post a delayed download task for this image item, unless the flash space is too small.
     */
    fun handlerPostDelayed() {
        // If the first flash-space value is at most the wrapper's size, no download is posted. An
        // empty result skips the check and the download goes ahead.
        if (MemoryUtils.getFlashSpace().isNotEmpty()
                && MemoryUtils.getFlashSpace()[0] <= wallpaperImageWrapper.getSize()) {
            LogUtils.i(TAG, "MemoryUtils.getFlashSpace()[0]: ${MemoryUtils.getFlashSpace()[0]}")
            showTips(CACHE_TIPS, 2)
            return
        }
        // The runnable is posted with itemId as its token, so handlerRemoveTask can cancel it. The
        // status only turns DOWNLOADING when the task runs after WAITE_TIME (200 ms); a task
        // removed before then leaves the status unchanged.
        handler.postDelayed({
            statusChanged(Status.DOWNLOADING)
            downLoadImage() }, itemId, WAITE_TIME)
    }

    /**
     * Remove the pending tasks of this item from the handler.
     */
    fun handlerRemoveTask() {
        // Removes only callbacks posted with this item's id as token, leaving other items' pending
        // downloads alone.
        handler.removeCallbacksAndMessages(itemId)
    }


    /**
     * Report the usage of the image.
     * @param title one filed of the event.
     */
    abstract fun reportUsedImage(title: String)

    /**
     * Check the whether should download the image or not.
     */
    fun needLoad(imageType: ImageType): Boolean {
        // CUSTOMIZE images are never downloaded here, and neither is an item whose status is not
        // UN_DOWNLOADED.
        return getItemStatus() == Status.UN_DOWNLOADED && (imageType == ImageType.STATIC || imageType == ImageType.DYNAMIC)
    }

    /**
     * Store the colors of image where the preview background need.
     */
    abstract fun storeOuterColor()

    /**
     * Process image on the preview style.
     */
    abstract fun processImageToPreview()

    /**
     * Get start time of the image resource.
     * @return start time of the image resource.
     */
    abstract fun getStartTime(): Long


    /**
     * Show toast tips.
     * @param tips message of toast.
     * @param type type of toast.
     */
    fun showTips(tips: String, type: Int) {
        toast.setContent(type, tips)
        // The context must be an Activity, or this cast throws.
        toast.show(context as Activity, 2000)
    }

    /**
     * Set loading progress.
     * @param progress progress of item.
     */
    @Synchronized
    fun setLoadingProgress(progress: Long) {
        // Only the posting is synchronized. The progress itself is applied later on the main
        // thread.
        handlerPost {
            holder?.loading?.setProgress(progress)
        }
    }

    /**
     * Get item cache path.
     * return path of the resource path.
     */
    fun getImagePath(imageId: String): String {
        return wallpaperImageWrapper.get(imageId).absolutePath
    }

    /**
     * Has cache resource of the given image or not.
     * return has cache resource or not.
     */
    fun hasItemCacheResource(imageId: String): Boolean {
        return wallpaperImageWrapper.get(imageId).exists()
    }

    /**
     * Has item cache resource or not.
     * return has item cache resource or not.
     */
    abstract fun hasItemCacheResource(): Boolean

    /**
     * Is item mark to used or not.
     * return item mark to use or not..
     */
    fun isItemMarkToUsed(): Boolean {
        // Uses the same preference file and key that makeImageToUsed writes.
        return SPUtils.getInstance("ml_wallpaper_sp").getString("ml_wallpaper_used_item") == itemId
    }

    /**
     * Current item used to preview or not.
     * return current item used to preview or not.
     */
    private fun currentBeUsedToPreview(): Boolean {
        LogUtils.i(TAG, "hasItemCacheResource(): ${hasItemCacheResource()}, isItemMarkToUsed(): ${isItemMarkToUsed()}, itemId: $itemId")
        // An item counts as used only while its cached file still exists, even if the preference
        // still names it.
        return hasItemCacheResource() && isItemMarkToUsed()
    }

    /**
     * Preprocessing the cache image of item cache path to the bitmap and the color array result.
     * @param imagePath item cache path.
     */
    fun preprocessingImage(imagePath: String, callback: PreprocessCallback) {
        statusChanged(Status.PROCESSING)
        // Decoding and color extraction run off the main thread. The callback is posted back to
        // the main looper because it touches views.
        launch(Dispatchers.IO) {
            val bitmap = getBitmap(imagePath)
            val result = extractColors(imagePath)
            handlerPost {
                // Both the bitmap and the colors must be present. Otherwise the directory holding
                // the image is deleted, so hasItemCacheResource turns false and a later download
                // starts from nothing.
                val isSuccess = bitmap != null && result != null
                if (isSuccess) {
                    LogUtils.i(TAG, "preprocessingImage: preprocessingCallback.onSuccess()")
                    callback.onSuccess(bitmap!!, result!!)
                } else {
                    LogUtils.i(TAG, "preprocessingImage: preprocessingCallback.onFail() bitmap: $bitmap")
                    FileUtils.delete(File(imagePath).parent)
                    callback.onFail()
                }
            }
        }
    }

    /**
     * GetBitmap from the item cache path.
     * @param imagePath item cache path.
     */
    fun getBitmap(imagePath: String): Bitmap? {
        var bitmap: Bitmap?
        bitmap = BitmapCache.get(imagePath)
        if (bitmap != null) {
            return bitmap
        }
        bitmap = BitmapFactory.decodeFile(imagePath)
        bitmap ?: return null
        BitmapCache.put(imagePath, bitmap)
        return bitmap
    }

    /**
     * Extract colors from the item cache path.
     * @param imagePath item cache path.
     */
    abstract fun extractColors(imagePath: String): ExtractColorResult?

    /**
     * Make item to preview layout.
     * @param bitmap source image of item cache path.
     * @param colorResult startColor and endColor.
     */
    fun makeImageToPreview(bitmap: Bitmap, colorResult: ExtractColorResult = ExtractColorResult(0, 0)) {
        // cancelPreView is set whenever the item loses focus, so a preview finishing after the
        // user moved on is dropped. The status is not touched in that case.
        if (cancelPreView) return
        // A USED item keeps its success badge while previewed, and any other status is shown as
        // DOWNLOADED.
        if (getItemStatus() != Status.USED) {
            LogUtils.i(TAG, "makeImageToPreview Status.USED")
            statusChanged(Status.DOWNLOADED)
        }
        LogUtils.i(TAG, "makeImageToPreview itemId: $itemId, title: $title, startColor: ${colorResult!!.startColor}, endColor: ${colorResult!!.endColor}")
        onItemListener.onItemToPreview(WallpaperImagePreView(itemId, bitmap, title,
                colorResult!!.startColor, colorResult!!.endColor))
    }

    /**
     * Make item to used.
     */
    fun makeImageToUsed() {
        LogUtils.i(TAG, "makeImageToUsed")
        reportUsedImage(title)
        // The outer colors are stored before the item is marked as used and before the listener is
        // told.
        storeOuterColor()
        // Only one id is stored under this key, so marking this item makes isItemMarkToUsed false
        // for the item used before.
        SPUtils.getInstance("ml_wallpaper_sp").put("ml_wallpaper_used_item", itemId)
        setPropertyValue("_title", title)
        onItemListener.onItemToUsed(itemId)
        statusChanged(Status.USED)
        showTips(CHANGED_TIPS + title, 1)
    }

    /**
     * Get the status of item.
     * return the status of item.
     */
    fun getItemStatus(): Status {
        // Disk and preference state win over the in-memory status: a cached file marked as used
        // gives USED, and a cached file alone gives DOWNLOADED. Both also overwrite currentStatus.
        // Only without a cached file is the stored UN_DOWNLOADED, DOWNLOADING or PROCESSING value
        // returned.
        return when {
            currentBeUsedToPreview() -> Status.USED.apply {
                currentStatus = this
            }
            hasItemCacheResource() -> Status.DOWNLOADED.apply {
                currentStatus = this
            }
            else -> currentStatus
        }
    }

    /**
     * Set value to item property key of the item cache path.
     * @param key item property key.
     * @param value item property vale of the key.
     */
    fun setPropertyValue(key: String, value: String) {
        property?.set(key, value)
    }

    open fun getPreViewIndex(times: List<Long>): Int {
        return  TimeUtils.getNowIndex(times)
    }

    /**
     * Judge current item can be used to preview or not.
     */
    open fun canUseToPreview(): Boolean {
        return currentBeUsedToPreview()
    }

    /**
     * Show the download error tips and reset the status.
     */
    fun downloadErrorTips() {
        // May be called from a background thread, because the toast and the status reset run on
        // the main looper.
        handlerPost{
            showTips(NET_ERROR_TIPS, 2)
            statusChanged(Status.UN_DOWNLOADED)
        }
    }

    // RecyclerView view holder
    inner class ImageItemViewHolder(itemView: View) : Presenter.ViewHolder(itemView) {
        var title: TCLTextView = itemView.findViewById(R.id.title)
        var poster: ImageView = itemView.findViewById(R.id.poster)
        var glowLayout: AllCellsGlowLayout = itemView.findViewById(R.id.glowLayout)
        var status: ImageView = itemView.findViewById(R.id.status)
        var loading: CircleProgressBar = itemView.findViewById(R.id.loading)
        var owner: ImageItem? = null
    }
}
