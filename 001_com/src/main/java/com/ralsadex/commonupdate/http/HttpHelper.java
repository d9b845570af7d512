/*
 * Sends update requests through one shared OkHttpClient and returns the raw Response, or null when
 * the call fails with an IOException. A GET puts the parameters into the query string and copies
 * the headers. Any other method posts a multipart form when files are attached, or otherwise a
 * JSON body built by mapToJson and listToJson. DownloadTask2 and HttpEngine reach it through the
 * static invoke and invokeGsonResponse.
 */
package com.ralsadex.commonupdate.http;

import com.ralsadex.commonupdate.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpHelper {

    public static final String TAG = LogHelper.makeLogTag(HttpHelper.class);

    private static HttpHelper instance; //http连接工具类

    private OkHttpClient client; //联网请求的客户端

    private HttpHelper() {

        // Connects and writes time out after 15 seconds and reads after 30; a timeout during the
        // call surfaces as an IOException in execute2 and yields a null response.
        OkHttpClient.Builder builder = new OkHttpClient
                .Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);

        client = builder.build();

    }

    private static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when the network call fails.
     */
    public static Response invoke(RequestInfo requestInfo) {
        return HttpHelper.getInstance().execute2(requestInfo);
    }

    /**
     * Always returns a wrapper, even when the request failed; GsonResponse handles the null
     * response.
     */
    public static GsonResponse invokeGsonResponse(RequestInfo requestInfo) {
        GsonResponse response = new GsonResponse();
        response.setResponse(HttpHelper.getInstance().execute2(requestInfo));
        return response;
    }

    /**
     * Turns a list into JSON text. The org.json JSONArray is used only to classify each element,
     * with Maps showing up as JSONObject and nested lists as JSONArray, while the original element
     * is what gets rendered. Every other value is written in quotes as text, e.g. the list 1, a
     * becomes ["1","a"].
     */
    public String listToJson(List list) {
        StringBuilder json = new StringBuilder();
        json.append("[");
        JSONArray array = new JSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) instanceof JSONObject) {
                json.append(mapToJson((Map) list.get(i)));
            } else if (array.opt(i) instanceof JSONArray) {
                json.append(listToJson((List) list.get(i)));
            } else {
                json.append("\"");
                json.append(array.opt(i));
                json.append("\"");
            }

            if (i < array.length() - 1) {
                json.append(",");
            }
        }
        json.append("]");
        return json.toString();
    }

    /**
     * Renders each entry as a quoted key and a value. Nested Maps and Lists recurse, and
     * everything else is quoted text, so a number 3 becomes "3" and a null value becomes "null".
     */
    public String mapToJson(Map<String, Object> map) {
        StringBuilder json = new StringBuilder();
        json.append("{");
        // A second iterator over the same entry set is advanced in step with the loop, only to
        // tell whether the current entry is the last and needs no trailing comma.
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object obj = entry.getValue();
            if (obj instanceof Map) {
                String value = mapToJson((Map) obj);
                json.append("\"");
                json.append(key);
                json.append("\":");
                json.append(value);

            } else if (obj instanceof List) {
                String value = listToJson((List) obj);
                json.append("\"");
                json.append(key);
                json.append("\":");
                json.append(value);

            } else {
                json.append("\"");
                json.append(key);
                json.append("\":\"");
                json.append(obj);
                json.append("\"");
            }
            iterator.next();
            if (iterator.hasNext()) {
                json.append(",");
            }
        }
        json.append("}");
        return json.toString();
    }

    private Response execute2(RequestInfo requestInfo) {
        Request request = null;

        if ("GET".equals(requestInfo.getMethod())) {
            String mUrl = requestInfo.getUrl();
            if (requestInfo.hasParameters()) {
                // Builds a=1&b=2 by prefixing each pair with & and cutting off the first one;
                // values are appended in their toString form.
                mUrl += "?";
                String paramUrl = "";
                for (String key : requestInfo.getParameters().keySet()) {
                    paramUrl += "&" + key + "=" + requestInfo.getParameters().get(key);
                }
                mUrl += paramUrl.substring(1);
            }
            Request.Builder builder = new Request.Builder().url(mUrl);

            //add header info
            if (requestInfo.hasHeader()) {
                // Headers, such as the Range set by DownloadTask2, are copied here; entries with a
                // null value are skipped.
                Map<String, String> headerMap = requestInfo.getHeaders();
                for (String key : headerMap.keySet()) {
                    String value = headerMap.get(key);
                    if (value != null) {
                        builder.addHeader(key, value);
                    }
                }
            }

            request = builder.build();
        } else {
            RequestBody body;
            // Any attached file switches the whole POST to multipart/form-data, with plain
            // parameters sent as text parts.
            if (requestInfo.hasFileParameter()) {
                MultipartBody.Builder multipBodyBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                if (requestInfo.hasParameters()) {
                    Map<String, Object> params = requestInfo.getParameters();
                    for (String key : params.keySet()) {
                        Headers headers = Headers.of("Content-Disposition",
                                "form-data; name=\"" + key + "\"");
                        // A null media type leaves the part without a Content-Type; the value is
                        // sent as its toString text.
                        RequestBody requestBody = RequestBody.create(null, params.get(key).toString());
                        multipBodyBuilder.addPart(headers, requestBody);
                    }
                }

                if (requestInfo.hasFileParameter()) {
                    Map<String, File> fileParams = requestInfo.getFileParameter();
                    for (String key : fileParams.keySet()) {
                        File file = fileParams.get(key);
                        String fileName = file.getName();
                        // The content type is guessed from the file name's extension, falling back
                        // to application/octet-stream when it is unknown.
                        String contentType = URLConnection.getFileNameMap()
                                .getContentTypeFor(fileName);
                        contentType = (contentType == null ? "application/octet-stream"
                                : contentType);
                        RequestBody fileBody = RequestBody
                                .create(MediaType.parse(contentType), file);
                        Headers headers = Headers.of("Content-Disposition",
                                "form-data; name=\"" + key + "\"; filename=\""
                                        + fileName + "\"");
                        multipBodyBuilder.addPart(headers, fileBody);
                    }
                }
                RequestBody multipartBody = multipBodyBuilder.build();
                request = new Request.Builder().url(requestInfo.getUrl())
                        .post(multipartBody).build();
            } else {
                // With no parameters, the POST still sends a JSON body, an empty string.
                String json = "";
                if (requestInfo.hasParameters()) {
                    try {
                        json = mapToJson(requestInfo.getParameters());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                body = RequestBody.create(MediaType.parse(
                        "application/json; charset=utf-8"), json);
                request = new Request.Builder().url(requestInfo.getUrl()).post(body).build();
            }

        }

        Response response = null;
        if (request != null) {
            LogHelper.v(TAG, "http request");
            try {
                // execute runs synchronously on the calling thread; callers in this package run it
                // on HttpEngine's handler thread.
                response = client.newCall(request).execute();
            } catch (IOException e) {
                LogHelper.e(TAG, "http or https error： " + e.getMessage());
                e.printStackTrace();
            }
        }

        return response;
    }

    //定义下载的回调接口
    public interface OnDownloadListener {
        /**
         * Receives download progress as an int; the interface also reports success and failure.
         */
        public void onDownloading(int progress);
        public void onDownloadSuccess();
        public void onDownloadFailed();
    }

}
