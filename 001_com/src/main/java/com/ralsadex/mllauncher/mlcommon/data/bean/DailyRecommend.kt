/*
 * Pairs a time string with a data string; neither has a default.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

data class DailyRecommend (
    var time: String,
    var dataJson: String
)
