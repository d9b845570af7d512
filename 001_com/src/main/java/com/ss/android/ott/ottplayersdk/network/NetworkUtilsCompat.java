/*
 * Wraps blocking GET and POST calls made through a per-domain network service, and tracks the
 * device's network type. Each request splits the URL into domain, path and a query map, gets a
 * service for that domain from ServiceProxy, and blocks on call.execute(). tryCompressData decides
 * whether raw POST bodies are compressed. Network state lives in static fields that a connectivity
 * broadcast receiver updates. The receiver is registered lazily by the first addNetChangeListener
 * or isNetworkOn call, and the state is re-polled once a time interval has passed.
 */
package com.ss.android.ott.ottplayersdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.NetworkUtils.CompressType;
import com.bytedance.common.utility.NetworkUtils.NetworkType;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttnet.INetworkApi;
import com.bytedance.ttnet.http.IRequestHolder;
import com.bytedance.ttnet.http.RequestContext;
import com.ss.android.ott.ottplayersdk.PlayerSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

public class NetworkUtilsCompat {

    public static final String HNAME_CACHE_CONTROL = "Cache-Control";
    public static final String HNAME_ETAG = "ETag";
    public static final String HNAME_IF_NONE_MATCH = "If-None-Match";
    public static final String HNAME_IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String HNAME_LAST_MODIFIED = "Last-Modified";

    private static final String ENAME_MAX_AGE = "max-age";

    private static final String TAG = "NetworkUtilsCompat";

    /**
     * Timeouts in milliseconds; connect uses the same 15 seconds as IO.
     */
    public static final int IO_TIMEOUT = 15000;
    public static final int CONNECT_TIMEOUT = IO_TIMEOUT; // 15s

    /**
     * Cached network type. It starts as MOBILE, so isNetworkOn reports true until a real check has
     * run.
     */
    static NetworkType sCurrNetworkType = NetworkType.MOBILE;
    static long sLastCheckTime = 0;

    /**
     * Minimum time between polls of the network type once the receiver exists. It is lowered to 15
     * s if registering the receiver fails.
     */
    private static long CHECK_NET_INTERVAL = 1000 * 2 * 60L; // 1000 ms * 2min
    private static BroadcastReceiver sNetworkStateReceiver;
    /**
     * Listeners notified from onReceive on each connectivity broadcast. addNetChangeListener skips
     * a listener that is already present.
     */
    static WeakContainer<NetworkChangeListener> sNetworkChangeListeners = new WeakContainer<NetworkChangeListener>();
    public static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    public static String executeGet(int bufferSize, String url) throws Exception{
        return executeGet(bufferSize, url, true);
    }

    public static String executeGet(int bufferSize, String url, boolean retry) throws Exception {
        return executeGet(bufferSize, url, retry, null);

    }

    @SuppressWarnings("unused")
    public static SsResponse<String> executeGetWithHeader(int bufferSize, String url) throws Exception{
        return executeGetWithHeader(bufferSize, url, true);
    }

    public static SsResponse<String> executeGetWithHeader(int bufferSize, String url, boolean retry) throws Exception{
        return executeGetWithHeader(bufferSize, url, retry, null);
    }

    /**
     * Shared GET path for the other overloads. It returns null for an empty URL, a URL that
     * UrlUtils cannot parse, or a domain with no service. Otherwise it blocks until the response
     * arrives, and network errors propagate as exceptions.
     */
    public static SsResponse<String> executeGet2(int bufferSize, String url, boolean retry, Map<String, String> headers) throws Exception {
        if (StringUtils.isEmpty(url)) {
            return null;
        } else {
            LinkedHashMap<String, String> params = new LinkedHashMap();
            // parseUrl fills params with the URL's query pairs and returns the domain and the
            // relative path, which are then passed separately to doGet.
            Pair<String, String> urlPair = UrlUtils.parseUrl(url, params);
            if (urlPair == null) {
                return null;
            }
            String domain = urlPair.first;
            final String relativePath = urlPair.second;
            INetworkApi service = ServiceProxy.createService(domain, INetworkApi.class);
            if (service != null) {
                final List<Header> headerLists = new LinkedList();
                // Each map entry becomes one header. A null or empty map sends no extra headers.
                if (headers != null && !headers.isEmpty()) {
                    Set<Entry<String, String>> entrys = headers.entrySet();
                    Iterator iterator = entrys.iterator();

                    while(iterator.hasNext()) {
                        Entry<String, String> entry = (Entry)iterator.next();
                        Header header = new Header(entry.getKey(), entry.getValue());
                        headerLists.add(header);
                    }
                }

                Call<String> call = service.doGet(retry, bufferSize, relativePath, params, headerLists, null);
                return call.execute();
            } else {
                return null;
            }
        }
    }

    /**
     * Returns only the response body, or null when executeGet2 gives no response.
     */
    public static String executeGet(int bufferSize, String url, boolean retry, Map<String, String> headers) throws Exception {
        if (StringUtils.isEmpty(url)) {
            return null;
        } else {
            SsResponse<String> ssResponse = executeGet2(bufferSize, url, retry, headers);
            return ssResponse != null ? ssResponse.body() : null;
        }
    }

    public static SsResponse<String> executeGetWithHeader(int bufferSize, String url, boolean retry, Map<String, String> headers) throws Exception {
        if (StringUtils.isEmpty(url)) {
            return null;
        } else {
            return executeGet2(bufferSize, url, retry, headers);
        }
    }

    /**
     * Returns the body to send and the Content-Encoding value, where null means the body was not
     * compressed. Only GZIP or DEFLATER bodies longer than 128 bytes are compressed. For example,
     * a 100-byte GZIP body comes back unchanged with null, and a 200-byte one comes back gzipped
     * with "gzip". A null input gives (null, null).
     */
    public static Pair<byte[], String> tryCompressData(byte[] rawData, CompressType compressType) throws IOException {
        String compressHeaderValue = null;
        byte[] bodyData = rawData;
        if (rawData == null) {
            return new Pair(rawData, compressHeaderValue);
        }

        try {
            int rawLength = rawData.length;
            ByteArrayOutputStream arrayBos;
            GZIPOutputStream gzip;
            if (CompressType.GZIP == compressType && rawLength > 128) {
                arrayBos = new ByteArrayOutputStream(8192);
                gzip = new GZIPOutputStream(arrayBos);

                try {
                    gzip.write(rawData);
                } catch (Throwable e) {
                    Logger.w("NetworkUtilsCompat", "compress with gzip exception: " + e);
                    return new Pair(rawData, compressHeaderValue);
                } finally {
                    // Closing the gzip stream writes its trailer, so toByteArray must run after
                    // close for the output to be complete.
                    gzip.close();
                }

                // These assignments run only after compression succeeds. Any throwable caught
                // below therefore leaves the raw bytes and a null header value.
                bodyData = arrayBos.toByteArray();
                compressHeaderValue = "gzip";
            } else if (CompressType.DEFLATER == compressType && rawLength > 128) {
                arrayBos = new ByteArrayOutputStream(8192);
                Deflater dfl = new Deflater();
                dfl.setInput(rawData);
                // finish() marks the input as complete. The loop then drains compressed output in
                // 8 KB chunks until the deflater reports it is finished, and end() releases the
                // deflater.
                dfl.finish();
                byte[] buff = new byte[8192];

                while(!dfl.finished()) {
                    int offset = dfl.deflate(buff);
                    arrayBos.write(buff, 0, offset);
                }

                dfl.end();
                bodyData = arrayBos.toByteArray();
                compressHeaderValue = "deflate";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return new Pair(bodyData, compressHeaderValue);
    }

    public static String executePost(int bufferSize, String url, Map<String, String> headers) throws Exception {
        // The map passed here goes out as form body fields, not as HTTP headers, with no request
        // holders or context.
        return executePost(bufferSize, url, headers, (IRequestHolder[])null, (RequestContext)null);
    }

    @Deprecated
    public static String executePost(int bufferSize, String url, byte[] data, NetworkUtils.CompressType compressType, String contentType) throws Exception {
        if (StringUtils.isEmpty(url)) {
            return null;
        } else {
            Pair<byte[], String> compressResult = tryCompressData(data, compressType);
            if (compressResult == null) {
                return null;
            } else {
                byte[] bodyData = compressResult.first;
                String compressHeaderValue = compressResult.second;
                List<Header> headers = new ArrayList();
                if (compressHeaderValue != null) {
                    headers.add(new Header("Content-Encoding", compressHeaderValue));
                }

                if (contentType != null && contentType.length() > 0) {
                    headers.add(new Header("Content-Type", contentType));
                }

                LinkedHashMap params = new LinkedHashMap();
                Pair<String, String> urlPair = UrlUtils.parseUrl(url, params);
                if (urlPair == null) {
                    return null;
                } else {
                    String domain = urlPair.first;
                    String path = urlPair.second;
                    INetworkApi service = ServiceProxy.createService(domain, INetworkApi.class);
                    if (service != null) {
                        // The body is wrapped with a null MIME type, so the content type is set
                        // only through the explicit header.
                        Call<String> call = service.postBody(bufferSize, path, params, new TypedByteArray((String)null, bodyData), headers);
                        SsResponse<String> response = call.execute();
                        return response.body();
                    } else {
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Posts params as a form-encoded body, while query pairs from the URL go separately as query
     * parameters. putCommonParams writes the common parameters into the caller's params map
     * itself.
     */
    public static String executePost(int bufferSize, String url, Map<String, String> params, IRequestHolder[] requestHolders, RequestContext requestContext) throws Exception {
        if (StringUtils.isEmpty(url)) {
            return null;
        } else {
            LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
            Pair<String, String> urlPair = UrlUtils.parseUrl(url, urlParams);
            if (urlPair == null) {
                return null;
            }
            String domain = urlPair.first;
            String path = urlPair.second;
            final List<Header> headers = new ArrayList();
            headers.add(new Header("Content-Type", "application/x-www-form-urlencoded"));
            INetworkApi service = ServiceProxy.createService(domain, INetworkApi.class);
            NetworkParams.putCommonParams(params, true);
            if (service != null) {
                final Call<String> call = service.doPost(bufferSize, path, urlParams, params, headers, requestContext);
                // The abort handle is stored in requestHolders[0] before the blocking execute.
                // This lets another thread cancel the call while it is in flight.
                if (requestHolders != null && requestHolders.length > 0) {
                    requestHolders[0] = new IRequestHolder() {
                        @Override
                        public void abort() {
                            call.cancel();
                        }
                    };
                }

                SsResponse<String> response = call.execute();
                return response.body();
            } else {
                return null;
            }
        }
    }

    /**
     * Registers the broadcast receiver, or refreshes the cached network type, before adding the
     * listener. A listener that is already present is not added twice.
     */
    public static void addNetChangeListener(NetworkChangeListener listener) {
        ensureNetworkReceiver();
        if (!sNetworkChangeListeners.contains(listener)) {
            sNetworkChangeListeners.add(listener);
        }

    }

    @SuppressWarnings("WrongConstant")
    private static synchronized void ensureNetworkReceiver() {
        Context context = PlayerSDK.getInstance().getContext();
        if (context == null) {
            return;
        }

        if (sNetworkStateReceiver != null) {
            long now = System.currentTimeMillis();
            if (now - sLastCheckTime <= CHECK_NET_INTERVAL) {
                return;
            }
            sCurrNetworkType = NetworkUtils.getNetworkType(context);
            sLastCheckTime = now;
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            sNetworkStateReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each connectivity broadcast refreshes the cached type and check time, then
                    // calls every listener with the new type on the thread that delivers the
                    // broadcast.
                    if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                        sCurrNetworkType = NetworkUtils.getNetworkType(context);
                        sLastCheckTime = System.currentTimeMillis();
                        if (Logger.debug())
                            Logger.d("NetworkUtilsCompat", "NetworkUtilsCompat.onReceive: mCurrNetworkType = " + sCurrNetworkType);
                        if (sNetworkChangeListeners != null) {
                            Iterator iterator = sNetworkChangeListeners.iterator();

                            while(iterator.hasNext()) {
                                NetworkChangeListener listener = (NetworkChangeListener)iterator.next();
                                listener.onNetworkChanged(sCurrNetworkType);
                            }
                        }
                    }

                }
            };
            Context applicationCtx = null;

            // The receiver field is already set when this runs, so even if registration fails,
            // later calls take the polling branch with the shorter interval.
            try {
                applicationCtx = context.getApplicationContext();
                applicationCtx.registerReceiver(sNetworkStateReceiver, filter);
            } catch (Throwable e) {
                // without broadcasts the network type is polled more often
                CHECK_NET_INTERVAL = 15000L;
            }

            sCurrNetworkType = NetworkUtils.getNetworkType(context);
            sLastCheckTime = System.currentTimeMillis();
        }

    }

    /**
     * True for any cached type except NONE. The call may refresh the cache first through
     * ensureNetworkReceiver.
     */
    public static boolean isNetworkOn() {
        ensureNetworkReceiver();
        return NetworkType.NONE != sCurrNetworkType;
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkType networkType);
    }
}
