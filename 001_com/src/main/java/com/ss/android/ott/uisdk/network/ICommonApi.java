/*
 * Declares a service over the bytedance retrofit2 library that is not tied to any path. Every
 * method takes the full URL at call time, a response length cap and a header list, and returns a
 * Call for the caller to run. The methods differ in HTTP verb, in how data is sent (a TypedOutput
 * body, form fields or query maps), in whether the reply is streamed, and in whether they take a
 * common-parameter flag or extra info.
 */
package com.ss.android.ott.uisdk.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.util.List;
import java.util.Map;

/**
 * 通用网络模型，与Path无关。
 *
 *  可作为基础Api
 */
public interface ICommonApi {

    /**
     * Returns the reply body as a String, and the flag decides whether common parameters are
     * added.
     */
    @GET
    Call<String> get(@MaxLength final int maxResponseLen,
                     @Url final String url,
                     @HeaderList final List<Header> headerList,
                     @AddCommonParam boolean addCommonParam);

    /**
     * Sends a raw TypedOutput body and reads the reply as a String.
     */
    @POST
    Call<String> postData(@MaxLength final int maxResponseLen,
                          @Url final String url,
                          @Body final TypedOutput content,
                          @HeaderList List<Header> headerList,
                          @AddCommonParam boolean addCommonParam);

    /**
     * Has the same request shape as postData, but returns the TypedInput undecoded, so the caller
     * reads and decodes the body.
     */
    @POST
    Call<TypedInput> postJsonData(@MaxLength final int maxResponseLen,
                                  @Url final String url,
                                  @Body final TypedOutput content,
                                  @HeaderList List<Header> headerList,
                                  @AddCommonParam boolean paramsNeeded);

    @POST
    @Streaming
    Call<TypedInput> postPbData(@MaxLength final int maxResponseLen,
                                @Url final String url,
                                @Body final TypedOutput content,
                                @HeaderList List<Header> headerList,
                                @AddCommonParam boolean paramsNeeded);

    /**
     * Identical to postPbData except that the reply is not streamed.
     */
    @POST
    Call<TypedInput> postPbDataNoStream(@MaxLength final int maxResponseLen,
                                        @Url final String url,
                                        @Body final TypedOutput content,
                                        @HeaderList List<Header> headerList,
                                        @AddCommonParam boolean paramsNeeded);

    @HTTP(method = "DELETE", hasBody = true)
    Call<TypedInput> deleteJsonData(@MaxLength final int maxResponseLen,
                                    @Url final String url,
                                    @Body final TypedOutput content,
                                    @HeaderList List<Header> headerList,
                                    @AddCommonParam boolean paramsNeeded);

    /**
     * Form-encodes each map entry as a field and returns the reply as a String.
     */
    @FormUrlEncoded
    @POST
    Call<String> postForm(@MaxLength final int maxResponseLen,
                          @Url final String url,
                          @FieldMap final Map<String, String> fieldsForm,
                          @HeaderList List<Header> headerList,
                          @AddCommonParam boolean paramsNeeded);

    /**
     * Puts queryMap into the URL and params into the form body, and takes extraInfo instead of a
     * common-parameter flag.
     */
    @FormUrlEncoded
    @POST
    Call<TypedInput> postRawPb(@MaxLength final int maxResponseLen,
                               @Url final String url,
                               @QueryMap final Map<String, String> queryMap,
                               @FieldMap(encode = true) final Map<String, String> params,
                               @HeaderList List<Header> headerList,
                               @ExtraInfo Object extraInfo);

    /**
     * Streaming counterpart of postRawPb, with the same parameters.
     */
    @FormUrlEncoded
    @POST
    @Streaming
    Call<TypedInput> postStream(@MaxLength final int maxResponseLen,
                                @Url final String url,
                                @QueryMap final Map<String, String> queryMap,
                                @FieldMap(encode = true) final Map<String, String> params,
                                @HeaderList List<Header> headerList,
                                @ExtraInfo Object extraInfo);

    /**
     * Takes the common-parameter flag as its first argument and sends all request data as query
     * parameters.
     */
    @GET
    Call<TypedInput> getRawPb(@AddCommonParam boolean commonParamsNeeded,
                              @MaxLength final int maxResponseLen,
                              @Url final String url,
                              @QueryMap(encode = true) final Map<String, String> queryMap,
                              @HeaderList List<Header> headerList,
                              @ExtraInfo Object extraInfo);

    /**
     * Streaming counterpart of getRawPb.
     */
    @GET
    @Streaming
    Call<TypedInput> getStream(@AddCommonParam boolean commonParamsNeeded,
                               @MaxLength final int maxResponseLen,
                               @Url final String url,
                               @QueryMap(encode = true) final Map<String, String> queryMap,
                               @HeaderList List<Header> headerList,
                               @ExtraInfo Object extraInfo);

    @HTTP(method = "PUT", hasBody = true)
    Call<TypedInput> putJsonData(@MaxLength final int maxResponseLen,
                                 @Url final String url,
                                 @Body final TypedOutput content,
                                 @HeaderList List<Header> headerList,
                                 @AddCommonParam boolean paramsNeeded);

}
