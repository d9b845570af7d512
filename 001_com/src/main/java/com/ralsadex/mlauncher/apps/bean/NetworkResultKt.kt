/*
 * Inline helpers that run the given callback only when the result is the matching NetworkResult
 * state; any other state does nothing.
 */
@file:JvmName("NetworkResultKt")

package com.ralsadex.mlauncher.apps.bean

/**
 * 处理结果
 */
inline fun <T> NetworkResult<T>.doSuccess(success: (T) -> Unit) {
	if (this is NetworkResult.Success<T>) {
		success(value)
	}
}

/**
 * 处理结果
 */
inline fun <T> NetworkResult<T>.doFailure(failure: (String) -> Unit) {
	// Failure extends NetworkResult<Nothing>, so this check matches it for any T.
	if (this is NetworkResult.Failure) {
		failure(message)
	}
}

/**
 * 处理结果
 */
inline fun <T> NetworkResult<T>.doLoading(loading: (T) -> Unit) {
	if (this is NetworkResult.Loading<T>) {
		loading(value)
	}
}
