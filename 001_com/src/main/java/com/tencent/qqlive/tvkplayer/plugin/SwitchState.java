/*
 * Holds a public boolean flag and a public int state.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class SwitchState {
    public boolean flag;

    public int state;
}
