/*
 * Uploads the request's file as a single multipart POST to its full URL through HttpCore's shared
 * Retrofit instance, with the header l-rsa: 0. The raw String Response comes back as an
 * Observable.
 */
package com.ralsadex.ff.component.httpext.business;

import com.ralsadex.ff.component.core.http.core.HttpCore;
import com.ralsadex.ff.component.httpext.core.WrapperBaseApi;
import com.ralsadex.ff.component.httpext.entity.HttpUploadRequest;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public class HttpUploadApi extends WrapperBaseApi<HttpUploadRequest, Response<String>> {
    public HttpUploadApi(HttpUploadRequest request) {
        super(request);
    }

    @Override
    public Observable<Response<String>> buildObservable() {
        // 这个需要再把文件整合然后在上传
        RequestBody imagePart = RequestBody.create(MediaType.parse("multipart/form-data"), mRequest.getFile());
        // The part is named "file" and takes the file's own name as its filename. The file's bytes
        // are read when OkHttp writes the request, not here. getFile() must be non-null, since its
        // name is read on this line.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", mRequest.getFile().getName(), imagePart);
        return getRetrofit().create(Api.class).upLoad(mRequest.getFullUrl(), part);
    }

    @Override
    protected Retrofit getRetrofit() {
        return HttpCore.getInstance().getRetrofit();
    }

    public interface Api {
        @Headers("l-rsa: 0")
        @Multipart
        @POST
        Observable<Response<String>> upLoad(@Url String url, @Part MultipartBody.Part file);
    }
}
