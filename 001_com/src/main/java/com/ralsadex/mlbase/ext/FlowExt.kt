/*
 * Binds Flow collection to Android lifecycles and converts cold flows into shared or state flows.
 * Both collect helpers launch in a lifecycleScope and wrap collection in repeatOnLifecycle, so
 * collecting restarts each time the owner re-enters the given state, and the launched Job is
 * cancelled on destroy. The sharing helpers use WhileSubscribed with default arguments, so the
 * upstream runs only while a subscriber exists.
 */
package com.ralsadex.mlbase.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Collect[this] when lifecycle state at least in [minActiveState].
 *
 * @param action Flow<T>的T用于生成[action]中的参数；[action]用于实现收集Flow数据后的操作逻辑。
 *
 * 在collect数据之前，我们先launch一个协程，且该协程的生命周期和[owner]绑定。
 * - 当[owner]生命周期至少处于参数[minActiveState]对应的State时，开始collect数据。
 * - 离开该状态时，repeatOnLifecycle会取消内部collect数据的协程，再次进入该状态时重新开始collect。
 */
public fun <T> Flow<T>.collectIn(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (T) -> Unit
) = owner.lifecycleScope.launch {
    // repeatOnLifecycle suspends until the owner is destroyed, so the returned Job stays active
    // across stop and start cycles.
    owner.repeatOnLifecycle(minActiveState) {
        collect {
            // Items are handled one at a time, so a slow action delays the next emission.
            action(it)
        }
    }
}

/**
 * 与[collectIn]相同，但使用[fragment]的viewLifecycleOwner，
 * 仅在View的生命周期至少处于[minActiveState]时collect数据。
 */
public fun <T> Flow<T>.collectInViewLifecycle(
    fragment: Fragment,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (T) -> Unit
) = fragment.viewLifecycleOwner.run {
    // viewLifecycleOwner is read when this function is called, so the fragment's view must already
    // exist at that point.
    lifecycleScope.launch {
        // Collection follows the view, so it stops when the view is destroyed even if the fragment
        // itself survives.
        repeatOnLifecycle(minActiveState) {
            collect {
                action(it)
            }
        }
    }
}

/**
 * when share no longer subscribed, stop collect.
 */
public fun <T> Flow<T>.shareWhileSubscribed(scope: CoroutineScope): SharedFlow<T> =
    shareIn(scope, SharingStarted.WhileSubscribed())

/**
 * Initial value is null.
 * when state no longer subscribed, stop collect.
 */
public fun <T> Flow<T>.stateWithInitialNullWhileSubscribed(scope: CoroutineScope): StateFlow<T?> =
    stateIn(scope, SharingStarted.WhileSubscribed(), null)
