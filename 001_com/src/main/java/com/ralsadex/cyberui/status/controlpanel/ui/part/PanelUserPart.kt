/*
 * Loads the user's member and VIP info once, when the lifecycle reaches ON_CREATE. It registers
 * itself with MemberRequestUtil and adds that utility as a user-info listener on
 * UserCenterInteractiveUtil before requesting user details. When VIP data arrives, its alert
 * message and VIP status are copied into the current user info and reported. Changed info goes to
 * the callback, with a not-login marker when the user is logged out. Clicks and long focus
 * dispatch on item type, and modeName, kept current by modeChange, is attached to every click and
 * focus report.
 */
package com.ralsadex.cyberui.status.controlpanel.ui.part

import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.ralsadex.apputils.AppHelper
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.status.controlpanel.data.entity.UserNotLoginEntity
import com.ralsadex.cyberui.status.controlpanel.util.ReportUtils
import com.ralsadex.cyberui.status.statusbar.util.MemberRequestUtil
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil
import com.ralsadex.cyberui.status.statusbar.util.VipPanelRespBean
import com.ralsadex.cyberui.statusbar.StatusConst

/**
 * The callback receives the user info plus a UserNotLoginEntity only when logged out, and it is
 * called only when the info differs from the last one passed.
 */
class PanelUserPart(var modeName: String, private val callback: (MemberUserInfo, UserNotLoginEntity?) -> Unit) :
        PanelBasePart(), LifecycleObserver, MemberRequestUtil.VipInfoRequestCompleteListener {
    companion object {
        private const val TAG = "PanelUserPart"
    }

    /**
     * Latest VIP panel data; it stays null until a response arrives and becomes null again if a
     * response carries none, and clickUser and the reports read it.
     */
    private var mVipInfoEntity: VipPanelRespBean.VipPanelData? = null
    /**
     * The last info given to the callback, compared with != on each VIP response; it starts as an
     * empty MemberUserInfo.
     */
    private var mUserInfo: MemberUserInfo = MemberUserInfo()
    /**
     * Set after the first load so later ON_CREATE calls neither register listeners again nor send
     * another request.
     */
    private var isLoadedUserInfo = false

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun loadUserInfo() {
        Logger.i(TAG, "load user info:$isLoadedUserInfo")
        if (!isLoadedUserInfo) {
            // Both listeners are wired before getUserDetailInfo is called, so the response has
            // somewhere to go.
            val memberRequestUtil = MemberRequestUtil.getIntance(ContextUtil.getContext())
            memberRequestUtil.addVipInfoRequestCompleteListener(this)
            val userIntance = UserCenterInteractiveUtil.getIntance(ContextUtil.getContext())
            userIntance.addUserInfoListener(memberRequestUtil)
            // Asks for the user's details; they come back through the listener added above.
            userIntance.getUserDetailInfo()
            // Set as soon as the request starts, not when data returns.
            isLoadedUserInfo = true
        }
    }

    override fun vipInfoRequestComplete(data: VipPanelRespBean.VipPanelData?) {
        Logger.i(TAG, "vipInfoRequestComplete: $data")
        mVipInfoEntity = data
        // Falls back to an empty MemberUserInfo when the user center holds none.
        val info = UserCenterInteractiveUtil.getIntance(ContextUtil.getContext()).userinfo
                ?: MemberUserInfo()
        // With null data the tips and VIP flag keep the user center's values and no VIP report is
        // sent.
        data?.apply {
            info.extra_tips = alert_msg
            // Only a vip_status of "1" gives true; any other value, including null, gives false.
            info.isVip = TextUtils.equals(vip_status, "1")
            ReportUtils.reportVip(data)
        }
        // Equal info means no callback, so the UI is not pushed the same state twice.
        if (mUserInfo != info) {
            Logger.i(TAG, "check member user info not same as old user info")
            mUserInfo = info
            // Logged-in users get null here; logged-out users get a fresh UserNotLoginEntity.
            val notLoginEntity = if (info.isLogIn) null else UserNotLoginEntity()
            callback(info, notLoginEntity)
        }
    }

    /**
     * With VIP data that has an action_url, it first tries that action. If the action is null or
     * onClick returns false, it opens the user center welcome activity and reports that by package
     * name. Without VIP data or action_url, it opens the user center and sends no report. It
     * always returns true.
     */
    private fun clickUser(): Boolean {
        val context = ContextUtil.getContext()
        mVipInfoEntity?.apply {
            if (action_url != null) {
                val action = getAction(context)
                Logger.i(TAG, "mMemberBean action is " + getActionToString())
                // Only the success path reports the action string, to both the user-center and
                // block click reports.
                if (action != null && action.onClick("launcher_panel")) {
                    getActionToString().run {
                        reportUserCenterClick(this)
                        reportBlockClick("用户中心和会员信息", this)
                    }
                    return true
                }
                Logger.d(TAG, "onClick failed.")
                // Action could not be handled, open the user center instead
                AppHelper.startApp(context, "com.ralsadex.usercenter", "com.ralsadex.usercenter.WelcomActivity", "launcher_panel")

                val packageName = "com.ralsadex.usercenter"
                reportUserCenterClick(packageName)
                reportBlockClick("用户中心和会员信息", packageName)

                return true
            }
        }
        AppHelper.startApp(context, "com.ralsadex.usercenter", "com.ralsadex.usercenter.WelcomActivity", "launcher_panel")
        return true
    }

    /**
     * Returns true once launch and reports finish; any exception is logged and gives false, the
     * only failure case clickItem can return.
     */
    private fun toLogin(): Boolean {
        try {
            AppHelper.startApp(ContextUtil.getContext(), "com.ralsadex.usercenter", "com.ralsadex.usercenter.WelcomActivity", "Launcher_member")
            //埋点
            ReportUtils.reportToLogin()
            reportBlockClick("登录", "com.ralsadex.usercenter")
            return true
        } catch (e: Exception) {
            Logger.w(TAG, "toLogin error:" + Logger.getStackTraceString(e))
        }
        return false
    }

    /**
     * ReportUtils drops this report when mVipInfoEntity is null.
     */
    private fun reportUserCenterClick(action: String) {
        ReportUtils.reportUserCenterClick(mVipInfoEntity, action)
    }

    private fun reportBlockClick(resName: String, actionUrl: String) {
        // The resource id is always "-1", and modeName is mapped to normal or others by
        // ReportUtils.
        ReportUtils.reportClick(StatusConst.templateid.toString(), "-1", resName, actionUrl, modeName)
    }

    /**
     * Later click and focus reports carry the new mode.
     */
    override fun modeChange(newModeName: String) {
        modeName  = newModeName
    }


    /**
     * Items of any other type, or null, are not handled and return false.
     */
    override fun clickItem(item: Any?): Boolean {
        return when (item) {
            is UserNotLoginEntity -> toLogin()
            is MemberUserInfo -> clickUser()
            else -> false
        }
    }

    /**
     * Sends a long-focus report for a recognised item and returns true; unrecognised items send
     * nothing and return false.
     */
    override fun getFocusLong(item: Any?): Boolean {
        val templateID = StatusConst.templateid.toString()
        when (item) {
            is UserNotLoginEntity -> {
                ReportUtils.reportFocusLong(templateID, "-1", "登录", "com.ralsadex.usercenter", modeName)
            }
            is MemberUserInfo  -> {
                // The package name is used when there is no VIP data or its action string is null
                // or empty.
                if (mVipInfoEntity?.getActionToString().isNullOrEmpty()) {
                    ReportUtils.reportFocusLong(templateID, "-1", "用户中心和会员信息", "com.ralsadex.usercenter", modeName)
                } else {
                    // Reached only after the check above found mVipInfoEntity non-null with a
                    // non-empty action.
                    ReportUtils.reportFocusLong(templateID, "-1", "用户中心和会员信息", mVipInfoEntity!!.getActionToString(), modeName)
                }
            }
            else -> {
                return false
            }
        }
        return true
    }

}
