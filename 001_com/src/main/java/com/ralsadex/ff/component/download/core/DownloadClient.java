/*
 * Ties a Dispatcher, a filter Chain, a Scheduler and a ScheduleStrategy into one download client
 * made through its Builder. execute sends a task record into the chain, to which the constructor
 * appends a CacheInterceptor and then a DownloadInterceptor, each given this client. cancel goes
 * to the dispatcher and delete to the scheduler. By default the scheduler wraps the same
 * dispatcher and the strategy is FCFS.
 */
package com.ralsadex.ff.component.download.core;

import com.ralsadex.ff.component.download.filter.CacheInterceptor;
import com.ralsadex.ff.component.download.filter.Chain;
import com.ralsadex.ff.component.download.filter.DownloadInterceptor;
import com.ralsadex.ff.component.download.scheduler.AutoScheduler;
import com.ralsadex.ff.component.download.scheduler.Dispatcher;
import com.ralsadex.ff.component.download.scheduler.ScheduleStrategy;
import com.ralsadex.ff.component.download.scheduler.Scheduler;

public class DownloadClient {

    private final static String TAG = DownloadClient.class.getSimpleName();

    //执行器
    public Dispatcher dispatcher;
    private Chain chain;
    //调度器
    public Scheduler scheduler;
    //调度策略
    public ScheduleStrategy scheduleStrategy;

    /**
     * Both constructors are private, so instances come only through Builder; this one delegates to
     * a default Builder.
     */
    private DownloadClient() {
        this(new Builder());
    }

    private DownloadClient(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.chain = builder.chain;
        // The cache filter is added before the download filter. A Builder made from an existing
        // client starts with a new Chain, so each built client gets its own pair.
        this.chain.addFilter(new CacheInterceptor(this));
        this.chain.addFilter(new DownloadInterceptor(this));
        this.scheduler = builder.scheduler;
        this.scheduleStrategy = builder.scheduleStrategy;
    }

    /**
     * 提交下载任务
     *
     * @param downloadTaskRecord 下载任务记录
     */
    public void execute(SingleDownloadTaskRecord downloadTaskRecord) {
        // Passes index 0 and the chain itself, whose first filter is the cache filter added in the
        // constructor.
        this.chain.process(0, downloadTaskRecord, this.chain);
    }

    /**
     * 取消任务
     */
    public void cancel(SingleDownloadTaskRecord downloadTaskRecord) {
        // Cancel and delete reach different parts: cancel goes to the dispatcher, delete to the
        // scheduler.
        this.dispatcher.cancel(downloadTaskRecord);
    }

    /**
     * 删除任务
     */
    public void delete(SingleDownloadTaskRecord downloadTaskRecord) {
        this.scheduler.delete(downloadTaskRecord);
    }

    public static final class Builder {
        Dispatcher dispatcher;
        Chain chain;
        Scheduler scheduler;
        ScheduleStrategy scheduleStrategy;

        public Builder () {
            // The default AutoScheduler is built on this same Dispatcher, so replacing only the
            // dispatcher later leaves the scheduler bound to the old one.
            this.dispatcher = new Dispatcher();
            this.chain = new Chain();
            this.scheduler = new AutoScheduler(this.dispatcher);
            this.scheduleStrategy = ScheduleStrategy.FCFS;
        }

        public Builder(DownloadClient downloadClient) {
            // The client's instances are shared here, not copied, except the Chain, which is new.
            this.dispatcher = downloadClient.dispatcher;
            this.chain = new Chain();
            this.scheduler = downloadClient.scheduler;
            this.scheduleStrategy = downloadClient.scheduleStrategy;
        }

        /**
         * Every setter ignores null, keeps the current value and returns the builder for chaining.
         */
        public Builder dispatcher(Dispatcher dispatcher) {
            if (dispatcher != null) {
                this.dispatcher = dispatcher;
            }
            return this;
        }

        /**
         * The constructor appends the cache and download filters after whatever filters a supplied
         * Chain already holds.
         */
        public Builder chain(Chain chain) {
            if (chain != null) {
                this.chain = chain;
            }
            return this;
        }

        public Builder scheduler(Scheduler scheduler) {
            if (scheduler != null) {
                this.scheduler = scheduler;
            }
            return this;
        }

        public Builder scheduleStragegy(ScheduleStrategy scheduleStrategy) {
            if (scheduleStrategy != null) {
                this.scheduleStrategy = scheduleStrategy;
            }
            return this;
        }


        /**
         * Each call makes a new client but reuses this builder's Chain, so building twice from one
         * builder appends a second cache and download pair to that chain.
         */
        public DownloadClient build() {
            return new DownloadClient(this);
        }
    }
}
