/*
 * Connects an MVI view model to a fragment whose layout comes from the constructor's layout id.
 * When the view is created, subclass setup runs first. The view model's state and one-shot event
 * streams are then collected into render and handleSingleEvent, and the view's intents are sent to
 * processIntent. All three collections run in the view lifecycle's scope, so each recreated view
 * starts its own.
 */
package com.ralsadex.mlbase.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class BaseMviFragment<I : MviIntent, S : MviViewState, E : MviSingleEvent, VM : MviViewModel<I, S, E>>(
    @LayoutRes contentLayoutId: Int,
) :
    Fragment(contentLayoutId), MviView<I, S, E> {


    protected abstract fun initViews()

    protected abstract val vm: VM

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // These run before super inflates contentLayoutId, so neither sees the inflated view.
        initViews()
        bindVm()
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    private fun bindVm() {

        // 监听
        val viewState = vm.viewState
        val stateOwner = viewLifecycleOwner
        stateOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts on return, so
            // render is not called while stopped.
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewState.collect {
                    render(it)
                }
            }
        }

        val singleEvent = vm.singleEvent
        val eventOwner = viewLifecycleOwner
        eventOwner.lifecycleScope.launch {
            // Single events are handled only while the view is at least STARTED, the same gating
            // as the state.
            eventOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                singleEvent.collect {
                    handleSingleEvent(it)
                }
            }
        }
        // Tied to the view's lifecycleScope, so intents reach the view model until the view is
        // destroyed and collection starts again when the view is recreated.
        viewIntents().onEach { vm.processIntent(it) }.launchIn(viewLifecycleOwner.lifecycleScope)

    }

}
