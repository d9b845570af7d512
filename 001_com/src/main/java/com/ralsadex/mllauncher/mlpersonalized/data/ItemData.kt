/*
 * Pairs an integer position with a PersonalizedThemeItemFactory.
 */
package com.ralsadex.mllauncher.mlpersonalized.data

import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItemFactory

data class ItemData(
    val position: Int,
    val factory: PersonalizedThemeItemFactory
)
