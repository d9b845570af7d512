package com.ralsadex.cyberui.report

import com.ralsadex.component.arch.core.IComponent
import com.ralsadex.cyberui.report.api.BIReporterApi
import com.ralsadex.cyberui.report.api.QmsReportApi
import com.ralsadex.cyberui.report.api.ReportProxyApi

/**
 * The reporting component: BI events, QMS timings and error uploads. ReportApiImpl is the one
 * that the component registry sets up.
 */
interface IReportApi : IComponent {
    val bIReportApi: BIReporterApi

    val qmsReportApi: QmsReportApi

    val reportProxyApi: ReportProxyApi

    companion object {
        /** BI event: the home screen showed a template. */
        const val EVENT_ID_HOME_ENTER_TEMPLATE = "homeEnterTemplate"

        /** QMS effect: the home screen started without its tabs or pages. */
        const val EFFECT_ID_HOME_BOOT_SEF56 = "homeBootSEF56"
    }
}
