/*
 * Holds one process-wide set of settings for the immersive poster views in a static instance,
 * filled from a Builder. Builder.init copies the builder's values into that instance only when
 * none exists yet, so a second init with other values changes nothing. Other classes in the
 * package read the fields directly and treat a null instance as defaults: no logging, background
 * layer enabled and no memory cache.
 */
package com.ralsadex.ff.component.animer.immersive;

public class ImmersiveInitiator {
    int diskCacheSize;
    String diskCacheDir;
    boolean withoutBg;
    int memoryCacheSize;
    boolean log;
    /**
     * Stays null until Builder.init runs; readers check it for null before using any field.
     */
    static ImmersiveInitiator immersiveInitiator;

    private ImmersiveInitiator() {
    }

    static void create(Builder builder) {
        if (immersiveInitiator == null) {
            immersiveInitiator = new ImmersiveInitiator();
            immersiveInitiator.memoryCacheSize = builder.memoryCacheSize;
            immersiveInitiator.diskCacheSize = builder.diskCacheSize;
            immersiveInitiator.diskCacheDir = builder.diskCacheDir;
            immersiveInitiator.log = builder.log;
            immersiveInitiator.withoutBg = builder.withoutBg;
        }
    }

    /**
     * Unset options keep Java defaults: zero sizes, null directory and false flags.
     */
    public final static class Builder{
        private int memoryCacheSize;
        private int diskCacheSize;
        private String diskCacheDir;
        private boolean withoutBg;
        private boolean log;

        public Builder setMemoryCacheSize(int size) {
            this.memoryCacheSize = size;
            return this;
        }

        public Builder setDiskCacheSize(int size) {
            this.diskCacheSize = size;
            return this;
        }

        public Builder setDiskCacheDir(String dir) {
            this.diskCacheDir = dir;
            return this;
        }

        public Builder setLog(boolean log) {
            this.log = log;
            return this;
        }

        public Builder withoutBg(boolean withoutBg) {
            this.withoutBg = withoutBg;
            return this;
        }

        public void init() {
            ImmersiveInitiator.create(this);
        }
    }
}
