/*
 * Generic callback interface that delivers one result of type T to the implementer.
 */
package com.jd.tv.smarthelper.interf;

public interface IResult<T> {

    void callBack(T t);

}
