package com.ralsadex.mlbase.mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Turns intents into states and single events.
 */
interface MviViewModel<I : MviIntent, S : MviViewState, E : MviSingleEvent> {
    val viewState: StateFlow<S>

    val singleEvent: Flow<E>

    fun processIntent(intent: I)
}
