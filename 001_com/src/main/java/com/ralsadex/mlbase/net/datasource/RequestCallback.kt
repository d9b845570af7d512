package com.ralsadex.mlbase.net.datasource

import com.ralsadex.mlbase.net.exception.BaseHttpException

/**
 * The steps of a request that the caller wants to hear of, set in enqueueOrigin's block.
 */
class RequestCallback<T> {
    internal var start: (suspend () -> Unit)? = null
    internal var success: (suspend (T) -> Unit)? = null
    internal var failed: (suspend (BaseHttpException) -> Unit)? = null
    internal var finally: (suspend () -> Unit)? = null

    fun onStart(block: suspend () -> Unit) {
        start = block
    }

    fun onSuccess(block: suspend (T) -> Unit) {
        success = block
    }

    fun onFailed(block: suspend (BaseHttpException) -> Unit) {
        failed = block
    }

    fun onFinally(block: suspend () -> Unit) {
        finally = block
    }
}
