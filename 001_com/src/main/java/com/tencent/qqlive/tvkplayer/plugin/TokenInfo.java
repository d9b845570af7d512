/*
 * Mutable holder for a single token string, null until it is set.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class TokenInfo {

    public String token;
}
