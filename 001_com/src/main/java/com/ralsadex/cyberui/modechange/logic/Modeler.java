/*
 * Wraps a ShortCutBean as a mode item for the mode-change UI, and derives a Mode, a display name
 * and a description from it at construction. The static genericMode factory returns null for a
 * null or unsupported bean. Otherwise it can start three asynchronous image loads whose callbacks
 * fill the background, center-background and foreground Drawable fields. Those fields stay null
 * until each load completes, so the no-argument getters may return null early on. The
 * callback-based background and icon methods instead delegate to the wrapped Mode, each asking for
 * its own BackgroundAttrs slot.
 */
package com.ralsadex.cyberui.modechange.logic;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.impl.ModeChangeHelper;
import com.ralsadex.cyberui.modechange.util.ModeDisplayUtil;
import com.ralsadex.cyberui.modechange.util.ModeManagerUtil;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimodemanager.Mode;

public class Modeler extends BaseModeItem {
    private Mode mode;
    private String modeName;
    private String des;

    private ShortCutBean shortCutBean;
    /**
     * Filled through the setters below, which genericMode's image-load callbacks call; each stays
     * null until its load completes.
     */
    private Drawable backgroundDrawable, centerBackgroundDrawable, foregroundDrawable;
    private static final String TAG = Modeler.class.getSimpleName();

    /**
     * The constructor does no support check; genericMode only calls it with a non-null bean that
     * checkSupportMode accepted.
     */
    public Modeler(ShortCutBean shortCutBean) {
        this.mode = ModeManagerUtil.generateMode(shortCutBean);
        this.modeName = ModeDisplayUtil.getModeName(shortCutBean);
        this.des = ModeDisplayUtil.getModeDes(shortCutBean);
        this.shortCutBean = shortCutBean;
    }

    @Override
    public String getModeDes() {
        return des;
    }

    @Override
    public String getModeUID() {
        // Unlike the name and description, the UID is not cached but read from the Mode on each
        // call.
        return mode.getModeUID();
    }

    @Override
    public String getModeName() {
        return modeName;
    }

    /**
     * Returns null rather than throwing when the wrapped bean is null.
     */
    public String getModeTag() {
        if (shortCutBean != null)
            return shortCutBean.getModeTag();
        else
            return null;
    }

    public ShortCutBean getShortCutBean() {
        return shortCutBean;
    }

    /**
     * Drawable from ImageLoad
     */
    public Drawable getModeBackground() {
        return backgroundDrawable;
    }

    /**
     * Drawable from ImageLoad
     */
    public Drawable getModeForegroundDrawable() {
        return foregroundDrawable;
    }

    /**
     * Drawable from ImageLoad
     */
    public Drawable getModeCenterFrameBackground() {
        return centerBackgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    public void setCenterBackgroundDrawable(Drawable centerBackgroundDrawable) {
        this.centerBackgroundDrawable = centerBackgroundDrawable;
    }

    public void setForegroundDrawable(Drawable foregroundDrawable) {
        this.foregroundDrawable = foregroundDrawable;
    }


    /**
     * Generic Mode.
     *
     * @param shortCutBean 入参
     * @return 通过检测，继续加载图片，反之返回null
     */
    public static Modeler genericMode(ShortCutBean shortCutBean) {
        return genericMode(shortCutBean, true);
    }

    /**
     * Generic Mode.
     *
     * @param shortCutBean       入参
     * @param createAndLoadImage 创建且加载图片
     * @return 通过检测，继续加载图片，反之返回null
     */
    public static Modeler genericMode(ShortCutBean shortCutBean, boolean createAndLoadImage) {

        // Returns null both for a null bean and when checkSupportMode rejects it, so callers must
        // null-check the result.
        Modeler modeler = null;
        if (shortCutBean == null) {
            return null;
        }

        if (ModeChangeHelper.checkSupportMode(shortCutBean)) {
            modeler = new Modeler(shortCutBean);
        }
        // When createAndLoadImage is false, the Modeler is returned with no image fields set, and
        // callers must fill them through the setters.
        if (modeler != null && createAndLoadImage) {

            // Effectively-final copy so the anonymous listeners can capture it.
            final Modeler finalModeler = modeler;

            // 加载背景图
            ImageLoaderUtil.ImageLoaderLoadImage(shortCutBean.getBackgroundImg(),
                    DisplayViewUtil.getNullDisplayOption(), new ImageLoaderListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Runs when the image loader finishes, possibly after genericMode has
                            // returned. Only the success callback is overridden, so a failed load
                            // leaves the field null.
                            Logger.d(TAG, "onLoadingComplete: background Drawable modeName " + finalModeler.getModeName() + " ,url " + imageUri);
                            BitmapDrawable backgroundDrawable = new BitmapDrawable(loadedImage);
                            finalModeler.setBackgroundDrawable(backgroundDrawable);
                        }
                    });

            // 加载中间背景
            ImageLoaderUtil.ImageLoaderLoadImage(shortCutBean.getCenterBackgroundImg(),
                    DisplayViewUtil.getNullDisplayOption(), new ImageLoaderListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Logger.d(TAG, "onLoadingComplete: centerBackground modeName " + finalModeler.getModeName() + " ,url " + imageUri);
                            BitmapDrawable backgroundDrawable = new BitmapDrawable(loadedImage);
                            // Stored in the center-background field, which
                            // getModeCenterFrameBackground reads back.
                            finalModeler.setCenterBackgroundDrawable(backgroundDrawable);
                        }
                    });

            // 加载前景图
            ImageLoaderUtil.ImageLoaderLoadImage(shortCutBean.getForegroundImg(),
                    DisplayViewUtil.getNullDisplayOption(), new ImageLoaderListenerAdapter() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Logger.d(TAG, "onLoadingComplete: foreground Drawable modeName " + finalModeler.getModeName() + " ,url " + imageUri);
                            BitmapDrawable foregroundDrawable = new BitmapDrawable(loadedImage);
                            // The three loads are independent, so the drawables may arrive in any
                            // order.
                            finalModeler.setForegroundDrawable(foregroundDrawable);
                        }
                    });
        }
        return modeler;
    }

    /**
     * Callback overload, distinct from the no-argument getModeBackground: it asks the Mode for its
     * mode-change-page background instead of returning the image-loader drawable.
     */
    @Override
    public void getModeBackground(PackageManager pm, Mode.ILoadBackgroundCallback callback) {
        mode.getBackgroundDrawable(pm, Mode.BackgroundAttrs.BG_MODE_CHANGE_PAGE, callback);
    }

    @Override
    public void getCenterBackground(PackageManager pm, Mode.ILoadBackgroundCallback callback) {
        // The three background methods differ only in the BackgroundAttrs slot they request.
        mode.getBackgroundDrawable(pm, Mode.BackgroundAttrs.BG_CENTER_FRAME, callback);
    }

    @Override
    public void getBottomBackground(PackageManager pm, Mode.ILoadBackgroundCallback callback) {
        mode.getBackgroundDrawable(pm, Mode.BackgroundAttrs.BG_BOTTOM_FRAME, callback);
    }

    @Override
    public Drawable getIconDrawable(PackageManager pm, Mode.ILoadIconCallback callback) {
        // Returns whatever Mode.getIconDrawable returns and passes the callback through unchanged.
        return mode.getIconDrawable(pm, callback);
    }
}
