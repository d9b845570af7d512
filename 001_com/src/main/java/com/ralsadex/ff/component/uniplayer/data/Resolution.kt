/*
 * Maps each video quality level to a short type code and a display label; mapOf turns a type code
 * back into its enum constant.
 */
package com.ralsadex.ff.component.uniplayer.data

/**
 * 视频清晰度枚举
 */
enum class Resolution constructor(val type: String, val desc: String) {

    /**
     * 标清 270P
     */
    P270("sd", "标清 270P"),

    /**
     * 流畅 360P
     */
    P360("fd", "流畅 360P"),

    /**
     * 高清 480P
     */
    P480("hd", "高清 480P"),

    /**
     * 超清 720P
     */
    P720("shd", "超清 720P"),

    /**
     * 蓝光 1080P
     */
    P1080("fhd", "蓝光 1080P"),

    /**
     * 4K
     */
    K4("uhd", "4K"),

    /**
     * HDR 10
     */
    HDR10("hdr10", "HDR臻彩视界"),

    /**
     * 杜比视听
     */
    DOLBY("dolby", "杜比视听"),

    /**
     * IMAX
     */
    IMAX("imax", "IMAX");

    companion object {

        /**
         * Matching is exact and case-sensitive: "fhd" gives P1080, while "FHD", an empty string or
         * any unlisted code gives null, so callers must handle the null.
         */
        @JvmStatic
        fun mapOf(type: String): Resolution? =  when (type) {
            "sd" -> P270
            "fd" -> P360
            "hd" -> P480
            "shd" -> P720
            "fhd" -> P1080
            "uhd" -> K4
            "hdr10" -> HDR10
            "dolby" -> DOLBY
            "imax" -> IMAX
            else -> null
        }

    }

}
