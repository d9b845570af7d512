package com.ralsadex.ff.component.animation.animplayer

/** A rectangle of a video frame, in pixels: its top-left corner and its size. */
data class PointRect(val x: Int, val y: Int, val w: Int, val h: Int)
