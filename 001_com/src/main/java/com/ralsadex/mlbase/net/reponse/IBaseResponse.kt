/*
 * Common view of a response's code, payload, message and success flag.
 */
package com.ralsadex.mlbase.net.reponse

interface IBaseResponse<T> {
    val responseCode: Int
    val responseData: T
    val responseMsg: String
    val isSuccess: Boolean
}
