/*
 * Shows one background image from the first resource entry with an optional corner badge, and lays
 * its barrage strings over it as scrolling text rows. onBind reads the title, may create the focus
 * frame and adds one MarqueeText child per barrage string. initUi then uses a resource drawable or
 * starts asynchronous loads, whose callbacks fill the bitmap fields and post a redraw. Scrolling
 * follows focus: gaining it schedules the rows to start after 500 ms, and losing it cancels that
 * and stops them. onBlockDataChanged and destory remove the rows, and mLoadingBitmapList keeps
 * reconnects from re-requesting loads still in flight.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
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
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.displayblockview.view.MarqueeText;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class BackGroundBarrageBlockView extends BlockView implements ImageLoadingListener {

    private String TAG = "BackGroundBarrageBlockView";
    private BlockResourceBean sourcebean;
    private String title = null;
    private Bitmap mCornerBitMap = null;
    Paint textPaint = new Paint();
    private FocusView_Text mFocusView = null; // 处理聚焦框
    private HashSet<String> mLoadingBitmapList = new HashSet<>();
    /**
     * Copy of the barrage strings used to fill the rows; rebuilt on each addMarqueeText.
     */
    private ArrayList<String> barrageList = null;
    /**
     * Text rows currently attached as children; null when none exist, which clearMarqueeText and
     * startMarqueeText both treat as nothing to do.
     */
    private ArrayList<MarqueeText> mtList = null;
    private Random random = new Random(System.currentTimeMillis());

    public BackGroundBarrageBlockView(Context context , BlockBean bean) {
        super(context);
        setBlockBean(bean);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    public void destory() {
        super.destory();
        // The inherited background bitmap is recycled here along with the corner, and both
        // references are dropped.
        if (mBackGroundBitMap != null) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        if (mCornerBitMap != null) {
            mCornerBitMap.recycle();
            mCornerBitMap = null;
        }
        title = null;

        // Every row is stopped and detached, so no scrolling continues after destruction.
        clearMarqueeText();
        mLoadingBitmapList.clear();
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();

        title = null;

        // Rows are cleared before onBind adds new ones; otherwise rows for the old barrage would
        // stay on screen beside the new ones.
        clearMarqueeText();

        if (mFocusView != null) {
            mFocusView.removeFocusViewFromParent();
            mFocusView = null;
        }
        mLoadingBitmapList.clear();
        onBind();
        initUi();
    }

    private void clearMarqueeText() {

        // A list that is non-null but empty is left as it is; otherwise each row is stopped before
        // it is removed from this view, and then the list is dropped.
        if (mtList != null && mtList.size() > 0) {
            for (int i = 0; i < mtList.size(); i++) {

                MarqueeText mt = mtList.get(i);

                mt.stopScroll();

                removeView(mt);

            }

            mtList.clear();
            mtList = null;
        }
    }

    private void addMarqueeText() {

        // With no barrage strings, no rows are created and mtList keeps its current value.
        if (sourcebean != null && sourcebean.getBarrage() != null) {
            int size = sourcebean.getBarrage().size();
            if (size > 0) {
                barrageList = new ArrayList<String>(sourcebean.getBarrage());
                mtList = new ArrayList<MarqueeText>();

                // Every row spans the child width from the base layout params and wraps its
                // height.
                int width = getBaseLayoutParams().childWidth();

                for (int i = 0; i < size; i++) {
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Rows are stacked 50 px apart from a 5 px top offset: index 0 sits at 5,
                    // index 1 at 55, index 2 at 105.
                    flp.topMargin = (i * 50) + 5;
                    MarqueeText mt = new MarqueeText(getContext());
                    CommonUtil.showLog(TAG, "barrage =" + barrageList.get(i));
                    mt.setText(barrageList.get(i));
                    mt.setTextSize(20);
                    mt.setTextColor(Color.WHITE);
                    mt.setSingleLine(true);

                    mt.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯效果必须添加
                    mt.setMarqueeRepeatLimit(-1);// 跑马灯无限循环，必须为-1

                    addView(mt, flp);

                    // Each row is also kept in mtList so focus changes and clearing can reach it.
                    mtList.add(mt);
                }
            }
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        List<BlockResourceBean> roundBannerBeanList = bean.getResourceBean();
        // At least one entry is needed; a null or empty list leaves the title, focus frame and
        // rows untouched.
        if (roundBannerBeanList != null && roundBannerBeanList.size() > 0) {
            sourcebean = roundBannerBeanList.get(0);
            if (sourcebean == null) {
                return;
            }

            title = sourcebean.getMainTitle();

            // The focus frame is made once, and only when the title is non-empty and the block's
            // display type is the barrage-with-text type.
            if(mFocusView==null && !TextUtils.isEmpty(title) &&(bean.getDisplayType()== BlockConfig.DISPLAY_TYPE_BACKGROUND_BARRAGE_SHOWTEXT)) {
                mFocusView = new FocusView_Text(getContext(), sourcebean, this, false, 1, false,  30);
            }

            addMarqueeText();
        }

    }

    /*
     * 清除bean时调用
     */
    @Override
    public void onUnBind() {
        super.onUnBind();
    }

    /**
     * A null or empty resource list loads nothing. A type that is a suffix of "drawableId" uses
     * the resource drawable and requests no image or corner. Any other type requests both the
     * background and the corner.
     */
    @Override
    protected void initUi() {
        if(!isLoadBitmap){
            return;
        }

        super.initUi();
        List<BlockResourceBean> roundBannerBeanList = bean.getResourceBean();
        if (roundBannerBeanList != null && roundBannerBeanList.size() > 0) {
            sourcebean = roundBannerBeanList.get(0);
            if (sourcebean == null) {
                return;
            }

            if (!TextUtils.isEmpty(sourcebean.getType()) && "drawableId".endsWith(sourcebean.getType())) {
                // Only the reference is cleared; the drawable then shows because onDraw falls back
                // to it when no background bitmap is live.
                mBackGroundBitMap = null;
                mDefaultNinePosterDrawable = getContext().getResources().getDrawable(sourcebean.getDrawableResId());
            } else {
                // The target size is the child area: a 300x200 child requests a 300x200 image.
                ImageSize size = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(sourcebean.getUrl(), size, DisplayViewUtil.getNullDisplayOption(), this);
                mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);

                String corener = bean.getCornerImageUrlByRef(sourcebean.getCornerImageUrl());
                if (!TextUtils.isEmpty(corener)) {
                    CommonUtil.showLog(TAG, "corener =" + corener);
                    // A value starting with "#" comes synchronously from I18nManager; any other
                    // value is loaded asynchronously and routed in onLoadingComplete.
                    if (corener.startsWith("#")) {
                        mCornerBitMap = I18nManager.getInstance().getBitmap(corener);
                    } else {
                        ImageLoader.getInstance().loadImage(corener, DisplayViewUtil.getNullDisplayOption(), this);
                    }
                }
            }

        }
        // The redraw happens even when nothing was requested, so a drawable switch shows at once.
        invalidate();
    }

    @Override
    public void onNetworkStateChanged(boolean isConnect) {
        super.onNetworkStateChanged(isConnect);
        // On reconnect, the background is requested again if its field is still null and its URL
        // is not in flight.
        if (isConnect) {

            if (mBackGroundBitMap == null) {

                List<BlockResourceBean> roundBannerBeanList = bean.getResourceBean();

                if (roundBannerBeanList != null && roundBannerBeanList.size() > 0) {
                    BlockResourceBean resourceBean = roundBannerBeanList.get(0);

                    if (!mLoadingBitmapList.contains(resourceBean.getUrl())) {
                        ImageSize size = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                        NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(resourceBean.getUrl(), size, DisplayViewUtil.getNullDisplayOption(), this);
                        mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
                    }
                }
            }
            
            // When no corner bitmap is held, the first entry's corner reference is resolved and
            // loaded again.
            if (mCornerBitMap == null) {

                List<BlockResourceBean> roundBannerBeanList = bean.getResourceBean();
                if (roundBannerBeanList != null && roundBannerBeanList.size() > 0) {
                    BlockResourceBean resourceBean = roundBannerBeanList.get(0);
                    if (!mLoadingBitmapList.contains(resourceBean.getUrl())) {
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

        // A live background bitmap wins; the resource drawable is painted only when there is no
        // bitmap or it was recycled.
        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            drawBackGroundBitmap(canvas, mBackGroundBitMap, childRect);
        } else {
            if (mDefaultNinePosterDrawable != null) {
                mDefaultNinePosterDrawable.setBounds(childRect);
                mDefaultNinePosterDrawable.draw(canvas);
            }
        }

        // The corner and focus frame are painted last, over the background.
        drawCornerBitmap(mCornerBitMap, canvas, getChildRect());

        drawfocus(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mFocusView != null) {
            mFocusView.onFocusHasChaned(gainFocus);
        }

        Log.d(TAG, "onFocusChanged: gainFocus = " + gainFocus);
        // Scrolling starts 500 ms after focus arrives. On loss, the pending start is removed
        // first, so focus that passes through in under 500 ms never starts the rows; then any
        // running rows are stopped.
        if(gainFocus) {
            postDelayed(startRunText, 500L);
        }else{
            removeCallbacks(startRunText);
            startMarqueeText(false);
        }

    }

    /**
     * One shared instance, so removeCallbacks can find the same runnable that postDelayed
     * scheduled.
     */
    Runnable startRunText = new Runnable() {
        @Override
        public void run() {
            startMarqueeText(true);
        }
    };

    private void startMarqueeText(boolean isRun) {

        // Does nothing when no rows exist.
        if (mtList != null && mtList.size() > 0) {
            for (int i = 0; i < mtList.size(); i++) {

                MarqueeText mt = mtList.get(i);
                if(mt !=null) {
                    if(isRun) {
                        // Each row waits a random delay in the range [0, 3000) ms, so rows start
                        // out of step; a Math.random() of 0.42 gives 1260 ms.
                        long delay = (long)(Math.random()*3000);
                        // The second argument alternates by row: 120 for even indexes and 140 for
                        // odd, so row 0 gets 120 and row 1 gets 140.
                        mt.startFromHead(delay, i%2 ==0?120:140);
                    }else{
                        mt.stopScroll();
                    }
                }
            }
        }
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
        // Marks the URL as in flight so onNetworkStateChanged skips it.
        mLoadingBitmapList.add(uri);
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
        // The URL is released so a later reconnect can retry.
        mLoadingBitmapList.remove(uri);

        // 上报 图片加载失败 事件
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(uri,failReason.toString());

    }

    @Override
    public void onLoadingComplete(String uri, View view, final Bitmap bitmap) {
        CommonUtil.showLog(TAG, "onLoadingComplete url =" + uri);

        // The URL is released first, so a null or recycled result also counts as finished.
        mLoadingBitmapList.remove(uri);

        if (bitmap == null || bitmap.isRecycled()) {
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
            // Only the first entry is consulted. Its image URL fills the background and its
            // resolved corner URL fills the corner, both compared case-insensitively, with the
            // background checked first.
            BlockResourceBean sourcebeanFore = bean.getResourceBean().get(0);
            if (uri.equalsIgnoreCase(sourcebeanFore.getUrl())) {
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

            }

            // The redraw is posted through mHandler so it runs on that handler's thread; it is
            // posted even when the URL matched neither field.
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
