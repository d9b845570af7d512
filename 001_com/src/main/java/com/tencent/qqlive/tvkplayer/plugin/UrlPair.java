/*
 * Holds one key-value pair of strings as public fields.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class UrlPair {
    public String key;

    public String value;
}
