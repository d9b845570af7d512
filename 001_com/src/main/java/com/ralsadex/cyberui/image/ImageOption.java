/*
 * Holds the settings for one image load: placeholder and error resources or drawables, an image
 * URL and a corner radius. ImageOptionBuilder fills them through chained with* calls, and build
 * copies them into a new instance. The fields are package-private so GlideImageLoaderUtil, in the
 * same package, can read them directly.
 */
package com.ralsadex.cyberui.image;

import android.graphics.drawable.Drawable;

public class ImageOption {
    int errorResId;
    int placeHolderResId;
    String imageUrl;
    Drawable placeHolderDrawable;
    Drawable errorDrawable;
    /**
     * Corner radius passed to RoundIamgeTransformation for network loads; it stays 0 unless
     * withRadius is called.
     */
    int radius;

    public static final class ImageOptionBuilder {
        int errorResId;
        int placeHolderResId;
        String imageUrl;
        Drawable placeHolderDrawable;
        Drawable errorDrawable;
        int radius;

        private ImageOptionBuilder() {
        }

        public static ImageOptionBuilder anImageOption() {
            return new ImageOptionBuilder();
        }

        public ImageOptionBuilder withPlaceHolderResId(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        public ImageOptionBuilder withErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public ImageOptionBuilder withPlaceHolderDrawable(Drawable placeHolderDrawable) {
            this.placeHolderDrawable = placeHolderDrawable;
            return this;
        }

        public ImageOptionBuilder withErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public ImageOptionBuilder withImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ImageOptionBuilder withRadius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * Each call returns a new ImageOption, so one builder can produce several options.
         * Drawable fields share their references with the builder.
         */
        public ImageOption build() {
            ImageOption imageOption = new ImageOption();
            imageOption.errorDrawable = this.errorDrawable;
            imageOption.imageUrl = this.imageUrl;
            imageOption.placeHolderResId = this.placeHolderResId;
            imageOption.errorResId = this.errorResId;
            imageOption.placeHolderDrawable = this.placeHolderDrawable;
            imageOption.radius = this.radius;
            return imageOption;
        }
    }
}
