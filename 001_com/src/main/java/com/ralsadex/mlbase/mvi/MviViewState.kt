package com.ralsadex.mlbase.mvi

/**
 * The whole state that an MVI screen renders.
 */
interface MviViewState
