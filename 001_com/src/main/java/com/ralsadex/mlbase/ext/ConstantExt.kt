/*
 * Holds a shared constant string used as a log tag.
 */
package com.ralsadex.mlbase.ext

const val ML_TAG = "miniLauncher"
