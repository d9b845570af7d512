/*
 * An immutable start-up task, made only through its Builder. The builder collects the name, the
 * work, the dependency names and the priority, and build copies them into final fields. run does
 * nothing when no work was set, and a null dependency list becomes an empty array.
 */
package com.ralsadex.component.arch.initiator.task;

import java.util.Arrays;

/**
 * One start-up task of the Initiator: a name, the work, the names of the tasks that must run
 * before it and a priority (lower runs first).
 */
public final class LaunchTask {
    private final String taskName;
    private final Runnable run;
    /**
     * Names only: the Initiator looks them up among the tasks of the same list and skips names it
     * cannot find.
     */
    private final String[] dependsOn;
    /**
     * Defaults to 0 when the builder never sets it; the Initiator sorts ascending, so negative
     * values run earlier.
     */
    private final int priority;

    private LaunchTask(Builder builder) {
        taskName = builder.taskName;
        run = builder.run;
        dependsOn = builder.dependsOn == null ? new String[0] : builder.dependsOn;
        priority = builder.priority;
    }

    public String getTaskName() {
        return taskName;
    }

    public String[] getDependsOn() {
        return dependsOn;
    }

    public int getPriority() {
        return priority;
    }

    public void run() {
        if (run != null) {
            run.run();
        }
    }

    @Override
    public String toString() {
        // Example: task net depending on log prints as net<-[log]; with no dependencies it prints
        // just net.
        return taskName + (dependsOn.length == 0 ? "" : "<-" + Arrays.toString(dependsOn));
    }

    public static final class Builder {
        private String taskName;
        private Runnable run;
        private String[] dependsOn;
        private int priority;

        public Builder taskName(String taskName) {
            this.taskName = taskName;
            return this;
        }

        public Builder run(Runnable run) {
            this.run = run;
            return this;
        }

        /**
         * Keeps the varargs array as given; calling dependsOn() with no names gives an empty
         * array, not null.
         */
        public Builder dependsOn(String... dependsOn) {
            this.dependsOn = dependsOn;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public LaunchTask build() {
            return new LaunchTask(this);
        }
    }
}
