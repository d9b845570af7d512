/*
 * Builds an UploadItem wired to the given listener when the selector asks an ItemData's factory
 * for its item.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem

import com.ralsadex.mllauncher.mlpersonalized.viewItem.item.UploadItem

class UploadItemFactory : PersonalizedThemeItemFactory {
    override fun build(onItemListener: PersonalizedThemeItemFactory.OnItemListener): PersonalizedThemeItem {
        return UploadItem(onItemListener = onItemListener)
    }
}
