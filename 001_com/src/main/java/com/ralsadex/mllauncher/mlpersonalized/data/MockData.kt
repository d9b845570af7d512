/*
 * Holds a title and a description that defaults to empty.
 */
package com.ralsadex.mllauncher.mlpersonalized.data

data class MockData(
    val title: String,
    val desc: String = ""
)
