/*
 * Wraps IPluginApi calls as BaseApi request objects. Each instance fixes its address, and its JSON
 * text where needed, at construction. buildObservable then creates the service through createApi
 * and returns the matching call.
 */
package com.ralsadex.plugin.data.api;

import com.ralsadex.ff.component.core.http.api.BaseApi;
import com.ralsadex.plugin.data.entity.PluginList;
import com.ralsadex.plugin.data.entity.PluginUpgradeList;

import io.reactivex.Observable;

public class PluginApiImpl {

    public static class PluginListImpl extends BaseApi<PluginList> {
        private String url;

        public PluginListImpl(String url) {
            this.url = url;
        }

        @Override
        public Observable<PluginList> buildObservable() {
            return createApi(IPluginApi.class).getPluginList(url);
        }
    }

    public static class PluginUpgradeListImpl extends BaseApi<PluginUpgradeList> {

        private String url;
        private String jsonParam;

        public PluginUpgradeListImpl(String url, String jsonParam) {
            this.url = url;
            this.jsonParam = jsonParam;
        }

        @Override
        public Observable<PluginUpgradeList> buildObservable() {
            // getJsonBody turns the stored JSON string into the RequestBody that the POST method
            // requires.
            return createApi(IPluginApi.class).getPluginUpgradeList(url, getJsonBody(jsonParam));
        }
    }
}
