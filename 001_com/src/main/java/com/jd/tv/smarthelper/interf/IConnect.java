/*
 * Callback interface that reports one connection state as a boolean.
 */
package com.jd.tv.smarthelper.interf;

public interface IConnect {

    void callBack(boolean isConnected);

}
