package com.ralsadex.mllauncher.mlcommon.data.card

import android.content.Context
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo
import com.ralsadex.mllauncher.mlcommon.data.AppDatabase
import com.ralsadex.mllauncher.mlcommon.data.bean.UserCardInfo

/**
 * The member card's data: the user info that the user centre hands in, kept as the one row of the
 * card database so that the card shows it again at the next start.
 */
class UserVipInfoCardDataImp : ICardData<MemberUserInfo> {

    override suspend fun getData(context: Context?, params: Any?): MemberUserInfo? {
        val info = params as? MemberUserInfo ?: return null
        if (context != null) {
            AppDatabase.getInstance(context.applicationContext).userCardInfoDao().insertUser(
                UserCardInfo(0, info.isLogIn, info.isVip, info.extra_tips, info.login_type, info.headurl, info.user_nickname)
            )
        }
        return info
    }

    companion object {
        fun cardInfoToMemberUserInfo(cardInfo: UserCardInfo?): MemberUserInfo? {
            if (cardInfo == null) {
                return null
            }
            return MemberUserInfo().apply {
                isLogIn = cardInfo.isLogin == true
                isVip = cardInfo.isVip == true
                extra_tips = cardInfo.vipTips
                login_type = cardInfo.loginType
                headurl = cardInfo.headUrl
                user_nickname = cardInfo.name
            }
        }
    }
}
