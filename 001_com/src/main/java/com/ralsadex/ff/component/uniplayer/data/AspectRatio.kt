package com.ralsadex.ff.component.uniplayer.data

/** How the picture fills the player's view; [ratio] is width over height, 0 for the video's own. */
enum class AspectRatio(val ratio: Float) {
    ORIGINAL(0f),
    RATIO_4_3(4f / 3f),
    RATIO_16_9(16f / 9f)
}
