package com.ktcp.tencent.volley;

import java.util.Map;

/** Replacement for the video SDK's Volley fork (not served): the store of earlier answers by key. */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders;
    }
}
