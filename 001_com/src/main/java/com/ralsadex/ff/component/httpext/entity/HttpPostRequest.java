/*
 * POST request that carries a JSON body, a form map, or both, and is built through its Builder.
 * Both URL fields start equal to the builder's full URL.
 */
package com.ralsadex.ff.component.httpext.entity;

import java.util.Map;

import org.json.JSONObject;

public class HttpPostRequest extends HttpRequest {

    private JSONObject mBodyJson;

    private Map<String, String> mFormMap;

    /**
     * Leaves the URLs, body and form map null.
     */
    public HttpPostRequest() {
        super();
    }

    /**
     * Setting url and originalUrl from the same value lets a later setUrl change only the current
     * URL. This builder has no key-check option, so needCheckKey stays false.
     */
    public HttpPostRequest(Builder builder) {
        super();
        url = builder.originalUrl;
        originalUrl = builder.originalUrl;
        mBodyJson = builder.mBodyJson;
        mFormMap = builder.mFormMap;
    }

    public JSONObject getBody() {
        return mBodyJson;
    }

    public Map<String, String> getFormMap() {
        return mFormMap;
    }

    public static class Builder {

        private String originalUrl;

        private JSONObject mBodyJson;

        private Map<String, String> mFormMap;

        public Builder() {

        }

        public Builder fullUrl(String fullUrl) {
            this.originalUrl = fullUrl;
            return this;
        }

        public Builder bodyJson(JSONObject mBodyJson) {
            this.mBodyJson = mBodyJson;
            return this;
        }

        public Builder formBody(Map<String, String> mFormMap) {
            // The map is stored by reference, so later changes to it show in the request.
            this.mFormMap = mFormMap;
            return this;
        }

        public HttpPostRequest build() {
            return new HttpPostRequest(this);
        }
    }
}
