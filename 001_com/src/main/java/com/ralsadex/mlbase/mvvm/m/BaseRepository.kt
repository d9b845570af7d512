/*
 * Gives repositories one helper that wraps a suspend block, which emits values, in a cold Flow.
 */
package com.ralsadex.mlbase.mvvm.m

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * @Description : 基类Repository，作用用于发射数据
 */
open class BaseRepository {

    protected fun <T> request(requestBlock: suspend FlowCollector<T>.() -> Unit): Flow<T> {
        // Nothing runs until the Flow is collected; flowOn moves the block's work onto IO, while
        // the collector still receives values in its own context.
        return flow { requestBlock() }
            .flowOn(Dispatchers.IO)
    }
}
