/*
 * Holds one page of an author's videos as the server returns it: a message, whether more pages
 * follow, and the videos.
 */
package com.ss.android.ott.uisdk.resp;

import com.ss.android.ott.uisdk.bean.StreamBean;

import java.util.List;

/** A page of an author's videos. */
public class AuthorVideoListJson {
    private String message;
    private boolean has_more;
    private List<StreamBean> data;

    public String getMessage() {
        return message;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public List<StreamBean> getData() {
        return data;
    }
}
