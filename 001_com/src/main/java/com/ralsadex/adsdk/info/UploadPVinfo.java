/*
 * Bundles four strings into a JSON object in toString, swallowing any JSONException.
 */
package com.ralsadex.adsdk.info;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPVinfo {
    public String adId = "";
    public String pvInfo = "";
    public String adMd5 = "";
    public String rquestTime  = "";


    @Override
    public String toString() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("adId",adId);
            // pvInfo goes in as a plain string, so JSON text stored there shows up as an escaped
            // string value, not as a nested object.
            jsonObj.put("pvInfo",pvInfo);
            jsonObj.put("adMd5",adMd5);
            jsonObj.put("rquestTime",rquestTime);
        } catch (JSONException e) {
        }
        return jsonObj.toString();
    }
}
