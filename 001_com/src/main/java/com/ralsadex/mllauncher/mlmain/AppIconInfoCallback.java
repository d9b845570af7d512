/*
 * Receives an app lookup result: a string map on success, or a message on failure.
 */
package com.ralsadex.mllauncher.mlmain;

import java.util.Map;

public interface AppIconInfoCallback {
    void onSuccess(Map<String, String> resultMap);

    void onError(String message);
}
