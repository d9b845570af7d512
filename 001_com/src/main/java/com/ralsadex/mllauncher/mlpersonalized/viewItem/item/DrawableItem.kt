/*
 * A wallpaper item whose images are bundled drawable resources rather than downloads. The lists of
 * start times, ids, resource ids and preset colors are parallel and all indexed by getPreViewIndex
 * over the start times. Each list must therefore cover every index that call can return. When the
 * item gains focus, the chosen drawable is decoded through BitmapCache and passed with its preset
 * colors to makeImageToPreview. A click marks the item used unless it is already in use.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ralsadex.ff.component.utils.common.SPUtils
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlpersonalized.data.ExtractColorResult
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItemFactory
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.BitmapCache

class DrawableItem(
        context: Context,
        itemId: String = "-100",
        itemImageSize: Long = 0L,
        titleName: String = DEFAULT_TITLE,
        onItemListener: PersonalizedThemeItemFactory.OnItemListener,
        private val thumbnail: Int,
        private val itemImageStartTime: List<Long>,
        private val imageIds:List<String>,
        private val imageUrls: List<Int>,
        /**Preset (first, second) colors for each image, used instead of extracting them*/
        private val imageColors: List<Pair<Int, Int>>
) : ImageItem(
        context,
        itemId,
        itemImageSize,
        onItemListener,
        titleName
) {
    override fun onItemFocusChange(hasFocus: Boolean) {
        // Losing focus does nothing.
        if (!hasFocus) return
        processImageToPreview()
    }

    override fun onItemClick() {
        // An item already in use only shows a tip and is not applied again.
        if (getItemStatus() == ImageItem.Status.USED) {
            showTips("已设置为当前壁纸", 2)
            return
        }
        makeImageToUsed()
    }

    override fun processImageToPreview() {
       // getPreViewIndex is called again on the next line, and both calls must give the same index
       // so the image and its colors match. If decoding returns null, no preview is made.
       decodeResource(imageUrls[getPreViewIndex(itemImageStartTime)])?.let{
           val colorResult = imageColors[getPreViewIndex(itemImageStartTime)]
           val extractColor = ExtractColorResult(colorResult.first, colorResult.second)
           makeImageToPreview(it, extractColor)
       }
    }

    override fun reportUsedImage(title: String) {
        // Reports the id at the same index used for the preview.
        BIReporter.report_3D7F1A465E(imageIds[getPreViewIndex(itemImageStartTime)], title)
    }

    override fun getStartTime(): Long = itemImageStartTime[getPreViewIndex(itemImageStartTime)]

    /**
     * Always true because the images ship as resources.
     */
    override fun hasItemCacheResource() = true

    override fun loadThumbnail(imageView: ImageView) {
        //Item初始化完成后背景需要显示缩略图
        makeItemToPreView()
        Glide.with(imageView.context)
                .load(thumbnail)
                .transform(RoundedCorners(imageView.context.resources.getDimensionPixelOffset(R.dimen.dp_14px)))
                .into(imageView)
    }

    /**
     * Preview is allowed when this item is marked used or when no used item id is stored under
     * ml_wallpaper_used_item in the ml_wallpaper_sp preferences.
     */
    override fun canUseToPreview(): Boolean {
        return isItemMarkToUsed() ||
                TextUtils.isEmpty(SPUtils.getInstance("ml_wallpaper_sp").getString("ml_wallpaper_used_item"))
    }

    private fun decodeResource(resource: Int): Bitmap? {
        // The cache key is the resource id as a string, so the same drawable is decoded only once
        // while it stays in the cache.
        var bitmap = BitmapCache.get(resource.toString())
        if (bitmap != null) {
            return bitmap
        }
        // A failed decode returns null without caching, so the next call tries again.
        bitmap = BitmapFactory.decodeResource(context.resources, resource) ?: return null
        BitmapCache.put(resource.toString(), bitmap)
        return bitmap
    }

    companion object {
        private const val DEFAULT_TITLE = "灵控视界"
    }

    /**
     * Colors come from imageColors, so extraction returns (0, 0) and storing and downloading do
     * nothing.
     */
    override fun extractColors(imagePath: String) = ExtractColorResult(0, 0)
    override fun storeOuterColor() {}
    override fun downLoadImage() {}

}
