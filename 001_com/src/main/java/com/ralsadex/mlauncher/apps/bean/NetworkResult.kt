/*
 * Sealed three-state result: Success and Loading carry a value, and Failure carries only a
 * message.
 */
package com.ralsadex.mlauncher.apps.bean

sealed class NetworkResult<out T> {
    data class Success<out T>(val value: T) : NetworkResult<T>()

    data class Failure(val message: String) : NetworkResult<Nothing>()
    data class Loading<out T>(val value: T) : NetworkResult<T>()
}
