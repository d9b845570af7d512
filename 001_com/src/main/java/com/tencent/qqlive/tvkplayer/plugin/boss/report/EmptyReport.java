/*
 * Holds no state or behaviour; its only constructor takes no arguments.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class EmptyReport {
    EmptyReport() {
    }
}
