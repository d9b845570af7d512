/*
 * Wraps a TvCommRequest in a RequestHandler so the networking stack can run it while all
 * request-specific behaviour stays in the wrapped object. create() returns an anonymous handler.
 * Its overrides forward text parsing, JSON escaping, URL, body, params, headers and response
 * headers to the request. It converts response and error types between the two libraries. A
 * delegating RetryPolicy hands retry decisions to the request's policy. The handler also gets a
 * copy of the request's transport fields and mode settings before it is handed back.
 */
package com.tencent.qqlivetv.network.proxy;

import com.ktcp.tencent.volley.AuthFailureError;
import com.ktcp.tencent.volley.Cache;
import com.ktcp.tencent.volley.NetworkResponse;
import com.ktcp.tencent.volley.Response;
import com.ktcp.tencent.volley.RetryPolicy;
import com.ktcp.tencent.volley.VolleyError;
import com.tencent.qqlive.core.RequestHandler;
import com.tencent.qqlivetv.tvnetwork.error.TvNetError;
import com.tencent.qqlivetv.tvnetwork.request.TvCommRequest;
import com.tencent.qqlivetv.tvnetwork.util.TvNetworkResponse;

import java.util.Map;

import org.json.JSONException;

public class TvCommRequestProxy<T> {

	/**
	 * The only state of the proxy; every forwarded call goes through it, so the handler shares the
	 * request's mutable fields instead of copying them.
	 */
	private TvCommRequest<T> mTvCommRequest;

	public TvCommRequestProxy(TvCommRequest<T> commRequest) {
		this.mTvCommRequest = commRequest;
	}

	/**
	 * Each call builds a fresh handler, but all handlers from one proxy delegate to the same
	 * TvCommRequest.
	 */
	public RequestHandler<T> create() {
		RequestHandler<T> request = new RequestHandler<T>() {

			@Override
			public T parse(String resp) throws JSONException {
				// Gives the request's own parser the raw response string; any JSONException it
				// throws passes straight through to the handler's caller.
				return mTvCommRequest.parse(resp);
			}

			@Override
			public String escapeQZOutputJson(String resp) {
				// Whatever the request returns, null included, is handed back without checks.
				String res = mTvCommRequest.escapeQZOutputJson(resp);
				return res;
			}

			@Override
			protected String makeRequestUrl() {
				return mTvCommRequest.makeRequestUrl();
			}

			@Override
			public String getRequstName() {
				return mTvCommRequest.getRequstName();
			}

			@Override
			public String getCommonCookie() {
				return mTvCommRequest.getCookie();
			}

			@Override
			public void reportCgiAccessQuality(String domain, String serverIp,
					int returnCode, int errcode, int callTimeout,
					int procBeginTimeStamp, int procEndTimeStamp, int moduleId,
					String cookie, int reserveParam1, int intervalSource,
					int responseSource, int accessTypeId) {
				mTvCommRequest.reportCgiAccessQuality(domain, serverIp, returnCode,
						errcode, callTimeout, procBeginTimeStamp,
						procEndTimeStamp, moduleId, cookie, reserveParam1,
						intervalSource, responseSource, accessTypeId);
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return mTvCommRequest.getBody();
				} catch (com.tencent.qqlivetv.tvnetwork.error.AuthFailureError e) {
					// Unlike getParams and getHeaders, the body conversions drop the original
					// message and throw a message-less AuthFailureError.
					throw new AuthFailureError();
				}
			}
			
			@Override
			public byte[] getPostBody() throws AuthFailureError {
				try {
					return mTvCommRequest.getPostBody();
				} catch (com.tencent.qqlivetv.tvnetwork.error.AuthFailureError e) {
					throw new AuthFailureError();
				}
			}

			@Override
			protected Response<T> parseNetworkResponse(
					NetworkResponse response) {
				com.tencent.qqlivetv.tvnetwork.inetwork.Response<T> rep = null;

				// The Volley response is repackaged as a TvNetworkResponse, so the request's
				// parser never sees Volley types.
				TvNetworkResponse resp = new TvNetworkResponse(
						response.statusCode, response.data, response.headers,
						response.notModified, response.connectTimeCast,
						response.transferTimeCast);
				// A null result here means the request did not handle the response itself, which
				// decides the fallback below.
				rep = mTvCommRequest.parseNetworkResponse(resp);

				if (rep != null) {
					if (rep.error != null) {
						// A parse error reported by the request is converted by ErrorParser into a
						// Volley error response instead of being thrown.
						return Response.error(ErrorParser.parse(rep.error));
					} else {
						// The cache entry is copied field by field because the two Cache.Entry
						// types differ; when the request gives no entry, success gets null.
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
					// When the request returns null, the base handler's own parsing takes over,
					// presumably ending in the parse(String) override above.
					return super.parseNetworkResponse(response);
				}
			}

			@Override
			public void parseResponseHeader(Map<String, String> resp){
				// Lets the request read the response headers, for example to update its cookie or
				// return code from them.
				mTvCommRequest.parseResponseHeader(resp);
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				try {
					return mTvCommRequest.getParams();
				} catch (com.tencent.qqlivetv.tvnetwork.error.AuthFailureError e) {
					// The error message is kept so the cause of the auth failure stays visible on
					// the Volley side.
					throw new AuthFailureError(e.getMessage());
				}
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				try {
					return mTvCommRequest.getHeaders();
				} catch (com.tencent.qqlivetv.tvnetwork.error.AuthFailureError e) {
					throw new AuthFailureError(e.getMessage());
				}
			}

			@Override
			protected void beforeDeliverResult() {
				// Copied at delivery time, so values the request set during parsing or header
				// handling are the ones delivered.
				mReturnCode = mTvCommRequest.mReturnCode;
				mReturnMsg = mTvCommRequest.mReturnMsg;
			}

		};

		// Holds no counters of its own; each method fetches the request's current policy, so
		// replacing that policy later still takes effect.
		RetryPolicy policy = new RetryPolicy() {

			@Override
			public int getCurrentTimeout() {
				return mTvCommRequest.getRetryPolicy()
						.getCurrentTimeout();
			}

			@Override
			public int getCurrentRetryCount() {
				return mTvCommRequest.getRetryPolicy()
						.getCurrentRetryCount();
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {

				TvNetError netError = new TvNetError();

				// Only the HTTP response, when there is one, is handed to the inner policy; error
				// types and messages are not carried over.
				if (error.networkResponse != null) {
					TvNetworkResponse resp = new TvNetworkResponse(
							error.networkResponse.statusCode,
							error.networkResponse.data,
							error.networkResponse.headers,
							error.networkResponse.notModified,
							error.networkResponse.connectTimeCast,
							error.networkResponse.transferTimeCast);
					netError.networkResponse = resp;

				}

				try {
					mTvCommRequest.getRetryPolicy().retry(netError);
				} catch (TvNetError e) {
					// The caught TvNetError is dropped and the original VolleyError is rethrown,
					// which tells the queue that retries are exhausted.
					throw error;
				}
			}


			@Override
			public boolean canIpReplace() {
				return mTvCommRequest.getRetryPolicy()
						.canIpReplace();
			}
		};

		// TV_NETWORK 复制tmf网络数据过来
		request.mConnectTime = mTvCommRequest.mConnectTime;
		// A one-time snapshot: changes made to these fields on the request after create() do not
		// reach the handler.
		request.mDefaultIp = mTvCommRequest.mDefaultIp;
		request.mDomain = mTvCommRequest.mDomain;
		request.mServerIp = mTvCommRequest.mServerIp;
		request.mTransferTime = mTvCommRequest.mTransferTime;
		request.mUsedIp = mTvCommRequest.mUsedIp;

		// Installing the delegating policy replaces whatever default the handler was built with.
		request.setRetryPolicy(policy);
		request.setTag(mTvCommRequest.getTag());
		request.setLogicTimeOutMode(mTvCommRequest.getLogicTimeOutMode());
		request.setMarkRequestMode(mTvCommRequest.getMarkRequestMode());
		request.setRequestHandlerType(mTvCommRequest.getRequestHandlerType());
		request.setRequestMode(mTvCommRequest.getRequestMode());
		request.setMethod(mTvCommRequest.getMethod());
		request.setCallbackExecutor(mTvCommRequest.getCallbackExecutor());
		// The handler is returned fully configured but not yet queued.
		request.setAppCGIEntryType(mTvCommRequest.getAppCGIEntryType());
		return request;
	}

}
