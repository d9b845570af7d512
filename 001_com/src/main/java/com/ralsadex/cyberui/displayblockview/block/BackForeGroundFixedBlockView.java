/*
 * Draws a fixed block from two stacked images in the block's resource list: the entry at index 1
 * is the background and the entry at index 0 is the foreground, with an optional corner badge and
 * a text focus frame on top. onBind reads the title and may create the focus frame. initUi then
 * either switches to a resource drawable or starts asynchronous image loads with this view as the
 * listener. The loader callbacks fill the bitmap fields by matching each finished URL against the
 * resource URLs, then post a redraw. mLoadingBitmapList records URLs in flight so
 * onNetworkStateChanged does not request them twice.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.HashSet;
import java.util.List;

public class BackForeGroundFixedBlockView extends BlockView implements ImageLoadingListener {

    private String TAG = "BackForeGroundFixedBlockView";

    /**
     * Image from the second resource entry, painted under the foreground; this view recycles it
     * when it is replaced or destroyed.
     */
    private Bitmap mBackGroundBitMap;
    /**
     * Image from the first resource entry, painted over the background in the same rectangle.
     */
    private Bitmap mForeGroundBitMap;
    /**
     * Corner badge, taken either straight from I18nManager for a value starting with "#" or from
     * an asynchronous load.
     */
    private Bitmap mCornerBitMap = null;
    private String title = null;
    Paint textPaint = new Paint();
    private FocusView_Text mFocusView = null; // 处理聚焦框
    private BlockResourceBean sourcebeanFore;
    private BlockResourceBean sourcebeanBack;
    /**
     * URLs whose load has started but not yet completed, failed or been cancelled; reconnect
     * handling checks this set to avoid duplicate requests.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<>();

    public BackForeGroundFixedBlockView(Context context , BlockBean bean) {
        super(context);
        setBlockBean(bean);
    }

    @Override
    public void destory() {
        super.destory();
        // Each held bitmap is recycled and its reference dropped, so the fields read null after
        // destruction.
        if (mBackGroundBitMap != null) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        if (mForeGroundBitMap != null) {
            mForeGroundBitMap.recycle();
            mForeGroundBitMap = null;
        }
        if (mCornerBitMap != null) {
            mCornerBitMap.recycle();
            mCornerBitMap = null;
        }
        title = null;
        mLoadingBitmapList.clear();
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();

        // The old title, focus frame and in-flight URLs are dropped before rebinding, so onBind,
        // which only builds a frame when mFocusView is null, can create a fresh one for the new
        // data.
        title = null;
        if (mFocusView != null) {
            mFocusView.removeFocusViewFromParent();
            mFocusView = null;
        }
        mLoadingBitmapList.clear();
        // onBind runs first to set the title and focus frame, then initUi requests the images for
        // the new data.
        onBind();
        initUi();
    }

    @Override
    public void onBind() {
        super.onBind();
        List<BlockResourceBean> roundBannerBeanList = bean.getResourceBean();
        // Only a list of two or more entries updates sourcebeanFore; with fewer, the field keeps
        // whatever it held before, and the method returns when that is null.
        if (roundBannerBeanList.size() > 1) {
            sourcebeanFore = roundBannerBeanList.get(0);
            if (sourcebeanFore == null) {
                return;
            }
        }

        if (sourcebeanFore == null) {
            return;
        }

        title = sourcebeanFore.getMainTitle();
        CommonUtil.showLog(TAG, "title =" + title + ", sourcebeanFore" + sourcebeanFore.getId());
        CommonUtil.showLog(TAG, "bean.getDisplayType()==" + bean.getDisplayType());
        // The focus frame is made once, and only when the title is non-empty and the value 30 is
        // the display type of either the block or the foreground entry.
        if(mFocusView ==null && !TextUtils.isEmpty(title) &&(30 == bean.getDisplayType() || 30 ==sourcebeanFore.getDisplay_type())) {
            mFocusView = new FocusView_Text(getContext(), sourcebeanFore, this, false, 1, false, 30);
        }

    }

    /*
     * 清除bean时调用
     */
    @Override
    public void onUnBind() {
        super.onUnBind();
    }

    @Override
    protected void initUi() {
        // With bitmap loading off, nothing is requested and no redraw is issued.
        if(!isLoadBitmap){
            return;
        }

        super.initUi();
        List<BlockResourceBean> roundBannerBeanList = bean.getResourceBean();
        // Both images are needed, so a list with fewer than two entries goes straight to the
        // redraw.
        if (roundBannerBeanList.size() > 1) {
            sourcebeanFore = roundBannerBeanList.get(0);
            sourcebeanBack = roundBannerBeanList.get(1);
            if (sourcebeanFore == null || sourcebeanBack ==null) {
                return;
            }

            // The background entry's type must be a suffix of "drawableId", for example
            // "drawableId" or "Id"; its resource drawable is then shown instead of loaded images.
            if (!TextUtils.isEmpty(sourcebeanBack.getType()) && "drawableId".endsWith(sourcebeanBack.getType())) {
                if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
                    mBackGroundBitMap.recycle();
                }
                // Only the background bitmap is recycled here; the foreground and corner
                // references are cleared, so this branch paints the drawable alone.
                mBackGroundBitMap = null;
                mForeGroundBitMap = null;
                mCornerBitMap = null;
                mDefaultNinePosterDrawable = getContext().getResources().getDrawable(sourcebeanBack.getDrawableResId());
            }else{
                // Both images share one target size equal to the child area; dividing by 1.0f and
                // casting back leaves the value unchanged, so a 300x200 child yields a 300x200
                // ImageSize.
                ImageSize size = new ImageSize((int)(getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(sourcebeanFore.getUrl(), size, DisplayViewUtil.getNullDisplayOption(), this);
                // Each task is kept in the inherited map under its id, as is the background task
                // below.
                mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);

                NonViewAware nonViewAwareback = ImageLoaderUtil.ImageLoaderLoadImage(sourcebeanBack.getUrl(), size, DisplayViewUtil.getNullDisplayOption(), this);
                mImageLoaderTaskAware.put(nonViewAwareback.getId(), nonViewAwareback);

                String corener = bean.getCornerImageUrlByRef(sourcebeanFore.getCornerImageUrl());// 右上角图标
                if (!TextUtils.isEmpty(corener)){
                    CommonUtil.showLog(TAG, "corener =" +corener);
                    // A value starting with "#" is looked up synchronously in I18nManager; any
                    // other value is loaded asynchronously and arrives through onLoadingComplete.
                    if(corener.startsWith("#")){
                        mCornerBitMap = I18nManager.getInstance().getBitmap(corener);
                    }else {
                        ImageLoader.getInstance().loadImage(corener, DisplayViewUtil.getNullDisplayOption(), this);
                    }
                } else {
                    mCornerBitMap = null;
                }
            }
        }
        // The redraw happens even when nothing was requested, so a drawable switch or cleared
        // bitmaps show at once.
        invalidate();
    }

    @Override
    public void onNetworkStateChanged(boolean isConnect) {
        super.onNetworkStateChanged(isConnect);


        // On reconnect, each image whose field is still null is requested again, unless its URL is
        // in mLoadingBitmapList because a load for it is still running.
        if (isConnect) {

            if (mBackGroundBitMap == null) {

                List<BlockResourceBean> roundBannerBeanList = bean.getResourceBean();

                if (roundBannerBeanList != null && roundBannerBeanList.size() > 1) {
                    // Index 1 is the background, as in initUi.
                    BlockResourceBean resourceBean = roundBannerBeanList.get(1);

                    if (!mLoadingBitmapList.contains(resourceBean.getUrl())) {
                        ImageSize size = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                        NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(resourceBean.getUrl(), size, DisplayViewUtil.getNullDisplayOption(), this);
                        mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
                    }
                }
            }
            if (mForeGroundBitMap == null) {

                List<BlockResourceBean> roundBannerBeanList = bean.getResourceBean();

                if (roundBannerBeanList != null && roundBannerBeanList.size() > 1) {
                    BlockResourceBean resourceBean = roundBannerBeanList.get(0);

                    if (!mLoadingBitmapList.contains(resourceBean.getUrl())) {
                        ImageSize size = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                        NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(resourceBean.getUrl(), size, DisplayViewUtil.getNullDisplayOption(), this);
                        mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
                    }
                }
            }

            if (mCornerBitMap == null) {

                List<BlockResourceBean> roundBannerBeanList = bean.getResourceBean();
                if (roundBannerBeanList != null && roundBannerBeanList.size() > 1) {
                    BlockResourceBean resourceBean = roundBannerBeanList.get(0);
                    // Here the corner reference is resolved through the block bean and handed to
                    // the loader unchanged.
                    if (!mLoadingBitmapList.contains(bean.getCornerImageUrlByRef(resourceBean.getCornerImageUrl()))) {
                        ImageLoader.getInstance().loadImage(bean.getCornerImageUrlByRef(resourceBean.getCornerImageUrl())
                                ,DisplayViewUtil.getNullDisplayOption(), this);
                    }

                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect childRect = getChildRect();

        // Layers are painted in order, each over the previous one: default drawable, background,
        // foreground, corner, then the focus frame.
        if (mDefaultNinePosterDrawable != null) {
            mDefaultNinePosterDrawable.setBounds(childRect);
            mDefaultNinePosterDrawable.draw(canvas);
        }

        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            drawBackGroundBitmap(canvas, mBackGroundBitMap, childRect);
        }

        if (mForeGroundBitMap != null && !mForeGroundBitMap.isRecycled()) {
            // The foreground uses the same helper and rectangle as the background, so both fill
            // the child area.
            drawBackGroundBitmap(canvas, mForeGroundBitMap, childRect);
        }

        drawCornerBitmap(mCornerBitMap, canvas, getChildRect());

        drawfocus(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus changes are forwarded to the text focus frame when onBind created one.
        if (mFocusView != null) {
            mFocusView.onFocusHasChaned(gainFocus);
        }
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
        // Recording the URL lets onNetworkStateChanged skip it until another callback removes it.
        mLoadingBitmapList.add(uri);
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
        // Removing the URL allows a retry on the next reconnect.
        mLoadingBitmapList.remove(uri);

        // 上报 图片加载失败 事件
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(uri,failReason.toString());

    }

    @Override
    public void onLoadingComplete(String uri, View view, final Bitmap bitmap) {
        CommonUtil.showLog(TAG,"onLoadingComplete url =" + uri);

        // The URL is released first, so a null or recycled result also counts as finished.
        mLoadingBitmapList.remove(uri);

        if (bitmap == null || bitmap.isRecycled()){
            return;
        }

        // A bitmap that arrives after loading was turned off is recycled rather than kept.
        if(!isLoadBitmap){
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }

        if (!TextUtils.isEmpty(uri)) {
            // Both entries are read again here, so the list must still hold at least two entries
            // when the callback arrives.
            BlockResourceBean sourcebeanFore = bean.getResourceBean().get(0);
            BlockResourceBean sourcebeanBack = bean.getResourceBean().get(1);
            // URLs are compared case-insensitively in the order background, corner, foreground,
            // and the first match wins. If the foreground and background share a URL such as
            // "a.png", each result becomes the background and the foreground stays null.
            if (uri.equalsIgnoreCase(sourcebeanBack.getUrl())) {
                if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
                    mBackGroundBitMap.recycle();
                }
                mBackGroundBitMap = bitmap;
                // A loaded background replaces the resource drawable, so onDraw stops painting it.
                mDefaultNinePosterDrawable = null;
            } else if (uri.equalsIgnoreCase(bean.getCornerImageUrlByRef(sourcebeanFore.getCornerImageUrl()))){
                if (mCornerBitMap != null) {
                    mCornerBitMap.recycle();
                    mCornerBitMap = null;
                }
                mCornerBitMap = bitmap;

            }else if (uri.equalsIgnoreCase(sourcebeanFore.getUrl())) {
                if (mForeGroundBitMap != null && !mForeGroundBitMap.isRecycled()) {
                    mForeGroundBitMap.recycle();
                }
                mForeGroundBitMap = bitmap;
            }
            // The redraw is posted through mHandler, not called directly, so it runs on that
            // handler's thread; it is posted even when no field matched.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });


        }
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
        // Cancelled loads are released like failed ones, so a reconnect can request them again.
        mLoadingBitmapList.remove(uri);
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        // Returns false for any block view passed in.
        return false;
    }
}
