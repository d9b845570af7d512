package com.iqiyi.android.qigsaw.core;

import com.iqiyi.android.qigsaw.core.common.SplitLog;

/**
 * Stand-in for the plug-in loader's (Qigsaw's) configuration: how splits load, the host's logger,
 * and whether split APKs must carry the app's signature. Called members only.
 */
public class SplitConfiguration {
    final int splitLoadMode;
    final SplitLog.Logger logger;
    final boolean verifySignature;

    private SplitConfiguration(Builder builder) {
        splitLoadMode = builder.splitLoadMode;
        logger = builder.logger;
        verifySignature = builder.verifySignature;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int splitLoadMode;
        private SplitLog.Logger logger;
        private boolean verifySignature;

        public Builder splitLoadMode(int splitLoadMode) {
            this.splitLoadMode = splitLoadMode;
            return this;
        }

        public Builder logger(SplitLog.Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder verifySignature(boolean verifySignature) {
            this.verifySignature = verifySignature;
            return this;
        }

        public SplitConfiguration build() {
            return new SplitConfiguration(this);
        }
    }
}
