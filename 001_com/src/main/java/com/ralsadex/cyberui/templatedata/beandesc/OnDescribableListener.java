/*
 * One-method callback that hands a typed object to onExecute.
 */
package com.ralsadex.cyberui.templatedata.beandesc;

public interface OnDescribableListener<T> {
    void onExecute(T obj);
}
