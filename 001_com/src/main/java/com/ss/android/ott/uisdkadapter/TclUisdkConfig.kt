package com.ss.android.ott.uisdkadapter

/**
 * Declares an empty singleton object with no members or state.
 */
object TclUisdkConfig
