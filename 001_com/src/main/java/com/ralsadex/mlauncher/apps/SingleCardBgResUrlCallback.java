/*
 * Receives the one value found for a card, or null when there is none.
 */
package com.ralsadex.mlauncher.apps;

public interface SingleCardBgResUrlCallback {
    void onResult(String url);
}
