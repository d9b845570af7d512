/*
 * Rewrites outgoing request URLs so they point at configurable API, image and CDN hosts and carry
 * adjusted query values. setApiUrl, setImgUrl and setCdnUrl store a host and scheme in static
 * fields, and the get*Host methods return those values or a fixed default. filterEnvironment is
 * the entry point for requests: for hosts in the API category it edits the query text and then
 * calls renameUrl, which swaps the host and chooses the scheme. interceptDownloadUrl does the same
 * host swap for CDN URLs. All state is static and shared by every caller, so a setter only affects
 * URLs rewritten after it runs.
 */
package com.ss.android.ott.ottplayersdk.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.URIUtils;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.ott.ottplayersdk.CommonConstants;
import com.ss.android.ott.ottplayersdk.PlayerSDK;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetHostUtils {
    private static Pattern mPattern;
    private static String mApiHost = "";
    private static String mImgHost = "";
    private static String mCdnHost = "";
    /**
     * Paths whose presence anywhere in an API URL makes filterEnvironment swap the channel query
     * value; it is public and starts empty, so entries come from other code.
     */
    public static LinkedList<String> needChannelToUisdkPaths = new LinkedList<>();
    private static String mBackupCdnHost = "";
    private static String mApiScheme = "";
    private static String mImgScheme = "";
    private static String mCdnScheme = "";
    private static Map<String, String> mApiHostMap = null;
    private static Set<String> mIptvChannel = null;

    public NetHostUtils() {
    }

    public static String createSecQuery(String url) {
        Map<String, String> params = new HashMap();
        NetUtil.putCommonParams(params, true);
        List<Pair<String, String>> pairs = new ArrayList();
        List<String> deviceIdRel = Arrays.asList("device_id", "iid", "openudid", "oaid", "cdid");
        Iterator iterator = params.entrySet().iterator();

        // device identifiers are left out of the query
        while(iterator.hasNext()) {
            Entry<String, String> entry = (Entry)iterator.next();
            if (!deviceIdRel.contains(entry.getKey())) {
                pairs.add(new Pair(entry.getKey(), entry.getValue()));
            }
        }

        // The builder starts from the full input URL, so an existing query stays in front of the
        // appended parameters.
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else {
            sb.append('&');
        }

        sb.append(com.bytedance.common.utility.NetworkUtils.format(pairs, "UTF-8"));
        return sb.toString();
    }

    public static String renameUrl(String domain, String url) {
        if (mPattern == null) {
            // The pattern is compiled lazily on first use and then reused. Group 2 captures the
            // path and query after the host.
            mPattern = Pattern.compile("http[s]*://([^/]+)/(.*)");
        }

        Matcher matcher = mPattern.matcher(url);
        if (matcher.find()) {
            Uri uri = Uri.parse(url);
            String u_scheme = uri.getScheme();
            if (domain.equals(getApiHost())) {
                // For the bypassed path the result is rebuilt from the path alone, so the original
                // query is replaced by the common parameters from createSecQuery.
                if (byPassPath(uri.getPath())) {
                    return createSecQuery("http://" + domain + uri.getPath());
                }

                // API URLs always end up with a scheme: the configured one if it is http or https,
                // otherwise https. Image and CDN URLs keep their own scheme unless a valid one is
                // configured.
                if (isSchemeValid(mApiScheme)) {
                    u_scheme = mApiScheme;
                } else {
                    u_scheme = "https";
                }
            } else if (domain.equals(getImgHost())) {
                if (isSchemeValid(mImgScheme)) {
                    u_scheme = mImgScheme;
                }
            } else if (domain.equals(getCDNHost()) && isSchemeValid(mCdnScheme)) {
                u_scheme = mCdnScheme;
            }

            return u_scheme + "://" + domain + "/" + matcher.group(2);
        } else {
            if (Logger.debug()) {
                Logger.d("TTNET", "url: " + url);
            }

            return url;
        }
    }

    /**
     * True only for an exact match on the domain lookup path; a different trailing slash or any
     * extra segment does not match.
     */
    private static boolean byPassPath(String path) {
        if ("/vapp/tv/get_domain/v1/".equals(path)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Accepts only the exact lowercase strings "http" and "https"; empty, null or any other value
     * is rejected.
     */
    private static boolean isSchemeValid(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        } else {
            return !scheme.equals("http") && !scheme.equals("https") ? false : true;
        }
    }

    /**
     * Maps known hostnames to the "api" category. The map is built once, under the class lock, on
     * the first call, and every later call returns the same instance.
     */
    private static synchronized Map<String, String> getHostReverseMap() {
        if (mApiHostMap == null) {
            mApiHostMap = new HashMap();
            mApiHostMap.put("log.snssdk.com", "api");
            mApiHostMap.put("applog.snssdk.com", "api");
            mApiHostMap.put("lf.snssdk.com", "api");
            mApiHostMap.put("ichannel.snssdk.com", "api");
            mApiHostMap.put("security.snssdk.com", "api");
            mApiHostMap.put("ib.snssdk.com", "api");
            mApiHostMap.put("mon.snssdk.com", "api");
            mApiHostMap.put("monsetting.toutiao.com", "api");
            mApiHostMap.put("mon.toutiao.com", "api");
            mApiHostMap.put("isub.snssdk.com", "api");
            mApiHostMap.put("api.tvplayer.example", "api");
            mApiHostMap.put("ichannel.example", "api");
        }

        return mApiHostMap;
    }

    /**
     * Edits data according to userScene: 0 rewrites URLs whose host is in the API category, 1
     * moves the URL to the image host, and any other value returns it unchanged. Empty input and
     * any thrown error also return the text, including edits already made before the error.
     */
    public static String filterEnvironment(String data, int userScene) {
        if (StringUtils.isEmpty(data)) {
            return data;
        } else {
            try {
                URI uri = URIUtils.safeCreateUri(data);
                String mHost = uri.getHost();
                String category = null;
                String path = uri.getPath();
                switch(userScene) {
                    case 0:
                        if (getHostReverseMap() == null) {
                            category = null;
                        } else {
                            category = getHostReverseMap().get(mHost);
                        }

                        // Hosts that are absent from the map give a null category and pass through
                        // with no edits.
                        if (category != null && category.equals("api")) {
                            try {
                                // On the settings path, both the aid and app_name query values are
                                // swapped for other values using plain text replacement, which
                                // needs the leading "&" to match.
                                if (!TextUtils.isEmpty(path) && path.contains("/service/settings/v2/")) {
                                    data = data.replace("&aid=4258", "&aid=1840");
                                    data = data.replace("&app_name=xianshiguang-sdk", "&app_name=xianshijie");
                                }

                                if (!TextUtils.isEmpty(AppParams.appId) && AppParams.appId.equals("1840")) {
                                    data = data.replace("&aid=4258", "&aid=1840");
                                }

                                // Only the first listed path found in the URL triggers the channel
                                // swap, and the break stops further checks. The current tweaked
                                // channel is replaced with the UI SDK channel.
                                Iterator iterator = needChannelToUisdkPaths.iterator();
                                while (iterator.hasNext()) {
                                    String channelPath = (String) iterator.next();
                                    if (data.contains(channelPath)) {
                                        data = data.replace("&channel=" + PlayerSDK.getInstance().getTweakedChannel(), "&channel=" + CommonConstants.uisdkChannel);
                                        break;
                                    }
                                }

                                // Inserts the prefix in front of every "channel=" value. For
                                // example, a prefix of "abc" turns "channel=x" into
                                // "channel=abc-x". An empty prefix leaves the URL as it was.
                                if (mHost.equals("ib.snssdk.com") && !TextUtils.isEmpty(path) && (path.contains("/video/openapi/") || path.contains("/video/play/1/toutiao/"))) {
                                    String channel = AppParams.channelPrefix + "-";
                                    if (!TextUtils.isEmpty(AppParams.channelPrefix)) {
                                        data = data.replace("channel=", "channel=" + channel);
                                    }
                                }

                                // The host swap runs last, so the text replacements above work on
                                // the original URL string.
                                data = renameUrl(getApiHost(), data);
                                return data;
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            return data;
                        }

                        return data;
                    case 1:
                        data = renameUrl(getImgHost(), data);
                        return data;
                    default:
                        return data;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return data;
            }
        }
    }

    /**
     * Returns a set of channel names that is filled in on the first call and shared by later
     * callers.
     */
    public static Set<String> getIptvChannel() {
        if (mIptvChannel == null) {
            mIptvChannel = new HashSet();
            mIptvChannel.add("joyu_jiangsu");
            mIptvChannel.add("joyu_jiangsu_newtv");
            mIptvChannel.add("joyu_sichuan");
        }

        return mIptvChannel;
    }

    /**
     * An empty host field falls back to the default host. The host and scheme getters in this
     * class read these fields without locking.
     */
    public static String getApiHost() {
        if (!TextUtils.isEmpty(mApiHost)) {
            return mApiHost;
        } else {
            return "api.tvplayer.example";
        }
    }

    public static String getImgHost() {
        if (!TextUtils.isEmpty(mImgHost)) {
            return mImgHost;
        } else {
            return "img.tvplayer.example";
        }
    }

    public static String getCDNHost() {
        if (!TextUtils.isEmpty(mCdnHost)) {
            return mCdnHost;
        } else {
            return "cdn.tvplayer.example";
        }
    }

    /**
     * While the backup field is empty, this returns the same default as getCDNHost, so backup and
     * primary rewrites give the same URL.
     */
    public static String getBackupCDNHost() {
        if (!TextUtils.isEmpty(mBackupCdnHost)) {
            return mBackupCdnHost;
        } else {
            return "cdn.tvplayer.example";
        }
    }

    /**
     * Building a URI here only validates scheme and serverName. If it throws, both fields keep
     * their old values and the error is only logged.
     */
    public static void setApiUrl(String scheme, String serverName) {
        try {
            new URI(scheme + "://" + serverName);
            mApiHost = serverName;
            mApiScheme = scheme;
        } catch (Exception e) {
            Log.d("NetHostUtils", "setApiUrl:" + e.toString());
        }

    }

    public static void setImgUrl(String scheme, String serverName) {
        try {
            new URI(scheme + "://" + serverName);
            mImgHost = serverName;
            mImgScheme = scheme;
        } catch (Exception e) {
            Log.d("NetHostUtils", "setImgUrl " + e.toString());
        }

    }

    /**
     * Same validation as setApiUrl, but a rejected value is ignored without logging.
     */
    public static void setCdnUrl(String scheme, String cdnName) {
        try {
            new URI(scheme + "://" + cdnName);
            mCdnHost = cdnName;
            mCdnScheme = scheme;
        } catch (Exception e) {
        }

    }

    public static String interceptDownloadUrl(String url) {
        return interceptDownloadUrl(url, false);
    }

    /**
     * backup chooses between the backup CDN host and the primary CDN host. An empty URL, or any
     * exception thrown while rewriting, returns the input unchanged.
     */
    public static String interceptDownloadUrl(String url, boolean backup) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (backup) {
                    return renameUrl(getBackupCDNHost(), url);
                }

                return renameUrl(getCDNHost(), url);
            }
        } catch (Exception e) {
        }

        return url;
    }
}
