/*
 * Adapts a framework-neutral IRequest into the Volley-style BaseRequestHandler that the networking
 * stack runs. create() builds an anonymous handler that forwards URL, name, cookie, params and
 * quality reports to the wrapped request. It converts responses and errors between the two type
 * families in both directions. A delegating RetryPolicy forwards every decision to the request's
 * own policy. Transport fields and mode settings are copied onto the handler before it is
 * returned.
 */
package com.tencent.qqlivetv.network.proxy;

import com.ktcp.tencent.volley.AuthFailureError;
import com.ktcp.tencent.volley.Cache;
import com.ktcp.tencent.volley.NetworkResponse;
import com.ktcp.tencent.volley.ParseError;
import com.ktcp.tencent.volley.Response;
import com.ktcp.tencent.volley.RetryPolicy;
import com.ktcp.tencent.volley.VolleyError;
import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlivetv.tvnetwork.error.TvNetError;
import com.tencent.qqlivetv.tvnetwork.request.IRequest;
import com.tencent.qqlivetv.tvnetwork.util.TvNetworkResponse;

import java.util.Map;

public class TvBaseRequestProxy<T> {
	/**
	 * Every override below reads this field on each call, so the handler only lives as long as the
	 * request does and holds no state of its own.
	 */
	private IRequest<T> request;

	public TvBaseRequestProxy(IRequest<T> request) {
		this.request = request;
	}

	/**
	 * Builds a new handler on each call; nothing is cached, so calling twice yields two
	 * independent handlers sharing one underlying request.
	 */
	public BaseRequestHandler<T> create() {
		BaseRequestHandler<T> requestHandler = new BaseRequestHandler<T>(){

			@Override
			protected Response<T> parseNetworkResponse(
					NetworkResponse response) {
				com.tencent.qqlivetv.tvnetwork.inetwork.Response<T> rep = null;

				// Repackages the Volley response field by field, so the request's parser never
				// touches Volley types.
				TvNetworkResponse resp = new TvNetworkResponse(
						response.statusCode, response.data, response.headers,
						response.notModified, response.connectTimeCast,
						response.transferTimeCast);
				rep = request.parseNetworkResponse(resp);

				// There are three outcomes. A null result becomes a ParseError. A result carrying
				// an error becomes an error response. Anything else becomes a success.
				if (rep != null) {
					if (rep.error != null) {
						return Response.error(ErrorParser.parse(rep.error));
					} else {
						// The cache entry is rebuilt field by field because the two libraries use
						// different Cache.Entry types; when the parser gives none, null is passed
						// to success.
						Cache.Entry entry = null;
						if (rep.cacheEntry != null) {
							entry = new Cache.Entry();
							entry.data = rep.cacheEntry.data;
							entry.etag = rep.cacheEntry.etag;
							entry.responseHeaders = rep.cacheEntry.responseHeaders;
							entry.serverDate = rep.cacheEntry.serverDate;
							entry.softTtl = rep.cacheEntry.softTtl;
							entry.ttl = rep.cacheEntry.ttl;

						}
						return Response.success(rep.result, entry);
					}
				} else {
					return Response.error(new ParseError(response));
				}
			}

			@Override
			protected String makeRequestUrl() {
				return request.makeRequestUrl();
			}

			@Override
			public String getRequstName() {
				return request.getRequstName();
			}

			@Override
			public String getCommonCookie() {
				return request.getCookie();
			}

			@Override
			public void reportCgiAccessQuality(String domain, String serverIp,
					int returnCode, int errcode, int callTimeout,
					int procBeginTimeStamp, int procEndTimeStamp, int moduleId,
					String cookie, int reserveParam1, int intervalSource,
					int responseSource, int accessTypeId) {
				request.reportCgiAccessQuality(domain, serverIp, returnCode,
						errcode, callTimeout, procBeginTimeStamp,
						procEndTimeStamp, moduleId, cookie, reserveParam1,
						intervalSource, responseSource, accessTypeId);
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				try {
					return request.getParams();
				} catch (com.tencent.qqlivetv.tvnetwork.error.AuthFailureError e) {
					// Only the message survives the conversion; the original exception's cause and
					// stack are not carried over.
					throw new AuthFailureError(e.getMessage());
				}
			}

			@Override
			protected void beforeDeliverResult() {
				// Runs at delivery time rather than in create(), so any return code or message the
				// request sets while parsing is what gets delivered.
				mReturnCode = request.mReturnCode;
				mReturnMsg = request.mReturnMsg;
			}

			
		};
		
		
		 // Stateless adapter that calls getRetryPolicy() again on every method, so the counters
		 // and timeouts live in the request's policy.
		 RetryPolicy policy =  new RetryPolicy(){

			@Override
			public int getCurrentTimeout() {
				return request.getRetryPolicy().getCurrentTimeout();
			}

			@Override
			public int getCurrentRetryCount() {
				return request.getRetryPolicy().getCurrentRetryCount();
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				
				// Only the network response, if any, is carried over. A timeout or connection
				// error with no response reaches the inner policy as a bare TvNetError.
				TvNetError netError = new TvNetError();
				
				if(error.networkResponse != null){
					 TvNetworkResponse resp = new TvNetworkResponse(error.networkResponse.statusCode,
							error.networkResponse.data, error.networkResponse.headers,
							error.networkResponse.notModified,
							error.networkResponse.connectTimeCast,
							error.networkResponse.transferTimeCast);
					 netError.networkResponse = resp;
						 
				}
				
				// If the inner policy throws, the original VolleyError is rethrown so the caller
				// sees its own error type and stops retrying; returning normally lets the retry go
				// ahead.
				try {
					request.getRetryPolicy().retry(
							netError);
				} catch (TvNetError e) {
					throw error;
				}
			}
			

			@Override
			public boolean canIpReplace() {
				return request.getRetryPolicy().canIpReplace();
			}
			
		};
		
		// TV_NETWORK 复制tmf网络数据过来
		requestHandler.mConnectTime = request.mConnectTime;
		// These assignments are a one-time snapshot taken in create(); later changes on the
		// request are not seen by the handler.
		requestHandler.mDefaultIp = request.mDefaultIp;
		requestHandler.mDomain = request.mDomain;
		requestHandler.mServerIp = request.mServerIp;
		requestHandler.mTransferTime = request.mTransferTime;
		requestHandler.mUsedIp = request.mUsedIp;	
		
		// The delegating policy is installed here so retries honour the request's policy and not
		// the handler's default.
		requestHandler.setRetryPolicy(policy);
		requestHandler.setTag(request.getTag());
		requestHandler.setLogicTimeOutMode(request.getLogicTimeOutMode());
		requestHandler.setMarkRequestMode(request.getMarkRequestMode());
		requestHandler.setRequestHandlerType(request.getRequestHandlerType());
		requestHandler.setRequestMode(request.getRequestMode());
		requestHandler.setMethod(request.getMethod());
		requestHandler.setAppCGIEntryType(request.getAppCGIEntryType());
		requestHandler.setCallbackExecutor(request.getCallbackExecutor());
		// The caller gets a fully configured handler; nothing in this method submits it to a
		// queue.
		return requestHandler;
	}

}
