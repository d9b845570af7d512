/*
 * An ImageItem whose hooks all do nothing or return fixed values: start time 0, no cached resource
 * and colors (0, 0). Focus, click, thumbnail loading, preview, reporting, color storing and
 * download all have no effect.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem.item

import android.content.Context
import android.widget.ImageView
import com.ralsadex.mllauncher.mlpersonalized.data.ExtractColorResult
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItemFactory

class CustomizeImageItem(
    context: Context,
    itemId: String,
    titleName: String,
    thumbnail: String,
    imageUrl: String,
    itemImageSize: Long,
    onItemListener: PersonalizedThemeItemFactory.OnItemListener
) : ImageItem (
    context,
    itemId,
    itemImageSize,
    onItemListener,
    titleName
) {
    override fun getStartTime(): Long = 0L

    override fun loadThumbnail(imageView: ImageView) {}

    override fun processImageToPreview() {}

    /**
     * Always reports no cached resource.
     */
    override fun hasItemCacheResource(): Boolean {
        return false
    }

    override fun onItemFocusChange(hasFocus: Boolean) {}

    override fun onItemClick() {}

    override fun reportUsedImage(title: String) {}

    override fun extractColors(imagePath: String): ExtractColorResult = ExtractColorResult(0, 0)

    override fun storeOuterColor() {}

    override fun downLoadImage() {}

}
