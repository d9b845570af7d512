/*
 * Holds one process-wide Monitors instance. The nested Builder creates an instance, init installs
 * it, and only then does with() return it instead of throwing. init synchronizes on the class so
 * the first non-null argument wins, and later calls log an error and return the existing instance.
 * The Builder requires an Application, collects option flags with defaults, and passes them to the
 * constructor in one call.
 */
package com.ralsadex.ff.monitors;

import android.app.Application;

import com.ralsadex.ff.monitors.plugin.Plugin;
import com.ralsadex.ff.monitors.util.MonitorLog;

import java.util.HashSet;

/**
 * a plugin manager, include start、stop、destroy of plugins
 */

public class Monitors {

    private static final String TAG = "Monitors";
    /**
     * Volatile so that a value set inside init's lock is visible to with and isInstalled, which
     * read it without locking.
     */
    private static volatile Monitors sInstance = null;


    private Monitors(Application application, HashSet<Plugin> plugins, boolean isRecord, String recordPath,
                     boolean isReportToQMS, boolean enableDebugWindow,
                     boolean isReportLog, boolean isReportToBugly, boolean isReportToJira,
                     String jiraKey) {
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    /**
     * @return The {@link Monitors} singleton.
     */
    public static Monitors init(Monitors with) {
        // Null is rejected before locking, so a null is never installed and isInstalled is true
        // only after a successful init.
        if (null == with) {
            throw new RuntimeException("Monitors init, Monitors should not be null.");
        }
        synchronized (Monitors.class) {
            // Example: init(a) followed by init(b) returns a both times, and the second call logs
            // the error.
            if (sInstance == null) {
                sInstance = with;
            } else {
                MonitorLog.e(TAG, "Monitors instance is already set. this invoking will be ignored");
            }
        }
        // The returned instance may differ from the argument, so callers should keep this return
        // value.
        return sInstance;
    }

    /**
     * Throws until init has run, and never creates an instance lazily.
     */
    public static Monitors with() {
        if (null == sInstance) {
            throw new RuntimeException("you must init Monitors sdk first");
        }
        return sInstance;
    }

    public static void setLogIml(MonitorLog.MonitorLogImp imp) {
    }

    public HashSet<Plugin> getPlugins() {
        return null;
    }

    public <T extends Plugin> T getPluginByClass(Class<T> pluginClass) {
        return null;
    }

    public Plugin getPluginByTag(String tag) {
        return null;
    }

    public Application getApplication() {
        return null;
    }

    public void startAllPlugins() {
    }

    public void stopAllPlugins() {
    }

    public void destroyAllPlugins() {
    }

    public static class Builder {

        /**
         * Checked in the Builder constructor, so build always passes a non-null application.
         */
        private final Application application;
        private HashSet<Plugin> plugins;
        /**
         * record and reportToQMS default to true, the other flags default to false, and the
         * strings stay null unless set.
         */
        private boolean isRecord = true;
        private String recordPath;
        private boolean isReportToQMS = true;
        private boolean enableDebugWindow;
        private boolean isReportLog;
        private boolean isReportToBugly;
        private boolean isReportToJira;
        private String jiraKey;

        public Builder(Application application) {
            if (null == application) {
                throw new RuntimeException("Monitors init, application is null");
            }
            this.application = application;
        }

        public Builder debugWindow(boolean enable) {
            this.enableDebugWindow = enable;
            return this;
        }

        public Builder record(boolean isRecord) {
            this.isRecord = isRecord;
            return this;
        }

        public Builder recordPath(String recordPath) {
            this.recordPath = recordPath;
            return this;
        }

        public Builder reportToQMS(boolean isReportToQMS) {
            this.isReportToQMS = isReportToQMS;
            return this;
        }

        public Builder reportLog(boolean isReportLog) {
            this.isReportLog = isReportLog;
            return this;
        }

        public Builder reportToBugly(boolean isReportToBugly) {
            this.isReportToBugly = isReportToBugly;
            return this;
        }

        /**
         * The flag and its key are set together in one call.
         */
        public Builder reportToJira(boolean isReportToJira, String jiraKey) {
            this.isReportToJira = isReportToJira;
            this.jiraKey = jiraKey;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            return this;
        }


        /**
         * Each call makes a new instance, and it is not reachable through with() until it is
         * passed to init.
         */
        public Monitors build() {
            return new Monitors(application, plugins, isRecord, recordPath,
                    isReportToQMS, enableDebugWindow, isReportLog, isReportToBugly,
                    isReportToJira, jiraKey);
        }

    }
}
