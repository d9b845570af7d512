package com.ss.android.ott.uisdk.longvideo.utils;

import com.ss.android.ott.uisdk.bean.SearchCategoryInfoBean;

import java.util.HashMap;
import java.util.Map;

/** The search entry of each feed category, as the last first-page answer gave it. */
public class SearchCategoryStore {
    private static final Map<String, SearchCategoryInfoBean> STORE = new HashMap<>();

    public static synchronized void save(SearchCategoryInfoBean info, String category) {
        if (info == null) {
            STORE.remove(category);
        } else {
            STORE.put(category, info);
        }
    }
}
