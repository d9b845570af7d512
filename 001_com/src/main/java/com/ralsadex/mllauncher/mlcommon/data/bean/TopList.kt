/*
 * Room entity that stores the whole billboard list in a single String column.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, an id of 0 counts as unset, so Room assigns a new key on insert.
 */
@Entity
data class TopList(
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    var billboardList: String,
)
