package com.ralsadex.upgrade.sdk.core;

/**
 * The answer of the upgrade service to a query (StatusCode values).
 */
public interface QueryCallback {
    void onResult(int status, QueryResult queryResult);
}
