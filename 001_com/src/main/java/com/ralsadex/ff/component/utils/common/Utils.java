package com.ralsadex.ff.component.utils.common;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * Gives the running application to the helpers of this package, and the task type that hands a
 * background result to a consumer on the main thread.
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        if (app != null) {
            sApp = app;
        }
    }

    /** The running application, found through the process's ActivityThread when none was set. */
    public static Application getApp() {
        if (sApp == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                sApp = (Application) activityThread.getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return sApp;
    }

    public interface Consumer<T> {
        void accept(T t);
    }

    /** A task whose result goes to {@code consumer} on the main thread. */
    public abstract static class Task<T> extends ThreadUtils.SimpleTask<T> {
        private final Consumer<T> consumer;

        public Task(Consumer<T> consumer) {
            this.consumer = consumer;
        }

        @Override
        public void onSuccess(T result) {
            if (consumer != null) {
                consumer.accept(result);
            }
        }
    }
}
