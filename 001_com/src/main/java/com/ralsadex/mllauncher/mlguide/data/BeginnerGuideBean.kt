package com.ralsadex.mllauncher.mlguide.data

/**
 * One page of the beginner guide: texts, background image (0 for the colour cycle), placeholder
 * image (0 for none) and the Lottie animation in assets ("" for none).
 */
data class BeginnerGuideBean(
    val title: String,
    val des: String,
    val imgId: Int,
    val imgDefault: Int,
    val lottieUrl: String?
)
