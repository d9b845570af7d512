/*
 * Sets up the networking for MlApiService by overriding two builder hooks of
 * RemoteExtendDataSource: one adds interceptors and timeouts to the OkHttp client, and the other
 * adds Gson parsing to Retrofit.
 */
package com.ralsadex.mllauncher.mlcommon.data.remote

import com.google.gson.GsonBuilder
import com.ralsadex.ff.component.httpext.interceptor.AddParamsInterceptor
import com.ralsadex.mlbase.net.datasource.RemoteExtendDataSource
import com.ralsadex.mlbase.net.viewmodel.IUiAction
import com.ralsadex.mllauncher.mlcommon.data.remote.service.MlApiService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MlAppRemoteDataSource(uiAction: IUiAction?, baseUrl: String) : RemoteExtendDataSource<MlApiService>(uiAction, baseUrl, MlApiService::class.java) {

    /**
     * Adds AddParamsInterceptor before the logging interceptor, so the logger would see requests
     * after that interceptor has changed them. Connect, read and write each get a 30-second
     * timeout.
     */
    override fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        val loggingInterceptor = HttpLoggingInterceptor()
        // With level NONE the interceptor stays in the chain but logs nothing.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(AddParamsInterceptor())
        builder.addInterceptor(loggingInterceptor)
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        return builder
    }

    override fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder {
        // A default Gson instance parses responses into the bean types that MlApiService declares.
        builder.addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        return builder
    }
}
