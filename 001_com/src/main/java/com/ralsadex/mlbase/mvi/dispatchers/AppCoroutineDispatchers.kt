/*
 * Supplies the main, immediate-main and IO coroutine dispatchers through one interface that
 * callers can swap out.
 */
package com.ralsadex.mlbase.mvi.dispatchers

import kotlinx.coroutines.CoroutineDispatcher

/**
 * 协程调度器
 */
interface AppCoroutineDispatchers {
    val main: CoroutineDispatcher
    val mainImmediate: CoroutineDispatcher
    val io: CoroutineDispatcher
}
