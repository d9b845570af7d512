package com.ralsadex.ff.component.uniplayer.auth

/**
 * @ClassName PlayerUserInfo
 * @Description: 播放器用户信息
 */
data class PlayerUserInfo(
    var accountId: String = "",
    var accessToken: String = ""
)
