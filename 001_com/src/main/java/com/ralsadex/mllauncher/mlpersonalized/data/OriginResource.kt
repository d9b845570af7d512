/*
 * Groups PersonalizedThemeItemFactory instances under a numeric id and a group name.
 */
package com.ralsadex.mllauncher.mlpersonalized.data

import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeItemFactory

data class OriginResource(
    val groupId: Int,
    val groupName: String,
    val factories: List<PersonalizedThemeItemFactory>
)
