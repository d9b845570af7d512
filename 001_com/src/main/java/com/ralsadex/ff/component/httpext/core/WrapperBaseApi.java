/*
 * Base API that keeps the request given at construction and exposes it.
 */
package com.ralsadex.ff.component.httpext.core;

import com.ralsadex.ff.component.core.http.api.BaseApi;
import com.ralsadex.ff.component.httpext.entity.HttpRequest;

public abstract class WrapperBaseApi<Request extends HttpRequest, T> extends BaseApi<T> {

    protected Request mRequest;

    public WrapperBaseApi(Request request) {
        this.mRequest = request;
    }

    public String getFullUrl() {
        // Returns the request's current URL, which follows any setUrl call rather than the
        // original URL.
        return mRequest.getFullUrl();
    }

    public Request getRequest() {
        return mRequest;
    }

}
