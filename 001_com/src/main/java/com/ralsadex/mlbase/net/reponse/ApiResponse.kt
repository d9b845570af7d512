/*
 * Maps code, message and data onto the shared response interface.
 */
package com.ralsadex.mlbase.net.reponse

data class ApiResponse<T>(val code: Int, val msg: String, val data: T) : IBaseResponse<T> {
    /**
     * Only code 200 succeeds; 201 or 0 count as failures.
     */
    override val isSuccess: Boolean
        get() = code == 200

    override val responseData: T
        get() = data

    override val responseCode: Int
        get() = code
    override val responseMsg: String
        get() = msg

}
