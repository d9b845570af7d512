package com.tencent.qqlive.tvkplayer.plugin.boss.report;

class PlayTimeListener implements ReportBase.EventListener {
    final ReportBase owner;

    PlayTimeListener(ReportBase report) {
        this.owner = report;
    }

    /**
     * obj must be a non-null Long, or unboxing throws. For play types 1 and 8, dispatch happens
     * only while started and not finished. Other types dispatch only when the time changed. playTime
     * is stored even without video info.
     */
    @Override
    public void handle(int type, int arg1, int arg2, String msg, Object obj) {
        Long playTime = (Long)obj;
        long newPlayTime = playTime;
        if (owner.videoInfo != null) {
            if (owner.videoInfo.getPlayType() == 1 || owner.videoInfo.getPlayType() == 8) {
                if (owner.started && !owner.finished) {
                    owner.dispatchPlayTime(arg1);
                }
            } else if (newPlayTime != owner.playTime) {
                owner.dispatchPlayTime(arg1);
            }
        }

        owner.playTime = playTime;
    }
}
