/*
 * Draws a block whose background comes from a theme drawable chosen by the first resource's theme
 * UI type or, when no such bitmap drawable exists, from an image URL, plus an optional corner
 * image. onBind creates a FocusView_Text from the first resource. initUi fills urls with the
 * background and corner addresses and starts the loads. Loader callbacks keep the in-flight URIs
 * in mLoadingBitmapList, route each finished bitmap by matching its URI against urls, and repaint.
 * onNetworkStateChanged uses the same set so it does not start a load that is already running.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.HashSet;
import java.util.List;

public class LocalSourceBlockView extends BlockView implements ImageLoadingListener {
    public static final String TAG = "cyber.LocalSourceBlockView";
    /**
     * Key passed to ResourceManager.loadLocalResource; an empty resource list leaves the value
     * from the previous initUi in place.
     */
    private String mLocalType = "";
    private Bitmap mCornerBitMap = null;
    /**
     * Index 0 is the background URL and index 1 the corner URL; an empty entry means nothing to
     * load.
     */
    private String[] urls = new String[]{"",""};
    /**
     * URIs currently loading: added in onLoadingStarted and removed on completion, failure or
     * cancellation.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<>();
    private FocusView_Text mFocusView = null;
    private String title = "";
    /**
     * True when a theme drawable supplies the background, which stops reconnects from also loading
     * urls[0].
     */
    private boolean isLoadImageFromTheme = false;

    public LocalSourceBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
    }

    @Override
    public void onBind() {
        super.onBind();

        List<BlockResourceBean> resource = bean.getResourceBean();
        // With no usable first resource, mFocusView stays null; the focus and data-change paths
        // check for null.
        if (resource.isEmpty() || resource.get(0) == null) return;
        mFocusView = new FocusView_Text(
                getContext(),
                resource.get(0),
                this,
                false,
                1,
                false,
                30);
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
    }

    @Override
    protected void initUi() {
        super.initUi();

        List<BlockResourceBean> resource = bean.getResourceBean();
        // Reset on every run so a theme background chosen for an earlier bean does not suppress
        // URL loading now.
        isLoadImageFromTheme = false;
        if (resource.size() > 0) {
            urls[0] = resource.get(0).getUrl();
            // The corner address is resolved by the bean from the reference the resource holds.
            urls[1] = bean.getCornerImageUrlByRef(resource.get(0).getCornerImageUrl());
            mLocalType = resource.get(0).getTheme_ui_type();
        }
        Log.i(TAG, "initUi mLocalType =" + mLocalType);
        Drawable mBack = ResourceManager.getInstance().loadLocalResource(mLocalType);
        Log.i(TAG, "mBack" + mBack);
        // Only a BitmapDrawable counts as a theme background; any other drawable type falls
        // through to loading urls[0].
        if(mBack != null && mBack instanceof BitmapDrawable) {
            try {
                mDefaultNinePosterDrawable = mBack;
                // Clearing the bitmap makes onDraw show the theme drawable alone.
                mBackGroundBitMap = null;
                isLoadImageFromTheme = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {

            if (!TextUtils.isEmpty(urls[0])) {
                ImageSize targetSize = new ImageSize((int)(getChildWidth() / 1.0F),(int)(getChildHeight() / 1.0F));
                NonViewAware backgroundView = ImageLoaderUtil.ImageLoaderLoadImage(urls[0], targetSize, DisplayViewUtil.getNullDisplayOption(), this);
                mImageLoaderTaskAware.put(backgroundView.getId(), backgroundView);
            }
        }
        if (!TextUtils.isEmpty(urls[1])) {
            // Corner addresses starting with "#" are i18n keys resolved to a bitmap directly,
            // without the image loader.
            if (urls[1].startsWith("#")) {
                mCornerBitMap = I18nManager.getInstance().getBitmap(urls[1]);
                CommonUtil.showLog(TAG, "corener #=" + mCornerBitMap );
            } else {
                ImageSize targetSize = new ImageSize((int)(getChildWidth() / 1.0F),(int)(getChildHeight() / 1.0F));

                NonViewAware cornerView = ImageLoaderUtil.ImageLoaderLoadImage(urls[1], targetSize, DisplayViewUtil.getNullDisplayOption(), this);
                mImageLoaderTaskAware.put(cornerView.getId(), cornerView);
            }
        }
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        // Drops the old title, focus view and in-flight set before initUi; only onBind creates a
        // new focus view, so it stays null until then.
        title = null;
        if (mFocusView != null) {
            mFocusView.removeFocusViewFromParent();
            mFocusView = null;
        }
        mLoadingBitmapList.clear();
        initUi();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect padding = getChildRect();
        Log.d(TAG, "child rect: " + padding);
        // Layer order is default drawable, background bitmap, corner image, children, then the
        // focus frame.
        if(mDefaultNinePosterDrawable != null) {
            mDefaultNinePosterDrawable.setBounds(padding);
            mDefaultNinePosterDrawable.draw(canvas);
        }

        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            Log.d(TAG, "drawBitmap mBackGroundBitMap ");
            drawBackGroundBitmap(canvas, mBackGroundBitMap, padding);
        }
        drawCornerBitmap(mCornerBitMap, canvas, padding);
        super.onDraw(canvas);
        drawfocus(canvas);
    }

    @Override
    public void destory() {
        super.destory();
        // Both bitmaps are recycled and nulled, so onDraw's null and isRecycled checks skip them
        // afterwards.
        if (mBackGroundBitMap != null) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        if (mCornerBitMap != null) {
            mCornerBitMap.recycle();
            mCornerBitMap = null;
        }
        title = null;
        mLoadingBitmapList.clear();
        isLoadImageFromTheme = false;
    }

    @Override
    public void onNetworkStateChanged(boolean connect) {
        super.onNetworkStateChanged(connect);
        if (connect) {
            // Reloads only what is missing, not theme-supplied and not already in flight; these
            // requests use no target size, unlike those from initUi.
            if (mBackGroundBitMap == null && !TextUtils.isEmpty(urls[0]) && !isLoadImageFromTheme && !mLoadingBitmapList.contains(urls[0])) {
                ImageLoader.getInstance().loadImage(urls[0], DisplayViewUtil.getNoneScaleDisplayOption(ImageScaleType.NONE),
                        this);


            }
            if (mCornerBitMap == null && !TextUtils.isEmpty(urls[1]) && !mLoadingBitmapList.contains(urls[1])) {
                ImageLoader.getInstance().loadImage(urls[1], DisplayViewUtil.getNoneScaleDisplayOption(ImageScaleType.NONE),  this);
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        mLoadingBitmapList.add(imageUri);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason loadFailedReason) {
        mLoadingBitmapList.remove(imageUri);

        // Reports the failed URI with the loader's reason string.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri,loadFailedReason.toString());
    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
        mLoadingBitmapList.remove(imageUri);
        if (loadedImage != null && !loadedImage.isRecycled()) {
            // Routes by URI: a URI matching neither entry, for example one from an earlier bean,
            // is ignored; if both entries are equal, only the background branch runs.
            if (imageUri.equals(urls[0])) {
                if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
                    mBackGroundBitMap.recycle();
                }
                // Clearing the default drawable makes the loaded bitmap replace, not overlay, the
                // placeholder.
                mDefaultNinePosterDrawable = null;
                mBackGroundBitMap = loadedImage;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });

            }else if (imageUri.equals(urls[1])) {
                if (mCornerBitMap != null) {
                    mCornerBitMap.recycle();
                    mCornerBitMap = null;
                }
                mCornerBitMap = loadedImage;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        mLoadingBitmapList.remove(imageUri);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mFocusView != null) {
            // Forwards focus changes so the text overlay can update its focused look.
            mFocusView.onFocusHasChaned(gainFocus);
        }
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }
    public static String LOCAL_TYPE_FAVORITE = "favor";
    public static String LOCAL_TYPE_HISTORY = "history";
}
