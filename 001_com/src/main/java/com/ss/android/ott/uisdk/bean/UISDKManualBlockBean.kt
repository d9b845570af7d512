/*
 * Gson-mapped manual block whose JSON config string is lazily parsed into display settings, and
 * whose items can be read cyclically by index.
 */
package com.ss.android.ott.uisdk.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.ott.uisdk.helper.JsonHelper

class UISDKManualBlockBean {
    @SerializedName("block_id")
    var blockId = 0L

    @SerializedName("block_type")
    var blockType = 0L

    var config: String? = null

    @SerializedName("icon")
    var icon: UISDKManualIconBean? = null

    @SerializedName("item_list")
    var itemList: ArrayList<UISDKManualItemBean>? = null

    @SerializedName("log_pb")
    var logPb: String? = null

    var name: String? = null

    /**
     * Parsed once on first access; a parse failure yields null, and that null stays cached.
     */
    val configBean: UISDKManualDisplayConfigBean? by lazy {
        try {
            JsonHelper.instance.fromJson(config, UISDKManualDisplayConfigBean::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Indexes past the end wrap around: with 3 items, index 4 returns item 1; returns null when
     * the list is missing or empty.
     */
    fun getItem(index: Int): UISDKManualItemBean? = itemList?.let {
        if (it.isEmpty()) null
        else if (it.size > index) it[index]
        else it[index % it.size]
    }
}
