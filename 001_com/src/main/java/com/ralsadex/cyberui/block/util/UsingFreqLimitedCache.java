/*
 * A size-bounded cache that holds values through weak references and counts how often each value
 * is fetched. When the cache is full, put first evicts the value with the lowest count. get with a
 * nonzero delta also searches neighbouring integer keys. With auto-reuse on, a miss on a full
 * cache takes the least-used value from its old slot and files it under the requested key. Both
 * maps are synchronized wrappers, and iteration over them locks the map explicitly. Subclasses
 * observe removals through onEntryRemoved.
 */
package com.ralsadex.cyberui.block.util;

import com.ralsadex.cyberui.middleware.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UsingFreqLimitedCache<K, V> {

    private String TAG = UsingFreqLimitedCache.class.getSimpleName();
    /**
     * Slots are keyed by hash(key), not by the key, so distinct keys whose hashes match share one
     * slot.
     */
    private final Map<Integer, Reference<Object>> map;
    /**
     * Use counts are keyed by the cached value itself (its equals/hashCode); put starts each one
     * at 1.
     */
    private final Map<Object, Integer> usingfreq;
    private final int sizeLimit;
    private boolean isAutoReusable = false;

    public UsingFreqLimitedCache(int sizeLimit, boolean isAutoReusable) {
        // A limit of zero or less is rejected.
        if (sizeLimit <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.sizeLimit = sizeLimit;
        this.isAutoReusable = isAutoReusable;
        this.map = Collections.synchronizedMap(new HashMap<Integer, Reference<Object>>());
        this.usingfreq = Collections.synchronizedMap(new HashMap<Object, Integer>());
    }

    public boolean put(K key, Object item) {
        int sizelt = getSizeLimit();
        // At the limit one least-used value is evicted first; if that frees no slot, for example
        // because the count map is empty, put stores nothing and returns false.
        if (size() >= sizelt) {
            makeLessFrequencyUsedValueOut(false);
        }
        if (size() < sizelt) {
            map.put(hash(key), createReference(item));
            // Re-putting a value already in the cache resets its count to 1.
            usingfreq.put(item, 1);
            return true;
        }
        return false;
    }

    private <T> T get(K key) {
        try {
            return get(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> T get(K key, int delta) throws Exception {
        // Neighbour search only makes sense for Integer keys, so any other key with a nonzero
        // delta throws.
        if (Math.abs(delta) > 0 && !(key instanceof Integer)) {
            throw new Exception("Invalid key && delta, key " + key + " delta:" + delta);
        }
        T objectRefence = null;
        int iKey = hash(key);
        Reference<Object> reference = map.get(iKey);
        if (reference == null) {
            // Scans from iKey-delta up to iKey+delta and stops at the first filled slot. Small
            // non-negative Integers hash to themselves, so key 10 with delta 2 checks slots 8, 9,
            // 11 and 12 in that order.
            for (int i = iKey - delta; i <= iKey + delta; i++) {
                if (iKey != i) {
                    reference = map.get(i);
                    if (reference != null) {
                        break;
                    }
                }
            }
        }

        if (reference != null) {
            // The referent may already have been collected, in which case null is returned and no
            // count changes.
            objectRefence = (T) reference.get();
            Integer freq = usingfreq.get(objectRefence);
            if (freq != null) {
                usingfreq.put(objectRefence, freq + 1);
            }


        } else {

            /**
             * AutoReuse 相关
             */
            // 本次请求为首次创建
            if (size() >= getSizeLimit() && isAutoReusable) {
                objectRefence = (T) makeLessFrequencyUsedValueOut(true);
                if (objectRefence != null) {
                    put(key, objectRefence);
                }
            }
        }
        return objectRefence;
    }


    /**
     * Nothing is removed unless the slot's referent is still alive; a real removal reports evicted
     * as false.
     */
    public void remove(K key) {
        Reference<Object> previousRef = map.get(hash(key));
        Object previousValue = previousRef != null ? previousRef.get() : null;
        if (previousValue != null) {
            usingfreq.remove(previousValue);
            Reference<Object> refObj = map.remove(hash(key));
            onEntryRemoved(false, key, (V) refObj.get());
        }
    }

    public void clear() {
        usingfreq.clear();
        map.clear();
    }

    // 是否手动触发从缓存中移除对应view，
    private Object makeLessFrequencyUsedValueOut(boolean isreused) {
        // Removes the slot holding the least-used value, matched by identity, and its count
        // entry. With isreused true, onEntryRemoved is told it was not evicted. The value is
        // returned even if no slot held it.
        Object value = obtainLessFrequencyUsedValue();
        if (value != null) {
            Logger.v(TAG, "makeupLessFrequencyUsedValueClean step1 value :" + value);
            usingfreq.remove(value);
            Map.Entry<Integer, Reference<Object>> previousValue = null;
            synchronized (map) {
                for (Map.Entry<Integer, Reference<Object>> item : map.entrySet()) {
                    // Compares by identity (==), not equals, to find the slot that holds this
                    // exact object.
                    if (item.getValue().get() == value) {
                        previousValue = item;
                        break;
                    }
                }
            }
            if (previousValue != null) {
                map.remove(previousValue.getKey());
                onEntryRemoved(!isreused, (K) previousValue.getKey(), (V) previousValue.getValue().get());
                Logger.v(TAG, "makeupLessFrequencyUsedValueClean step2 remove size: " + size() + ",value :" + value);
            }
        }
        return value;
    }

    /**
     * Linear scan for the smallest count; ties keep whichever entry comes first in HashMap
     * iteration order. Returns null when no counts exist.
     */
    private Object obtainLessFrequencyUsedValue() {
        Set<Map.Entry<Object, Integer>> set = usingfreq.entrySet();
        Object key = null;
        Integer currentValue = null;
        synchronized (usingfreq) {
            for (Map.Entry<Object, Integer> entry : set) {
                if (key == null) {
                    key = entry.getKey();
                    currentValue = entry.getValue();
                } else {
                    Integer tempValue = entry.getValue();
                    if (tempValue < currentValue) {
                        key = entry.getKey();
                        currentValue = tempValue;
                    }
                }
            }
        }
        return key;
    }

    /**
     * Overridable reference policy; the default weak reference lets a value be collected once
     * nothing else holds it.
     */
    protected Reference<Object> createReference(Object value) {
        return new WeakReference<Object>(value);
    }

    /**
     * evicted is true for an eviction driven by put, and false for auto-reuse or an explicit
     * remove; the return value is ignored here.
     */
    protected V onEntryRemoved(boolean evicted, K key, V value) {
        return null;
    }

    protected int getSizeLimit() {
        return sizeLimit;
    }

    public int size() {
        return map.size();
    }

    public Map<Integer, Reference<Object>> getMap() {
        return map;
    }

    public int getUsingfreq(Object key) {
        // Unboxing throws a NullPointerException for a value that has no recorded count.
        return usingfreq.get(key).intValue();
    }

    /**
     * Same bit spreading as HashMap: the high 16 bits are XORed into the low ones, and a null key
     * maps to 0.
     */
    static final int hash(Object key) {
        int h;
        return (key == null) ? 0 : (h = key.hashCode()) ^ (h >>> 16);
    }
}
