/*
 * Retrofit service. Each method takes its full address via @Url and returns an RxJava Observable
 * of a raw string, a PluginList, or, for a POST with a body, a PluginUpgradeList.
 */
package com.ralsadex.plugin.data.api;

import com.ralsadex.plugin.data.entity.PluginList;
import com.ralsadex.plugin.data.entity.PluginUpgradeList;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IPluginApi {
  @GET
  Observable<String> getPluginJson(@Url String fileUrl);

  @GET
  Observable<PluginList> getPluginList(@Url String fileUrl);

  @POST
  Observable<PluginUpgradeList> getPluginUpgradeList(@Url String fileUrl, @Body RequestBody body);
}
