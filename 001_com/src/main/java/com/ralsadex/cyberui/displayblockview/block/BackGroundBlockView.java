/*
 * Draws a tile whose background is a bitmap from Universal Image Loader, or a nine-patch
 * placeholder until that bitmap arrives, with an optional corner bitmap and a text title view. The
 * title view is placed according to the block's display type. Data comes from the block bean's
 * resource list at getResourceIndex() and is copied into sourcebean. onBind and onBlockDataChanged
 * rebuild the title view, and initUi starts the image loads. The view is its own loader listener:
 * callbacks store the bitmaps and post an invalidate so onDraw repaints, while mLoadingBitmapList
 * keeps reconnect handling from re-requesting URLs that are still loading.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.utils.BottomTextViewBlockViewUtil;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.displayblockview.view.TVWindowViewSpecial;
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

/**
 * Registers itself as the ImageLoadingListener for every load it starts, so all results come back
 * through the onLoading callbacks below.
 */
public class BackGroundBlockView extends BlockView implements ImageLoadingListener {
    private String TAG = "BackGroundBlockView";
    /**
     * The resource picked by getResourceIndex(), refreshed by onBlockDataChanged, onBind and
     * initUi. The network and loader callbacks read the same entry into local variables instead.
     */
    private BlockResourceBean sourcebean;
    private String title = null;
    /**
     * Filled either synchronously from I18nManager for "#" references or by a completed load. It
     * is recycled before being replaced and in destory.
     */
    private Bitmap mCornerBitMap = null;
    /**
     * Bottom-aligned container used only by the two ONFOCUS display types. It is created lazily,
     * and removeFocusView empties it rather than detaching it.
     */
    private FrameLayout fontContentView;
    private FocusView_Text mFocusView = null;
    /**
     * URIs between onLoadingStarted and the matching complete, failed or cancelled callback. Being
     * a set, a URI started twice is stored once.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<>();

    public BackGroundBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
    }

    @Override
    public void destory() {
        super.destory();


        // The isRecycled check avoids recycling twice. Nulling the field sends onDraw to the
        // placeholder path.
        if (mBackGroundBitMap != null && mBackGroundBitMap.isRecycled() == false) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        if (mCornerBitMap != null && mCornerBitMap.isRecycled() == false) {
            mCornerBitMap.recycle();
            mCornerBitMap = null;
        }
        // Clearing the set means a later reconnect treats no URL as in flight and may request it
        // again.
        mLoadingBitmapList.clear();

    }


    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        if (bean != null) {
            List<BlockResourceBean> resourceBean = bean.getResourceBean();
            if (resourceBean.size() > 0) {
                // If the list is empty, sourcebean keeps whatever the previous bind left in it.
                sourcebean = resourceBean.get(getResourceIndex());  //对应的是普通牌的图标
            }
            if (sourcebean == null) {
                return;
            }
            title = sourcebean.getMainTitle();
            // titles starting with "#" are i18n keys
            if (!TextUtils.isEmpty(title) && title.startsWith("#")) {
                String value = I18nManager.getInstance().getString(title);
                if (!TextUtils.isEmpty(value)) {
                    title = value;
                } else if (!TextUtils.isEmpty(sourcebean.getDefaultTitle())) {
                    title = sourcebean.getDefaultTitle();
                } else {
                    title = "";
                }
                if (title.startsWith("#")) {
                    if (!TextUtils.isEmpty(sourcebean.getDefaultTitle())) {
                        title = sourcebean.getDefaultTitle();
                    } else {
                        title = "";
                    }
                }
            }
            // The old title view is dropped first so repeated data changes do not stack title
            // views.
            removeFocusView();
            if (!TextUtils.isEmpty(title)) {
                createFocusView(title);
            }
            // For types whose title shows only on focus, the new title starts hidden while the
            // tile is unfocused.
            if (mFocusView != null && canShowOnFocusChangeForTitle() && !isFocused()) {
                Log.v(TAG, "onBlockDataChanged mFocusView.setVisibility(GONE)");
                mFocusView.setVisibility(GONE);
            }
        }
        // The reference is dropped without recycling, so onDraw paints the placeholder until the
        // new load completes.
        mBackGroundBitMap = null;
        mDefaultNinePosterDrawable = (NinePatchDrawable) ResourceManager.getInstance().getDrawable(R.drawable.poster_default);
        addAllCornerView();
        setCornerInVisiable();
        // initUi returns at once when isLoadBitmap is false, so no image work starts in that
        // state.
        initUi();
    }

    private void removeFocusView() {

        // The reference is cleared only when the title view is a direct child. For the ONFOCUS
        // types the container is emptied instead.
        if (mFocusView != null && indexOfChild(mFocusView) != -1) {
            removeView(mFocusView);
            mFocusView = null;
        }
        if (fontContentView != null && indexOfChild(fontContentView) != -1) {
            fontContentView.removeAllViews();
        }

    }


    @Override
    protected void adjustSpeechCornerOffset(int adjustX, int adjustY) {
        // The bottom-title type pushes the speech corner down by 56 px, the same amount
        // getPathRect reserves for the title strip.
        super.adjustSpeechCornerOffset(adjustX, bean != null && BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM == bean.getDisplayType() ? adjustY + 56 : adjustY);
    }

    @Override
    public void onBind() {
        super.onBind();
        List<BlockResourceBean> resourceBean = bean.getResourceBean();
        // An index outside the list is caught here. sourcebean becomes null and binding stops.
        try {
            if (resourceBean.size() > 0) {
                sourcebean = resourceBean.get(getResourceIndex());  //对应的是普通牌的图标
            }
        } catch (Exception e) {
            sourcebean = null;
            Log.e(TAG, Log.getStackTraceString(e));
        }
        if (sourcebean == null) {
            return;
        }
        title = sourcebean.getMainTitle();
        removeFocusView();
        // Unlike onBlockDataChanged, the main title is used as is here, without "#" key
        // resolution. An empty title creates no view.
        createFocusView(title);
        Log.v(TAG, "initUI title : " + title + " displayType : " + bean.getDisplayType() + " focusView : " + mFocusView + "canShowOnFocusChangeForTitle : " + canShowOnFocusChangeForTitle());
        if (mFocusView != null && canShowOnFocusChangeForTitle() && !isFocused()) {
            Log.v(TAG, "mFocusView.setVisibility(GONE)");
            mFocusView.setVisibility(GONE);
        }
    }

    /**
     * The display type alone selects the FocusView_Text arguments, which are passed as they stand.
     * Types with no case leave mFocusView untouched and create nothing.
     */
    private void createFocusView(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        switch (bean.getDisplayType()) {
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT:
                mFocusView = new FocusView_Text(getContext(), sourcebean, this, false, 0, true, 30);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_BAMA:
                mFocusView = new FocusView_Text(getContext(), sourcebean, this, false, 0, true, 35);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_CENTRAL_LARGESIZE:
                mFocusView = new FocusView_Text(getContext(), sourcebean, this, false, 1, false, 35);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK:
                mFocusView = new FocusView_Text(getContext(), sourcebean, this, false, 1, true, 30);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_LEFT_CENTRAL_LARGESIZE:
                mFocusView = new FocusView_Text(getContext(), sourcebean, this, false, 0, false, 35);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM:
                mFocusView = new FocusView_Text(getContext(), sourcebean, this, false, 4, false, 36);
                int block_display_type = 0;
                if (bean != null) {
                    // bean was already dereferenced by the switch, so this always yields the
                    // current display type.
                    block_display_type = bean.getDisplayType();
                }
                BottomTextViewBlockViewUtil.adjustTextViewParams(mFocusView, block_display_type);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUND_SHOWTEXT_UP:
                mFocusView = new FocusView_Text(getContext(), sourcebean, this, false, 3, false, 30);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT:
            case BlockConfig.DISPLAY_TYPE_COL_YONGDAO:
                mFocusView = new FocusView_Text(getContext(), sourcebean, this, false, 1, false, 30);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_ONFOCUS: {
                // Both ONFOCUS types build a child-width FrameLayout at the bottom once, while it
                // is not yet a child. The title view gets that container as its parent plus the
                // width, instead of this view.
                int targetBlockWidth = getBaseLayoutParams().childWidth();
                if (indexOfChild(fontContentView) == -1) {
                    fontContentView = new FrameLayout(getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(targetBlockWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    addView(fontContentView, lp);
                }
                mFocusView = new FocusView_Text(getContext(), sourcebean, fontContentView, true, 1, true, 30, targetBlockWidth);
                break;
            }
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_ONFOCUS_LEFT: {
                int targetBlockWidth = getBaseLayoutParams().childWidth();
                if (indexOfChild(fontContentView) == -1) {
                    fontContentView = new FrameLayout(getContext());
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(targetBlockWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    addView(fontContentView, lp);
                }
                mFocusView = new FocusView_Text(getContext(), sourcebean, fontContentView, true, 0, true, 30, targetBlockWidth);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
    }

    /**
     * 初始化view
     */
    @Override
    public void initUi() {
        // With bitmap loading disabled, nothing is resolved or requested.
        if (!isLoadBitmap) {
            return;
        }
        super.initUi();
        List<BlockResourceBean> resourceBean = bean.getResourceBean();
        if (resourceBean == null || resourceBean.size() <= 0) {
            return;
        }

        try {
            sourcebean = resourceBean.get(getResourceIndex());  //对应的是普通牌的图标
        } catch (Exception e) {
            sourcebean = null;
            e.printStackTrace();
        }
        if (sourcebean == null) {
            return;
        }

        setCornerText(sourcebean);
        Log.i(TAG, "initui=fff==");
        // The check is "drawableId".endsWith(type), so any suffix of that word matches:
        // "drawableId", "Id" or "d" all take the local resource path. That path uses the resource
        // as the placeholder and loads nothing.
        if (!TextUtils.isEmpty(sourcebean.getType()) && "drawableId".endsWith(sourcebean.getType())) {
            mBackGroundBitMap = null;
            mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(sourcebean.getDrawableResId());
        } else {
            // The target size is the child area. Dividing by 1.0F and casting back leaves the
            // value unchanged, so a 300×200 child requests ImageSize(300, 200).
            ImageSize targetImageSize = new ImageSize((int) (getChildWidth() / 1.0F), (int) (getChildHeight() / 1.0F));
            NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(sourcebean.getUrl(), targetImageSize, DisplayViewUtil.getNullDisplayOption(), this);
            // The returned task is kept by id in the inherited map.
            mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
            // Completions whose URI matches neither the background nor the corner URL are handed
            // to updateCornerBackground in onLoadingComplete.
            LoadCornerBackground(sourcebean, this);
            String url = bean.getCornerImageUrlByRef(sourcebean.getCornerImageUrl());
            if (!TextUtils.isEmpty(url)) {
                CommonUtil.showLog(TAG, "corener =" + url);
                // A "#" corner reference is resolved synchronously through I18nManager and never
                // goes to the loader.
                if (url.startsWith("#")) {
                    mCornerBitMap = I18nManager.getInstance().getBitmap(url);
                } else {
                    ImageLoaderUtil.ImageLoaderLoadImage(url, DisplayViewUtil.getNullDisplayOption(), this);
                }
            }

        }

    }


    @Override
    public void onNetworkStateChanged(boolean mConnected) {
        super.onNetworkStateChanged(mConnected);
        // Only a reconnect triggers reloading. A disconnect only reaches the superclass.
        if (!mConnected) {
            return;
        }
        // The background is requested again only when none is held and its URL is not already in
        // flight.
        if (mBackGroundBitMap == null) {
            List<BlockResourceBean> resourceBean = bean.getResourceBean();
            if (resourceBean != null && resourceBean.size() > 0) {
                BlockResourceBean sourcebean = resourceBean.get(getResourceIndex());
                if (!mLoadingBitmapList.contains(sourcebean.getUrl())) {
                    ImageSize targetImageSize = new ImageSize((int) (getChildWidth() / 1.0F), (int) (getChildHeight() / 1.0F));
                    NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(sourcebean.getUrl(), targetImageSize, DisplayViewUtil.getNullDisplayOption(), this);
                    mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
                }

            }
        }
        List<BlockResourceBean> resourceBean = bean.getResourceBean();
        if (resourceBean != null && resourceBean.size() > 0) {
            // Corner backgrounds are re-requested on every reconnect, whether or not they are
            // already present.
            LoadCornerBackground(resourceBean.get(getResourceIndex()), this);
        }
        if (mCornerBitMap == null) {
            if (resourceBean == null || resourceBean.size() <= 0) {
                return;
            } else {
                BlockResourceBean sourcebean = resourceBean.get(getResourceIndex());

                String cornerUrl = bean.getCornerImageUrlByRef(sourcebean.getCornerImageUrl());
                // "#" corner references come from I18nManager rather than the network, so only
                // plain URLs that are not in flight are reloaded.
                if (!TextUtils.isEmpty(cornerUrl) && !cornerUrl.startsWith("#") && !mLoadingBitmapList.contains(cornerUrl)) {
                    ImageLoader.getInstance().loadImage(cornerUrl, DisplayViewUtil.getNullDisplayOption(), this);
                }
            }
        }
    }

    /**
     * For the bottom-title type with titleOnFocus == 1, the background rect is shortened by 48 px
     * (56 − 8). A child rect 400 px tall becomes 352 px. Every other case returns getChildRect()
     * unchanged.
     */
    private Rect getPathRect() {
        Rect rect = getChildRect();
        if (bean != null && bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM) {
            if (bean.getResourceBean() == null || bean.getResourceBean().get(getResourceIndex()) == null) {
                return rect;
            }
            if (bean.getResourceBean().get(getResourceIndex()).getTitleOnFocus() == 1) {
                int expectHeight = rect.height() - 56 + 8;
                rect.bottom = rect.top + expectHeight;
            }

        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getPathRect();

        // Inside a TVWindowViewSpecial parent, the background fills the whole view instead of the
        // child rect.
        if (getParent() instanceof TVWindowViewSpecial) {
            rect = new Rect(0, 0, getWidth(), getHeight());
        }
        // A recycled or absent background falls back to the placeholder. If both are missing, no
        // background is drawn.
        if ((mBackGroundBitMap != null) && (false == mBackGroundBitMap.isRecycled())) {
            drawBackGroundBitmap(canvas, mBackGroundBitMap, rect);
        } else {
            if (mDefaultNinePosterDrawable != null) {
                mDefaultNinePosterDrawable.setBounds(rect);
                mDefaultNinePosterDrawable.draw(canvas);
            }
        }
        // The corner is laid out on the full child rect, ignoring the shortened background rect.
        drawCornerBitmap(mCornerBitMap, canvas, getChildRect());
        if (bean != null && BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM == bean.getDisplayType()) {
            // The focus frame stops where the background stops. With height 460, child bottom 430
            // and shortened bottom 382, focusTop is 460 − 48 = 412, keeping the title strip
            // outside the frame.
            int focusTop = getHeight() - (getChildRect().bottom - rect.bottom);
            Rect mRect = new Rect(0, 0, getWidth(), focusTop);
            drawfocus(canvas, mRect);
        } else {
            drawfocus(canvas);
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (mFocusView != null) {
            // The title view is told about the focus change itself, which lets it show or hide on
            // focus.
            mFocusView.onFocusHasChaned(focused);
        }
        if (bean != null && BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM == bean.getDisplayType()) {
            BottomTextViewBlockViewUtil.onFocusChanged(focused, mFocusView, bean, false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (bean != null && BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM == bean.getDisplayType()) {
            BottomTextViewBlockViewUtil.onWindowFocusChanged(mFocusView, hasWindowFocus);
        }
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Marks the URI as in flight so onNetworkStateChanged will not request it again.
        mLoadingBitmapList.add(imageUri);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        mLoadingBitmapList.remove(imageUri);
        // failReason is used here before the null check below.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
        try {
            Log.v("FailReason", "\nimageUri = " + imageUri);
            if (failReason != null && !TextUtils.isEmpty(imageUri)) {
                Log.v("FailReason", "failReason.getType().toString() = " + failReason.getType().toString());
                BlockResourceBean sourcebean = bean.getResourceBean().get(getResourceIndex());  //对应的是普通牌的图标
                String backupUrl = sourcebean.getBackupUrl();
                // The backup URL is tried only for a decoding error on the primary URL, with a
                // non-empty backup that differs from it. A failing backup does not match getUrl(),
                // so it cannot retry again.
                if ("DECODING_ERROR".equals(failReason.getType().toString()) && imageUri.equals(sourcebean.getUrl()) && !TextUtils.isEmpty(backupUrl) && !imageUri.equals(backupUrl)) {
                    Log.v("FailReason", " +++ load BackupUrl = " + backupUrl);
                    final ImageSize targetImageSize = new ImageSize((int) (getChildWidth() / 1.0F), (int) (getChildHeight() / 1.0F));
                    NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(backupUrl, targetImageSize, DisplayViewUtil.getNullDisplayOption(), this);
                    mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        CommonUtil.showLog(TAG, "onLoadingComplete url =" + imageUri);
        mLoadingBitmapList.remove(imageUri);
        if (loadedImage != null && loadedImage.isRecycled() == false) {
            // If bitmap loading was turned off while the load ran, the fresh bitmap is recycled
            // and not kept.
            if (isLoadBitmap == false) {
                if (loadedImage != null && loadedImage.isRecycled() == false) {
                    loadedImage.recycle();
                }
                return;
            }
            if (!TextUtils.isEmpty(imageUri)) {
                BlockResourceBean sourcebean = bean.getResourceBean().get(getResourceIndex());  //对应的是普通牌的图标
                // URLs are compared case-insensitively. Either the primary or the backup URL sets
                // the background.
                if (imageUri.equalsIgnoreCase(sourcebean.getUrl()) || imageUri.equalsIgnoreCase(sourcebean.getBackupUrl())) {
                    // The old background is recycled unless it holds the same pixels as the new
                    // one.
                    if (null != mBackGroundBitMap && (!mBackGroundBitMap.isRecycled()) && (!mBackGroundBitMap.sameAs(loadedImage))) {
                        mBackGroundBitMap.recycle();
                    }
                    mBackGroundBitMap = loadedImage;
                    onBackGroundBitmapChanged();
                    // Dropping the placeholder means onDraw draws nothing in the background area
                    // if this bitmap is later recycled.
                    mDefaultNinePosterDrawable = null;
                } else if (imageUri.equalsIgnoreCase(bean.getCornerImageUrlByRef(sourcebean.getCornerImageUrl()))) {
                    if (mCornerBitMap != null) {
                        // The previous corner is recycled unconditionally, with no sameAs check as
                        // the background has.
                        mCornerBitMap.recycle();
                        mCornerBitMap = null;
                    }
                    mCornerBitMap = loadedImage;
                } else {
                    updateCornerBackground(sourcebean, imageUri, loadedImage);
                }

                // The repaint is posted through mHandler rather than invalidated directly from the
                // callback.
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
        // A cancelled URI leaves the in-flight set, so a later reconnect may request it again.
        mLoadingBitmapList.remove(imageUri);
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        // This block type always reports that it is not a single immersion item.
        return false;
    }

    @Override
    protected void controlTitleView(boolean isShow) {
        super.controlTitleView(isShow);
        // The title follows isShow only for valid focus-corner types whose resource has
        // titleOnFocus == 1. Otherwise only the superclass acts.
        if (validFocusCornerDisPlayType()) {
            if (getSingleResouce().getTitleOnFocus() == 1) {
                if (isShow) {
                    if (mFocusView != null) {
                        mFocusView.setVisibility(VISIBLE);
                    }
                } else {
                    if (mFocusView != null) {
                        mFocusView.setVisibility(GONE);
                    }
                }

            }
        }
    }

    @Override
    protected boolean canPostRunnableForOnActivityVisible() {
        // Always opts in to posting the runnable when the activity becomes visible.
        return true;
    }

}
