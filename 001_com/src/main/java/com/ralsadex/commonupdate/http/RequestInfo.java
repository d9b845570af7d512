/*
 * Holds everything needed to describe one HTTP request: target URL, method, body encoding,
 * headers, key-value parameters and POST file parameters. Subclasses fill it through the add and
 * set methods, and a sender reads it back through the getters and the has checks, which treat a
 * null map and an empty map alike as absent. The getters return the live maps held in the fields,
 * so changes made through them show up in later reads.
 */
package com.ralsadex.commonupdate.http;

import android.text.TextUtils;

import com.ralsadex.commonupdate.utils.LogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * http请求参数结构信息<br>
 * 所有请求参数均为key-value
 */
public class RequestInfo {

    /**
     * GET is the initial value of method. setMethod stores any string, and these two constants are
     * simply the ones named here.
     */
    public final static String GET = "GET";

    /**
     * http post
     */
    public final static String POST = "POST";

    /**
     * 请求URL地址
     */
    protected String url = null;

    /**
     * Post encode
     */
    protected String encoding = "UTF-8";

    /**
     * http method
     */
    protected String method = GET;

    /**
     * http请求头（Key-Value型）
     */
    private Map<String, String> headers = null;

    /**
     * http请求参数（Key-Value型）
     */
    private Map<String, Object> parameters = null;

    /**
     * http请求文件参数（Key-File型）
     */
    private Map<String, File> fileParameter = new HashMap<String, File>();

    public RequestInfo() {
        initMaps();
    }

    public RequestInfo(String url) {
        initMaps();
        this.url = url;
    }

    /**
     * Both constructors call this, so headers and parameters are non-null right after
     * construction. fileParameter is created at its declaration instead, so it exists even if a
     * subclass overrides this method.
     */
    protected void initMaps() {
        parameters = new HashMap<String, Object>();
        headers = new HashMap<String, String>();
    }

    /**
     * 添加post请求下的文件参数 [该方法仅适用POST请求]
     */
    public void addFileParameter(String name, String path) {
        // An empty path and a path to a file that does not exist are both dropped without notice.
        // Only an existing file is stored, and it replaces any earlier file under the same name.
        if (!TextUtils.isEmpty(path)) {
            final File file = new File(path);
            if (file.exists()) {
                fileParameter.put(name, file);
                LogHelper.i("Request", "addFileParameter");
            }
        }
    }

    /**
     * 添加post请求下的文件参数 [该方法仅适用POST请求]
     */
    public void addParameter(String name, File file) {
        // Unlike addFileParameter, this stores the File as given without checking that it exists,
        // so a null or missing file can end up in the map.
        fileParameter.put(name, file);
    }

    /**
     * 添加请求Http头
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * 添加请求参数
     */
    public void addParameter(String name, Object value) {
        // A repeated name overwrites the earlier value. This needs a non-null parameters map,
        // which setParameters(null) would take away.
        parameters.put(name, value);
    }

    /**
     * 批量添加请求参数，keys与values要一一对应，异常由调用者处理
     * 
     * @param keys
     *            请求参数key
     * @param values
     *            请求参数value
     */
    public void addParameter(String[] keys, String[] values) {
        // The loop runs over keys only, so values must be at least as long as keys or an
        // ArrayIndexOutOfBoundsException escapes, and extra values are ignored. For example, keys
        // {a,b} with values {1,2,3} adds a=1 and b=2.
        for (int i = 0; i < keys.length; i++) {
            addParameter(keys[i], values[i]);
        }
    }

    public void clearParameters() {

        // Headers are kept; only body and file parameters are emptied. The parameters null check
        // covers a map that was replaced by setParameters(null).
        if (parameters != null) {
            parameters.clear();
        }
        if (fileParameter != null) {
            fileParameter.clear();
        }
    }

    public String getEncoding() {
        return encoding;
    }

    public Map<String, File> getFileParameter() {
        return fileParameter;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasFileParameter() {
        return fileParameter != null && fileParameter.size() > 0;
    }

    /**
     * 判断是否有http请求头
     */
    public boolean hasHeader() {
        return headers != null && headers.size() > 0;
    }

    /**
     * 判断是否有http请求参数
     */
    public boolean hasParameters() {
        return parameters != null && parameters.size() > 0;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * 设置请求方式Get/POST
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * This replaces the map reference itself and drops anything added before. The caller's map is
     * used directly, so later addParameter calls write into it.
     */
    public void setParameters(Map<String, Object> params) {
        this.parameters = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestInfo{");
        sb.append("url='").append(url).append('\'');
        sb.append(", encoding='").append(encoding).append('\'');
        sb.append(", method='").append(method).append('\'');
        sb.append(", headers=").append(headers);
        sb.append(", parameters=").append(parameters);
        sb.append(", fileParameter=").append(fileParameter);
        sb.append('}');
        return sb.toString();
    }

}
