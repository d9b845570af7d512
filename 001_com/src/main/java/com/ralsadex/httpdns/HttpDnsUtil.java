/*
 * Keeps a static per-domain table of HostBean records and a reverse map from resolved IP back to
 * domain, so every HttpDnsUtil instance shares them. Callers register domains first. For each
 * request, executeHttpRequestIntercept rewrites the URL host to a resolved IP when the domain sits
 * at MIDDLE level, and stamps the domain's current level on the request. After a failure,
 * canDownLevelHost compares the request's stamped level or last IP with the stored level and may
 * lower it by one, fetching IPs from the HttpDns SDK on demand with up to three tries. init must
 * supply context and credentials before any lookup can run, and the reset methods return domains
 * to HIGH, optionally dropping cached IPs.
 */
package com.ralsadex.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;

/**
 * 用来记录阿里云httpDns域名的IP，及其对应的Level信息
 */
public class HttpDnsUtil {
    public static final String TAG = "HttpDnsUtil";
    /*实例*/
    private static HttpDnsUtil httpDnsUtil = null;

    /*用于记录http域名与IP对应关系的映射*/
    private static ConcurrentHashMap<String,String> httpOriginalHost =  new ConcurrentHashMap<>();

    /*用于记录httpDns域名信息 ，结构为<domain,HostBean>
    * */
    private static ConcurrentHashMap<String,HostBean> httpDnsHost = null;

    /*上下文*/
    private static Context mContext = null;

    /**
     * Set by init together with mContext; getHttpDnsService builds no service while any of the
     * three is null.
     */
    private static String mAccountId = null;

    private static String mSecretKey = null;

    /*用于记录httpDns的host*/
    public static final String HOST = "host";

    /*最多调用3次httpDns的接口，避免一直调，做容错处理*/
    private final static int LIMIT_COUNT = 3;

    /**
     * Created lazily by getHttpDnsService and held per instance, unlike the static tables.
     */
    private HttpDnsService httpDnsService = null;


    private Interceptor httpDnsInterceptor = null;


    /**
     * Synchronized so concurrent first calls still create only one shared instance.
     */
    public static synchronized HttpDnsUtil getInstance() {
        if (httpDnsUtil == null) {
            httpDnsUtil = new HttpDnsUtil();
        }
        return httpDnsUtil;
    }

    /**
     * Only stores values and sets the log flag; no service is built until the first IP lookup, and
     * a service already built keeps its original credentials.
     */
    public static void init(Context context, String accountId, String secretKey,boolean enableLog){
        LogUtil.v(TAG, "init context " + context);
        HttpDnsUtil.mContext = context;
        HttpDnsUtil.mAccountId = accountId;
        HttpDnsUtil.mSecretKey = secretKey;
        LogUtil.init(enableLog);
    }

    /**
     * 将域名以host的形式注册到httpDns的表里面，并以最高level记录
     * @param host 域名
     */
    public static void registerHost(String host ) {
        if (httpDnsHost == null) {
            httpDnsHost = new ConcurrentHashMap<>();
        }
        if (!httpDnsHost.containsKey(host)) {
            HostBean hostBean = HostBean.create(host);
            httpDnsHost.put(host, hostBean);
        }
    }

    /**
     * 直接判断request的url是否能降级
     * @param request
     * @return
     */
    public boolean canDownLevelHost(IHttpRequest request) {
        // A null request, an empty URL or an unparsable URL all give false; otherwise the parsed
        // host is judged by the int overload against the level stamped on the request, with no
        // last IP.
        if(request!=null){
            String originalUrl= request.getOriginalUrl();
            int lastLevel= request.getLevel();
            if(!TextUtils.isEmpty(originalUrl)){
                try {
                    URL url = new URL(originalUrl);
                    String host = url.getHost();
                    if(canDownLevelHost(host,lastLevel)){
                        return true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
    /**
     * @param host
     * @param lastHost
     * @return  true 不走httpDns并且是该域名上一次等级，false  走httpDns
     */
    public boolean canDownLevelHost(String host, String lastHost) {
        if (httpDnsHost == null) {
            return false;
        }
        boolean result = false;
        HostBean hostBean = httpDnsHost.get(host);
        if (hostBean != null) {
            if (host.equals(lastHost)
                    && hostBean.getLevel() == HostType.HIGH_LEVEL.getStatus()) {
                setLevel(host, hostBean.getLevel() - 1);
                result = true;
            } else if (!host.equals(lastHost)
                    && hostBean.getLevel() == HostType.MIDDLE_LEVEL.getStatus()) {
                setLevel(host, hostBean.getLevel() - 1);//降级减1
                result = true;
            } else if (hostBean.getLevel() > HostType.NORMAL_LEVEL.getStatus()) {
                result = true;
            }
        }
        LogUtil.v(TAG, "canDownLevelHost " + host + ", result " + result);

        return result;
    }

    /**
     * @param host
     * @param lastLevel 大于1，不走httpDns并且是该域名上一次等级，0，走httpDns
     * @return true 不走httpDns并且是该域名上一次等级，false  走httpDns
     */
    public synchronized boolean canDownLevelHost(String host,int lastLevel){
        return canDownLevelHost(host,lastLevel,null);
    }
    /**
     * @param host
     * @param lastLevel 大于1，不走httpDns并且是该域名上一次等级，0，走httpDns
     * @param lastUsedIp 上一次请求的IP，如果命中，直接返回false
     * @return true 不走httpDns并且是该域名上一次等级，false  走httpDns
     */
    public synchronized boolean canDownLevelHost(String host,int lastLevel,String lastUsedIp) {
        if (httpDnsHost == null) {
            return false;
        }
        boolean result = false;

        HostBean hostBean = httpDnsHost.get(host);

        if (hostBean != null) {
            List<String> ips=getIpByHost(hostBean);
            if(ips!=null&&ips.contains(lastUsedIp)){
                return false;
            }
            if(lastLevel>hostBean.getLevel()&&hostBean.getLevel()>HostType.NORMAL_LEVEL.getStatus()){
                result=true;
            }else if (lastLevel  == hostBean.getLevel()
                    && lastLevel>HostType.NORMAL_LEVEL.getStatus()) {
                setLevel(host, hostBean.getLevel() - 1);
                result = true;
            } else if (hostBean.getLevel() > HostType.NORMAL_LEVEL.getStatus()) {
                result = true;
            }
        }
        LogUtil.v(TAG, "canDownLevelHost " + host + ",level " + lastLevel + ", result " + result);

        return result;
    }

    public void executeHttpRequestIntercept(IHttpRequest request) {
        if (request != null) {
            String originalUrl = request.getOriginalUrl();
            if(!TextUtils.isEmpty(originalUrl)) {
                try {
                    URL url = new URL(originalUrl);
                    String currentHost = url.getHost();
                    String resultURL = hostIntercept(currentHost);//判断是否走真实ip地址
                    if(!TextUtils.isEmpty(resultURL)) {
                        String requestUrl = originalUrl.replaceFirst(currentHost,resultURL);
                        request.setUrl(requestUrl);
                        LogUtil.v(TAG, "executeHttpRequestIntercept requestUrl=" + request.getFullUrl());
                    }
                    request.setLevel(getInstance().getLevelByHost(currentHost));//更新
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断是否使用httpDns，如果走httpDns 返回httpDns的ip，如果不走，返回null
     * @param host 输入的域名
     * @return httpDns的ip，或者null
     */
    public synchronized String hostIntercept(String host){
        String result = null;
        if(httpDnsHost!=null &&  httpDnsHost.containsKey(host)) {
            HostBean hostBean = httpDnsHost.get(host);
            if (hostBean.getLevel() != HostType.HIGH_LEVEL.getStatus()) {
                if (hostBean.getLevel() == HostType.MIDDLE_LEVEL.getStatus()) {
                    if (TextUtils.isEmpty(hostBean.getIp())) {
                        getIpByHost(hostBean);
                    }
                    result = hostBean.getIp();
                }
            }
        }
        LogUtil.v(TAG, "hostIntercept host " + host + " , result " + result);

        return result;
    }

    /**
     * 通过httpDns获取IP地址，已有IP时直接返回
     * @param item
     * @return
     */
    private List<String> getIpByHost(HostBean item){
        synchronized (item) {
            List<String> ips=item.getIps();
            if(ips==null||ips.isEmpty()){
                HttpDnsService httpdns = getHttpDnsService();
                if (httpdns != null) {
                    ips=getIpByHostRepeat(httpdns,item,LIMIT_COUNT);

                    LogUtil.v(TAG, "getIpByHost " + item.getDomain() +", ips " + ips);
                    if(ips!=null &&!ips.isEmpty()) {
                        item.setIps(ips);
                        String host = ips.get(0);
                        item.setIp(host);
                        addIpHostData(host,item.getDomain());
                    }
                }
            }
            return ips;
        }
    }

    /**
     * 重复获取IP地址，更新HostBean的IP属性值
     * @param httpdns HttpDnsService的实例
     * @param item hostBean的实例
     * @param limitCount 重复次数
     */

    private List<String> getIpByHostRepeat(HttpDnsService httpdns, HostBean item, int limitCount) {
        LogUtil.v(TAG, "getIpByHostRepeat " + item.getDomain() + ", count " + limitCount);
        if(limitCount==0){
            return null;
        }else{
            try {
                List<String> ips= Arrays.asList(httpdns.getIpsByHostAsync(item.getDomain()));
                if(ips==null||ips.isEmpty()){
                    Thread.sleep(200);
                    return getIpByHostRepeat(httpdns,item,--limitCount);
                }else{
                    return ips;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 设置某个域名的等级
     * @param host
     * @param status
     */
    public synchronized void setLevel(String host, int status){
        if(httpDnsHost!=null &&  httpDnsHost.containsKey(host)){
            HostBean item = httpDnsHost.get(host);
            if (status < HostType.HIGH_LEVEL.getStatus() && status != item.getLevel()) {//status设置了等级，高级别降低到中级别时为了获取IP
                if(item.getIps()==null||item.getIps().isEmpty()) {
                    getIpByHost(item);
                }
            }
            LogUtil.v(TAG, "setLevel " + host + ", status " + status);
            item.setLevel(status);
        }
    }

    /**
     * 获取HttpDnsService实例
     * @return
     */
    public synchronized HttpDnsService getHttpDnsService() {
        if (httpDnsService == null) {
            try {
                if (mContext == null || mAccountId == null || mSecretKey == null) {
                    LogUtil.v(TAG, "getHttpDnsService params null ");
                } else {
                    httpDnsService = HttpDns.getService(mContext, mAccountId, mSecretKey);
                    httpDnsService.setPreResolveAfterNetworkChanged(true);
                    httpDnsService.setLogEnabled(LogUtil.canLog());
                    LogUtil.v(TAG, "getHttpDnsService httpDnsService " + httpDnsService);
                }
            } catch (Exception e) {
                LogUtil.v(TAG, "getHttpDnsService Exception " + e.getMessage());
            }

        }
        return httpDnsService;
    }

    /**
     * 重置所有level与IP
     */
    public static void resetAll() {
        LogUtil.v(TAG, "resetAll");
        resetAllKeepIp(false);
    }


    /**
     * 重置对应Host的level与IP
     * @param host
     */
    public static void resetByHost(String host) {
        LogUtil.v(TAG, "resetByHost");
        resetByHostKeepIp(host, false);
    }
    /**
     * 重置对应Host的IP
     * @param host
     * @param isKeepIp 是否保持IP不变
     */
    public static void resetByHostKeepIp(String host, boolean isKeepIp) {
        LogUtil.v(TAG, "resetByHostKeepIp");
        // Level returns to HIGH_LEVEL. The IP-to-domain entry is removed only when the IPs are
        // cleared.
        if (httpDnsHost != null && httpDnsHost.get(host) != null) {
            HostBean hostBean = httpDnsHost.get(host);
            // Read before clearing so the reverse entry for this IP can still be found and
            // removed.
            String ip = hostBean.getIp();
            if (!isKeepIp) {
                hostBean.setIp(null);
                hostBean.setIps(null);
            }
            hostBean.setLevel(HostType.HIGH_LEVEL.getStatus());
            if (!isKeepIp && ip != null && httpOriginalHost != null && httpOriginalHost.get(ip) != null) {
                httpOriginalHost.remove(ip);
            }


        }
    }

    /**
     * 重置所有level
     */
    public static void resetAllKeepIp(boolean isKeepIp) {
        LogUtil.v(TAG, "resetAllKeepIp");
        // Clears the whole IP-to-domain map only when the IPs are cleared.
        if (httpDnsHost != null) {
            // Iterating a ConcurrentHashMap key set does not throw if registerHost adds a domain
            // meanwhile.
            for (String key : httpDnsHost.keySet()) {
                HostBean hostBean = httpDnsHost.get(key);
                if (!isKeepIp) {
                    hostBean.setIp(null);
                    hostBean.setIps(null);
                }
                hostBean.setLevel(HostType.HIGH_LEVEL.getStatus());
            }
        }
        if (!isKeepIp && httpOriginalHost != null) {
            httpOriginalHost.clear();
        }
    }

    /**
     * 从项目ip和原始域名对照记录中获取原始域名
     * @param item
     * @return
     */
    public String getOriginalHost(String item){
        if(httpOriginalHost.containsKey(item)){
            return httpOriginalHost.get(item);
        }else {
            return null;
        }
    }

    /**
     * One IP is stored per call, and a later domain resolving to the same IP overwrites the
     * earlier mapping.
     */
    public void addIpHostData(String ips,String domain){
        LogUtil.v(TAG, "addIpHostData ip: " + ips + "--->" + domain);
        if(httpOriginalHost!=null){
            httpOriginalHost.put(ips,domain);
        }
    }

    /**
     * 返回域名对应的level
     * @param host
     * @return
     */
    public int getLevelByHost(String host){
        if(httpDnsHost!=null &&  httpDnsHost.containsKey(host)){
            HostBean hostBean=httpDnsHost.get(host);
            synchronized (hostBean){
                return hostBean.getLevel();
            }
        }
        return HostType.HIGH_LEVEL.getStatus();
    }
    /**
     * Returns the stored record itself, so changes made through it affect the shared table.
     */
    public static HostBean getHostBean(String host) {
        if (httpDnsHost != null) {
            return httpDnsHost.get(host);
        } else {
            return null;
        }
    }


    public static boolean containsHostKey(String key) {
        if (httpDnsHost != null) {
            return httpDnsHost.containsKey(key);
        } else {
            return false;
        }
    }
    /**
     * Created lazily and then reused, so repeated calls return the same interceptor object.
     */
    public synchronized Interceptor getHttpDnsInterceptor() {
        if (httpDnsInterceptor == null) {
            httpDnsInterceptor = new HttpDNSInterceptor();
        }
        return httpDnsInterceptor;
    }
}
