/*
 * Runs one call of the abstract executor() on an ExecutorService through a CompletableFuture, and
 * keeps the request, the last result and a coarse status for callers to poll. A caller sets or
 * passes params, calls one of the postToPool overloads, then reads future(), result() or status();
 * cancel() and future() need postToPool to have run first, since mFuture is null until then.
 */
package com.ralsadex.cyberui.corepage.util;

import java.util.concurrent.ExecutorService;

import java9.util.concurrent.CompletableFuture;

abstract public class CompletableExecutor<REQ, RESP> implements IExecutor<REQ, RESP> {

    private REQ params;

    private ExecutorService mExecutor;

    private CompletableFuture<RESP> mFuture;

    private RESP result;

    /**
     * Volatile so other threads see the switch to TASK_OTHER, which the pooled task makes as soon
     * as it starts running, not when it finishes.
     */
    private volatile Status mStatus = Status.TASK_STANDBY;

    public void setParams(REQ params) {
        this.params = params;
    }

    public REQ params() {
        return params;
    }

    public enum Status {
        TASK_STANDBY,
        TASK_OTHER,
    }

    public CompletableExecutor(REQ params, ExecutorService executor) {
        this.params = params;
        mExecutor = executor;
    }

    /**
     * Uses the executor given to the constructor; each call replaces mFuture, so earlier futures
     * are no longer reachable through future() or cancel().
     */
    public void postToPool() {
        // Any Throwable from executor() is rethrown, so the future completes exceptionally.
        mFuture = CompletableFuture.supplyAsync(() -> {
            mStatus = Status.TASK_OTHER;
            RESP oc = null;
            try {
                oc = executor(params);
                result = oc;
            } catch (Throwable throwable) {
                throw new RuntimeException(throwable);
            }
            return oc;
        }, mExecutor);
    }

    /**
     * Completes the future with a CancellationException if it is not done yet; for a
     * CompletableFuture the true flag does not interrupt an executor() call already running.
     */
    public boolean cancel() {
        return mFuture.cancel(true);
    }

    /**
     * Same as the no-argument postToPool, but runs on the given pool instead of the one stored by
     * the constructor.
     */
    public void postToPool(ExecutorService executor) {
        mFuture = CompletableFuture.supplyAsync(() -> {
            mStatus = Status.TASK_OTHER;
            RESP oc = null;
            try {
                oc = executor(params);
                result = oc;
            } catch (Throwable throwable) {
                throw new RuntimeException(throwable);
            }
            return oc;
        }, executor);
    }

    /**
     * Null until executor() has returned on the pool thread, and also null if it failed.
     */
    public RESP result() {
        return result;
    }

    public Status status() {
        return mStatus;
    }

    public CompletableFuture<RESP> future() {
        return mFuture;
    }

    @Override
    public abstract RESP executor(REQ req) throws Throwable;

}
