package com.tencent.tads.main;

import com.tencent.tads.view.TadServiceHandler;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/** Stand-in for the ad SDK's app settings (the ad SDK can't be had): keeps what it is given. */
public class AppAdConfig {
    private static final AppAdConfig instance = new AppAdConfig();

    private TadServiceHandler adServiceHandler;

    public static AppAdConfig getInstance() {
        return instance;
    }

    public void setHostnameVerifier(HostnameVerifier verifier) {
    }

    public void setSSLSocketFactory(SSLSocketFactory factory) {
    }

    public void setEnableVipCountdown(boolean enable) {
    }

    public void setEnableLoginFreeAd(boolean enable) {
    }

    /** Rich media ads: none without the ad SDK. */
    public boolean isSupportRichMedia() {
        return false;
    }

    public void setAdServiceHandler(TadServiceHandler handler) {
        adServiceHandler = handler;
    }
}
