/*
 * Parses a config entry's value into an org.json JSONArray. It gives null when the value is
 * missing or is not a valid array.
 */
package com.ralsadex.cyberui.middleware.cloudconfig.bean;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONArrayCloudConfig extends BaseCloudConfig<JSONArray> {
    public JSONArrayCloudConfig(NetCloudConfigBean bean) {
        super(bean);
    }

    @Override
    public JSONArray getData() {
        JSONArray jsonObject = null;
        if(netBean.getValue()!=null){
            String jsonArr = netBean.getValue();
            try {
                // A new array is built on every call. A parse error is only printed, which leaves
                // the result null.
                jsonObject = new JSONArray(jsonArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
