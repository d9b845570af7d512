package com.bytedance.retrofit2;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.http.HeaderMap;

/**
 * Stand-in for the ByteDance Retrofit fork's service builder: makes an object of an interface
 * whose methods carry the fork's annotations (com.bytedance.retrofit2.http); each call is handed
 * on to Square's Retrofit 2 over the given OkHttp 3 client. A body of type String is read as
 * UTF-8 text, one of type TypedInput as bytes; an answer that isn't 2xx throws
 * HttpResponseException.
 */
public final class ServiceFactory {
    /** The requests that Retrofit 2 sends for the fork's annotations. */
    interface Raw {
        @retrofit2.http.GET
        retrofit2.Call<ResponseBody> get(@retrofit2.http.Url String url, @HeaderMap Map<String, String> headers);

        @retrofit2.http.HTTP(method = "POST", hasBody = true)
        retrofit2.Call<ResponseBody> post(@retrofit2.http.Url String url, @retrofit2.http.Body RequestBody body,
                                          @HeaderMap Map<String, String> headers);

        @retrofit2.http.HTTP(method = "PUT", hasBody = true)
        retrofit2.Call<ResponseBody> put(@retrofit2.http.Url String url, @retrofit2.http.Body RequestBody body,
                                         @HeaderMap Map<String, String> headers);

        @retrofit2.http.HTTP(method = "DELETE", hasBody = true)
        retrofit2.Call<ResponseBody> delete(@retrofit2.http.Url String url, @retrofit2.http.Body RequestBody body,
                                            @HeaderMap Map<String, String> headers);
    }

    private ServiceFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <S> S create(String baseUrl, OkHttpClient client, Class<S> service) {
        HttpUrl base = HttpUrl.get(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        Raw raw = new Retrofit.Builder().baseUrl(base).client(client).build().create(Raw.class);
        return (S) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(raw, args);
            }
            return newCall(base, raw, method, args == null ? new Object[0] : args);
        });
    }

    private static Call<Object> newCall(HttpUrl base, Raw raw, Method method, Object[] args) {
        String verb = "GET";
        String path = "";
        boolean hasBody = false;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        HTTP http = method.getAnnotation(HTTP.class);
        if (get != null) {
            path = get.value();
        } else if (post != null) {
            verb = "POST";
            path = post.value();
            hasBody = true;
        } else if (http != null) {
            verb = http.method();
            path = http.path();
            hasBody = http.hasBody();
        }
        Map<String, String> queries = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        FormBody.Builder form = null;
        RequestBody body = null;
        int maxLength = 0;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation a : annotations[i]) {
                Object arg = args[i];
                if (a instanceof Url && arg != null) {
                    path = (String) arg;
                } else if (a instanceof QueryMap && arg != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        queries.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                } else if (a instanceof FieldMap && arg != null) {
                    form = form == null ? new FormBody.Builder() : form;
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        if (((FieldMap) a).encode()) {
                            form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                        } else {
                            form.addEncoded(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                        }
                    }
                } else if (a instanceof Body && arg != null) {
                    body = toRequestBody((TypedOutput) arg);
                } else if (a instanceof HeaderList && arg != null) {
                    for (Object h : (List<?>) arg) {
                        headers.put(((Header) h).getName(), ((Header) h).getValue());
                    }
                } else if (a instanceof MaxLength) {
                    maxLength = (Integer) arg;
                } else if (a instanceof AddCommonParam && Boolean.TRUE.equals(arg)) {
                    NetworkParams.putCommonParams(queries, true);
                }
            }
        }
        if (hasBody && body == null) {
            body = form != null ? form.build() : RequestBody.create(null, new byte[0]);
        }
        HttpUrl resolved = base.resolve(path);
        if (resolved == null) {
            throw new IllegalArgumentException("bad url " + path);
        }
        HttpUrl.Builder url = resolved.newBuilder();
        for (Map.Entry<String, String> e : queries.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        String u = url.build().toString();
        final retrofit2.Call<ResponseBody> call;
        switch (verb) {
            case "POST":
                call = raw.post(u, body, headers);
                break;
            case "PUT":
                call = raw.put(u, body, headers);
                break;
            case "DELETE":
                call = raw.delete(u, body, headers);
                break;
            default:
                call = raw.get(u, headers);
        }
        Type type = method.getGenericReturnType();
        Type bodyType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
        return new SsCall(call, bodyType, maxLength);
    }

    private static RequestBody toRequestBody(TypedOutput out) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            out.writeTo(bytes);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return RequestBody.create(out.mimeType() == null ? null : MediaType.parse(out.mimeType()), bytes.toByteArray());
    }

    private static final class SsCall implements Call<Object> {
        private final retrofit2.Call<ResponseBody> call;
        private final Type bodyType;
        private final int maxLength;

        SsCall(retrofit2.Call<ResponseBody> call, Type bodyType, int maxLength) {
            this.call = call;
            this.bodyType = bodyType;
            this.maxLength = maxLength;
        }

        @Override
        public SsResponse<Object> execute() throws IOException {
            retrofit2.Response<ResponseBody> response = call.execute();
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            if (!response.isSuccessful()) {
                if (response.errorBody() != null) {
                    response.errorBody().close();
                }
                throw new HttpResponseException(response.code(), response.message());
            }
            ResponseBody rb = response.body();
            byte[] bytes = rb == null ? new byte[0] : read(rb);
            Object body = bodyType == TypedInput.class
                    ? new TypedByteArray(rb == null || rb.contentType() == null ? null : rb.contentType().toString(), bytes)
                    : new String(bytes, StandardCharsets.UTF_8);
            return new SsResponse<>(response.code(), headers, body);
        }

        private byte[] read(ResponseBody rb) throws IOException {
            try (InputStream in = rb.byteStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    if (maxLength > 0 && out.size() > maxLength) {
                        throw new IOException("response longer than " + maxLength + " bytes");
                    }
                }
                return out.toByteArray();
            }
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }
}
