/*
 * Holds the request body sent to the service: the previous and current provider names plus one
 * item per stored video.
 */
package com.ralsadex.cyberui.recents.base.data.entity.cp

class ReplaceCpRequestBean {
    var mainCp: String? = null
    var beforeCp: String? = null
    val data: MutableList<ItemBean> = ArrayList()

    class ItemBean {
        var resAid: String? = null
        var resCpId: String? = null
        var apkAction: String? = null
    }
}
