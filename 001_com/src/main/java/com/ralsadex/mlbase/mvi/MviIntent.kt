package com.ralsadex.mlbase.mvi

/**
 * What the user asks of an MVI screen; the view model processes it.
 */
interface MviIntent
