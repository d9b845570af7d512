/*
 * Mutable holder for a single boolean, false until it is set.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class FlagHolder {
    public boolean enabled;
}
