package com.bytedance.ttnet;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.http.RequestContext;

import java.util.List;
import java.util.Map;

/** Stand-in for TTNet's generic API: GET and POST to any path of a service's host. */
public interface INetworkApi {
    @GET
    Call<String> doGet(boolean retry, @MaxLength int maxLength, @Url String path,
                       @QueryMap Map<String, String> queries, @HeaderList List<Header> headers,
                       @ExtraInfo Object extraInfo);

    @POST
    Call<String> postBody(@MaxLength int maxLength, @Url String path, @QueryMap Map<String, String> queries,
                          @Body TypedOutput body, @HeaderList List<Header> headers);

    @FormUrlEncoded
    @POST
    Call<String> doPost(@MaxLength int maxLength, @Url String path, @QueryMap Map<String, String> queries,
                        @FieldMap Map<String, String> fields, @HeaderList List<Header> headers,
                        @ExtraInfo RequestContext requestContext);
}
