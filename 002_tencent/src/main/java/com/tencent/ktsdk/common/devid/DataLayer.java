/*
 * One storage place for an ID value: read with get, written with set, named for logs.
 */
package com.tencent.ktsdk.common.devid;

interface DataLayer<T> {
    T get();

    void set(T t);

    String getLayerName();
}
