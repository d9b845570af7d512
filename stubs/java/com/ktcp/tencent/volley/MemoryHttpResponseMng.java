package com.ktcp.tencent.volley;

import java.util.HashMap;
import java.util.Map;

/** Replacement for the video SDK's Volley fork (not served): the answers kept in memory by cache key, the queue's cache. */
public class MemoryHttpResponseMng implements Cache {
    private static final MemoryHttpResponseMng instance = new MemoryHttpResponseMng();

    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public static MemoryHttpResponseMng getInstance() {
        return instance;
    }

    @Override
    public synchronized Entry get(String key) {
        return key == null ? null : entries.get(key);
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        if (key != null && entry != null) {
            entries.put(key, entry);
        }
    }

    @Override
    public synchronized void remove(String key) {
        entries.remove(key);
    }

    public void removeMemoryResponse(String key) {
        remove(key);
    }
}
