/*
 * Asks the remote data source for update data on a set of component ids and returns the component
 * list only when the reply succeeds. Every failure path (wrong params type, empty ids, a thrown
 * exception, an error code other than 1000, or an empty list) returns an empty list rather than
 * null, so callers can treat the result as a list.
 */
package com.ralsadex.mllauncher.mlcommon.data.card

import android.content.Context
import android.text.TextUtils
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mllauncher.mlcommon.base.MlBaseViewModel
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentUpdateBean
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentUpdateReqParams

class ComponentUpdateCardDataImp : MlBaseViewModel(),ICardData<Any> {
    companion object {
        const val TAG = "ComponentUpdateCardDataImp"

        const val KEY_REQ_ACTION = "action"
        const val KEY_REQ_COMPONENT_IDS = "componentId"
        const val KEY_REQ_COMPONENT_TYPE = "componenType"
    }

    override suspend fun getData(context: Context?, params: Any?): Any? {
        if (params !is ComponentUpdateReqParams) {
            return emptyList<Any>()
        }

        // TextUtils.isEmpty treats null and "" alike, so no request is sent without ids.
        if (TextUtils.isEmpty(params.componentIds)) {
            LogUtils.d(TAG, "getData() -> param is null!")
            return emptyList<Any>()
        }

        // The ids are added on top of the shared fields that createCommonBody supplies.
        val body = createCommonBody()
            .add(KEY_REQ_COMPONENT_IDS, params.componentIds)
            .build()
        val repo: ComponentUpdateBean? = try {
            getRemoteDataSource().executeOrigin {
                it.getComponentUpdate(body)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d(TAG, "getData() -> e: $e")
            null
        }

        // 1000 is the success code; a null repo from the catch makes hasSucc false and the method
        // falls through to the empty list.
        val hasSucc = repo?.errorCode == 1000
        val respData = repo?.components

        return if (hasSucc && !respData.isNullOrEmpty()) {
            LogUtils.d(TAG, "getData() -> request success, resources: $respData")
            respData
        } else {
            emptyList<Any>()
        }
    }
}
