/*
 * Generic get/set contract for holding one value of type T.
 */
package com.ralsadex.upgrade.sdk.core.internal;

interface ValueHolder<T> {

    T getValue();

    void setValue(T value);
}
