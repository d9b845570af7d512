/*
 * Runs a block after a delay inside a coroutine scope tied to a lifecycle, so the block is skipped
 * if that lifecycle is destroyed first. The View variants find their owner through the view tree.
 * The LifecycleOwner variants use lifecycleScope directly. All default to Dispatchers.Main.
 */
package com.ralsadex.mlbase.ext

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Returns null without launching when no lifecycle owner is found in the view tree, so the block
 * never runs.
 */
fun View.delayOnLifeCycle(
    durationInMills: Long,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: () -> Unit
): Job? = findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch(dispatcher) {
    // The delay can be cancelled, so destroying the lifecycle during the wait drops block.
    delay(durationInMills)
    block()
}

fun View.delaySuspendOnLifeCycle(
    durationInMills: Long,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend () -> Unit
): Job? = findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope?.launch(dispatcher) {
    delay(durationInMills)
    block()
}

fun LifecycleOwner.postDelayedOnLifecycle(
    durationInMills: Long,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: () -> Unit
): Job = this.lifecycleScope.launch(dispatcher) {
    delay(durationInMills)
    block()
}

fun LifecycleOwner.postSuspendDelayedOnLifecycle(
    durationInMills: Long,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend () -> Unit
): Job = this.lifecycleScope.launch(dispatcher) {
    delay(durationInMills)
    block()
}

/**
 * Forwards with Dispatchers.Main, for callers that pass no dispatcher.
 */
fun View.delayOnLifeCycle(
    durationInMills: Long,
    block: () -> Unit
): Job? = delayOnLifeCycle(durationInMills, dispatcher = Dispatchers.Main, block = block)

fun View.delaySuspendOnLifeCycle(
    durationInMills: Long,
    block: suspend () -> Unit
): Job? = delaySuspendOnLifeCycle(durationInMills, dispatcher = Dispatchers.Main, block = block)
