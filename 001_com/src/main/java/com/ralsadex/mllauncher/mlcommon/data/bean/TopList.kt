package com.ralsadex.mllauncher.mlcommon.data.bean

/**
 * billboardList has no default, so it must always be given; id defaults to zero.
 */
data class TopList(
    var id: Int = 0,
    var billboardList: String,
)
