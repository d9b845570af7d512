/*
 * Wraps any Throwable with the shared other-error code and a fallback message.
 */
package com.ralsadex.mlbase.net.exception

class OtherException(throwable: Throwable) : BaseHttpException(
    ERROR_CODE_OTHER,
    throwable.message ?: "未知错误",
    throwable
) {
}
