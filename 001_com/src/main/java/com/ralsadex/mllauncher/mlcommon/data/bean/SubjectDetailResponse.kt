/*
 * Holds a list of SubjectBean topics alongside the numeric error code that isSuccess tests.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

import com.ralsadex.cyberui.subject.base.data.entity.SubjectBean

data class SubjectDetailResponse(
    var error_code: Int,
    var topic: List<SubjectBean>
) {

    // 1000 is the success code
    fun isSuccess(): Boolean {
        return error_code == 1000
    }
}
