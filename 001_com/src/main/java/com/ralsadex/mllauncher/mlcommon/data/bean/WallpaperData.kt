/*
 * Three-level response model: a code and message envelope whose data lists papers, each paper
 * lists details, and each detail lists its image URLs.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

data class WallpaperData(
    val code: Int,
    val message: String,
    val data: List<Data>
)
{
    data class Data(
        val paperId: Int,
        val groupId: Int?,
        val groupName: String?,
        val detailList: List<Detail>
    )
    {
        data class Detail(
            val itemId: Int?,
            val name: String?,
            val type: Int?,
            val thumbnail: String?,
            val urlList: List<URL>
        )
        {
            /**
             * The pixel size and the effective start and end times are kept as raw values, and
             * nothing here parses or checks them.
             */
            data class URL(
                val urlId: Int,
                val url: String,
                val picSize: Int,
                val effectiveStartTime: String,
                val effectiveEndTime: String,
            )
        }
    }
}
