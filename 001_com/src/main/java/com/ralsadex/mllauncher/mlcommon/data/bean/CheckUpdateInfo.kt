/*
 * Stores update info text under an integer id, zero by default.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

data class CheckUpdateInfo(
     var id: Int = 0,
    var cyberUiUpdateInfo: String
)
