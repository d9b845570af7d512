package com.ralsadex.mlbase.mvi

import kotlinx.coroutines.flow.Flow

/**
 * An MVI screen: the intents it sends, and how it shows states and single events.
 */
interface MviView<I : MviIntent, S : MviViewState, E : MviSingleEvent> {
    fun viewIntents(): Flow<I>

    fun render(viewState: S)

    fun handleSingleEvent(event: E)
}
