/*
 * Presents plain data as a successful response with code 200 and an empty message unless
 * overridden.
 */
package com.ralsadex.mlbase.net.reponse

class AlwaysSuccessHttpWrap<T>(
    data: T,
    override val isSuccess: Boolean = true,
    override val responseData: T = data,
    override val responseCode: Int = 200,
    override val responseMsg: String = ""
) : IBaseResponse<T>
