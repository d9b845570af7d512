package com.tencent.qqlive.tvkplayer.tools.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A read-write lock with one condition on its write lock, for a caller that posts work to another
 * thread and waits a bounded time for it.
 */
public class TVKReadWriteLock extends ReentrantReadWriteLock {
    private final Condition condition = super.writeLock().newCondition();

    public void lock() {
        super.writeLock().lock();
    }

    public void unlock() {
        super.writeLock().unlock();
    }

    /** Waits at most ms for a signal; the caller holds the write lock, which is given up meanwhile. */
    public void await(long ms) {
        try {
            condition.await(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Wakes every waiter; the caller holds the write lock. */
    public void reset() {
        condition.signalAll();
    }

    /** Takes the write lock (and returns it): its callers pair it with writeUnlock. */
    @Override
    public WriteLock writeLock() {
        WriteLock lock = super.writeLock();
        lock.lock();
        return lock;
    }

    public void writeUnlock() {
        super.writeLock().unlock();
    }

    /** Takes the write lock and waits at most ms for a signal; true when signalled in time. */
    public boolean writeLockCondWait(long ms) {
        super.writeLock().lock();
        try {
            return condition.await(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            super.writeLock().unlock();
        }
    }

    /** Wakes every waiter; the caller holds the write lock. */
    public void writeLockCondSignalAll() {
        condition.signalAll();
    }
}
