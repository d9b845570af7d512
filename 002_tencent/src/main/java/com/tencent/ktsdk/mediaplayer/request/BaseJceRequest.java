/*
 * Base for JCE requests that builds the common cookie anew through CookieBuilder on each call and
 * leaves the CGI access-quality report empty.
 */
package com.tencent.ktsdk.mediaplayer.request;

import com.tencent.ktsdk.common.common.CookieBuilder;
import com.tencent.qqlivetv.tvnetwork.request.TvJceRequest;

public abstract class BaseJceRequest<T> extends TvJceRequest<T>{

    @Override
    public String getCommonCookie() {
        return CookieBuilder.buildCookie();
    }

    @Override
    public void reportCgiAccessQuality(String s, String s1, int i, int i1, int i2, int i3, int i4, int i5, String s2, int i6, int i7, int i8, int i9) {

    }
}
