/*
 * Template for a guid store. save compares a value with what the store holds and then calls either
 * saveSameGuid or saveNewGuid. loadGuid reads the raw string and has the subclass parse it. Both
 * methods lock the same instance.
 */
package com.tencent.ktsdk.common.guid;

public abstract class GuidCacheLayer<T> implements CacheLayer<T> {

    protected abstract boolean isSameGuid(T val);

    protected abstract void saveSameGuid(T val);

    protected abstract void saveNewGuid(T val);

    protected abstract T parseGuid(String guidString, GuidCacheLayer<T> loader);

    protected abstract String readGuidString();

    /**
     * 功能描述：存储Guid，与缓存中为同一个Guid时按同Guid处理；否则以新Guid存储。
     */
    public synchronized void save(T val) {
        if (val == null) {
            return;
        }
        if (isSameGuid(val)) {
            saveSameGuid(val);
        } else {
            saveNewGuid(val);
        }
    }

    /**
     * 功能描述：读取Guid信息
     */
    public synchronized T loadGuid() {
        return parseGuid(readGuidString(), this);
    }

}
