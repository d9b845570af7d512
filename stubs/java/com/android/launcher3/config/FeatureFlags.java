package com.android.launcher3.config;

/** Stand-in for the platform launcher's (launcher3) feature flags: the ones used, all off. */
public final class FeatureFlags {
    public static final BooleanFlag ADAPTIVE_ICON_WINDOW_ANIM = new BooleanFlag(false);

    private FeatureFlags() {
    }

    public static class BooleanFlag {
        private final boolean value;

        BooleanFlag(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }
    }
}
