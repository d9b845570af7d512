package com.ralsadex.ff.component.download.scheduler;

/**
 * Strategies accepted by Scheduler.schedule.
 */
public enum ScheduleStrategy {

    FCFS,//先来先服务
    RR,//时间片轮转算法
    SPT,//短进程优先
}
