/*
 * Holds the URL hashes of invalid tab wallpapers in a form serialized to JSON.
 */
package com.ralsadex.ui.wallpaper

data class InvalidTabList(
    val data: ArrayList<String> = ArrayList()
)
