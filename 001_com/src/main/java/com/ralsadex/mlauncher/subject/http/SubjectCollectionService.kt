/*
 * Retrofit declaration of a suspending GET on the topic endpoint whose reply is parsed as
 * SubjectCollectionResponse; client type and dnum default to PlatformInfo values read on each
 * call, so callers pass only the three ids.
 */
package com.ralsadex.mlauncher.subject.http

import com.ralsadex.cyber.common.sysprop.PlatformInfo
import com.ralsadex.mlauncher.subject.collection.SubjectCollectionResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface SubjectCollectionService {
    /**
     * Same path and query parameters as the detail service; only the parsed response type differs.
     */
    @GET(value = "api/v2/topic/gettopic")
    suspend fun fetchSubjectCollection(
        @Query("launcher_id") launcherID: String,
        @Query("template_id") templateId: String,
        @Query("topic_id") topicId: String,
        @Query("client_type") clientType: String = PlatformInfo.getInstance().client_type,
        @Query("dnum") dnum: String = PlatformInfo.getInstance().dnum,
    ): SubjectCollectionResponse
}
