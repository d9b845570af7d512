/*
 * Turns UI and launcher actions into BI analytics events, each a string map whose "type" entry
 * names the event, and hands them to the DataReport SDK. There are two paths. The report_ methods
 * build a fixed set of named fields under a literal type id and pass the map to the bIReportApi of
 * the IReportApi instance looked up at call time. The formatParams family pairs positional values
 * with key names from ReportConst, stamps device and time fields through withCommonFields, and
 * then calls report. report, the ad senders and customErrorReport all call init right before their
 * DataReport call, so no caller has to set the SDK up first. The object holds only constants, so
 * the only state shared between calls is whatever the SDK and PlatformInfo keep.
 */
package com.ralsadex.mlbase.report

import android.content.Context
import android.text.TextUtils
import bi.com.tcl.bi.BIInitializator
import bi.com.tcl.bi.DataReport
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.report.IReportApi
import com.ralsadex.cyberui.report.api.BIReporterApi
import com.ralsadex.cyberui.report.data.ReportConst
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object BIReporter : BIReporterApi {
    /**
     * Public, so other code reads it as BIReporter.BI_DELAY. Because it is a const Long, its value
     * is inlined at each Kotlin use site, and changing it needs those callers recompiled.
     */
    const val BI_DELAY = 1000L
    /**
     * The key_ constants are the field names written into event maps, and each value is sent
     * verbatim. Renaming the Kotlin name is harmless, but editing the string changes what is
     * reported. For example, key_wallpaper_name holds "wallpaperName", and key_VID holds the
     * uppercase "VID".
     */
    private const val key_VID = "VID"
    private const val key_action = "action"
    private const val key_appName = "appName"
    private const val key_channelName = "channelName"
    private const val key_componentFocusNum = "componentFocusNum"
    private const val key_componentVersion = "componentVersion"
    private const val key_contentId = "contentId"
    private const val key_dialogStyle = "dialogStyle"
    private const val key_launcherId = "launcherId"
    private const val key_locations = "locations"
    private const val key_name = "name"
    private const val key_pageFrom = "pageFrom"
    private const val key_pagePosition = "pagePosition"
    private const val key_position = "position"
    private const val key_showTime = "showTime"
    private const val key_version = "version"
    private const val key_triggerType = "triggerType"
    private const val key_menuContent = "menuContent"
    private const val key_sceneTemplateId = "sceneTemplateId"
    private const val key_sceneTemplateName = "sceneTemplateName"
    private const val key_tabPosition = "tabPosition"
    private const val key_componentPosition = "componentPosition"
    private const val key_cardStyleId = "cardStyleId"
    private const val key_componentTypeId = "componentTypeId"
    private const val key_componentId = "componentId"
    private const val key_componentContentId = "componentContentId"
    private const val key_packageName = "packageName"
    private const val key_buttonPosition = "buttonPosition"
    private const val key_sceneTemplatePosition = "sceneTemplatePosition"
    private const val key_sceneTemplateRealPosition = "sceneTemplateRealPosition"
    private const val key_componentName = "componentName"
    private const val key_componentStatus = "componentStatus"
    private const val key_bubbleType = "bubbleType"
    private const val key_bubbleId = "bubbleId"
    private const val key_buttonType = "buttonType"
    private const val key_imageNum = "imageNum"
    private const val key_secondaryPageName = "secondaryPageName"
    private const val key_sceneStartEndPosition = "sceneStartEndPosition"
    private const val key_topicColumn = "topicColumn"
    private const val key_topicLocate = "topicLocate"
    private const val key_topicId = "topicId"
    private const val key_topicName = "topicName"
    private const val key_entrayColumnName = "entrayColumnName"
    private const val key_entrayColumnLocate = "entrayColumnLocate"
    private const val key_entrayName = "entrayName"
    private const val key_entrayId = "entrayId"
    private const val key_launcherName = "launcherName"
    private const val key_resourceId = "resourceId"
    private const val key_shownVid = "shownVid"
    private const val key_highLightId = "highLightId"
    private const val key_focusVid = "focusVid"
    private const val key_wallpaper_name = "wallpaperName"
    private const val key_wallpaper_id = "wallpaperId"
    private const val key_sceneDisplayName = "sceneDisplayName"
    private const val key_resourceIndex = "resourceIndex"
    /**
     * The ID_ constants hold the same strings as the report_ method suffixes. Each method writes
     * its type as a string literal rather than through these constants, so editing a constant
     * alone changes no event's type.
     */
    private const val ID_3117A3D934 = "3117A3D934"
    private const val key_rank_name = "rankName"
    private const val key_rank_id = "rankId"
    private const val ID_3769DB266A = "3769DB266A"
    private const val ID_32EEAC41E9 = "32EEAC41E9"
    private const val ID_3EF6CB9469 = "3EF6CB9469"
    private const val ID_3E02EE256E = "3E02EE256E"
    private const val ID_34E2E1A761 = "34E2E1A761"
    private const val ID_3745AB44FC = "3745AB44FC"
    private const val ID_33FB4B18A0 = "33FB4B18A0"
    private const val ID_3A9245B455 = "3A9245B455"
    private const val ID_3580C628A0 = "3580C628A0"
    private const val ID_3D11F8C9E6 = "3D11F8C9E6"
    private const val ID_3A3930405F = "3A3930405F"
    private const val ID_35EE3CDB1A = "35EE3CDB1A"
    private const val ID_3B17DEB937 = "3B17DEB937"
    private const val ID_302AE5F368 = "302AE5F368"
    private const val ID_30C0165C7D = "30C0165C7D"
    private const val ID_34B7DFE549 = "34B7DFE549"
    private const val ID_38ACEBA314 = "38ACEBA314"
    private const val ID_30E98C9557 = "30E98C9557"
    private const val ID_3642705804 = "3642705804"
    private const val ID_30C612790A = "30C612790A"
    private const val ID_30F9953E58 = "30F9953E58"
    private const val ID_3BD412A003 = "3BD412A003"
    private const val ID_3D22A5195B = "3D22A5195B"
    private const val ID_3807DEB7D0 = "3807DEB7D0"
    private const val ID_359D07FF8C = "359D07FF8C"
    private const val ID_3B60C7003F = "3B60C7003F"
    private const val ID_3AAA80965E = "3AAA80965E"
    private const val ID_37C1574167 = "37C1574167"
    private const val ID_3F1BE1EDE6 = "3F1BE1EDE6"
    private const val ID_3D74CC5F11 = "3D74CC5F11"
    private const val ID_31784B7BDF = "31784B7BDF"
    private const val ID_3B240AF561 = "3B240AF561"
    private const val ID_37ECEF0AA1 = "37ECEF0AA1"
    private const val ID_3D7F1A465E = "3D7F1A465E"
    private const val ID_3F04AB94B6 = "3F04AB94B6"
    private const val ID_3146CAA454 = "3146CAA454"
    private const val ID_31DA53D6FB = "31DA53D6FB"
    private const val ID_345C0B5A52 = "345C0B5A52"
    private const val ID_3629BE7F64 = "3629BE7F64"
    private const val ID_38275AFE66 = "38275AFE66"
    private const val ID_39AFC8BF4D = "39AFC8BF4D"
    private const val ID_3F20D9182F = "3F20D9182F"
    private const val ID_3FD7471C87 = "3FD7471C87"
    /**
     * These two keys feed report_302AE5F368, report_3B17DEB937 and report_359D07FF8C.
     */
    private const val key_cids = "cids"
    private const val key_clickButton = "clickButton"

    /**
     * The event has ten fields plus the type. componentVersion and componentPosition are non-null
     * String while the rest are String?. A null passed from Java for either of them fails Kotlin's
     * parameter check with an exception before any map is built. A null for the others is kept as
     * a key mapped to null, because hashMapOf keeps null values.
     */
    @JvmStatic
    fun report_3629BE7F64(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        cardStyleId: String?,
        packageName: String?,
        componentTypeId: String?,
        componentName: String?,
        componentId: String?,
        componentVersion: String,
        componentPosition: String
    ) {
        // The map goes to bIReportApi on the IReportApi instance looked up on each call, not
        // straight to this object's report. So whichever reporter that lookup returns decides
        // initialisation and sending, and withCommonFields is not applied to it here.
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3629BE7F64",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_cardStyleId to cardStyleId,
                key_packageName to packageName,
                key_componentTypeId to componentTypeId,
                key_componentName to componentName,
                key_componentId to componentId,
                key_componentVersion to componentVersion,
                key_componentPosition to componentPosition
            )
        )
    }

    /**
     * It takes the same three arguments as report_3146CAA454 and report_3FD7471C87, but it is the
     * only one of them that may rewrite the name before sending.
     */
    @JvmStatic
    fun report_3F20D9182F(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?
    ) {
        // A newly added scene without a name is reported under a default label
        var reportedName = sceneTemplateName
        // Both checks must hold. A tabPosition of "-1" with a null or "" name sends the label.
        // "-1" with a real name, or a position like "0" with an empty name, sends the name
        // unchanged. The comparison is plain string equality, so only the exact text "-1" matches.
        if (tabPosition == "-1" && TextUtils.isEmpty(sceneTemplateName)) {
            reportedName = "新增场景"
        }
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3F20D9182F",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to reportedName
            )
        )
    }

    /**
     * Sends sceneTemplatePosition and sceneTemplateRealPosition as two separate fields, both taken
     * from the caller. report_3BD412A003 builds the same four fields, so only the type literal
     * tells these two events apart.
     */
    @JvmStatic
    fun report_3B60C7003F(
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        sceneTemplatePosition: String?,
        sceneTemplateRealPosition: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3B60C7003F",
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_sceneTemplatePosition to sceneTemplatePosition,
                key_sceneTemplateRealPosition to sceneTemplateRealPosition
            )
        )
    }

    /**
     * Same payload as report_3B60C7003F under its own type literal; which event is recorded
     * depends only on which method the caller picks.
     */
    @JvmStatic
    fun report_3BD412A003(
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        sceneTemplatePosition: String?,
        sceneTemplateRealPosition: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3BD412A003",
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_sceneTemplatePosition to sceneTemplatePosition,
                key_sceneTemplateRealPosition to sceneTemplateRealPosition
            )
        )
    }

    /**
     * A twelve-field component event ending in componentStatus. Every parameter is String?, so a
     * call with two arguments swapped still compiles and silently sends values under the wrong
     * keys; keep the argument order in step with the map order.
     */
    @JvmStatic
    fun report_34B7DFE549(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        componentPosition: String?,
        cardStyleId: String?,
        componentTypeId: String?,
        componentName: String?,
        componentId: String?,
        componentVersion: String?,
        componentContentId: String?,
        packageName: String?,
        componentStatus: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "34B7DFE549",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_componentPosition to componentPosition,
                key_cardStyleId to cardStyleId,
                key_componentTypeId to componentTypeId,
                key_componentName to componentName,
                key_componentId to componentId,
                key_componentVersion to componentVersion,
                key_componentContentId to componentContentId,
                key_packageName to packageName,
                key_componentStatus to componentStatus
            )
        )
    }

    /**
     * Thirteen fields, the most of any report_ method here. The vid argument goes under the
     * uppercase key "VID". componentFocusNum arrives already as a string, so any counting or
     * conversion happens before the call.
     */
    @JvmStatic
    fun report_3A3930405F(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        componentPosition: String?,
        cardStyleId: String?,
        componentTypeId: String?,
        componentName: String?,
        componentId: String?,
        componentVersion: String?,
        componentContentId: String?,
        vid: String?,
        componentFocusNum: String?,
        packageName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3A3930405F",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_componentPosition to componentPosition,
                key_cardStyleId to cardStyleId,
                key_componentTypeId to componentTypeId,
                key_componentName to componentName,
                key_componentId to componentId,
                key_componentVersion to componentVersion,
                key_componentContentId to componentContentId,
                key_VID to vid,
                key_componentFocusNum to componentFocusNum,
                key_packageName to packageName
            )
        )
    }

    /**
     * The scene fields plus buttonPosition, each passed through exactly as given.
     */
    @JvmStatic
    fun report_3E02EE256E(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        buttonPosition: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3E02EE256E",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_buttonPosition to buttonPosition
            )
        )
    }

    /**
     * The same fields as report_3580C628A0, except the position goes under "locations" instead of
     * "componentPosition". A caller switching between the two must supply the value in the same
     * slot, but the backend sees a different key.
     */
    @JvmStatic
    fun report_345C0B5A52(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        locations: String?,
        cardStyleId: String?,
        componentTypeId: String?,
        componentName: String?,
        componentId: String?,
        componentVersion: String?,
        componentContentId: String?,
        packageName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "345C0B5A52",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_locations to locations,
                key_cardStyleId to cardStyleId,
                key_componentTypeId to componentTypeId,
                key_componentName to componentName,
                key_componentId to componentId,
                key_componentVersion to componentVersion,
                key_componentContentId to componentContentId,
                key_packageName to packageName
            )
        )
    }

    /**
     * Eleven fields in the component shape, with the position under "componentPosition". Nothing
     * here validates or defaults the values; a null argument becomes a null entry.
     */
    @JvmStatic
    fun report_3580C628A0(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        componentPosition: String?,
        cardStyleId: String?,
        componentTypeId: String?,
        componentName: String?,
        componentId: String?,
        componentVersion: String?,
        componentContentId: String?,
        packageName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3580C628A0",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_componentPosition to componentPosition,
                key_cardStyleId to cardStyleId,
                key_componentTypeId to componentTypeId,
                key_componentName to componentName,
                key_componentId to componentId,
                key_componentVersion to componentVersion,
                key_componentContentId to componentContentId,
                key_packageName to packageName
            )
        )
    }

    /**
     * Four entry-column fields. report_3D22A5195B builds exactly the same fields, and only the
     * type literal differs.
     */
    @JvmStatic
    fun report_3769DB266A(
        entrayColumnName: String?,
        entrayColumnLocate: String?,
        entrayName: String?,
        entrayId: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3769DB266A",
                key_entrayColumnName to entrayColumnName,
                key_entrayColumnLocate to entrayColumnLocate,
                key_entrayName to entrayName,
                key_entrayId to entrayId
            )
        )
    }

    /**
     * Twin of report_3769DB266A; the caller's choice of method alone separates the two events.
     */
    @JvmStatic
    fun report_3D22A5195B(
        entrayColumnName: String?,
        entrayColumnLocate: String?,
        entrayName: String?,
        entrayId: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3D22A5195B",
                key_entrayColumnName to entrayColumnName,
                key_entrayColumnLocate to entrayColumnLocate,
                key_entrayName to entrayName,
                key_entrayId to entrayId
            )
        )
    }

    /**
     * Combines tabPosition and the entry-column fields with the component fields, but it carries
     * no sceneTemplateId or sceneTemplateName, unlike the other component events.
     */
    @JvmStatic
    fun report_3EF6CB9469(
        tabPosition: String?,
        entrayColumnName: String?,
        entrayColumnLocate: String?,
        cardStyleId: String?,
        componentTypeId: String?,
        componentName: String?,
        componentId: String?,
        componentVersion: String?,
        componentContentId: String?,
        packageName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3EF6CB9469",
                key_tabPosition to tabPosition,
                key_entrayColumnName to entrayColumnName,
                key_entrayColumnLocate to entrayColumnLocate,
                key_cardStyleId to cardStyleId,
                key_componentTypeId to componentTypeId,
                key_componentName to componentName,
                key_componentId to componentId,
                key_componentVersion to componentVersion,
                key_componentContentId to componentContentId,
                key_packageName to packageName
            )
        )
    }

    /**
     * This is the first of five methods (30C612790A, 38275AFE66, 38ACEBA314, 3642705804,
     * 37C1574167) that take the same seven topic arguments and build the same map. Only the type
     * literal differs among them.
     */
    @JvmStatic
    fun report_30C612790A(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        topicColumn: String?,
        topicLocate: String?,
        topicId: String?,
        topicName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "30C612790A",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_topicColumn to topicColumn,
                key_topicLocate to topicLocate,
                key_topicId to topicId,
                key_topicName to topicName
            )
        )
    }

    /**
     * Same seven topic fields as report_30C612790A, under its own type literal.
     */
    @JvmStatic
    fun report_38275AFE66(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        topicColumn: String?,
        topicLocate: String?,
        topicId: String?,
        topicName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "38275AFE66",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_topicColumn to topicColumn,
                key_topicLocate to topicLocate,
                key_topicId to topicId,
                key_topicName to topicName
            )
        )
    }

    /**
     * Same seven topic fields as report_30C612790A, under its own type literal.
     */
    @JvmStatic
    fun report_38ACEBA314(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        topicColumn: String?,
        topicLocate: String?,
        topicId: String?,
        topicName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "38ACEBA314",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_topicColumn to topicColumn,
                key_topicLocate to topicLocate,
                key_topicId to topicId,
                key_topicName to topicName
            )
        )
    }

    /**
     * Same seven topic fields as report_30C612790A, under its own type literal.
     */
    @JvmStatic
    fun report_3642705804(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        topicColumn: String?,
        topicLocate: String?,
        topicId: String?,
        topicName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3642705804",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_topicColumn to topicColumn,
                key_topicLocate to topicLocate,
                key_topicId to topicId,
                key_topicName to topicName
            )
        )
    }

    /**
     * Last of the five identical topic events; only the type literal distinguishes it.
     */
    @JvmStatic
    fun report_37C1574167(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        topicColumn: String?,
        topicLocate: String?,
        topicId: String?,
        topicName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "37C1574167",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_topicColumn to topicColumn,
                key_topicLocate to topicLocate,
                key_topicId to topicId,
                key_topicName to topicName
            )
        )
    }

    /**
     * pagePosition, topic id and name, and contentId. report_3B240AF561 builds the same four
     * fields.
     */
    @JvmStatic
    fun report_37ECEF0AA1(
        pagePosition: String?,
        topicId: String?,
        topicName: String?,
        contentId: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "37ECEF0AA1",
                key_pagePosition to pagePosition,
                key_topicId to topicId,
                key_topicName to topicName,
                key_contentId to contentId
            )
        )
    }

    /**
     * Twin of report_37ECEF0AA1 apart from the type literal.
     */
    @JvmStatic
    fun report_3B240AF561(
        pagePosition: String?,
        topicId: String?,
        topicName: String?,
        contentId: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3B240AF561",
                key_pagePosition to pagePosition,
                key_topicId to topicId,
                key_topicName to topicName,
                key_contentId to contentId
            )
        )
    }

    /**
     * Seven fields that join the scene fields to topic fields, adding cardStyleId and contentId
     * but no topicColumn or topicLocate.
     */
    @JvmStatic
    fun report_31784B7BDF(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        topicId: String?,
        topicName: String?,
        cardStyleId: String?,
        contentId: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "31784B7BDF",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_topicId to topicId,
                key_topicName to topicName,
                key_cardStyleId to cardStyleId,
                key_contentId to contentId
            )
        )
    }

    /**
     * Carries only the type, so the map has a single entry. Here hashMapOf infers HashMap<String,
     * String>, since no nullable value is involved.
     */
    @JvmStatic
    fun report_33FB4B18A0() {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf("type" to "33FB4B18A0")
        )
    }

    /**
     * showTime is passed through as the caller formatted it. This method reads no clock, and the
     * datetime field from withCommonFields is not added on this path.
     */
    @JvmStatic
    fun report_3D11F8C9E6(showTime: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3D11F8C9E6",
                key_showTime to showTime
            )
        )
    }

    /**
     * Four page fields, all taken as given; pageFrom is not derived here.
     */
    @JvmStatic
    fun report_30F9953E58(
        secondaryPageName: String?,
        name: String?,
        channelName: String?,
        pageFrom: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "30F9953E58",
                key_secondaryPageName to secondaryPageName,
                key_name to name,
                key_channelName to channelName,
                key_pageFrom to pageFrom
            )
        )
    }

    /**
     * The package and app names travel with buttonType in one event.
     */
    @JvmStatic
    fun report_35EE3CDB1A(packageName: String?, appName: String?, buttonType: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "35EE3CDB1A",
                key_packageName to packageName,
                key_appName to appName,
                key_buttonType to buttonType
            )
        )
    }

    /**
     * imageNum and version arrive as strings, so callers convert any counts or version numbers
     * before the call.
     */
    @JvmStatic
    fun report_30C0165C7D(
        imageNum: String?,
        version: String?,
        position: String?,
        buttonType: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "30C0165C7D",
                key_imageNum to imageNum,
                key_version to version,
                key_position to position,
                key_buttonType to buttonType
            )
        )
    }

    /**
     * Two bubble fields and nothing else.
     */
    @JvmStatic
    fun report_3807DEB7D0(bubbleType: String?, bubbleId: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3807DEB7D0",
                key_bubbleType to bubbleType,
                key_bubbleId to bubbleId
            )
        )
    }

    /**
     * The action is sent together with both the id and the name of the launcher.
     */
    @JvmStatic
    fun report_3745AB44FC(action: String?, launcherId: String?, launcherName: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3745AB44FC",
                key_action to action,
                key_launcherId to launcherId,
                key_launcherName to launcherName
            )
        )
    }

    /**
     * Resource position and id, plus shownVid.
     */
    @JvmStatic
    fun report_3A9245B455(resourceIndex: String?, resourceId: String?, shownVid: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3A9245B455",
                key_resourceIndex to resourceIndex,
                key_resourceId to resourceId,
                key_shownVid to shownVid
            )
        )
    }

    /**
     * The resource fields plus focusVid and highLightId. report_34E2E1A761 sends the same fields
     * without resourceIndex.
     */
    @JvmStatic
    fun report_3D74CC5F11(
        resourceIndex: String?,
        resourceId: String?,
        focusVid: String?,
        highLightId: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3D74CC5F11",
                key_resourceIndex to resourceIndex,
                key_resourceId to resourceId,
                key_focusVid to focusVid,
                key_highLightId to highLightId
            )
        )
    }

    /**
     * Like report_3D74CC5F11 but without resourceIndex.
     */
    @JvmStatic
    fun report_34E2E1A761(resourceId: String?, focusVid: String?, highLightId: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "34E2E1A761",
                key_resourceId to resourceId,
                key_focusVid to focusVid,
                key_highLightId to highLightId
            )
        )
    }

    /**
     * sceneStartEndPosition is one string, so the caller encodes both ends into it before the
     * call.
     */
    @JvmStatic
    fun report_3F04AB94B6(
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        sceneStartEndPosition: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3F04AB94B6",
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_sceneStartEndPosition to sceneStartEndPosition
            )
        )
    }

    /**
     * Three scene fields only. report_3FD7471C87 builds the identical map under another type.
     */
    @JvmStatic
    fun report_3146CAA454(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3146CAA454",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName
            )
        )
    }

    /**
     * menuContent and triggerType with the scene id and name but no tabPosition. report_3F1BE1EDE6
     * sends the same pair together with tab and component fields.
     */
    @JvmStatic
    fun report_32EEAC41E9(
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        menuContent: String?,
        triggerType: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "32EEAC41E9",
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_menuContent to menuContent,
                key_triggerType to triggerType
            )
        )
    }

    /**
     * Same three fields as report_3146CAA454; only the type literal differs.
     */
    @JvmStatic
    fun report_3FD7471C87(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3FD7471C87",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName
            )
        )
    }

    /**
     * The newDisplayName parameter is stored under key_sceneDisplayName, so the template name and
     * the display name travel as two separate fields.
     */
    @JvmStatic
    fun report_39AFC8BF4D(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        newDisplayName: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "39AFC8BF4D",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_sceneDisplayName to newDisplayName
            )
        )
    }

    /**
     * Twelve fields: the component fields of report_3F1BE1EDE6's neighbours plus menuContent and
     * triggerType.
     */
    @JvmStatic
    fun report_3F1BE1EDE6(
        tabPosition: String?,
        sceneTemplateId: String?,
        sceneTemplateName: String?,
        cardStyleId: String?,
        packageName: String?,
        componentTypeId: String?,
        componentName: String?,
        componentId: String?,
        componentVersion: String?,
        componentContentId: String?,
        menuContent: String?,
        triggerType: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3F1BE1EDE6",
                key_tabPosition to tabPosition,
                key_sceneTemplateId to sceneTemplateId,
                key_sceneTemplateName to sceneTemplateName,
                key_cardStyleId to cardStyleId,
                key_packageName to packageName,
                key_componentTypeId to componentTypeId,
                key_componentName to componentName,
                key_componentId to componentId,
                key_componentVersion to componentVersion,
                key_componentContentId to componentContentId,
                key_menuContent to menuContent,
                key_triggerType to triggerType
            )
        )
    }

    /**
     * The id comes first and the name second, and they are stored under key_wallpaper_id and
     * key_wallpaper_name, whose values are the camelCase strings "wallpaperId" and
     * "wallpaperName".
     */
    @JvmStatic
    fun report_3D7F1A465E(wallpaperId: String?, wallpaperName: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3D7F1A465E",
                key_wallpaper_id to wallpaperId,
                key_wallpaper_name to wallpaperName
            )
        )
    }

    fun report_3117A3D934(tabPosition: String?, rankId: String?, rankName: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3117A3D934",
                key_tabPosition to tabPosition,
                key_rank_id to rankId,
                key_rank_name to rankName
            )
        )
    }

    fun report_302AE5F368(locations: String?, cids: String?, focusVid: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "302AE5F368",
                key_locations to locations,
                key_cids to cids,
                key_focusVid to focusVid
            )
        )
    }

    /**
     * Twin of report_302AE5F368 apart from the type literal; it also needs BIReporter.INSTANCE
     * from Java.
     */
    fun report_3B17DEB937(locations: String?, cids: String?, focusVid: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3B17DEB937",
                key_locations to locations,
                key_cids to cids,
                key_focusVid to focusVid
            )
        )
    }

    /**
     * dialogStyle alone; report_30E98C9557 sends the same single field under another type.
     */
    @JvmStatic
    fun report_3AAA80965E(dialogStyle: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "3AAA80965E",
                key_dialogStyle to dialogStyle
            )
        )
    }

    /**
     * Twin of report_3AAA80965E.
     */
    @JvmStatic
    fun report_30E98C9557(dialogStyle: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "30E98C9557",
                key_dialogStyle to dialogStyle
            )
        )
    }

    /**
     * One field naming the clicked button, as a caller-chosen string.
     */
    @JvmStatic
    fun report_359D07FF8C(clickButton: String?) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "359D07FF8C",
                key_clickButton to clickButton
            )
        )
    }

    /**
     * Five component identity fields, without any scene, tab or position fields.
     */
    @JvmStatic
    fun report_31DA53D6FB(
        packageName: String?,
        cardStyleId: String?,
        componentTypeId: String?,
        componentName: String?,
        componentId: String?
    ) {
        CA.of(IReportApi::class.java).bIReportApi.report(
            hashMapOf<String, String?>(
                "type" to "31DA53D6FB",
                key_packageName to packageName,
                key_cardStyleId to cardStyleId,
                key_componentTypeId to componentTypeId,
                key_componentName to componentName,
                key_componentId to componentId
            )
        )
    }

    /** The reporter that IReportApi hands out for BI events. */
    @JvmStatic
    fun getSingleton(): BIReporter = this

    /** Sets up the BI SDK once, from the app's bi_* string resources. */
    override fun init(context: Context) {
        // Hands the given context straight to BIInitializator.init. The senders below call this
        // before each SDK call, so whether a repeat call does any work is up to BIInitializator.
        BIInitializator.init(context)
    }

    /** Sends one event (its "type" and fields) to the BI SDK, setting the SDK up first if needed. */
    override fun report(reportParam: HashMap<String, String>?) {
        // report has no Context parameter, so ContextUtil.getContext() supplies one. Running init
        // before custReport on every send means an event is never handed to the SDK before init
        // has run.
        init(ContextUtil.getContext())
        // Every map that reaches this call from within this object has already passed through
        // withCommonFields. A map from an outside caller is sent exactly as given.
        DataReport.custReport(reportParam)
    }

    override fun reportLauncherDesktopSetting(settingid: String?) {
        // With columnID 1, only settingid is sent. It goes under the first key ReportConst lists
        // for ID_FUNCTION_NAME, or under "param0" if there is none.
        formatParamsAndReport(ReportConst.ID_FUNCTION_NAME, 1, settingid)
    }

    /** The first columnID values, under the keys that ReportConst lists for the event. */
    override fun formatParamsAndReport(name: String?, columnID: Int, vararg blockIds: String?) {
        // The vararg is spread into a fresh array. Values past columnID are dropped; for example,
        // columnID 2 with three ids sends only the first two.
        report(formatParams(name, columnID, arrayOf(*blockIds)))
    }

    override fun formatParamsAndReport(name: String?, columnID: Int, ds: Array<String?>?, vararg blockIds: String?) {
        // ds values come first and blockIds follow, in one array; a null ds adds nothing. For
        // example, ds ["a","b"], blockIds ["c"] and columnID 3 send a, b, c under the first three
        // keys, while columnID 2 drops c.
        report(formatParams(name, columnID, arrayOf(*(ds ?: emptyArray()), *blockIds)))
    }

    /** Ad events go out at once rather than with the next batch. */
    override fun formatParamsAndReportInAd(name: String?, columnID: Int, vararg blockIds: String?) {
        // This path skips report, so it has to call init itself before reportRightNow.
        init(ContextUtil.getContext())
        // The map is built exactly as in the non-ad overload, common fields included; only the SDK
        // entry point differs.
        DataReport.reportRightNow(formatParams(name, columnID, arrayOf(*blockIds)))
    }

    override fun formatParamsAndReportInAd(name: String?, columnID: Int, ds: Array<String?>?, vararg blockIds: String?) {
        // init is needed for the same reason as in the other ad overload.
        init(ContextUtil.getContext())
        // Here ds is given to formatParams as the key list, not as values, unlike the non-ad
        // overload with the same parameters. For example, ds ["k0"], blockIds ["x","y"] and
        // columnID 2 send k0=x and param1=y. A null ds names every field param0, param1, and so
        // on.
        DataReport.reportRightNow(formatParams(name, columnID, arrayOf(*blockIds), ds))
    }

    /** An event with a status, e.g. the app start-up with the auto-uninstall switch. */
    override fun formatParamsAndReport(blockId: String?, status: String?) {
        // ReportConst keys and columnID play no part here. The map is just type, "status" and the
        // common fields, and status is sent as given, not passed through makeStatus.
        report(hashMapOf("type" to blockId, "status" to status).withCommonFields())
    }

    override fun formatParamsAndReport(status: String?) {
        // The status-only form always uses ReportConst.ID_APPSTARTUP as the type.
        formatParamsAndReport(ReportConst.ID_APPSTARTUP, status)
    }

    /** An event given as its id followed by key, value pairs. */
    override fun formatParamsAndReport(name: String?, vararg keyValues: String?) {
        // "type" is written first, so a "type" key among keyValues later overwrites the name.
        val map = hashMapOf<String, String?>("type" to name)
        // Items are read as key/value pairs at i and i+1, and the bound size - 1 keeps i + 1 in
        // range. For example, five items give i = 0 and 2 and the fifth is dropped. Zero items
        // give the empty range 0 until -1, so only type and common fields are sent.
        for (i in 0 until keyValues.size - 1 step 2) {
            // A null key skips its pair, while a null value is stored as a null entry.
            keyValues[i]?.let { map[it] = keyValues[i + 1] }
        }
        // Common fields are added after the pairs. A caller-supplied non-null value for one of
        // those keys is kept.
        report(map.withCommonFields())
    }

    override fun reportImageLoadedError(url: String?, message: String?) {
        // Four values with columnID 4: "imageLoadError", an empty string, message and url. They
        // go, in that order, under the ID_EXCEPTION_REPORT keys, or under param0 to param3 where
        // keys are missing.
        formatParamsAndReport(ReportConst.ID_EXCEPTION_REPORT, 4, "imageLoadError", "", message, url)
    }

    override fun customErrorReport(blockId: String?, reportParam: HashMap<String, String>?) {
        // Error events bypass formatParams and withCommonFields. blockId and the map go to
        // custErrorReport untouched, after init.
        init(ContextUtil.getContext())
        DataReport.custErrorReport(blockId, reportParam)
    }

    /** The status as reported: "null" when there is none. */
    override fun makeStatus(status: String?): String = if (TextUtils.isEmpty(status)) "null" else status!!

    /**
     * Unless the ad overload supplies its own key array, the key list defaults to
     * ReportConst.getKeysOfType(name), looked up on each call.
     */
    private fun formatParams(name: String?, columnID: Int, values: Array<out String?>,
                             keys: Array<out String?>? = ReportConst.getKeysOfType(name)): HashMap<String, String> {
        val map = hashMapOf<String, String?>("type" to name)
        // The bound is min(columnID, values.size). A zero or negative columnID sends only the type
        // and the common fields, and a columnID above the value count never indexes past the
        // array; for example, 4 with three values uses indices 0 to 2.
        for (i in 0 until minOf(columnID, values.size)) {
            // getOrNull covers a key array shorter than the values. A missing array, a short one
            // or a null key entry falls back to "param$i"; for example, keys ["a"] with two values
            // give a and param1. A repeated key keeps the later value, and a key equal to "type"
            // replaces the event name.
            map[keys?.getOrNull(i) ?: "param$i"] = values[i]
        }
        return map.withCommonFields()
    }

    /** The device fields that every formatted event carries. */
    private fun HashMap<String, String?>.withCommonFields(): HashMap<String, String> {
        // PlatformInfo is fetched on every event, so the device fields reflect whatever the
        // instance holds at send time.
        val info = com.ralsadex.cyber.common.sysprop.PlatformInfo.getInstance()
        // putIfAbsent keeps a value the caller already put under the key. In a HashMap, a key
        // mapped to null counts as absent and gets the platform value.
        putIfAbsent(ReportConst.KEY_CLIENTYPE, info.client_type)
        putIfAbsent(ReportConst.KEY_DNUM, info.dnum)
        putIfAbsent(ReportConst.KEY_SYSTEMVERCODE, info.sys_version)
        putIfAbsent(ReportConst.KEY_LAUNCHERVERCODE, info.app_version)
        // A new SimpleDateFormat is created per call, so no formatter instance is shared between
        // threads. The time is in the device's default time zone, and Locale.US keeps the digits
        // ASCII.
        putIfAbsent(ReportConst.KEY_DATETIME, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
        // The cast only changes the static type; erased generics mean nothing is checked at
        // runtime. Entries that came from nullable inputs can still hold null in the returned map.
        @Suppress("UNCHECKED_CAST")
        return this as HashMap<String, String>
    }
}
