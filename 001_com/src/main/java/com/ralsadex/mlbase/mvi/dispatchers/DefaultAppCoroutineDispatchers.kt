/*
 * Backs the dispatcher interface with the kotlinx Dispatchers singletons Main, Main.immediate and
 * IO.
 */
package com.ralsadex.mlbase.mvi.dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * 注释: 默认实现
 */
class DefaultAppCoroutineDispatchers : AppCoroutineDispatchers {
    override val main: CoroutineDispatcher = Dispatchers.Main

    /**
     * immediate：如果当前已在Main线程中执行，则直接执行，不再做线程切换。
     */
    override val mainImmediate: CoroutineDispatcher = Dispatchers.Main.immediate
    /**
     * IO runs blocking work on a shared thread pool, off the main thread.
     */
    override val io: CoroutineDispatcher = Dispatchers.IO

}
