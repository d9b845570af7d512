/*
 * Mutable holder for a single key string, null until it is set.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class KeyInfo {
    public String key;
}
