/*
 * Base HTTP error holding a code, a message and an optional cause; the subclass checks tell its
 * kind.
 */
package com.ralsadex.mlbase.net.exception

/**
 * http请求的异常处理
 */
open class BaseHttpException(val errorCode: Int, val errorMsg: String, val realThrowable: Throwable?) :
    Exception(errorMsg) {
    val isServiceException: Boolean
        get() = this is ServiceException
    val isOtherException
        get() = this is OtherException

    companion object {
        /**
         * Fixed code that OtherException uses for any wrapped Throwable.
         */
        const val ERROR_CODE_OTHER = -666888
    }
}
