/*
 * Keeps one shared OkHttp client and one Retrofit instance, plus app-wide request settings: app id
 * and key, debug and log flags, error filters, a parameter parser, cached URL hosts, a white list,
 * a sign-check flag and a map. initialize must run first. It builds the client with a response
 * cache, a connect timeout and interceptors, then builds Retrofit on top of that client.
 * addInterceptor, setSSL, setConnectionSpecS and setHostnameVerifier each rebuild both objects
 * from the current ones and replace the fields. Before initialize they silently do nothing. As
 * ComponentCallbacks it drops the disposables it holds when memory runs low.
 */
package com.ralsadex.ff.component.core.http.core;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.ralsadex.ff.component.core.http.api.ApiErrorFilter;
import com.ralsadex.ff.component.core.http.core.annotation.ApiParam;
import com.ralsadex.ff.component.core.http.core.callback.HttpEvnetListener;
import com.ralsadex.ff.component.core.http.core.converters.ConverterFactory;
import com.ralsadex.ff.component.core.http.core.converters.GsonNullOnEmptyConverterFactory;
import com.ralsadex.ff.component.core.http.core.interceptors.AppCacheInterceptor;
import com.ralsadex.ff.component.core.http.core.interceptors.SignInterceptor;
import com.ralsadex.ff.component.core.http.core.interceptors.StatusCodeInterceptor;
import com.ralsadex.ff.component.utils.common.ArrayUtils;
import com.ralsadex.ff.component.utils.common.CollectionUtils;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.ff.component.utils.common.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpCore implements ComponentCallbacks {

    public static final String TAG = HttpCore.class.getSimpleName();

    /**
     * Counted in seconds and applied only as the connect timeout. Read and write timeouts keep
     * OkHttp's defaults.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the size limit of the HTTP response cache in the app's
     * cache directory.
     */
    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    // Application ID
    private static String sAppId;

    // Application Key
    private static String sAppKey;

    /**
     * Created lazily by getInstance while holding the HttpCore.class lock.
     */
    private static HttpCore sInstance;

    /**
     * Static, so every caller shares it. The instance method isDebug() reads this same value.
     */
    private static boolean isDebug = true;

    /**
     * Read once in createClient. Changing it after initialize does not change the log level of the
     * client that was already built.
     */
    private static boolean isLogEnabled = true;

    /**
     * Replaced as a whole by initialize, by the rebuild methods and by setRetrofit. It is never
     * changed in place.
     */
    private volatile Retrofit retrofit;

    private volatile OkHttpClient okHttpClient;

    /**
     * A new logger is made on every createClient call, which means on every initialize.
     */
    private HttpLoggingInterceptor logging;

    /**
     * addFilter skips null and any filter already present by equals. getFilters hands out this
     * live list.
     */
    private ArrayList<ApiErrorFilter> mFilters = new ArrayList<>();

    /**
     * Only stored here and handed back by getParamParser.
     */
    private BiFunction<ApiParam, String, String> mParamParser;

    /**
     * Only addUrl adds to it, and duplicates are kept. getUrlList returns this live list.
     */
    private List<String> urlList = new ArrayList<>();

    /**
     * Returned live by getWhiteList. Nothing in this class writes to it.
     */
    private CopyOnWriteArrayList<String> mCopyOnWriteArrayList = new CopyOnWriteArrayList<>();

    private boolean enableSignCheck = false;

    /**
     * Collects whatever addDisposable receives. onLowMemory disposes and empties it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Exposed raw through getConcurrentHashMap. Nothing in this class reads it.
     */
    private ConcurrentHashMap<String, String> mConcurrentHashMap = new ConcurrentHashMap<>();

    /**
     * Private, so the only instance comes from getInstance.
     */
    private HttpCore() {
    }

    /**
     * Locks on HttpCore.class on every call, the same monitor that getRetrofit and getOkHttpClient
     * use.
     */
    public static HttpCore getInstance() {
        synchronized (HttpCore.class) {
            if (sInstance == null) {
                sInstance = new HttpCore();
            }
            return sInstance;
        }
    }

    /**
     * 设置app工程的域名
     *
     * @param BaseUrl
     */
    public void initialize(String BaseUrl) {
        // The client must exist before Retrofit is built, because Retrofit is handed it through
        // client(). Calling initialize again drops interceptors and settings added since the
        // previous call.
        okHttpClient = createClient();

        // Retrofit asks converter factories in the order they were added, and the first non-null
        // converter wins. GsonNullOnEmptyConverterFactory is therefore tried before
        // ConverterFactory. A base URL with a path must end in '/' or the builder throws.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(new GsonNullOnEmptyConverterFactory())//处理返回为null的问题
                .addConverterFactory(ConverterFactory.create())//Protocol注解处理处理json和xml的不同
                .baseUrl(BaseUrl)
                .client(okHttpClient)
                .build();
    }

    /**
     * Both values are static, so a second call overwrites them for every user of HttpCore.
     */
    public void setAppInfo(String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
    }

    public String getAppId() {
        return sAppId;
    }

    public String getAppKey() {
        return sAppKey;
    }

    /**
     * 设置debug模式
     * @param debug
     */
    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 设置日志开关
     * @param logEnabled
     */
    public static void setLogEnabled(boolean logEnabled) {
        isLogEnabled = logEnabled;
    }

    /**
     * Null is ignored, and an equal filter is added only once.
     */
    public <T> void addFilter(ApiErrorFilter<T> filter) {
        if (filter == null) {
            return;
        }
        if (!mFilters.contains(filter)) {
            mFilters.add(filter);
        }
    }

    public ArrayList<ApiErrorFilter> getFilters() {
        return mFilters;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isLogEnabled() {
        return isLogEnabled;
    }

    /**
     * Both getters return null until initialize runs, so the call is a no-op then. newBuilder
     * keeps every existing setting and appends the interceptor, so adding the same one twice makes
     * it run twice per call. Retrofit objects obtained earlier keep the old client.
     */
    public void addInterceptor(Interceptor interceptor) {
        if (interceptor == null || getRetrofit() == null || getOkHttpClient() == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient().newBuilder().addInterceptor(interceptor).build();
        Retrofit retrofit = getRetrofit().newBuilder().client(client).build();
        // The client is written before Retrofit, and neither write takes the class lock. A reader
        // in between can see the new client paired with the old Retrofit.
        okHttpClient = client;
        this.retrofit = retrofit;
    }

    /**
     * Both the socket factory and the trust manager are required. If either one is null, the
     * current client stays unchanged.
     */
    public void setSSL(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        if (trustManager == null || sslSocketFactory == null || getRetrofit() == null || getOkHttpClient() == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient().newBuilder().sslSocketFactory(sslSocketFactory, trustManager).build();
        Retrofit retrofit = getRetrofit().newBuilder().client(client).build();
        okHttpClient = client;
        this.retrofit = retrofit;
    }

    public void setConnectionSpecS(List<ConnectionSpec> connectionSpecS) {
        // A null or empty list leaves the client as it is.
        if (connectionSpecS == null || connectionSpecS.size() == 0 || getRetrofit() == null || getOkHttpClient() == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient()
                .newBuilder()
                .connectionSpecs(connectionSpecS)
                .build();
        Retrofit retrofit = getRetrofit().newBuilder().client(client).build();
        okHttpClient = client;
        this.retrofit = retrofit;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        if (hostnameVerifier == null || getRetrofit() == null || getOkHttpClient() == null) {
            return;
        }
        OkHttpClient client = getOkHttpClient().newBuilder().hostnameVerifier(hostnameVerifier).build();
        Retrofit retrofit = getRetrofit().newBuilder().client(client).build();
        okHttpClient = client;
        this.retrofit = retrofit;
    }

    public BiFunction<ApiParam, String, String> getParamParser() {
        return mParamParser;
    }

    public void setParamParser(BiFunction<ApiParam, String, String> paramParser) {
        mParamParser = paramParser;
    }

    /**
     * Reads under the same HttpCore.class monitor as getInstance. The setters write without that
     * lock.
     */
    public Retrofit getRetrofit() {
        synchronized (HttpCore.class) {
            return retrofit;
        }
    }

    public OkHttpClient getOkHttpClient() {
        synchronized (HttpCore.class) {
            return okHttpClient;
        }
    }

    /**
     * StatusCodeInterceptor is an application interceptor, so it runs once per call, including
     * cache hits. SignInterceptor and then the logger are network interceptors, so they run only
     * when a request actually goes to the network. Because it comes after SignInterceptor, the
     * logger sees the request as SignInterceptor left it.
     */
    private OkHttpClient createClient() {
        logging = new HttpLoggingInterceptor(message -> LogUtils.d("HttpLog", message));
        // BODY when logging is on at this moment, otherwise NONE.
        logging.setLevel(isLogEnabled() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                //设置缓存
                .cache(new Cache(Utils.getApp().getCacheDir(), CACHE_SIZE))
                .connectTimeout(DEFAULT_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true) //错误重连
                .addInterceptor(new StatusCodeInterceptor())
                .addNetworkInterceptor(new SignInterceptor())
                .addNetworkInterceptor(logging)
                .eventListenerFactory(new HttpEvnetListener.HttpEventFactory())
                .build();
        return okHttpClient;
    }

    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * 添加多个图片域名。用于缓存
     *
     * @param url
     */
    public void addUrl(String... url) {
        // The emptiness check covers the whole list, not this call's arguments. Once any URL is
        // stored, every later call adds another AppCacheInterceptor through addInterceptor. Before
        // initialize the URLs are still stored but no interceptor is installed.
        urlList.addAll(ArrayUtils.asList(url));
        if (!CollectionUtils.isEmpty(urlList)) {
            addInterceptor(new AppCacheInterceptor());
        }

    }

    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * Replaces only Retrofit. The stored client is left as is, so the two can stop matching.
     */
    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Replaces only the client. A Retrofit built earlier keeps using its own client.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public CopyOnWriteArrayList<String> getWhiteList() {
        return mCopyOnWriteArrayList;
    }

    /**
     * 是否开启验签
     *
     * @param enableSignCheck
     */
    public void enableSignCheck(boolean enableSignCheck) {
        // Default false. Nothing in this class reads it except isEnableSignCheck.
        this.enableSignCheck = enableSignCheck;
    }

    public boolean isEnableSignCheck() {
        return enableSignCheck;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    /**
     * clear disposes every disposable added so far and empties the container.
     */
    @Override
    public void onLowMemory() {
        // After clear, the composite stays usable for anything later passed to addDisposable.
        mCompositeDisposable.clear();
    }

    /**
     * Returned as a raw type, so callers get no key or value typing.
     */
    public ConcurrentHashMap getConcurrentHashMap() {
        return mConcurrentHashMap;
    }

}
