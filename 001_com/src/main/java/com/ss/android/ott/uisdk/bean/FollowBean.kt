package com.ss.android.ott.uisdk.bean

/** The answer to a follow or unfollow: the user, whether followed now, and the status message. */
data class FollowBean(
    val user_id: String? = null,
    val is_following: Boolean = false,
    val message: String? = null,
)
