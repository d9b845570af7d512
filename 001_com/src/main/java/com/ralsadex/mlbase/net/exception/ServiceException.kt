/*
 * Error for a failed response, carrying its code and message with no cause.
 */
package com.ralsadex.mlbase.net.exception

import com.ralsadex.mlbase.net.reponse.IBaseResponse

class ServiceException : BaseHttpException {
    constructor(errorCode: Int, errorMsg: String) : super(errorCode, errorMsg, null) {}
    constructor(response: IBaseResponse<*>) : this(
        response.responseCode,
        response.responseMsg
    ) {
    }
}
