/*
 * Carries three strings and renders them as a JSON object from toString, swallowing any
 * JSONException and returning the keys put before it.
 */
package com.ralsadex.adsdk.info;

import org.json.JSONException;
import org.json.JSONObject;

public class PvInfo {
    public String doman = "";
    public String code = "";
    public String urlmd5 = "";

    @Override
    public String toString() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("doman", doman);
            jsonObj.put("code", code);
            jsonObj.put("urlmd5", urlmd5);
        } catch (JSONException e) {
        }
        return jsonObj.toString();
    }
}
