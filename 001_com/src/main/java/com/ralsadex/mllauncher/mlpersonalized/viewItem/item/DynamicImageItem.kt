/*
 * Represents a theme item backed by several images, each matched by index with an id, a download
 * URL and a start time. On focus it either starts loading or previews cached images; on losing
 * focus it cancels pending or running work through the base class's downloadClient. downLoadImage
 * builds one download record per URL, and they all share one CountDownLatch, so preview processing
 * runs once, after the last download completes. One preview index is chosen from the start times
 * and cached, so the start time, the preview path and the report all refer to the same image.
 * Color extraction fills the shared colorResultMaps for every image at once.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem.item

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ralsadex.ff.component.download.callback.DownloadTaskListener
import com.ralsadex.ff.component.download.core.DownloadTask
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlpersonalized.data.ExtractColorResult
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItemFactory
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.ExtractColorUtils
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.WallPaperColorUtils
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 动态图支持多图
 */
class DynamicImageItem(context: Context,
                       itemId: String,
                       itemImageSize: Long,
                       titleName:String,
                       onItemListener: PersonalizedThemeItemFactory.OnItemListener,
                       private val itemImageStartTime: List<Long>,
                       private val thumbnail: String,
                       private val imageIds: List<String>,
                       private val imageUrls: List<String>)
    : ImageItem(context, itemId, itemImageSize, onItemListener, titleName) {

    /**
     * Records of the current download round, kept so they can be cancelled when focus is lost;
     * downLoadImage clears and rebuilds the list.
     */
    private val downloadTaskRecord = mutableListOf<SingleDownloadTaskRecord>()
    /**
     * Completed bytes per image id; each progress callback overwrites its own entry, so the sum
     * covers all images, e.g. 300 and 500 bytes give a progress of 800.
     */
    private val downloadedSizeMap = mutableMapOf<String, Long>()
    /**
     * Counts outstanding downloads; it is replaced with a new latch rather than reused, because a
     * CountDownLatch cannot be reset.
     */
    private var countDownLatch = CountDownLatch(imageUrls.size)
    /**
     * Lets only the first failing download of a round show error tips.
     */
    private val errorCalled = AtomicBoolean(false)
    /**
     * -1 means no preview index has been chosen yet; see getPreViewIndex.
     */
    private var currentPreviewIndex = -1

    /**
     * The first matching branch wins, so while needLoad returns true the cache-preview branch is
     * not reached even if the images are cached.
     */
    override fun onItemFocusChange(hasFocus: Boolean) {
        when {
            hasFocus && needLoad(ImageType.DYNAMIC) -> handlerPostDelayed()
            hasFocus && hasItemCacheResource() -> processImageToPreview()
            !hasFocus && getItemStatus() == Status.UN_DOWNLOADED -> handlerRemoveTask()
            !hasFocus && getItemStatus() == Status.DOWNLOADING -> {
                // A fresh latch sized to all URLs, so counts left by the cancelled tasks do not
                // carry into the next round.
                countDownLatch = CountDownLatch(imageUrls.size)
                downloadTaskRecord.forEach {
                    downloadClient.cancel(it)
                }
                statusChanged(Status.UN_DOWNLOADED)
            }
        }
    }

    /**
     * Uses the cached preview index, so the start time matches the image that is previewed and
     * reported.
     */
    override fun getStartTime(): Long = itemImageStartTime[getPreViewIndex(itemImageStartTime)]

    /**
     * Assumes imageIds, imageUrls and itemImageStartTime have matching indices. With an empty
     * imageUrls the latch starts at zero and no task runs, so no preview is triggered from here.
     */
    override fun downLoadImage() {
        errorCalled.set(false)
        countDownLatch = CountDownLatch(imageUrls.size)
        downloadTaskRecord.clear()
        imageUrls.forEachIndexed { index, url ->
            val imagePath = getImagePath(imageIds[index])
            // Stores each image's start time under its file name plus "_startTime".
            setPropertyValue(File(imagePath).name + "_startTime", itemImageStartTime[index].toString())
            downloadTaskRecord.add(SingleDownloadTaskRecord.Builder()
                .url(url).savePath(imagePath).updateSize(1024).listener(object : DownloadTaskListener {
                    override fun onDownloading(downloadTask: DownloadTask) {
                        downloadedSizeMap[imageIds[index]] = downloadTask.completedSize
                        var completedSize = 0L
                        downloadedSizeMap.values.forEach {
                            completedSize += it
                        }
                        setLoadingProgress(completedSize)
                    }

                    override fun onStart(downloadTask: DownloadTask) {
                    }

                    // Only the download that brings the count to zero goes on. With two URLs, the
                    // first completion leaves 1 and returns; the second reaches 0 and starts
                    // preview processing.
                    override fun onCompleted(downloadTask: DownloadTask) {
                        countDownLatch.countDown()
                        if (countDownLatch.count != 0L) return
                        LogUtils.i(TAG, "onCompleted")
                        processImageToPreview()
                    }

                    override fun onError(downloadTask: DownloadTask, errorCode: Int) {
                        // getAndSet returns the old value, so only the first error after
                        // downLoadImage resets the flag calls downloadErrorTips.
                        if (!errorCalled.getAndSet(true)) downloadErrorTips()
                    }

                    override fun onCancel(downloadTask: DownloadTask) {
                    }
                }).build())
        }
        // Every record is built before any is executed, so the list and the latch are complete
        // before callbacks can arrive.
        downloadTaskRecord.forEach {
            downloadClient.execute(it)
        }
    }

    override fun processImageToPreview() {
        LogUtils.i(TAG, "processImageToPreview")
        preprocessingImage(getImagePath(imageIds[getPreViewIndex(itemImageStartTime)]), preprocessCallback)
    }

    override fun hasItemCacheResource(): Boolean {
        // True only when every image id is cached; an empty imageIds list counts as cached.
        if (imageIds.all { hasItemCacheResource(it) }) return true
        return false
    }

    override fun reportUsedImage(title: String) {
        BIReporter.report_3D7F1A465E(imageIds[getPreViewIndex(itemImageStartTime)], title)
    }

    override fun loadThumbnail(imageView: ImageView) {
        Glide.with(imageView.context).load(thumbnail)
            .transform(RoundedCorners(imageView.context.resources.getDimensionPixelOffset(R.dimen.dp_14px)))
            .into(imageView)
    }

    /**
     * The first computed index is kept for the object's life, so later calls ignore the times
     * argument.
     */
    override fun getPreViewIndex(times: List<Long>): Int {
        if (currentPreviewIndex != -1) return currentPreviewIndex
        currentPreviewIndex = super.getPreViewIndex(times)
        return currentPreviewIndex
    }

    /**
     * Results are stored in colorResultMaps under "inner" or "outer" plus the image path.
     */
    override fun extractColors(imagePath: String): ExtractColorResult? {
        LogUtils.i(TAG, "extractColors")
        val result = colorResultMaps["inner$imagePath"]
        if (result != null) {
            return result
        } else {
            LogUtils.i(TAG, "extractColors start extract")
            // Extracts colors for every image in one pass, so later calls for this item's other
            // images find cached entries. A missing bitmap stops the loop, stores null under the
            // requested key and returns null, leaving later images unprocessed.
            imageIds.forEach {
                val savePath = getImagePath(it)
                val bitmap = getBitmap(savePath)
                if (bitmap == null) {
                    colorResultMaps["inner$imagePath"] = null
                    return null
                }
                colorResultMaps["inner$savePath"] = WallPaperColorUtils.getWallpaperColor(bitmap)
                colorResultMaps["outer$savePath"] = ExtractColorUtils.getSceneColor(bitmap)
            }
        }
        // A path that is not one of this item's images has no entry, so the empty color is
        // returned for it.
        return colorResultMaps["inner$imagePath"] ?: WallPaperColorUtils.getEmptyColor()
    }

    /**
     * Persists the start and end colors of each image's "outer" result under keys built from its
     * file name; images with no outer entry are skipped.
     */
    override fun storeOuterColor() {
        imageIds.forEach {
            val savePath = getImagePath(it)
            colorResultMaps["outer$savePath"]?.let {
                LogUtils.i(TAG, "storeOuterColor color.startColor: ${it.startColor}, color.endColor: ${it.endColor}")
                setPropertyValue(File(savePath).name + "_startColor", it.startColor.toString())
                setPropertyValue(File(savePath).name + "_endColor", it.endColor.toString())
            }
        }
    }

    companion object {
        private const val TAG = "DynamicImageItem"
    }
}
