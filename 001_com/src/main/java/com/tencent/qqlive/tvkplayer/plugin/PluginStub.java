/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class PluginStub {
}
