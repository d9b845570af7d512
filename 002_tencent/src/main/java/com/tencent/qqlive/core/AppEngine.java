/*
 * Submits BaseRequestHandler requests to a volley RequestQueue and routes results to an
 * AppResponseHandler, adding cache fallbacks. A dedicated CACHE_HIT HandlerThread runs both the
 * logic-timeout task and sendCacheRequest's cache lookups, and results produced by a timeout are
 * posted to the main looper. For request mode 4 with a timeout mode other than 3, getResponseImpl
 * schedules a TimeOutRunnable that answers from the cache when the network is slow, and both
 * listeners cancel it; on a network error the same case falls back to the cache before reporting
 * failure. setLogicTimeOut only affects requests passed to get afterwards.
 */
package com.tencent.qqlive.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ktcp.tencent.volley.Cache;
import com.ktcp.tencent.volley.ConnectError;
import com.ktcp.tencent.volley.MemoryHttpResponseMng;
import com.ktcp.tencent.volley.NetworkResponse;
import com.ktcp.tencent.volley.NoConnectionError;
import com.ktcp.tencent.volley.ParseError;
import com.ktcp.tencent.volley.ProtocolError;
import com.ktcp.tencent.volley.RequestQueue;
import com.ktcp.tencent.volley.Response;
import com.ktcp.tencent.volley.SSLError;
import com.ktcp.tencent.volley.SocketError;
import com.ktcp.tencent.volley.TimeoutError;
import com.ktcp.tencent.volley.UnknownHostError;
import com.ktcp.tencent.volley.UnknownServiceError;
import com.ktcp.tencent.volley.VolleyError;
import com.ktcp.tencent.volley.VolleyLog;

/**
 * 触发Request的引擎
 */
public class AppEngine {

    private static final String TAG = "AppEngine";

    private final RequestQueue mRequestQueue;
    private Handler mCacheHandler;
    private HandlerThread mCacheThread;
    private Handler mMainHandler;
    /**
     * Zero or less leaves each request's own timeout alone; only a positive value is pushed onto
     * requests in getResponseImpl.
     */
    private long mLogicTimeOut = 0;

    /**
     * @param requestQueue    请求队列
     */
    public AppEngine(final RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
        // The thread is started before its looper is taken, since getLooper waits for a started
        // thread's looper to be ready.
        mCacheThread = new HandlerThread("CACHE_HIT");
        mCacheThread.start();
        mCacheHandler = new Handler(mCacheThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 设置逻辑超时时间
     *
     * @param period    逻辑超时时间
     */
    public void setLogicTimeOut(long period) {
        this.mLogicTimeOut = period;
    }

    /**
     * 获取超时时间
     *
     * @return 返回超时时间
     */
    public long getLogicTimeOut() {
        return mLogicTimeOut;
    }

    /**
     * 请求数据
     *
     * @param handler   BaseRequestHandler对象
     * @param responseHandler   实际显示刷新ui的对象
     * @param <T>   类型
     */
    public <T> void get(BaseRequestHandler<T> handler, AppResponseHandler<T> responseHandler) {
        getResponseImpl(handler, responseHandler);

    }

    /**
     * 请求数据方法实现
     *
     * @param requestHandler   BaseRequestHandler对象
     * @param responseHandler 实际显示刷新ui的对象
     * @param <T>   类型
     */
    public <T> void getResponseImpl(final BaseRequestHandler<T> requestHandler,
                                    final AppResponseHandler<T> responseHandler) {

        // With either argument null the request is never queued and no callback fires.
        if (requestHandler == null || responseHandler == null) {
            return;
        }
        if (mLogicTimeOut > 0) {
            requestHandler.setLogicTimeOut(mLogicTimeOut);
        }
        // The URL is built once and stored on the request; the error path logs and reports this
        // same value.
        final String requetUrl = requestHandler.makeRequestUrl();
        requestHandler.setUrl(requetUrl);

        // A runnable is made for every request but only posted in the mode-4 case; removing one
        // that was never posted does nothing.
        final TimeOutRunnable<T> timeOutRunnable = new TimeOutRunnable<T>();
        //设置逻辑超时
        if (requestHandler.getRequestMode() == 4 && (requestHandler.getLogicTimeOutMode() != 3)) {
            timeOutRunnable.setData(requestHandler, responseHandler, mRequestQueue, mMainHandler);
            mCacheHandler.postDelayed(timeOutRunnable, requestHandler.getLogicTimeOut(requestHandler.getLogicTimeOutMode()));
        }

        //监听数据响应回调
        requestHandler.setListener(new Response.Listener<T>() {
            @Override
            public void onResponse(T response, boolean isCache) {
                //请求返回，去掉逻辑超时
                if (requestHandler.getRequestMode() == 4 && (requestHandler.getLogicTimeOutMode() != 3)) {
                    mCacheHandler.removeCallbacks(timeOutRunnable);
                }
                responseHandler.onSuccess(response, isCache);
            }
        });

        //监听数据响应错误回调
        requestHandler.setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("AppEngine", error.getClass().getName() + ":" + requetUrl + ":" + error.toString());

                //如果请求出现异常则取缓存
                if (requestHandler.getRequestMode() == 4 && (requestHandler.getLogicTimeOutMode() != 3)) {
                    mCacheHandler.removeCallbacks(timeOutRunnable);

                    Cache.Entry entry;
                    entry = mRequestQueue.getCache().get(requestHandler.getCacheKey());
                    if (entry != null && entry.data != null && entry.data.length > 0) {
                        requestHandler.markDelivered();
                        requestHandler.addMarker("cache-hit");
                        Response<T> response = requestHandler.parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
                        if (response.isSuccess()) {
                            responseHandler.onSuccess(response.result, true);
                            return;
                        } else {
                            RespErrorData errorData = new RespErrorData();
                            errorData.bizCode = requestHandler.mReturnCode;
                            errorData.reqUrl = requestHandler.getUrl();
                            errorData.errMsg = response.error.getMessage();
                            responseHandler.onFailure(errorData);
                            return;
                        }
                    }
                }

                //网络错误返回
                RespErrorData errorData = new RespErrorData();
                errorData.bizCode = requestHandler.mReturnCode;
                errorData.reqUrl = requetUrl;
                errorData.errMsg = error.getMessage();
                if (error.networkResponse != null) {
                    VolleyLog.e("AppEngine", "error.networkResponse="+error.networkResponse.statusCode);
                    errorData.errCode = error.networkResponse.statusCode;
                } else {
                    if (error instanceof TimeoutError) {
                        errorData.errCode = 2;
                    } else if (error instanceof UnknownHostError) {
                        errorData.errCode = 5;
                    } else if (error instanceof NoConnectionError) {
                        errorData.errCode = 3;
                    } else if ((Object) error instanceof RuntimeException) {
                        errorData.errCode = 4;
                    } else if (error instanceof ConnectError) {
                        errorData.errCode = 7;
                    } else if (error instanceof SocketError) {
                        errorData.errCode = 6;
                    } else if (error instanceof UnknownServiceError) {
                        errorData.errCode = 8;
                    } else if (error instanceof ProtocolError) {
                        errorData.errCode = 9;
                    } else if (error instanceof SSLError) {
                        errorData.errCode = 10;
                    } else if (error instanceof ParseError) {
                        errorData.errCode = 11;
                    } else {
                        VolleyLog.e("AppEngine", "errorCode=0, no networtrResponse!");
                        errorData.errCode = 1;
                    }
                }
                responseHandler.onFailure(errorData);
            }
        });
        // Queued only after both listeners are attached, so no response can arrive before they are
        // in place.
        mRequestQueue.add(requestHandler);
    }

    /** 逻辑超时 */
    private static class TimeOutRunnable<T> implements Runnable {
        BaseRequestHandler<T> requestHandler;
        AppResponseHandler<T> responseHandler;
        RequestQueue mRequestQueue;
        Handler mMainHandler;

        public void setData(BaseRequestHandler<T> requestHandler, AppResponseHandler<T> responseHandler,
                            RequestQueue requestQueue, Handler handler) {
            this.requestHandler = requestHandler;
            this.responseHandler = responseHandler;
            mRequestQueue = requestQueue;
            mMainHandler = handler;
        }

        @Override
        public void run() {
            // Runs on the cache thread once the logic timeout elapses; with no cached data it does
            // nothing and the network request carries on.
            Cache.Entry entry = mRequestQueue.getCache().get(requestHandler.getCacheKey());
            if (entry != null && entry.data != null && entry.data.length != 0) {
                // Turning off caching, dropping the in-memory response and nulling both listeners
                // detach the still-running network request from the listeners set in
                // getResponseImpl, so only the cached result is delivered.
                requestHandler.setIsCahceDelay(false);
                requestHandler.setShouldCache(false);

                MemoryHttpResponseMng.getInstance().removeMemoryResponse(requestHandler.getCacheKey());
                requestHandler.setListener(null);
                requestHandler.setErrorListener(null);

                requestHandler.markDelivered();
                requestHandler.addMarker("cache-hit");

                // Parsing happens on the cache thread; only the callback to the response handler
                // is moved to the main thread.
                final Response<T> response = requestHandler.parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));

                // Post the response back.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            responseHandler.onSuccess(response.result, true);
                        } else {
                            RespErrorData errorData = new RespErrorData();
                            errorData.bizCode = requestHandler.mReturnCode;
                            errorData.reqUrl = requestHandler.getUrl();
                            errorData.errMsg = response.error.getMessage();
                            responseHandler.onFailure(errorData);
                        }
                    }
                });

            }
        }
    }

    /**
     * 发送一个cache hit请求：若有缓存则直接解析并投递结果，不走volley普通通道；
     * 否则把请求加入volley队列。
     */
    public <T> void sendCacheRequest(final BaseRequestHandler<T> request) {
        mCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                Cache.Entry entry = mRequestQueue.getCache().get(request.getCacheKey());
                // Mode 3 always skips the cache, as does a missing or empty entry; any leftover
                // entry for the key is removed before the request goes to the queue normally.
                if (request.getRequestMode() == 3 || entry == null || entry.data == null || entry.data.length == 0) {
                    //无缓存，写入volley栈，走普通通道
                    mRequestQueue.getCache().remove(request.getCacheKey());
                    mRequestQueue.add(request);
                    return;
                }
                // 如果有cache, 立即执行代码体
                request.markDelivered();
                request.addMarker("cache-hit");
                Response<T> response = request.parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
                response.intermediate = true; //让请求不要release
                // The parsed response goes through the queue's own ResponseDelivery, so the
                // request's listener receives it the way it would a network response.
                mRequestQueue.getResponseDelivery().postResponse(request, response);
            }
        });
    }

    /**
     * 获取线程的优先级
     *
     * @return 线程优先级
     */
    public int getThreadPriority() {
        return mRequestQueue.getThreadPriority();
    }

    /**
     * 设置线程优先级
     *
     * @param threadPriority 线程优先级
     */
    public void setThreadPriority(int threadPriority) {
        mRequestQueue.setThreadPriority(threadPriority);
    }

    /**
     * 检查线程
     */
    private void throwIfNotOnMainThread() {
        // Compares the current looper with the main looper; any other thread, including one
        // without a looper, gets IllegalStateException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("feedLoader must be invoked from the main thread.");
        }
    }
}
