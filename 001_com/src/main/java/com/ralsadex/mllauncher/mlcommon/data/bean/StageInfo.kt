/*
 * A named stage with its integer count, both mutable and required.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

data class StageInfo (
    var stageName : String,
    var count : Int
)
