/*
 * Plain holder for a loop switch plus its start and end times.
 */
package com.tencent.qqlive.tvkplayer.logic;

class LoopFlags {
    boolean enabled;
    long startTime;
    long endTime;
}
