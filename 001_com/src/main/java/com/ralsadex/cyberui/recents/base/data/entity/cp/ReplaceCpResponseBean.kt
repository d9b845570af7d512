package com.ralsadex.cyberui.recents.base.data.entity.cp

/**
 * The answer to ReplaceCpRequestBean: code 0 with data names the new action of the matched videos.
 */
class ReplaceCpResponseBean {
    var code: Int = -1
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {
        /** 1: the uri's ${videoId} and ${esipodId} are filled in; 2: the uri is taken as it is. */
        var type: Int = 0
        var actionUrl: ActionUrlBean? = null
        var data: List<ItemBean>? = null
    }

    class ActionUrlBean {
        var uri: String? = null
        var packageName: String? = null
    }

    class ItemBean {
        var resAid: String? = null
        var resCpId: String? = null
        var apkAction: String? = null
        var programId: String? = null
    }
}
