package com.ss.android.ott.uisdk.bean

/** The part of a long video that a short video matches (start and end, in seconds). */
class SliceInfoBean {
    var long_matchedslice_starttime: Int = 0
    var long_matchedslice_endtime: Int = 0
}
