/*
 * Hands out report factories by kind; each call creates a new factory instance rather than
 * returning a cached or shared one.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.factory;

/**
 *
 * 返回某种具体的实现
 *
 */
public class ReportFactoryProvider {


    public static ReportFactory defaultFactory() {
        return new DefaultReportFactory();

    }

    public static ReportFactory bossFactory() {
        return new BossReportFactory();
    }

    public static ReportFactory feiTianFactory() {
        return new FeiTianReportFactory();
    }
}
