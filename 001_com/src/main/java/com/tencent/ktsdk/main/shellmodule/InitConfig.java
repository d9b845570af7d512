/*
 * Holds the SDK's startup settings as final fields that can only be filled through the nested
 * Builder. A caller passes the five required identifiers to the public Builder constructor,
 * changes optional settings with chained setters, then calls build(), which copies every builder
 * field into a new InitConfig. buildDefault() uses the private no-argument constructor instead, so
 * the identifiers stay empty strings and every other setting keeps its builder default. Each
 * Builder reads its proxy defaults once, from an Android system property, when it is created.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.text.TextUtils;

import com.tencent.ktsdk.main.UniSDKShell;

import java.net.URI;

public class InitConfig {

    private final String mPt;
    private final String mPr;
    private final String mLicense;
    private final String mChannel;
    private final String mAppKey;
    private final String mQQAppId;
    private final String mWxAppId;
    private final String mMtaAppKey;
    private final String mLicenseUserId;
    private final UniSDKShell.SERVER_ENV mServerEnv;  //服务器环境
    private final boolean mIsCloseLog;	//是否关闭日志输出
    private final boolean mIsDebug; // 是否是调试模式
    private final int  mXLogFileMaxSize;
    private final boolean mIsDisableHttpDns;
    private final boolean mIsDisableAdCountdown;
    private final boolean mIsTestGetVInfo;
    private final String mTestGetVInfoHost;

    private final int mExternalCdnMode;	//外部使用CDN的模式

    private final String mProxyHost;
    private final int mProxyPort;
    private final String mProxyHostHttps;
    private final int mProxyPortHttps;

    /**
     * Copies each builder value at build time. Calling setters on the same builder afterwards
     * affects only configs built later, not this one.
     */
    private InitConfig(Builder builder) {
        mPt = builder.mPt;
        mPr = builder.mPr;
        mLicense = builder.mLicense;
        mChannel = builder.mChannel;
        mAppKey = builder.mAppKey;
        mQQAppId = builder.mQQAppId;
        mWxAppId = builder.mWxAppId;
        mMtaAppKey = builder.mMtaAppKey;
        mLicenseUserId = builder.mLicenseUserId;
        mServerEnv = builder.mServerEnv;
        mIsCloseLog = builder.mIsCloseLog;
        mIsDebug = builder.mIsDebug;

        mXLogFileMaxSize = builder.mXLogFileMaxSize;
        mIsDisableHttpDns = builder.mIsDisableHttpDns;
        mIsDisableAdCountdown = builder.mIsDisableAdCountdown;
        mIsTestGetVInfo = builder.mIsTestGetVInfo;
        mTestGetVInfoHost = builder.mTestGetVInfoHost;
        mExternalCdnMode = builder.mExternalCdnMode;
        mProxyHost = builder.mProxyHost;
        mProxyPort = builder.mProxyPort;
        mProxyHostHttps = builder.mProxyHostHttps;
        mProxyPortHttps = builder.mProxyPortHttps;
    }

    public String getPt() {
        return mPt;
    }

    public String getPr() {
        return mPr;
    }

    public String getLicense() {
        return mLicense;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getQQAppId() {
        return mQQAppId;
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    public String getMtaAppKey() {
        return mMtaAppKey;
    }

    public String getLicenseUserId() {
        return mLicenseUserId;
    }

    public UniSDKShell.SERVER_ENV getServerEnv() {
        return mServerEnv;
    }

    public boolean isCloseLog() {
        return mIsCloseLog;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public int getXLogFileMaxSize() {
        return mXLogFileMaxSize;
    }

    public boolean isDisableHttpDns(){
        return mIsDisableHttpDns;
    }

    public boolean isDisableAdCountdown(){
        return mIsDisableAdCountdown;
    }

    public boolean isTestGetVInfo(){
        return mIsTestGetVInfo;
    }

    public String getTestGetVInfoHost(){
        return mTestGetVInfoHost;
    }

    public int getExternalCdnMode(){
        return mExternalCdnMode;
    }

    public String getProxyHost() {
        return mProxyHost;
    }

    public int getProxyPort() {
        return mProxyPort;
    }

    public String getProxyHostHttps() {
        return mProxyHostHttps;
    }

    public int getProxyPortHttps() {
        return mProxyPortHttps;
    }

    /**
     * Builder fields start with defaults: empty identifier strings, the release server
     * environment, logging and debug flags off, a log file size of -1 and CDN mode 0. Each setter
     * returns this for chaining and stores its argument without validation, null included.
     */
    public static final class Builder {
        private String mPt = "";
        private String mLicense = "";
        private String mPr = "";
        private String mChannel = "";
        private String mAppKey = "";
        private String mQQAppId = "YOUR_QQ_APP_ID";
        private String mWxAppId = "YOUR_WX_APP_ID";
        private String mMtaAppKey = "YOUR_MTA_APP_KEY";
        private String mLicenseUserId = "";
        private UniSDKShell.SERVER_ENV mServerEnv = UniSDKShell.SERVER_ENV.SERVER_ENV_RELEASE;
        private boolean mIsCloseLog = false;
        private boolean mIsDebug = false;

        /**
         * Stays -1 unless setLogFileMaxSize is called; the value passes to InitConfig unchanged.
         */
        private int  mXLogFileMaxSize = -1;
        private boolean mIsDisableHttpDns = false;
        private boolean mIsDisableAdCountdown = false;
        private boolean mIsTestGetVInfo = false;
        private String mTestGetVInfoHost = "";

        private int mExternalCdnMode = 0;

        // No proxy, unless the setting persist.sys.ktsdk.proxy names one (http://host:port) for
        // both kinds of request.
        private final URI mProxySetting = proxySetting();
        /**
         * Field initializers run in declaration order, so mProxySetting is already set here. The
         * port read here is always positive, because proxySetting() rejects a URI without one.
         */
        private String mProxyHost = mProxySetting == null ? "" : mProxySetting.getHost();
        private int mProxyPort = mProxySetting == null ? -1 : mProxySetting.getPort();
        /**
         * The HTTPS endpoint copies the HTTP one, so a single property value serves both until
         * setPoxy replaces all four fields.
         */
        private String mProxyHostHttps = mProxyHost;
        private int mProxyPortHttps = mProxyPort;

        private static URI proxySetting() {
            try {
                String value = (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class, String.class)
                        .invoke(null, "persist.sys.ktsdk.proxy", "");
                URI uri = TextUtils.isEmpty(value) ? null : URI.create(value);
                return uri == null || uri.getHost() == null || uri.getPort() <= 0 ? null : uri;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Private, so a builder with empty identifiers can only come from buildDefault().
         */
        private Builder(){

        }

        /**
         * The required identifiers are stored as given, with no null or empty check.
         */
        public Builder(String pt, String pr, String channelId, String license, String appKey) {
            mPt = pt;
            mPr = pr;
            mChannel = channelId;
            mLicense = license;
            mAppKey = appKey;
        }

        public Builder setQQAppId(String qqAppId) {
            this.mQQAppId = qqAppId;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.mWxAppId = wxAppId;
            return this;
        }

        public Builder setMtaAppKey(String mtaAppKey) {
            this.mMtaAppKey = mtaAppKey;
            return this;
        }

        public Builder setLicenseUserId(String userId) {
            this.mLicenseUserId = userId;
            return this;
        }

        public Builder setServerEnv(UniSDKShell.SERVER_ENV serverEnv) {
            this.mServerEnv = serverEnv;
            return this;
        }

        public Builder setLogClose(boolean isClose) {
            this.mIsCloseLog = isClose;
            return this;
        }

        public Builder setDebugEnable(boolean isDebug) {
            this.mIsDebug = isDebug;
            return this;
        }

        public Builder setLogFileMaxSize(int sizeBytes) {
            this.mXLogFileMaxSize = sizeBytes;
            return this;
        }

        public Builder setDisableHttpDns(boolean disable) {
            this.mIsDisableHttpDns = disable;
            return this;
        }

        public Builder setDisableAdCountdown(boolean disable) {
            this.mIsDisableAdCountdown = disable;
            return this;
        }

        /**
         * Sets the flag and the host together, so passing false still replaces the host.
         */
        public Builder setTestGetVInfo(boolean bTest, String host){
            this.mIsTestGetVInfo = bTest;
            this.mTestGetVInfoHost = host;
            return this;
        }

        public Builder setExternalCdnMode(int externalCdnMode) {
            this.mExternalCdnMode = externalCdnMode;
            return this;
        }

        /**
         * Replaces both proxy endpoints at once, overriding whatever proxySetting() found. Passing
         * an empty host and -1 ports gives the same values as having no proxy property.
         */
        public Builder setPoxy(String host, int port, String hostHttps, int portHttps){
            this.mProxyHost = host;
            this.mProxyPort = port;
            this.mProxyHostHttps = hostHttps;
            this.mProxyPortHttps = portHttps;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }

        /**
         * Static and independent of any builder the caller holds. The result has empty pt, pr,
         * channel, license and appKey, and the proxy comes from the system property.
         */
        public static InitConfig buildDefault() {
            Builder builder = new Builder();
            return new InitConfig(builder);
        }
    }
}
