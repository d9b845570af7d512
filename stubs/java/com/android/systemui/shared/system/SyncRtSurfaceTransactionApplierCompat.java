/*
 * Holds one frame's surface settings: the builder copies the matrix and crop it is given, and
 * alpha stays 1 unless set. Nothing here applies them to a surface.
 */
package com.android.systemui.shared.system;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.SurfaceControl;

/**
 * Stand-in for the platform SystemUI shared library (sysui-shared, built with the platform, served
 * by no registry): what one frame of a remote transition sets on a window's surface.
 */
public class SyncRtSurfaceTransactionApplierCompat {
    public static class SurfaceParams {
        public final SurfaceControl surface;
        public final Matrix matrix;
        public final Rect windowCrop;
        public final float alpha;
        public final float cornerRadius;

        private SurfaceParams(Builder b) {
            surface = b.surface;
            matrix = b.matrix;
            windowCrop = b.windowCrop;
            alpha = b.alpha;
            cornerRadius = b.cornerRadius;
        }

        public static class Builder {
            private final SurfaceControl surface;
            private Matrix matrix;
            private Rect windowCrop;
            private float alpha = 1f;
            private float cornerRadius;

            public Builder(SurfaceControl surface) {
                this.surface = surface;
            }

            public Builder withMatrix(Matrix matrix) {
                this.matrix = new Matrix(matrix);
                return this;
            }

            public Builder withWindowCrop(Rect windowCrop) {
                this.windowCrop = new Rect(windowCrop);
                return this;
            }

            public Builder withAlpha(float alpha) {
                this.alpha = alpha;
                return this;
            }

            public Builder withCornerRadius(float cornerRadius) {
                this.cornerRadius = cornerRadius;
                return this;
            }

            public SurfaceParams build() {
                return new SurfaceParams(this);
            }
        }
    }
}
