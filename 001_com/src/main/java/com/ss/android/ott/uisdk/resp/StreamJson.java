package com.ss.android.ott.uisdk.resp;

import java.util.List;

/** A page of a video stream: each item holds one video as JSON text. */
public class StreamJson {
    private String message;
    private boolean has_more;
    private List<Item> data;

    public String getMessage() {
        return message;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        public int code;
        public String content;
    }
}
