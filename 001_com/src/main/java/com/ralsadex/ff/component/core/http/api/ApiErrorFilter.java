/*
 * Pairs a test on a raw response with building its ApiException.
 */
package com.ralsadex.ff.component.core.http.api;

import com.ralsadex.ff.component.core.http.core.exception.ApiException;

public interface ApiErrorFilter<T> {
    boolean test(Object response);

    ApiException create(T response);
}
