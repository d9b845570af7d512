package com.bytedance.apm.config;

/** Stand-in for the ByteDance APM init options. */
public final class ApmInitConfig {
    private ApmInitConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Drops debugMode, which the library's builder keeps.
     */
    public static final class Builder {
        public Builder debugMode(boolean debug) {
            return this;
        }

        public ApmInitConfig build() {
            return new ApmInitConfig();
        }
    }
}
