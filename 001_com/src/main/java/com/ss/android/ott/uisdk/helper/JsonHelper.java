package com.ss.android.ott.uisdk.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.resp.StreamJson;

import java.util.ArrayList;
import java.util.List;

/** The shared Gson, under the names its callers use, and the parsing of stream pages. */
public class JsonHelper {
    public static final Gson GSON = GsonHolder.getGson();
    public static final Gson gson = GSON;
    public static final Gson instance = GSON;

    /**
     * The videos of a stream page, each marked with the category it came from and the request's
     * ids. Items that don't parse are left out; so are ads when skipAds.
     */
    public static List<StreamBean> parseStreamList(String category, String fromCategory, long albumId,
                                                   String requestId, StreamJson json, String searchId,
                                                   boolean skipAds) {
        List<StreamBean> out = new ArrayList<>();
        if (json == null || json.getData() == null) {
            return out;
        }
        for (StreamJson.Item item : json.getData()) {
            if (item == null || TextUtils.isEmpty(item.content)) {
                continue;
            }
            StreamBean bean;
            try {
                bean = GSON.fromJson(item.content, StreamBean.class);
            } catch (RuntimeException e) {
                continue;
            }
            if (bean == null || (skipAds && bean.clientAdType != 0)) {
                continue;
            }
            bean.businessModel.category_name = category;
            bean.businessModel.from_category_name = fromCategory;
            bean.businessModel.album_id = albumId;
            bean.businessModel.requestId = requestId;
            bean.businessModel.searchId = searchId;
            bean.businessModel.childGroupId = bean.group_id;
            out.add(bean);
        }
        return out;
    }
}
