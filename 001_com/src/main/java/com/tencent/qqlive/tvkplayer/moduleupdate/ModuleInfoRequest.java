/*
 * Requests a module's update config over HTTP and parses it into a TVKModuleInfo.
 * requestModuleInfo builds the query URL with ModuleRequestUrlBuilder, tries the GET at most
 * twice, and strips a wrapper from the response text. It then checks ret, the module name and the
 * CPU ABI before filling in version, download URL and MD5. Failed checks throw, while JSON parse
 * errors return null.
 */
package com.tencent.qqlive.tvkplayer.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 * 云控配置请求类
 *
 */

public final class ModuleInfoRequest {

    private Context context;

    public ModuleInfoRequest(Context context)
    {
        this.context = context;
    }

    /**
     * 请求Module信息
     *
     * @param remoteUrl the request url
     * @param moduleName request module name
     * @param currentVersion current client version.
     * @param cpuArch request cpu abi
     *
     * @return module info, or null if the response could not be parsed.
     */
    public TVKModuleInfo requestModuleInfo(String remoteUrl, String moduleName
            , String currentVersion, String cpuArch)
            throws Exception {
        // All four inputs must be non-empty; otherwise control falls through to the
        // IllegalArgumentException at the end.
        if (!TextUtils.isEmpty(remoteUrl) && !TextUtils.isEmpty(cpuArch)
                &&
                !TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(currentVersion)) {
            ModuleRequestUrlBuilder requestUrlFactory = new ModuleRequestUrlBuilder(
                    context);
            String url = requestUrlFactory.buildRequestUrl(remoteUrl, moduleName
                    , currentVersion);

            Logger2.info("TPModuleU[TVKModuleInfoRequest]", "module request url:" + url);

            ITVKHttpProcessor.HttpResponse response = null;
            // At most two attempts, each with a 5000 ms timeout; only an
            // InvalidResponseCodeException leads to a retry, and any other exception leaves the
            // method at once.
            for (int n = 0; n < 2; ++n) {
                try {
                    response = TVKHttpManager.getInstance().getSync(url,
                            null, 5000);
                    break;
                } catch (ITVKHttpProcessor.InvalidResponseCodeException e) {
                    e.printStackTrace();
                }
            }

            // Reached only when both attempts ended with an invalid response code.
            if (response == null) {
                throw new Exception("module config request err.");
            }

            TVKModuleInfo finalConfig;
            try {
                TVKModuleInfo moduleConfigBean = new TVKModuleInfo();
                String responseText = new String(response.mData, Charset.forName("UTF-8"));
                Logger2.info("TPModuleU[TVKModuleInfoRequest]", "module response:" + responseText);
                // strip the 13-character prefix and the trailing character around the JSON body
                responseText = responseText.substring(13, responseText.length() - 1);
                // For a 20-character text, substring(13, 19) keeps characters 13 through 18; text
                // of 13 characters or fewer makes substring throw StringIndexOutOfBoundsException,
                // which nothing here catches.
                JSONObject json = new JSONObject(responseText);

                // A missing ret makes getInt throw JSONException, so the method returns null
                // instead of throwing.
                int ret = json.getInt("ret");
                // A non-zero ret throws a plain Exception; the JSONException catch does not cover
                // it, so it reaches the caller.
                if (ret != 0) {
                    throw new Exception("config.ret=" + ret);
                }

                // name match check
                String path = json.getString("module_name");
                if (!path.equals(moduleName)) {
                    throw new Exception("config.c_so_name=" + path);
                }

                moduleConfigBean.setModuleName(moduleName);
                moduleConfigBean.setVersion(json.getString("update_ver"));

                // cpuArch match check
                int pos;
                JSONArray arrayAbis = json.getJSONArray("module_info");
                // The first entry whose cpu_abi equals cpuArch exactly supplies the url and md5,
                // and later entries for the same ABI are ignored.
                for (pos = 0; pos < arrayAbis.length(); ++pos) {
                    if (arrayAbis.getJSONObject(pos).getString(
                            "cpu_abi").equals(cpuArch)) {
                        moduleConfigBean.setCpuArch(cpuArch);
                        moduleConfigBean.setUrl(arrayAbis.getJSONObject(pos).getString("url"));
                        moduleConfigBean.setMd5(arrayAbis.getJSONObject(pos).getString("md5"));
                        break;
                    }
                }
                // pos equals the array length only when the loop ended without a match; an empty
                // module_info array also ends here.
                if (pos == arrayAbis.length()) {
                    throw new Exception("not found " + cpuArch + " library.");
                }

                finalConfig = moduleConfigBean;
            } catch (JSONException e) {
                e.printStackTrace();
                finalConfig = null;
            }

            return finalConfig;
        }
        throw new IllegalArgumentException(remoteUrl + "," + cpuArch + "," + moduleName
        + "," + currentVersion);
    }
}
