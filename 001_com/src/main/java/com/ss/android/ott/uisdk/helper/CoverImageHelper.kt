/*
 * Picks one cover from the list, asks ImageUrlFinder for its URLs at the wanted size, and gives
 * Fresco one request per URL, so the view shows the first URL that loads. Passing the old
 * controller lets Fresco reuse it.
 */
package com.ss.android.ott.uisdk.helper

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ss.android.ott.uisdk.bean.CoverListBean
import com.ss.android.ott.uisdk.widget.AsyncImageView

/**
 * Loads a cell's cover: the cover of the wanted image style (else the first), at the wanted size
 * (0 original, 1 large, 2 medium, 3 thumb); its mirrors are tried in turn.
 */
object CoverImageHelper {
    @JvmStatic
    fun loadCoverList(
        view: AsyncImageView, covers: List<CoverListBean>, style: Int, size: Int, width: Int, height: Int,
        autoPlayAnimations: Boolean, listener: ControllerListener<ImageInfo>?
    ) {
        // The first cover with the wanted style wins; if none matches, the first cover is used. An
        // empty list returns at once and leaves the view unchanged.
        val cover = covers.firstOrNull { it.image_style == style } ?: covers.firstOrNull() ?: return
        // A null URL list from the finder counts as empty, and empty strings are dropped; with no
        // URLs left, the request array is empty.
        val urls = ImageUrlFinder.findSuitImageUrlList(cover, size).orEmpty().filter { it.isNotEmpty() }
        val requests = urls.map { url ->
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).apply {
                // Resizing is applied only when both sizes are positive. For example, 320 and 180
                // ask Fresco to downsample toward 320x180, while 0 for either keeps the original
                // size.
                if (width > 0 && height > 0) resizeOptions = ResizeOptions(width, height)
            }.build()
        }.toTypedArray<ImageRequest>()
        view.controller = Fresco.newDraweeControllerBuilder()
            .setFirstAvailableImageRequests(requests)
            .setAutoPlayAnimations(autoPlayAnimations)
            .setControllerListener(listener)
            .setOldController(view.controller)
            .build()
    }
}
