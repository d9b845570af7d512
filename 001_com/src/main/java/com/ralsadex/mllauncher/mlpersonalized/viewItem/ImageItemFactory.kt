/*
 * Turns one wallpaper's stored description into the matching item type for the personalized theme
 * screen. The constructor only keeps the fields. build picks a concrete item from imageType and
 * passes along only the fields that type uses, so imageType must agree with how many urls and ids
 * are supplied.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem

import android.content.Context

import com.ralsadex.mllauncher.mlpersonalized.viewItem.item.CustomizeImageItem
import com.ralsadex.mllauncher.mlpersonalized.viewItem.item.DynamicImageItem
import com.ralsadex.mllauncher.mlpersonalized.viewItem.item.ImageItem
import com.ralsadex.mllauncher.mlpersonalized.viewItem.item.StaticImageItem

class ImageItemFactory(
    private val context: Context,
    private val itemId: String,
    private val itemImageSize: Long,
    private val itemImageStartTime: List<Long>,
    private val imageIds: List<String>,
    private val imageUrls: List<String>,
    private val titleName: String,
    private val thumbnail: String,
    private val imageType: ImageItem.ImageType
) : PersonalizedThemeItemFactory {

    override fun build(onItemListener: PersonalizedThemeItemFactory.OnItemListener): PersonalizedThemeItem {
        // The when is an expression over the enum, so a new ImageType value needs a branch here or
        // compilation fails.
        return when (imageType) {
            ImageItem.ImageType.STATIC -> {
                // Static items use only the first url: with imageUrls of [a, b] the item gets a,
                // and an empty list yields an empty string instead of an index exception.
                val url = if (imageUrls.isEmpty()) {
                    ""
                } else {
                    imageUrls[0]
                }
                StaticImageItem(
                    context = context,
                    itemId = itemId,
                    titleName = titleName,
                    thumbnail = thumbnail,
                    imageUrl = url,
                    itemImageSize = itemImageSize,
                    onItemListener = onItemListener,
                    imageId = if (imageIds.size > 0) imageIds[0] else ""
                )
            }
            // Dynamic items receive the full url, id and start-time lists unchanged.
            ImageItem.ImageType.DYNAMIC -> {
                DynamicImageItem(
                    context = context,
                    itemId = itemId,
                    titleName = titleName,
                    thumbnail = thumbnail,
                    imageUrls = imageUrls,
                    imageIds = imageIds,
                    itemImageSize = itemImageSize,
                    itemImageStartTime = itemImageStartTime,
                    onItemListener = onItemListener
                )

            }

            // Customized items take only the first url, with the same empty-list fallback, and get
            // no image id or start times.
            ImageItem.ImageType.CUSTOMIZE -> CustomizeImageItem(
                context = context,
                itemId = itemId,
                titleName = titleName,
                thumbnail = thumbnail,
                imageUrl = if (imageUrls.size > 0) {
                    imageUrls[0]
                } else {
                    ""
                },
                itemImageSize = itemImageSize,
                onItemListener = onItemListener
            )
        }
    }
}
