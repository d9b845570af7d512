/*
 * Helpers for the charge web pages. They add an encoded Q-UA parameter to URLs, build the JSON
 * string returned to page JS calls, and read screen size and resource ids from a Context. They
 * also set per-page WebView layer types from a stored config, build a script that loads a keydown
 * compatibility file, and pass charge states to the SDK's observable. fillLayerTypes fills a
 * caller-owned list that applyLayerType later reads, so the list must be filled before pages are
 * checked.
 */
package com.tencent.ktsdk.vipcharge;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Utils {

    private static final String TAG = "H5Utils";

    public static int screenWidth = 0;
    public static int screenHeight = 0;


    public static String appendQuaParam(String url) {
        // Appends only when the URL is non-null and lacks "&Q-UA=", so a second call adds nothing.
        // The fixed "&" separator expects an existing query: "p?a=1" becomes "p?a=1&Q-UA=" plus
        // the encoded value. A null URL comes back as null.
        if (url != null && -1 == url.indexOf("&Q-UA=")) {
            String pr = UniSDKShell.getPr();
            url = url + "&Q-UA=" + CommonShellAPI.getEncodeQua(pr);
        }
        return url;
    }

    // ret: 错误码，msg: 错误信息，data: 扩展字段
    public static String buildJsApiReturn(int ret, String msg, HashMap<String, Object> data) {

        // Produces {"ret":ret,"msg":msg,"data":{...}}. A null msg becomes "" and null or empty
        // data gives an empty object, so (0, null, null) yields {"ret":0,"msg":"","data":{}}.
        // putOpt skips entries whose value is null. If building fails, the initial empty retStr is
        // returned.
        JSONObject retJson = new JSONObject();
        String retStr = "";
        try {
            retJson.putOpt("ret", ret);
            retJson.putOpt("msg", (msg == null) ? "" : msg);

            JSONObject dataJson = new JSONObject();
            if (null != data && !data.isEmpty()) {
                for (Map.Entry<String, Object> item : data.entrySet()) {
                    dataJson.putOpt(item.getKey(), item.getValue());
                }
            }
            retJson.putOpt("data", dataJson);

            retStr = retJson.toString();

        } catch (JSONException e) {
            CommonLog.error(TAG, "getJSAPIReturnMsg error:" + e.getMessage());
        }

        CommonLog.info(TAG, "getJSAPIReturnMsg,value:" + retStr);
        return retStr;
    }

    /**
     * Width in pixels from the context's display metrics. A null context gives 0 instead of
     * throwing, as in getScreenHeight.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }


    /**
     * Looks a resource up by name in the app's own package. getIdentifier returns 0 when no such
     * layout exists, and getViewId does the same for ids.
     */
    public static int getLayoutId(Context context, String layoutId) {
        return context.getResources().getIdentifier(layoutId, "layout",  context.getPackageName());
    }

    public static int getViewId(Context context, String viewId) {
        return context.getResources().getIdentifier(viewId, "id", context.getPackageName());
    }


    /**
     * One config entry: a page value matched against the URL (or "allpages") and a layer type
     * string.
     */
    static class LayerTypeInfo {
        String page;
        String type;

        LayerTypeInfo() {
        }
    }

    /**
     * Replaces the list's contents with entries from the "h5_layer_type" config, shaped as
     * {"layer_type":[{"page":...,"type":...}]}. Missing keys read as empty strings. A JSON error
     * part-way stops the loop but keeps the entries already added. An empty config leaves the list
     * empty.
     */
    public static void fillLayerTypes(ArrayList<LayerTypeInfo> layerTypes) {
        if (null != layerTypes) {
            layerTypes.clear();
        }

        String layerTypesStr = CommonShellAPI.getStringForKey("h5_layer_type", "");
        CommonLog.info(TAG, "### getDeviceFunctionLayerType " + layerTypesStr);
        if (!TextUtils.isEmpty(layerTypesStr)) {
            try {
                JSONObject jsonObject = new JSONObject(layerTypesStr);
                JSONArray arr = jsonObject.optJSONArray("layer_type");

                if (null != arr ) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.getJSONObject(i);
                        LayerTypeInfo layerTypeItem = new LayerTypeInfo();
                        layerTypeItem.page = item.optString("page");
                        layerTypeItem.type = item.optString("type");

                        layerTypes.add(layerTypeItem);

                        CommonLog.info(TAG, "getDeviceFunctionLayerType " + layerTypeItem.page + "=" + layerTypeItem.type );

                    }
                }
            } catch (JSONException e) {
                CommonLog.error(TAG, "getDeviceFunctionLayerType error");
                e.printStackTrace();
            }
        }
    }

    // 对 url 含 page=xxx 或配置为 allpages 的项，按配置设置 WebView 的 layerType
    public static void applyLayerType(String url, WebView webView, ArrayList<LayerTypeInfo> layerTypes) {

        // Does nothing unless all inputs are present and the list has entries. Entries are applied
        // in list order, so when several match, the last matching "software" or "hardware" entry
        // wins. Any other type string leaves the layer type unchanged.
        if (!TextUtils.isEmpty(url) && null != webView && null != layerTypes && !layerTypes.isEmpty()) {

            for (LayerTypeInfo layerTypeItem : layerTypes) {
                String pageInfo = "page=" + layerTypeItem.page;
                CommonLog.info(TAG, "loadWebView check " + pageInfo);

                // A substring test: page "vip" matches any URL containing "page=vip". "allpages"
                // matches every URL.
                if (url.contains(pageInfo) || "allpages".equals(layerTypeItem.page)) {
                    CommonLog.info(TAG, "loadWebView this " + layerTypeItem.page + " use " + layerTypeItem.type);
                    if (TextUtils.equals(layerTypeItem.type, "software")) {
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        CommonLog.info(TAG, "loadWebView LAYER_TYPE_SOFTWARE ");
                    } else if (TextUtils.equals(layerTypeItem.type, "hardware")) {
                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        CommonLog.info(TAG, "loadWebView LAYER_TYPE_HARDWARE ");
                    }
                }
            }
        }
    }


    /**
     * Returns JavaScript source, not a URL. Run in a page, it adds a script element loading the
     * keydown compatibility file, with targetVersion as the v query value, so each version gives a
     * distinct src. It appends to document.body, so the page body must already exist.
     */
    public static String buildKeydownScript(String targetVersion) {

        StringBuilder builder = new StringBuilder();

        builder.append("var script = document.createElement(\"script\");");
        builder.append("script.type = \"text/javascript\";");

        builder.append("script.src = ")
                .append("\"")
                .append(ApiUrls.getProtocol())
                .append("cdn.example/kt/apk/js/keydown_compatible.js?v=")
                .append(targetVersion)
                .append("\";");

        builder.append("document.body.appendChild(script);");

        return builder.toString();
    }

    /**
     * Hands the state and its three arguments to the observable of the SDK's charge object. It
     * does nothing when either the charge object or its observable is null.
     */
    public static void notifyVipChargeObserver(VipChargeInterface.VipChargeState state, Object objArg1, Object objArg2, Object extra) {
        VipChargeInterface vipChargeInterface = TvTencentSdk.getInstance().getVipChargeObj();
        if(null != vipChargeInterface) {
            VipChargeInterface.VipChargeObservable chargeObservable = vipChargeInterface.getVipChargeObservable();
            if(null != chargeObservable) {
                chargeObservable.notifyObserver(state, objArg1, objArg2, extra);
            }
        }
    }

}
