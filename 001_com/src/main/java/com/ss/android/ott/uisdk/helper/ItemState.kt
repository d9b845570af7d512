/*
 * Declares two singleton item states, none and empty, in a closed sealed hierarchy.
 */
package com.ss.android.ott.uisdk.helper

sealed class ItemState {
    object NoneState : ItemState()
    object EmptyState : ItemState()
}
