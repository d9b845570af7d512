/*
 * Base view model that gives subclasses HTTP data sources and a shared form body for requests. The
 * companion resolves the launcher API host once from system properties. Each view model then
 * builds its API source from that host and its weather source from a separate property when it is
 * constructed. Subclasses reach the API source through getRemoteDataSource and start request
 * bodies from createCommonBody, adding their own fields before building.
 */
package com.ralsadex.mllauncher.mlcommon.base

import com.ralsadex.cyber.common.sysprop.PlatformInfo
import com.ralsadex.cyberui.middleware.util.MSystemProperties
import com.ralsadex.mlbase.mvvm.vm.BaseViewModel
import com.ralsadex.mllauncher.mlcommon.data.MLHttpConfig
import com.ralsadex.mllauncher.mlcommon.data.remote.MlAppRemoteDataSource
import okhttp3.FormBody

/**
 * 基础的ViewModel
 */
open class MlBaseViewModel : BaseViewModel() {
    /**
     * Reads baseUrl when this view model is constructed, so assigning baseUrl later affects only
     * view models created afterwards.
     */
    private val remoteDataSource = MlAppRemoteDataSource(
        this, baseUrl
    )

    /**
     * Open so a subclass can supply another source; by default it returns the one built from
     * baseUrl.
     */
    protected open fun getRemoteDataSource(): MlAppRemoteDataSource = remoteDataSource

    /**
     * The weather property is read again for each view model; an unset or empty value selects the
     * built-in forecast host.
     */
    val weatherDataSource = MlAppRemoteDataSource(
        this, MSystemProperties.getInstance().get(MLHttpConfig.WEATHER_URL_KEY, "").ifEmpty { "http://forecast-host.example/weatherservice/" }
    )

    companion object {
        // Read once, when the companion is first initialized. A server set in persist.ml.url wins;
        // else only an exact, case-sensitive "DEBUG" in the property selects the debug host. An
        // unset or any other value falls back to release.
        var baseUrl = MSystemProperties.getInstance().get(MLHttpConfig.SERVER_URL_KEY, "").ifEmpty {
            if (MLHttpConfig.DOMAIN_DEBUG == MSystemProperties.getInstance().get(
                MLHttpConfig.ENVIRONMENT_KEY,"")
        ) {
            MLHttpConfig.ML_DEBUG_BASE_URL
        } else {
            MLHttpConfig.ML_RELEASE_BASE_URL
        }
        }
        // Form field names written by createCommonBody.
        const val KEY_MAC = "mac"
        const val KEY_RESOLUTION = "resolution"
        const val KEY_DNUM = "dnum"
        const val KEY_CLIENT_TYPE = "client_type"
        const val KEY_APP_VERSION = "app_version"
        const val KEY_SYS_VERSION = "sys_version"
        const val KEY_IS_RECOMMEND = "is_recommend"
    }

    /**
     * 创建通用参数body，其他参数可自行添加
     */
    protected open fun createCommonBody(): FormBody.Builder {
        val platformInfo: PlatformInfo = PlatformInfo.getInstance()
        val builder: FormBody.Builder = FormBody.Builder()
        // Device fields are read from the PlatformInfo singleton on every call, and is_recommend
        // is always "1".
        builder.add(KEY_CLIENT_TYPE, platformInfo.client_type)
            .add(KEY_DNUM, platformInfo.dnum)
            .add(KEY_RESOLUTION, platformInfo.resolution)
            .add(KEY_APP_VERSION, platformInfo.app_version)
            .add(KEY_SYS_VERSION, platformInfo.sys_version)
            .add(KEY_MAC, platformInfo.mac)
            .add(KEY_IS_RECOMMEND, "1")
        // The builder is returned unbuilt so callers can add their own fields before calling
        // build().
        return builder
    }


}
