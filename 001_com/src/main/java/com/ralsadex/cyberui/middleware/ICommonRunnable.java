/*
 * Generic callback that takes any number of R arguments and returns a T.
 */
package com.ralsadex.cyberui.middleware;

public interface ICommonRunnable<T, R> {

    T run(R... params);
}
