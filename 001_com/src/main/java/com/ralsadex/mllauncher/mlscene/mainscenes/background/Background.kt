/*
 * Plain mutable holder of four integers: type, bitmap, color and time.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.background

class Background(var type: Int, var bitmap: Int, var color: Int, var time: Int)
