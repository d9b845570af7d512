package com.ralsadex.mlbase.net.datasource

import com.ralsadex.mlbase.net.exception.BaseHttpException
import com.ralsadex.mlbase.net.exception.OtherException
import com.ralsadex.mlbase.net.exception.ServiceException
import com.ralsadex.mlbase.net.reponse.IBaseResponse
import com.ralsadex.mlbase.net.urlmanager.UrlUtil
import com.ralsadex.mlbase.net.viewmodel.IUiAction
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Calls the Retrofit service [Api] at [baseUrl]. Requests run in the scope of [uiAction] (a view
 * model's, so they end with it), or in one of their own when there is none.
 */
abstract class RemoteExtendDataSource<Api : Any>(
    private val uiAction: IUiAction?,
    baseUrl: String,
    private val apiServiceClass: Class<Api>
) {
    private val baseHttpUrl = UrlUtil.checkUrl(baseUrl)

    private val apiService: Api by lazy {
        val client = setHttpClientBuilder(OkHttpClient.Builder()).build()
        setRetrofitBuilder(Retrofit.Builder().baseUrl(baseHttpUrl).client(client))
            .build().create(apiServiceClass)
    }

    private val ownScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    protected open fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder

    protected open fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder = builder

    /**
     * Runs [service] on the IO threads and tells [callback] on the main thread: onStart, then
     * onSuccess with the answer or onFailed, then onFinally. With [isBodyNeedParsed] an answer
     * that is an [IBaseResponse] and not a success fails with a [ServiceException].
     */
    fun <T> enqueueOrigin(
        service: suspend (Api) -> T,
        isBodyNeedParsed: Boolean = false,
        callback: (RequestCallback<T>.() -> Unit)? = null
    ): Job {
        val requestCallback = RequestCallback<T>().also { callback?.invoke(it) }
        val scope = uiAction?.lifecycleSupportedScope ?: ownScope
        return scope.launch(Dispatchers.Main) {
            requestCallback.start?.invoke()
            try {
                val answer = executeOrigin(service)
                if (isBodyNeedParsed && answer is IBaseResponse<*> && !answer.isSuccess) {
                    throw ServiceException(answer)
                }
                requestCallback.success?.invoke(answer)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                val exception = e as? BaseHttpException ?: OtherException(e)
                requestCallback.failed?.invoke(exception)
            } finally {
                requestCallback.finally?.invoke()
            }
        }
    }

    /**
     * Runs [service] on the IO threads and gives its answer; a failure is thrown.
     */
    suspend fun <T> executeOrigin(service: suspend (Api) -> T): T =
        withContext(Dispatchers.IO) { service(apiService) }
}
