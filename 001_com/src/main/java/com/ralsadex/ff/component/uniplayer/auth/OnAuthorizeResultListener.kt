/*
 * One-method callback; Java callers can pass a lambda, Kotlin callers need an object expression.
 */
package com.ralsadex.ff.component.uniplayer.auth

import com.ralsadex.ff.component.uniplayer.data.ResultCode

/**
 * @ClassName OnAuthorizeResultListener
 * @Description: 登录状态查询回调
 */

interface OnAuthorizeResultListener {
    fun onAuthorizeResult(result: ResultCode)
}
