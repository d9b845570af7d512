/*
 * Builds flat string maps for analytics events and passes them to the BIReporter singleton. Each
 * public method sets a fixed type code plus its event fields, and report drops empty maps with a
 * log. The VIP-related methods warn and return when given null data, so nothing is sent then. Mode
 * names are reduced to "normal" or "others" before sending.
 */
package com.ralsadex.cyberui.status.controlpanel.util

import android.text.TextUtils

import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlbase.report.BIReporter
import com.ralsadex.cyberui.status.statusbar.util.VipPanelRespBean
import com.ralsadex.cyberui.statusbar.StatusConst

import java.util.HashMap

object ReportUtils {
    private const val TAG = "Panel_Report"
    private const val TYPE_CLICK = "3JXUBITA28"
    private const val TYPE_FOCUS_LONG = "3A1F0875FC"
    private const val TYPE_VIP_REMINDER_ENTRY = "3632EE7520"
    private const val TYPE_USER_CENTER_CLICK = "3JXPS6HYH8"
    private const val TYPE_USER_CENTER_NEW_ENTRY = "3JL3DSN2E0"
    private const val TYPE_PANEL_APPEAR = "3JXUBFZ8B6"

    /**
     * An empty map is logged and never reaches BIReporter.
     */
    private fun report(map: HashMap<String, String>) {
        if (map.isNullOrEmpty()){
            Logger.i(TAG, "report map is empty")
            return
        }
        BIReporter.getSingleton().report(map)
    }

    /**
     * For example, null or "" gives "normal", while "kids" gives "others"; only emptiness matters.
     */
    private fun convertModeName(modeName: String?): String {
        return if (TextUtils.isEmpty(modeName)) "normal" else "others"
    }

    /**
     * PanelUserPart passes StatusConst.templateid and "-1" as the resource id.
     */
    fun reportClick(templateId: String, resId: String, resName: String, actionUrl: String, modeName: String?) {
        report(hashMapOf(
                "type" to TYPE_CLICK,
                "templateid" to templateId,
                "resourceid" to resId,
                "resourcename" to resName,
                "actionurl" to actionUrl,
                "modename" to convertModeName(modeName)
        ))
    }

    /**
     * The fields are the same as in reportClick; only the type code differs.
     */
    fun reportFocusLong(templateId: String, resId: String, resName: String, actionUrl: String, modeName: String?) {
        report(hashMapOf(
                "type" to TYPE_FOCUS_LONG,
                "templateid" to templateId,
                "resourceid" to resId,
                "resourcename" to resName,
                "actionurl" to actionUrl,
                "modename" to convertModeName(modeName)
        ))
    }

    /**
     * Runs on each non-null VIP response, sending the alert message and the activity id and name.
     */
    fun reportVip(data: VipPanelRespBean.VipPanelData?) {
        data ?: let {
            Logger.w(TAG, "reportVip vip info is null")
            return
        }
        report(hashMapOf(
                "type" to TYPE_VIP_REMINDER_ENTRY,
                "functionnamne" to "会员提醒入口",
                "membercontent" to data.alert_msg,
                "functionindex" to "1",
                "releaseID" to data.activity_id,
                "releaseName" to data.activity_name
        ))
    }

    /**
     * Same fields as reportVip plus the jump action and an empty entry state; null data sends
     * nothing.
     */
    fun reportUserCenterClick(data: VipPanelRespBean.VipPanelData?, action: String) {
        data ?: let {
            Logger.w(TAG, "reportUserCenterClick vip info is null")
            return
        }
        report(hashMapOf(
                "type" to TYPE_USER_CENTER_CLICK,
                "jumpParameters" to action,
                "functionnamne" to "会员提醒入口",
                "membercontent" to data.alert_msg,
                "functionindex" to "1",
                "entrystate" to "",
                "releaseID" to data.activity_id,
                "releaseName" to data.activity_name
        ))
    }

    /**
     * Takes no input; every field is fixed for the user center login entry.
     */
    fun reportToLogin() {
        report(hashMapOf(
                "type" to TYPE_USER_CENTER_NEW_ENTRY,
                "functionpackagename" to "com.ralsadex.usercenter",
                "functionnamne" to "用户中心",
                "functionindex" to "0",
                "entrystate" to ""
        ))
    }

    /**
     * Panel appearance event carrying the current template id and mapped mode.
     */
    fun reportShowPanel(modeName: String?) {
        report(hashMapOf(
                "type" to TYPE_PANEL_APPEAR,
                "templateid" to StatusConst.templateid.toString(),
                "modename" to convertModeName(modeName)
        ))
    }
}
