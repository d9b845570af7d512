package com.ralsadex.adsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.adsdk.database.DataStorage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The cookies that the ad server sets on exposure reports (Set-Cookie), sent back with the next
 * requests; saveCookies keeps them across starts.
 */
public class AdCookieManager {
    private static final String COOKIES_KEY = "ad_cookies";
    private static AdCookieManager sInstance;
    private final Context mContext;
    private final Map<String, String> mCookies = new LinkedHashMap<>();

    private AdCookieManager(Context context) {
        mContext = context;
        for (String pair : DataStorage.getInstance(context).getString(COOKIES_KEY).split(";")) {
            add(pair);
        }
    }

    public static synchronized AdCookieManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdCookieManager(context);
        }
        return sInstance;
    }

    /**
     * Takes the cookie of a Set-Cookie value: its name=value pair (the attributes after it, such as
     * Path or Expires, are left out); a name set again takes the new value.
     */
    public synchronized void setCookies(String setCookie) {
        if (!TextUtils.isEmpty(setCookie)) {
            add(setCookie.split(";")[0]);
        }
    }

    private void add(String pair) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
            mCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    public synchronized void saveCookies() {
        DataStorage.getInstance(mContext).putString(COOKIES_KEY, getCookies());
    }

    /** The Cookie header: "name=value; name2=value2", or "" when there is none. */
    public synchronized String getCookies() {
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, String> cookie : mCookies.entrySet()) {
            header.append(header.length() == 0 ? "" : "; ").append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }
}
