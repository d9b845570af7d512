/*
 * Represents a theme item backed by a single image with one id, one URL and one save path. Focus
 * changes start loading, preview the cached image, or cancel the running download through the base
 * class's downloadClient. The shared downloadTaskListener reports progress, previews the image on
 * completion and shows error tips on failure. Color extraction caches inner and outer results in
 * colorResultMaps, and storeOuterColor persists the outer colors for this image.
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

class StaticImageItem(context: Context,
                      itemId: String,
                      itemImageSize: Long,
                      titleName: String,
                      onItemListener: PersonalizedThemeItemFactory.OnItemListener,
                      private val thumbnail: String,
                      private val imageId: String,
                      private val imageUrl: String)
    : ImageItem(context, itemId, itemImageSize, onItemListener, titleName) {

    /**
     * Record of the last started download, kept so that onItemFocusChange can cancel it.
     */
    private var record: SingleDownloadTaskRecord? = null
    /**
     * Computed once at construction from imageId; storeOuterColor keys its lookups and stored
     * properties on this path.
     */
    private val savePath = getImagePath(imageId)

    /**
     * The first matching branch wins, so while needLoad returns true the cache-preview branch is
     * skipped.
     */
    override fun onItemFocusChange(hasFocus: Boolean) {
        LogUtils.i(TAG, "onItemFocusChange: hasFocus: $hasFocus")
        when {
            hasFocus && needLoad(ImageType.STATIC) -> handlerPostDelayed()
            hasFocus && hasItemCacheResource() -> processImageToPreview()
            !hasFocus && getItemStatus() == Status.UN_DOWNLOADED -> handlerRemoveTask()
            !hasFocus && getItemStatus() == Status.DOWNLOADING -> {
                downloadClient.cancel(record)
                // Marks the item UN_DOWNLOADED after the cancel, so it no longer reports
                // DOWNLOADING.
                statusChanged(Status.UN_DOWNLOADED)
            }
        }
    }

    /**
     * Each call builds a new record that uses the shared listener and replaces the previous value
     * of record.
     */
    override fun downLoadImage() {
        record = SingleDownloadTaskRecord.Builder()
            .url(imageUrl).savePath(savePath).updateSize(1024).listener(downloadTaskListener).build()
        downloadClient.execute(record)
    }

    override fun processImageToPreview() {
        preprocessingImage(getImagePath(imageId), preprocessCallback)
    }

    override fun reportUsedImage(title: String) {
        BIReporter.report_3D7F1A465E(imageId, title)
    }

    override fun hasItemCacheResource(): Boolean {
        LogUtils.i(TAG, "imageId: $imageId, hasItemCacheResource: ${hasItemCacheResource(imageId)}")
        return hasItemCacheResource(imageId)
    }

    override fun loadThumbnail(imageView: ImageView) {
        Glide.with(imageView.context).load(thumbnail)
            .transform(RoundedCorners(imageView.context.resources.getDimensionPixelOffset(R.dimen.dp_14px)))
            .into(imageView)
    }

    /**
     * The single image has a fixed start time of 0, unlike DynamicImageItem, which picks one per
     * preview index.
     */
    override fun getStartTime(): Long = 0

    private val downloadTaskListener = object : DownloadTaskListener {
        override fun onCompleted(downloadTask: DownloadTask) {
            processImageToPreview()
        }

        override fun onDownloading(downloadTask: DownloadTask) {
            // Progress is this one task's completed size; with a single download there is nothing
            // to sum.
            setLoadingProgress(downloadTask.completedSize)
        }

        override fun onError(downloadTask: DownloadTask, errorCode: Int) {
            LogUtils.i(TAG, "onError: $errorCode")
            downloadErrorTips()
        }

        override fun onCancel(downloadTask: DownloadTask) {
        }

        override fun onStart(downloadTask: DownloadTask) {
        }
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
            // A missing bitmap returns null without storing anything, so the next call tries the
            // extraction again.
            val bitmap = getBitmap(imagePath) ?: return null
            LogUtils.i(TAG, "extractColors start extract")
            colorResultMaps["inner$imagePath"] = WallPaperColorUtils.getWallpaperColor(bitmap)
            colorResultMaps["outer$imagePath"] = ExtractColorUtils.getSceneColor(bitmap)
        }
        // Falls back to the empty color if no inner result was stored for this path.
        return colorResultMaps["inner$imagePath"] ?: WallPaperColorUtils.getEmptyColor()
    }

    override fun storeOuterColor() {
        // Runs only after extractColors has stored an outer result for savePath; the keys are the
        // file name plus "_startColor" or "_endColor".
        colorResultMaps["outer$savePath"]?.let { color ->
            LogUtils.i("颜色", "storeOuterColor color.startColor: ${color.startColor}, color.endColor: ${color.endColor}")
            setPropertyValue(File(savePath).name + "_startColor", color.startColor.toString())
            setPropertyValue(File(savePath).name + "_endColor", color.endColor.toString())
        }
    }

    companion object {
        private const val TAG = "StaticImageItem"
    }
}
