/*
 * Carries one wallpaper request: the drawable or palette bitmap to show, its URL, its source type,
 * the tab name and tab entry, immersive data and an optional interceptor. Instances are made
 * through newBuilder and Builder.build, which copies the builder's values into the private
 * constructor. After that, only the drawable can change, through setDrawable. The source type
 * constants classify requests, and isSourceFromPreDialog and isSourceFromPalette test against
 * them.
 */
package com.ralsadex.ui.wallpaper.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ralsadex.ff.component.animer.immersive.ImmersiveData;
import com.ralsadex.ui.wallpaper.IWallpaperInterceptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class WallPaperDrawableData {

    /**
     * Values for mSourceFrom. The builder's source defaults to 0, so a request built without
     * sourceFrom counts as TYPE_TAB.
     */
    public static final int TYPE_TAB = 0;
    public static final int TYPE_PREDIALOG = 1;
    public static final int TYPE_IMMERSION = 2;
    public static final int TYPE_PALETTE = 3; //基于调色板的自动橙屏

    /**
     * Set at build time, or replaced later through setDrawable, the only mutator.
     */
    private Drawable mDrawable;

    /**
     * Starts empty here and in the builder, so getUrl returns an empty string unless url was
     * called. Calling url(null) still stores null.
     */
    private String mUrl = "";
    private int mSourceFrom = 0;

    private String mTabNameForWallPaper;
    private ImmersiveData mImmersiveData;
    private Bitmap mPaletteBitmap;
    private IWallpaperInterceptor interceptor;
    private TabWallPaperBean tabInfo;

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    /**
     * Protected no-arg constructor that leaves every field at its default and skips the builder.
     */
    protected WallPaperDrawableData() {}


    /**
     * Copies the builder's source, URL, drawable, tab name, immersive data, interceptor, palette
     * bitmap and tab entry.
     */
    private WallPaperDrawableData(Builder builder) {
        this.mSourceFrom = builder.mSourceFrom;
        this.mUrl = builder.mUrl;
        this.mDrawable = builder.mDrawable;
        this.mTabNameForWallPaper = builder.mTabNameForWallPaper;
        this.mImmersiveData = builder.mImmersiveData;
        this.interceptor = builder.interceptor;
        this.mPaletteBitmap = builder.mPaletteBitmap;
        this.tabInfo = builder.tabInfo;
    }

    /**
     * Wallpaper kinds; the AD value equals TabWallPaperBean.TYPE_AD.
     */
    public @interface WallPaperType {
        int NORMAL = 0;
        int AD = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPESOURCE {
    }


    public static final Builder newBuilder() {
        return new Builder();
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public String getUrl() {
        return mUrl;
    }

    public Bitmap getPaletteBitmap() {
        return mPaletteBitmap;
    }
    public int getSourceFrom() {
        return mSourceFrom;
    }

    public String getTabNameForWallPaper() {
        return mTabNameForWallPaper;
    }

    public boolean isSourceFromPreDialog() {
        return mSourceFrom == TYPE_PREDIALOG;
    }
    public boolean isSourceFromPalette() {
        return mSourceFrom == TYPE_PALETTE;
    }
    public ImmersiveData getImmersiveData() {
        return mImmersiveData;
    }

    public IWallpaperInterceptor getInterceptor() {
        return interceptor;
    }

    public TabWallPaperBean getTabInfo() {
        return tabInfo;
    }

    /**
     * Renders immersive data as bg, fg and particle URLs, printing fg with Arrays.toString.
     * Returns an empty string when there is no immersive data.
     */
    public String getImmersiveDataString() {
        if (mImmersiveData == null) {
            return "";
        } else {
            return "bg = " + mImmersiveData.getBgUrl() + " fg = " + Arrays.toString(mImmersiveData.getFgUrl())
                   + " particle = " + mImmersiveData.getParticleUrl();
        }
    }

    /**
     * Uses getImmersiveDataString instead of the raw object. The palette bitmap, interceptor and
     * tab entry are not printed.
     */
    @Override
    public String toString() {
        return "WallPaperDrawableData{" +
                "mDrawable=" + mDrawable +
                ", mUrl='" + mUrl + '\'' +
                ", mSourceFrom=" + mSourceFrom +
                ", mTabNameForWallPaper='" + mTabNameForWallPaper + '\'' +
                ", mImmersiveData=" + getImmersiveDataString() +
                '}';
    }

    /**
     * Fluent builder: each setter stores one value and returns this, so calls chain, for example
     * newBuilder().url(u).sourceFrom(TYPE_TAB).build(). Fields that are never set stay null or 0,
     * and the URL stays empty.
     */
    public static class Builder {

        private String mUrl      = "";
        private Drawable mDrawable;
        private Bitmap mPaletteBitmap;
        private int mSourceFrom;
        private String mTabNameForWallPaper;
        private ImmersiveData mImmersiveData;
        private int height;
        private int width;
        private IWallpaperInterceptor interceptor;
        private TabWallPaperBean tabInfo;

        /**
         * Protected, so code outside the package and its subclasses gets a builder through
         * newBuilder.
         */
        protected Builder() {

        }

        public Builder drawable(Drawable drawable) {
            this.mDrawable = drawable;
            return this;
        }

        public Builder url(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder sourceFrom(int sourceFrom) {
            this.mSourceFrom = sourceFrom;
            return this;
        }

        public Builder tabName(String tabName) {
            this.mTabNameForWallPaper = tabName;
            return this;
        }

        public Builder bitmap(Bitmap bitmap){
            this.mPaletteBitmap = bitmap;
            return this;
        }

        public Builder immersiveData(ImmersiveData immersiveData) {
            this.mImmersiveData = immersiveData;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several objects.
         */
        public WallPaperDrawableData build() {
            return new WallPaperDrawableData(this);
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder interceptor(IWallpaperInterceptor interceptor){
            this.interceptor = interceptor;
            return this;
        }

        public Builder tabInfo(TabWallPaperBean tabInfo) {
            this.tabInfo = tabInfo;
            return this;
        }

    }
}
