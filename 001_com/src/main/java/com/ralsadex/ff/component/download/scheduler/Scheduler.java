package com.ralsadex.ff.component.download.scheduler;

import com.ralsadex.ff.component.download.core.TaskRecord;

/**
 * Scheduling contract implemented by AutoScheduler. delete also removes the task's stored record
 * and saved file there.
 */
public interface Scheduler {

    /**
     * 跟踪一个下载任务
     *
     * @param taskRecord 下载任务
     */
    void track(TaskRecord taskRecord);

    /**
     * 取消跟踪一个下载任务
     */
    void unTrack();

    /**
     * 删除跟踪某一下载任务，任务 <b>未完成</b>， 则需要删除任务
     *
     * @return 是否成功
     */
    boolean delete(TaskRecord taskRecord);

    /**
     * 按照某种策略进行下载
     *
     * @param scheduleStrategy 进度策略
     */
    void schedule(ScheduleStrategy scheduleStrategy);
}
