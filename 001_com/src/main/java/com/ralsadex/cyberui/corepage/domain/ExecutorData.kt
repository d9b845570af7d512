package com.ralsadex.cyberui.corepage.domain

import com.ralsadex.cyberui.corepage.util.CompletableExecutor

/**
 * Mutable holder pairing an optional CompletableExecutor with an optional ExecutorCallback typed
 * on the same response.
 */
data class ExecutorData<REQ, RESP>(
        var executor: CompletableExecutor<REQ, RESP>?,
        var callback: ExecutorCallback<RESP>?
)
