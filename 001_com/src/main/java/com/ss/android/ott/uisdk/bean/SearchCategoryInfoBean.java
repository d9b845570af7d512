package com.ss.android.ott.uisdk.bean;

import java.io.Serializable;

/** The search entry of a channel: the category that search goes to. */
public class SearchCategoryInfoBean implements Serializable {
    public String category;
    public String name;
}
