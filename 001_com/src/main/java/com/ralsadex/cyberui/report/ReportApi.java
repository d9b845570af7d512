/*
 * Retrofit interface for a form-encoded POST whose target URL is supplied on each call and whose
 * map entries become form fields.
 */
package com.ralsadex.cyberui.report;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ReportApi {

    @FormUrlEncoded
    @POST
    Observable<String> postErrorData(@Url String url, @FieldMap Map<String, String> map);



}
