/*
 * Holds a subject collection reply: an error code and a topic list, where the code 1000 means
 * success.
 */
package com.ralsadex.mlauncher.subject.collection

import com.ralsadex.cyberui.subject.base.data.entity.SubjectBean

data class SubjectCollectionResponse(
        var error_code: Int,
        var topic: List<SubjectBean>
) {
    fun isSuccess() = (error_code == 1000)
}
