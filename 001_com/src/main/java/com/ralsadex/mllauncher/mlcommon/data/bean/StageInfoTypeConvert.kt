/*
 * Turns StageInfo lists into JSON strings with Gson and back.
 */
package com.ralsadex.mllauncher.mlcommon.data.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StageInfoTypeConvert {
    fun getStageInfoListFromString(value: String): ArrayList<StageInfo> {
        // The TypeToken subclass keeps the ArrayList<StageInfo> element type, which erasure would
        // drop.
        val listType = object : TypeToken<ArrayList<StageInfo>>() {}.type
        return Gson().fromJson(value, listType)
    }

    fun storeThumbToString(stageInfoList: ArrayList<StageInfo>): String {
        return Gson().toJson(stageInfoList)
    }
}
