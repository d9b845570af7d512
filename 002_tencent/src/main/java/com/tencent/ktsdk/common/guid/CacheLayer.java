/*
 * Names each guid cache layer; the subclasses use this name as their log tag.
 */
package com.tencent.ktsdk.common.guid;

/**
 * 功能描述：guid缓存层
 */
public interface CacheLayer<T> {

    String getName();

}
