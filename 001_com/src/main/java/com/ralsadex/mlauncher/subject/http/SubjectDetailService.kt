/*
 * Retrofit interface that queries the same topic endpoint as the collection service but parses the
 * reply as SubjectDetailResponse. Its client type and dnum default to PlatformInfo values
 * evaluated at each call.
 */
package com.ralsadex.mlauncher.subject.http

import com.ralsadex.cyber.common.sysprop.PlatformInfo
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectDetailResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface SubjectDetailService {

    @GET(value = "api/v2/topic/gettopic")
    suspend fun fetchSubjectDetail(
        @Query("launcher_id") launcherID: String,
        @Query("template_id") templateId: String,
        @Query("topic_id") topicId: String,
        @Query("client_type") clientType: String = PlatformInfo.getInstance().client_type,
        @Query("dnum") dnum: String = PlatformInfo.getInstance().dnum,
    ): SubjectDetailResponse
}
