/*
 * Reports a new on or off status of one follow, like or collection action for an id, with type
 * codes 0 to 2.
 */
package com.ss.android.ott.uisdk.action

class ActionStatusEvent(
    /** TYPE_ACTION_LIKE 点赞、TYPE_ACTION_COLLECTION 收藏、TYPE_ACTION_FOLLOW 关注 */
    val type: Int,
    val id: String,

    val status: Boolean,
    val isDeleteAll: Boolean = false,
) {
    companion object {
        const val TYPE_ACTION_FOLLOW = 0
        const val TYPE_ACTION_LIKE = 1
        const val TYPE_ACTION_COLLECTION = 2
    }
}
