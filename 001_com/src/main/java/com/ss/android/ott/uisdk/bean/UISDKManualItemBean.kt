package com.ss.android.ott.uisdk.bean

import com.google.gson.annotations.SerializedName

/** One item of a manual (operation) block: a video of the operation list and where it leads. */
class UISDKManualItemBean {
    @SerializedName("item_id")
    var itemId = 0L

    @SerializedName("block_id")
    var blockId = 0L

    @SerializedName("group_id")
    var groupId = 0L

    var title: String? = null

    @SerializedName("sub_title")
    var subTitle: String? = null

    @SerializedName("open_url")
    var openUrl: String? = null

    var icon: UISDKManualIconBean? = null
}
