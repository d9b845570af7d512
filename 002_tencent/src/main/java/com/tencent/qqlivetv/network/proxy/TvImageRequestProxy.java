/*
 * Turns a TvImageRequest into a Volley-style ImageRequest for decoding bitmaps. create() passes
 * the request's URL, size limits and decode config to the ImageRequest constructor. It also passes
 * listeners that call the request's pre-response hook and then hand results, converted errors and
 * quality reports to the request's own listeners. The override of parseNetworkResponse lets the
 * request parse first, with the image decoder as fallback. A delegating RetryPolicy and a copy of
 * transport fields and modes complete the configuration.
 */
package com.tencent.qqlivetv.network.proxy;

import android.graphics.Bitmap;

import com.ktcp.tencent.volley.Cache;
import com.ktcp.tencent.volley.NetworkResponse;
import com.ktcp.tencent.volley.Response;
import com.ktcp.tencent.volley.RetryPolicy;
import com.ktcp.tencent.volley.VolleyError;
import com.ktcp.tencent.volley.toolbox.ImageCGIQualityReportListener;
import com.ktcp.tencent.volley.toolbox.ImageRequest;
import com.tencent.qqlivetv.tvnetwork.error.TvNetError;
import com.tencent.qqlivetv.tvnetwork.request.TvImageRequest;
import com.tencent.qqlivetv.tvnetwork.util.TvNetworkResponse;

public class TvImageRequestProxy {

	/**
	 * Read on every callback, so the listeners fetched through it are looked up when an event
	 * fires, not when create() runs.
	 */
	private TvImageRequest mRequest;

	public TvImageRequestProxy(TvImageRequest request) {
		this.mRequest = request;
	}

	public ImageRequest create() {
		ImageRequest request = new ImageRequest(mRequest.getUrl(),
				new Response.Listener<Bitmap>() {

					// The hook runs before the listener gets the result. For example, in mode 1 a
					// cached bitmap goes straight to the listener, while a network result in mode
					// 1 still triggers onPreResponse first.
					@Override
					public void onResponse(Bitmap response,boolean isCacheResult) {
						// in request mode 1, a cached result skips the pre-response hook
						boolean shouldCallOnResponse = (mRequest
								.getRequestMode() == 1 && isCacheResult) ? false
								: true;
						if (shouldCallOnResponse) {
							mRequest.onPreResponse();
						}
						mRequest.getResponseListener().onResponse(response,isCacheResult);
					}
				}, mRequest.getMaxWidth(), mRequest.getMaxHeight(),
				mRequest.getDecodeConfig(), new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On the error path the pre-response hook runs whatever the mode is, and
						// the error is converted by ErrorParser before the request's listener sees
						// it.
						mRequest.onPreResponse();
						mRequest.getErrorListener().onErrorResponse(
								ErrorParser.parse(error));
					}
				}, new ImageCGIQualityReportListener() {

					@Override
					public void reportCgiAccessQuality(String domain,
							String serverIp, int returnCode, int errcode,
							int callTimeout, int procBeginTimeStamp,
							int procEndTimeStamp, int moduleId, String cookie,
							int reserveParam1, int intervalSource,
							int responseSource, int accessTypeId) {
						// Forwards all thirteen quality values unchanged to the request's report
						// listener.
						mRequest.getReportListener().reportCgiAccessQuality(
								domain, serverIp, returnCode, errcode,
								callTimeout, procBeginTimeStamp,
								procEndTimeStamp, moduleId, cookie,
								reserveParam1, intervalSource, responseSource,
								accessTypeId);
					}

				}) {
			@Override
			public Response<Bitmap> parseNetworkResponse(
					NetworkResponse response) {
				com.tencent.qqlivetv.tvnetwork.inetwork.Response<Bitmap> resp = null;

				TvNetworkResponse rep = new TvNetworkResponse(
						response.statusCode, response.data, response.headers,
						response.notModified, response.connectTimeCast,
						response.transferTimeCast);
				// The request gets the first chance to produce a bitmap or an error from the raw
				// bytes.
				resp = mRequest.parseNetworkResponse(rep);

				if (resp != null) {
					if (resp.error != null) {
						return Response.error(ErrorParser.parse(resp.error));
					} else {
						// Field-by-field copy between the two Cache.Entry types; null when the
						// request supplied none.
						Cache.Entry entry = null;
						if (resp.cacheEntry != null) {
							entry = new Cache.Entry();
							entry.ttl = resp.cacheEntry.ttl;
							entry.softTtl = resp.cacheEntry.softTtl;
							entry.serverDate = resp.cacheEntry.serverDate;
							entry.data = resp.cacheEntry.data;
							entry.responseHeaders = resp.cacheEntry.responseHeaders;
							entry.etag = resp.cacheEntry.etag;
						}
						return Response.success(resp.result, entry);
					}
				} else {
					// A null result falls back to ImageRequest's own decoding, which applies the
					// size limits and decode config given to the constructor.
					return super.parseNetworkResponse(response);
				}
			}

		};
		
		 // Stateless wrapper; timeout, retry count and IP replacement all come from the request's
		 // current policy on each call.
		 RetryPolicy policy =  new RetryPolicy(){


			@Override
			public int getCurrentTimeout() {
				return mRequest.getRetryPolicy().getCurrentTimeout();
			}

			@Override
			public int getCurrentRetryCount() {
				return mRequest.getRetryPolicy().getCurrentRetryCount();
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				TvNetError netError = new TvNetError();
				
				// When the error has no HTTP response, as on a timeout, the inner policy gets an
				// empty TvNetError.
				if(error.networkResponse != null){
					TvNetworkResponse resp = new TvNetworkResponse(
							error.networkResponse.statusCode,
							error.networkResponse.data, error.networkResponse.headers,
							error.networkResponse.notModified,
							error.networkResponse.connectTimeCast,
							error.networkResponse.transferTimeCast);
					netError.networkResponse = resp;
				}
				
				try {
					mRequest.getRetryPolicy().retry(netError);
				} catch (TvNetError e) {
					// Rethrowing the original error ends retrying with the Volley error type the
					// queue expects.
					throw error;
				}
			}

			@Override
			public boolean canIpReplace() {
				return mRequest.getRetryPolicy().canIpReplace();
			}
			 
		 };
		
		// TV_NETWORK 复制tmf网络数据过来
		request.mConnectTime = mRequest.mConnectTime;
		// Snapshot of the transport fields taken once here; later updates on the TvImageRequest
		// are not seen.
		request.mDefaultIp = mRequest.mDefaultIp;
		request.mDomain = mRequest.mDomain;
		request.mServerIp = mRequest.mServerIp;
		request.mTransferTime = mRequest.mTransferTime;
		request.mUsedIp = mRequest.mUsedIp;
		// Callbacks then run on the request's executor, not on the library default.
		request.setCallbackExecutor(mRequest.getCallbackExecutor());
		request.setRetryPolicy(policy);
		request.setTag(mRequest.getTag());
		request.setLogicTimeOutMode(mRequest.getLogicTimeOutMode());
		request.setRequestHandlerType(mRequest.getRequestHandlerType());
		request.setRequestMode(mRequest.getRequestMode());
		request.setMethod(mRequest.getMethod());
		// Returned configured but not added to any queue.
		return request;
	}

}
