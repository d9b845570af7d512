/*
 * Gson-mapped TV display extras: a front-hot flag plus a top label name and color, which default
 * to empty strings.
 */
package com.ss.android.ott.uisdk.bean

import com.google.gson.annotations.SerializedName

class TvExtra {
    @SerializedName("is_front_hot_item")
    var isFrontHotItem = 0

    @SerializedName("tv_top_label_name")
    var tvTopLabelName = ""
    @SerializedName("tv_top_label_color")
    var tvTopLabelColor = ""
}
