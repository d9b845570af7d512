/*
 * Models a request's outcome as loading, success, empty or failure; each do helper runs its
 * callback only when the result is in that state, and otherwise does nothing.
 */
package com.ralsadex.mlauncher.subject

sealed class NetworkResult<out T> {

    data class Loading<T>(val value: T) : NetworkResult<T>()

    data class Success<T>(val value: T) : NetworkResult<T>()

    data class Empty<T>(val value: T) : NetworkResult<T>()

    /**
     * Failure extends NetworkResult<Nothing>, so with the out variance one Failure fits any
     * NetworkResult<T>.
     */
    data class Failure(val message: String) : NetworkResult<Nothing>()

}

inline fun <T> NetworkResult<T>.doSuccess(success: (T) -> Unit) {
    if (this is NetworkResult.Success) success(value)
}

inline fun <T> NetworkResult<T>.doFailure(failure: (String) -> Unit) {
    if (this is NetworkResult.Failure) failure(message)
}

inline fun <T> NetworkResult<T>.doLoading(loading: (T) -> Unit) {
    if (this is NetworkResult.Loading) loading(value)
}
