package com.ss.android.ott.uisdk.resp;

import com.ss.android.ott.uisdk.bean.UserInfoBean;

import java.util.List;

/** An author's home: who it is, and which tabs (such as "video") the page has. */
public class UserHomeResponse {
    public String message;
    public UserInfoBean user_info;
    public List<String> tab_list;
}
