package com.ralsadex.mlbase.mvi

/**
 * A one-off event for an MVI screen (a toast, a page to open), handled once.
 */
interface MviSingleEvent
