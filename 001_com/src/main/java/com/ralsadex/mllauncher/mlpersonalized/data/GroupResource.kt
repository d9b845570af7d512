/*
 * Holds a titled group of items, identified by a string id.
 */
package com.ralsadex.mllauncher.mlpersonalized.data

data class GroupResource(
    val groupId: String,
    val groupTitle: String,
    val items: List<ItemData>
)
