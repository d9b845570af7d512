/*
 * Records the outcome of one ad request as twelve strings, each defaulting to empty. toString
 * serializes them into a flat JSON object whose keys equal the field names as written, including
 * rquestTime.
 */
package com.ralsadex.adsdk.info;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestInfos {
    //请求广告返回的广告id
    public String adId = "";
    //请求的地址
    public String server = "";
    //请求广告的返回码
    public String responseCode = "";
    //请求返回的广告物料内容
    public String adMd5 = "";
    //请求所用的时间
    public String rquestTime  = "";
    //请求广告的状态
    public String requestStatus = "";
    //广告位
    public String mediaId = "";
    //位置id
    public String locationId = "";
    //样式id
    public String styleId = "";
    //计划id
    public String planId = "";
    //广告id
    public String adInfoId = "";
    //创意id
    public String ideaContentId = "";

    @Override
    public String toString() {
        // Keys are put in declaration order. A field set to null is dropped from the JSON, because
        // Android's JSONObject.put removes the key when the value is null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("adId",adId);
            jsonObj.put("server",server);
            jsonObj.put("responseCode",responseCode);
            jsonObj.put("adMd5",adMd5);
            jsonObj.put("rquestTime",rquestTime);
            jsonObj.put("requestStatus",requestStatus);
            jsonObj.put("mediaId",mediaId);
            jsonObj.put("locationId",locationId);
            jsonObj.put("styleId",styleId);
            jsonObj.put("planId",planId);
            jsonObj.put("adInfoId",adInfoId);
            jsonObj.put("ideaContentId",ideaContentId);
        } catch (JSONException e) {
            // Only printed; the partly built object is still returned.
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
}
