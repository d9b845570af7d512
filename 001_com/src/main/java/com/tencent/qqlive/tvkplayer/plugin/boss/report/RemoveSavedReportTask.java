/*
 * Runnable that deletes one saved report from the shared ReportBase storage by key, logging the
 * key first.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class RemoveSavedReportTask implements Runnable {
    final ReportBase owner;
    final String key;

    RemoveSavedReportTask(ReportBase owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        Logger2.info("TVKPlayer[TVKBossCmdReportBase.java]", "remove saved report message, key:" + this.key);
        // A null or empty key is logged and skipped, so storage.remove is never called with it.
        if (TextUtils.isEmpty(this.key)) {
            Logger2.info("TVKPlayer[TVKBossCmdReportBase.java]", "savedkey is empty, return");
        } else {
            ReportBase.storage.remove(this.key);
        }
    }
}
