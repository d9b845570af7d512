package com.ralsadex.cyberui.middleware.util.KVStorage;

/**
 * 本地 K-V 设置
 * @param <K>
 * @param <V>
 */
public interface LocalKVStorage<K, V> {
    /**
     * Minimal key-value contract. Each implementation decides persistence and the result for
     * absent keys.
     */
    void save(K key, V value);

    V get(K key);

    void clean();
}
