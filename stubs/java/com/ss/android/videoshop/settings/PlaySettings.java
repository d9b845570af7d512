package com.ss.android.videoshop.settings;

/** Stand-in for the video shop's play settings. */
public class PlaySettings {
    private boolean keepPosition;
    private boolean ignoreOrientationChange;
    private int textureLayout;

    public boolean isKeepPosition() {
        return keepPosition;
    }

    public void setKeepPosition(boolean keepPosition) {
        this.keepPosition = keepPosition;
    }

    public boolean isIgnoreOrientationChange() {
        return ignoreOrientationChange;
    }

    public int getTextureLayout() {
        return textureLayout;
    }

    public void setTextureLayout(int textureLayout) {
        this.textureLayout = textureLayout;
    }

    public static class Builder {
        private final PlaySettings settings = new PlaySettings();

        public Builder ignoreOrientationChange(boolean ignore) {
            settings.ignoreOrientationChange = ignore;
            return this;
        }

        public Builder keepPosition(boolean keep) {
            settings.keepPosition = keep;
            return this;
        }

        public Builder textureLayout(int layout) {
            settings.textureLayout = layout;
            return this;
        }

        public PlaySettings build() {
            return settings;
        }
    }
}
