/*
 * Implements the shared behaviour of one content tile on a D-pad driven home page. It holds a
 * BlockBean, shows one of its resource beans (chosen by mResourceIndex), and draws up to four
 * corner badge views plus an optional voice corner from that resource's corner data. Clicks from
 * touch, the Enter or center key, or a voice entry all go through onClick, which plays a sound,
 * then actionDeal runs the resource's primary and default actions before the click is reported. UI
 * refreshes run as runnables posted on mHandler and are gated by isDestroyRemoved. BlockBean data
 * callbacks either refresh the view in place or swap in a new view inside the parent BlockLayout
 * when the display type changes.
 */
package com.ralsadex.cyberui.block.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;

import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.core.IAppBlockAction;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.R;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.block.desc.IBlockViewEvent;
import com.ralsadex.cyberui.block.util.BlockBeanUtils;
import com.ralsadex.cyberui.block.util.BlockReportUtil;
import com.ralsadex.cyberui.block.util.CyberDisplayViewCreator;
import com.ralsadex.cyberui.block.util.FromParamsUtil;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.Tkey.TKeyManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.Tkey.TkeyContentUnit;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.contentrefresh.RefreshContentGuideUtil;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.HisTabTAG;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockRect;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockRound;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.CornerBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;
import com.ralsadex.cyberui.templatedata.util.ResourceBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.ff.component.utils.common.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName BlockView
 * @Description view基类
 */
public abstract class BlockView extends BaseBlockView implements View.OnClickListener, Describable, TViewInterface, IVoiceCornerView, BlockBean.BlockDataChangedListener, VoiceCornerHelper.VoiceCornerFetcher, CornerView.CornerContainer {
    /**
     * These are the two values of mCornerGrivity. drawCornerBitmap puts the badge 15 px from the
     * left edge for LEFT, and for any other value aligns it 10 px in from the right of the child
     * width.
     */
    public static final int CORNER_GRIVITY_LEFT = 0;
    public static final int CORNER_GRIVITY_RIGHT = 1;
    /**
     * These four durations are static, so every BlockView shares them. Each constructor call
     * copies the PRO_ values into the DURATION_ values, so a change to a PRO_ value takes effect
     * when the next view is built.
     */
    public static int DURATION_GET_FOCUS_ANIM = 340;
    public static int DURATION_LOST_FOCUS_ANIM = 340;
    public static int PRO_DURATION_GET_FOCUS_ANIM = 340;
    public static int PRO_DURATION_LOST_FOCUS_ANIM = 340;
    /**
     * Static and shared by all blocks: it holds the column or sub-tab id that was last reported on
     * focus. OnFocusReporter compares against it, so moving focus between blocks of the same
     * column sends no second report.
     */
    public static int mColumnsId = 0;
    private static final String TAG = "cyber.BlockView";
    //各View使用blockRect完成
    BlockRect blockRect = new BlockRect();
    BlockRound blockRound = new BlockRound();
    public BlockBean bean = null;
    public IBlockViewEvent mListener;
    /**
     * Keyed by the NonViewAware id. LoadCornerBackground fills it, onUnBind cancels every task and
     * clears it, and removeNonViewAware matches entries by the image url's hashCode.
     */
    public SparseArray<NonViewAware> mImageLoaderTaskAware = new SparseArray<>();
    protected VoiceCornerHelper mVoiceCornerHelper;
    private final int SERVER_CORNER_MAX = 4;
    /**
     * Each stays null until addAllCornerView runs during onBind, and also stays null when the
     * current resource has no corner bean for that location at that time.
     */
    protected CornerView mLTCornerView = null, mLBCornerView = null, mRTCornerView = null, mRBCornerView = null;
    /**
     * Index into bean.getResourceBean(). setResourceIndex range-checks it, and onUnBind resets it
     * to 0 so a rebound view starts at the first resource.
     */
    private int mResourceIndex = 0;
    /**
     * Set from outside. onMainActivityOnResume shows the voice corner only while this is true.
     */
    private boolean fullVisibleState = false;
    /**
     * Makes OnVisible post initUi only once. Nothing in this class sets it back to false, so later
     * onLayout passes do not post it again.
     */
    private boolean hasInitUi = false;
    /**
     * True after onBind or a data change and false after unbind or removal. blockTypeChanged uses
     * it to decide whether the replacement view gets OnVisible.
     */
    public boolean isLoadBitmap = false;

    /**
     * Set by destoryOnRemoved and cleared by onBlockDataChanged. Both runnables check it, so a
     * runnable already queued on mHandler does nothing once the view has been removed.
     */
    private boolean isDestroyRemoved = false;

    //通过mHandler执行initUi刷新ui
    Runnable initUiRunnable = () -> {
        if (!BlockView.this.isDestroyRemoved) {
            BlockView.this.initUi();
        }
    };
    //释放画布资源
    Runnable destroyUiRunnable = () -> {

        if (!BlockView.this.isDestroyRemoved) {
            // Reloads the placeholder drawable before destory so the next invalidate shows the
            // default poster instead of stale content.
            mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(getDefaultNineDrawableId());
            //清空UI
            destory();

            //invalidate()刷新画布
            invalidate();

        }
    };
    /**
     * Defaults to right-aligned badges in drawCornerBitmap.
     */
    private int mCornerGrivity = CORNER_GRIVITY_RIGHT;
    /**
     * Position index that setIndex and setSpeechCornerIndexVisiable pass to the voice corner
     * helper.
     */
    protected int mIndex = 0;

    /**
     * Wraps this view in a WeakHandler. In this class it is used only for post and
     * removeCallbacks.
     */
    protected Handler mHandler = new NoLeakHandler(this);

    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain into this one with a null attribute set and style 0.
     */
    public BlockView(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        // Clickable and focusable so D-pad focus lands here and the center key reaches
        // dispatchKeyEvent. generateViewId gives each block its own id for focus search.
        setClickable(true);
        setId(View.generateViewId());
        setFocusable(true);
        setDrawingCacheEnabled(true);
        // Overwrites the shared static durations from the PRO_ values on every construction.
        DURATION_GET_FOCUS_ANIM = PRO_DURATION_GET_FOCUS_ANIM;
        DURATION_LOST_FOCUS_ANIM = PRO_DURATION_LOST_FOCUS_ANIM;
    }

    @Override
    public void setBlockBean(BlockBean blockBean) {
        if (blockBean == null) {
            Logger.d(TAG, "setBlockBean is null");
            return;
        }
        //设置整个BlockView的位置
        setBlockRect(new BlockRect(blockBean.getBlockRect()));
        //赋值
        bean = blockBean;
        updateFocusDrawable();//更新焦点drawable
    }

    /**
     * Rejects a missing bean or resource list and any index outside 0..size-1; setting the current
     * index again does nothing. Example: with 3 resources, index 3 is logged and ignored, while
     * changing from 0 to 1 updates mResourceIndex and calls onBlockDataChanged to redraw.
     */
    public void setResourceIndex(int index) {
        BlockBean bean = this.bean;
        if (bean == null) {
            Logger.e(TAG, "setResourceIndex():: block is null!");
            return;
        }

        List<BlockResourceBean> blockResourceBeans = bean.getResourceBean();
        if (blockResourceBeans == null) {
            Logger.e(TAG, "setResourceIndex():: resourceBean is null!");
            return;
        }

        if (index < 0 || index >= blockResourceBeans.size()) {
            Logger.e(TAG, "setResourceIndex():: invalid index " + index);
            return;
        }

        if (mResourceIndex != index) {
            mResourceIndex = index;
            onBlockDataChanged();
        }
    }

    public int getResourceIndex() {
        return mResourceIndex;
    }


    public void setChangeListener(IBlockViewEvent l) {

        mListener = l;
    }

    /**
     * Empty hook that setBlockBean calls after a new bean is set; subclasses refresh their focus
     * drawable here.
     */
    public void updateFocusDrawable() {

    }

    @Override
    public void onMainActivityResumeChangView() {

        Log.d(TAG, "onMainActivityOnResume");
        mHandler.post(initUiRunnable);
    }

    public boolean isVipPage() {
        // True only when the page's main key tab name equals "vip", ignoring case; false without a
        // bean or page.
        return bean != null && bean.getPageBean() != null && "vip".equalsIgnoreCase(bean.getPageBean().getMainKeyTabName());
    }

    @Override
    public boolean getFullVisibleState() {

        return fullVisibleState;
    }

    @Override
    public void setFullVisibleState(boolean fullVisibleState) {
        this.fullVisibleState = fullVisibleState;
    }

    public int getPosition() {
        // Returns 0 when no bean is set, which looks the same as a real position 0.
        return bean != null ? bean.getPosition() : 0;
    }

    @Override
    public void onBlockDataChanged() {
        isDestroyRemoved = false;
        isLoadBitmap = true;
        if (null != bean) {
            bean.registerBlockDataChangedListener(this);
        }
        notifyCornerUnbind();
        mBackGroundBitMap = null;
        mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(getDefaultNineDrawableId());
        invalidate();

    }

    /**
     * Final so every data-change path goes through ThreadUtils.post2UIIfNeed before
     * onBlockDataChanged runs.
     */
    protected final void onBlockDataChangedWrap() {
        Log.d(TAG, "onBlockDataChanged()");
        ThreadUtils.post2UIIfNeed(this::onBlockDataChanged);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setCornerLocation();
        OnVisible();
    }

    /**
     * Re-lays out the voice corner title only when its left, top, width or height differs from the
     * helper's rect. Example: rect (10,20,110,60) against a title at left 10, top 20, 100 wide and
     * 40 high is equal, so nothing is done.
     */
    private void setCornerLocation() {
        if (mVoiceCornerHelper != null) {
            if (mVoiceCornerHelper.getTitle() != null && mVoiceCornerHelper.getRect() != null) {
                if (mVoiceCornerHelper.getRect().left != mVoiceCornerHelper.getTitle().getLeft() || mVoiceCornerHelper.getRect().top != mVoiceCornerHelper.getTitle().getTop() || mVoiceCornerHelper.getRect().width() != mVoiceCornerHelper.getTitle().getWidth() || mVoiceCornerHelper.getRect().height() != mVoiceCornerHelper.getTitle().getHeight()) {
                    Log.v(TAG, "blockID: " + this + ",titleID: " + mVoiceCornerHelper.getTitle().hashCode());
                    mVoiceCornerHelper.getTitle().layout(mVoiceCornerHelper.getRect().left, mVoiceCornerHelper.getRect().top, mVoiceCornerHelper.getRect().right, mVoiceCornerHelper.getRect().bottom);
                }
            }
        }
    }

    @Override
    public void onActivityVisible(boolean visible) {

        super.onActivityVisible(visible);
        if (!canPostRunnableForOnActivityVisible()) {

            return;
        }
        if (visible) {

            mHandler.post(initUiRunnable);

        } else {

            mHandler.post(destroyUiRunnable);

        }
    }

    @Override
    public void OnVisible() {
        super.OnVisible();
        Logger.v(TAG, "OnVisible isLoadBitmap:" + isLoadBitmap);

        if (!hasInitUi) {

            //只在首次可见时执行一次initUi
            hasInitUi = true;
            mHandler.post(initUiRunnable);
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        isLoadBitmap = true;
        addAllCornerView();
    }

    /**
     * Does nothing until setSpeechCornerIndexVisiable has created the helper.
     */
    protected void adjustSpeechCornerOffset(int x, int y) {
        if (mVoiceCornerHelper != null) {
            mVoiceCornerHelper.offsetMargin(x, y);
        }
    }

    //初始化角标View，位置 1:左上 2:右上 3:左下 4:右下
    protected void addAllCornerView() {
        mLTCornerView = addCorner(mLTCornerView, 1);
        mLBCornerView = addCorner(mLBCornerView, 3);
        mRTCornerView = addCorner(mRTCornerView, 2);
        mRBCornerView = addCorner(mRBCornerView, 4);
    }

    /**
     * There are three cases. With no view yet, one is created only when a corner bean exists,
     * attached through the corner root and hidden as GONE. An existing view that is attached and
     * has a bean gets fresh layout params. An existing view without a bean is hidden. An existing
     * view that has a bean but is not attached is left as it is.
     */
    private CornerView addCorner(CornerView currentView, int location) {
        if (currentView == null) {
            currentView = createCorner(location);
            if (currentView != null) {
                //设置角标view
                currentView.addCornerSelf(getCornerRootView(), location);
                currentView.setVisibility(View.GONE);
            }
        } else if ((getCornerBean(location) != null) && currentView.added()) {
            currentView.setLayoutParams(generateCornerParams(location));
        } else if (getCornerBean(location) == null) {
            currentView.setVisibility(View.GONE);
        }
        return currentView;
    }

    @Override
    public void addCorner(View corner, ViewGroup.LayoutParams params) {
        if (params != null) {
            addView(corner, params);
        }
    }

    @Override
    public boolean containsCorner(View child) {
        return indexOfChild(child) != -1;
    }

    @Override
    public ViewGroup.LayoutParams generateCornerParams(int location) {
        int baseLocation = Gravity.LEFT;

        if (bean == null) {
            return null;
        }

        CornerBean temp = getCornerBean(location);
        if (temp == null) {
            return null;
        }

        final int baseMarginDp = 8;

        boolean isTouchEdge = temp.getStyleNearEdge() == 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (location) {
            case 1:
                params.gravity = baseLocation | Gravity.TOP;
                params.topMargin = isTouchEdge ? 0 : baseMarginDp;
                params.leftMargin = isTouchEdge ? 0 : baseMarginDp;
                break;
            case 2:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.topMargin = isTouchEdge ? 0 : baseMarginDp;
                params.rightMargin = isTouchEdge ? 0 : baseMarginDp;
                break;
            case 3:
                params.gravity = baseLocation | Gravity.BOTTOM;
                params.bottomMargin = isTouchEdge ? 0 : baseMarginDp;
                params.leftMargin = isTouchEdge ? 0 : baseMarginDp;

                // Bottom corners are pushed up for display types whose lower area holds a title
                // strip; see adjustCustomCorner.
                adjustCustomCorner(params);

                break;
            case 4:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.bottomMargin = isTouchEdge ? 0 : baseMarginDp;
                params.rightMargin = isTouchEdge ? 0 : baseMarginDp;

                adjustCustomCorner(params);

                break;
            // An unknown location still returns WRAP_CONTENT params, with no gravity or margins
            // set.
            default:
                Log.v(TAG, "out of design location type");
                break;
        }
        return params;
    }

    /**
     * The history and favourite types replace the bottom margin with 60. The bottom-title type
     * adds 56 to it, giving 56 when flush or 64 with the 8 margin.
     */
    private void adjustCustomCorner(FrameLayout.LayoutParams params) {
        if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_MY_RECENT_HISTORY
                || bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_MY_RECENT_FAVOURITE
                ) {
            params.bottomMargin = 60;
        } else if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM) {
            params.bottomMargin += 56;
        }
    }

    /**
     * Returns null unless the location is 1 to 4 and the current resource has a corner bean there,
     * so addCorner creates nothing for empty corners.
     */
    protected CornerView createCorner(int cornerLocation) {
        boolean validLocation = cornerLocation == 1 || cornerLocation == 2 || cornerLocation == 3 || cornerLocation == 4;
        boolean resValid = (getCornerBean(cornerLocation) != null);

        CornerView cornerView = null;

        if (validLocation && resValid) {
            cornerView = new CornerView(getContext(), null, R.style.Text_Small1_Medium_Focus);
        }
        return cornerView;
    }

    /**
     * Reads the corner from the resource at the current index; null when no resource is available.
     */
    protected CornerBean getCornerBean(int location) {
        CornerBean bean = null;
        BlockResourceBean blocksResouce = getSingleResouce();
        if (blocksResouce != null) {
            bean = blocksResouce.getCorner(location);
        }
        return bean;
    }


    /**
     * Returns the same resource as getCurrentResouce: null without a bean or with an empty list,
     * otherwise the entry at mResourceIndex.
     */
    public BlockResourceBean getSingleResouce() {
        BlockResourceBean blocksResouce = null;
        if (null != bean && bean.getResourceBean() != null && bean.getResourceBean().size() > 0) {
            blocksResouce = bean.getResourceBean().get(getResourceIndex());
        }
        return blocksResouce;
    }

    /**
     * Uses GONE, which frees the corners' layout space, unlike the INVISIBLE used by the
     * focus-driven paths.
     */
    protected void setCornerInVisiable() {
        if (mLTCornerView != null) {
            mLTCornerView.setVisibility(GONE);
        }
        if (mLBCornerView != null) {
            mLBCornerView.setVisibility(GONE);
        }
        if (mRTCornerView != null) {
            mRTCornerView.setVisibility(GONE);
        }
        if (mRBCornerView != null) {
            mRBCornerView.setVisibility(GONE);
        }
    }

    /**
     * displayOnFocus 0 means always shown and 1 means shown only while focused. Any other value,
     * or a missing bean, returns false.
     */
    public boolean canShowCorner(int location) {
        CornerBean bean = getCornerBean(location);
        if (bean == null) {
            return false;
        }

        if (bean.getDisplayOnFocus() == 0) {
            return true;
        } else if (bean.getDisplayOnFocus() == 1 && isFocused()) {
            return true;
        }
        return false;
    }

    /**
     * 设置角标内容，控制角标的显示隐藏
     */
    protected void setCornerText(ResourceBean resBean) {
        if (resBean == null) {
            return;
        }
        CornerView cornerView;
        String text;
        //遍历四个角
        for (int index = 0; index < 4; index++) {
            cornerView = null;
            int location = -1;
            switch (index) {
                case 0:
                    cornerView = mLTCornerView;
                    location = 1;
                    break;
                case 1:
                    cornerView = mLBCornerView;
                    location = 3;
                    break;
                case 2:
                    cornerView = mRTCornerView;
                    location = 2;
                    break;
                case 3:
                    cornerView = mRBCornerView;
                    location = 4;
                    break;
            }
            if (cornerView == null || resBean.getCorner(location) == null) {
                if (cornerView != null) {
                    cornerView.setVisibility(View.INVISIBLE);
                }
            } else {
                text = resBean.getCorner(location).getText();
                //有文字，且配置为有图角标(无左右padding)/无图角标(有左右padding)，按规格调整
                //无图角标时，后台可下发白版图，显示遵循无图角标规范;
                if (!TextUtils.isEmpty(text = text.trim())) {

                    //角标控制显隐
                    if (canShowCorner(location)) {
                        cornerView.setVisibility(View.VISIBLE);
                    } else {
                        //不可见时占用空间
                        cornerView.setVisibility(View.INVISIBLE);
                    }
                    cornerView.setText(text);
                    CornerBean bean = resBean.getCorner(location);
                    if (TextUtils.isEmpty(bean.getBgUrl())) {
                        cornerView.setBackgroundResource(R.drawable.core_corner_defaultbg);
                    }
                }
            }
        }
    }

    /**
     * 加载角标背景图
     */
    protected void LoadCornerBackground(ResourceBean resBean, ImageLoadingListener imgListener) {
        if (resBean == null) {
            return;
        }
        int size = 4;
        for (int i = 0; i < size; i++) {
            int location = -1;
            switch (i) {
                case 0:
                    location = 1;
                    break;
                case 1:
                    location = 3;
                    break;
                case 2:
                    location = 2;
                    break;
                case 3:
                    location = 4;
                    break;
            }
            if ((location == -1) || (resBean.getCorner(location) == null)) {
                continue;
            }
            String bgUrl = resBean.getCorner(location).getBgUrl();
            if (!TextUtils.isEmpty(bgUrl)) {
                NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(bgUrl, DisplayViewUtil.getNoMd5NullDisplayOption(),
                        imgListener);
                mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
            }
        }
    }

    /**
     * 更新角标背景
     */
    protected void updateCornerBackground(ResourceBean resBean, String cornerBgUrl, Bitmap bitmap) {
        if (resBean == null) {
            return;
        }
        CornerView cornerview = null;
        int location = -1; //无意义参数,方便回调中取出,不能立即赋值
        for (int i = 0; i < 4; i++) {
            cornerview = null;
            switch (i) {
                case 0:
                    cornerview = mLTCornerView;
                    location = 1;
                    break;
                case 1:
                    cornerview = mLBCornerView;
                    location = 3;
                    break;
                case 2:
                    cornerview = mRTCornerView;
                    location = 2;
                    break;
                case 3:
                    cornerview = mRBCornerView;
                    location = 4;
                    break;
            }
            if ((cornerview == null) || (resBean.getCorner(location) == null)) {
                continue;
            }
            if (cornerBgUrl.equalsIgnoreCase(resBean.getCorner(location).getBgUrl())) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                int finalLocation = location;
                CornerView finalCornerview = cornerview;
                mHandler.post(() -> {
                    if (finalCornerview != null) {
                        //角标控制显隐
                        if (canShowCorner(finalLocation)) {
                            finalCornerview.setVisibility(View.VISIBLE);
                        } else {
                            //不可见时占用空间
                            finalCornerview.setVisibility(View.INVISIBLE);
                        }
                        finalCornerview.setBackgroundDrawable(bitmapDrawable);
                        // A null bitmap still clears the background through the drawable but skips
                        // resizing.
                        if (bitmap != null) {
                            int bgBmpWidth = bitmap.getWidth();
                            int bgBmpHeight = bitmap.getHeight();
                            //if text length equal 0, not take into account padding in border image,
                            //coz it is a solid color background image.
                            if (finalCornerview.getText().length() <= 0) {
                                finalCornerview.setWidth(bgBmpWidth);
                                finalCornerview.setHeight(bgBmpHeight);
                            } else {
                                int finalviewWidth = finalCornerview.getWidth();
                                int finalviewHeight = finalCornerview.getHeight();
                                // if finalviewWidth set as matchParent and in order to display full
                                // bgBmpWidth include border&padding, we must adjust finalviewWidth gt
                                // bgBmpWidth. because we don't know the border padding, just take it easy here.
                                finalviewWidth = Math.max(finalviewWidth, bgBmpWidth);
                                finalviewHeight = Math.max(finalviewHeight, bgBmpHeight);
                                finalCornerview.setWidth(finalviewWidth);
                                finalCornerview.setHeight(finalviewHeight);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onMainActivityOnResume(String from) {
        super.onMainActivityOnResume(from);
        if ("1".equals(from) && getFullVisibleState()) {
            setSpeechCornerIndexVisiable(View.VISIBLE);
        } else {
            setSpeechCornerIndexVisiable(View.GONE);
        }
    }

    @Override
    public void setSpeechCornerIndexVisiable(int visibility) {
        if (!needVoiceCorner()) return;

        if (visibility == VISIBLE) {
            //init corner
            if (mVoiceCornerHelper == null) {
                mVoiceCornerHelper = new VoiceCornerHelper(getVoiceCornerRootView());
            }
            //空或empty意味没有初始化过,保证没有初始化offset的时候至少有一个默认值,不直接在获取offset的时候返回默认值,只是为了少生成一个对象
            if (mVoiceCornerHelper.getOffset() == null || mVoiceCornerHelper.getOffset().isEmpty()) {
                adjustSpeechCornerOffset(0, 0);
                if (mVoiceCornerHelper.getTitle() != null) {
                    mVoiceCornerHelper.updateLayout();
                }
            }
            mVoiceCornerHelper.setIndex(mIndex);
            mVoiceCornerHelper.setVisible(visibility);
        } else {
            if (mVoiceCornerHelper != null) {
                mVoiceCornerHelper.setVisible(visibility);
            }
        }
    }

    @Override
    public int onFetchVoiceCornerRootHeight() {
        return getBaseLayoutParams().height();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        bringCornerToFront();
    }

    /**
     * bringToFront reorders children, so corners raised later end up drawn above earlier ones; the
     * voice corner is raised last and stays on top.
     */
    protected void bringCornerToFront() {
        if (mLTCornerView != null) {
            mLTCornerView.bringToFront();
        }
        if (mLBCornerView != null) {
            mLBCornerView.bringToFront();
        }
        if (mRTCornerView != null) {
            mRTCornerView.bringToFront();
        }
        if (mRBCornerView != null) {
            mRBCornerView.bringToFront();
        }
        if (mVoiceCornerHelper != null) {
            mVoiceCornerHelper.bringToFront();
        }
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        if (mVoiceCornerHelper != null) {
            mVoiceCornerHelper.onBlockViewSizeChanged(xNew, yNew, xOld, yOld);
        }
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        Logger.v(TAG, "onUnBind");
        isLoadBitmap = false;
        mResourceIndex = 0;

        //告诉imageLoader取消后台上次的完成动作,而是做一个新的任务开始执行
        for (int i = 0; i < mImageLoaderTaskAware.size(); i++) {
            NonViewAware nonViewAware = mImageLoaderTaskAware.valueAt(i);
            if (nonViewAware != null) {
                ImageLoaderUtil.cancelDisplayTask(nonViewAware);
            }
        }
        mImageLoaderTaskAware.clear();

        mHandler.removeCallbacks(initUiRunnable);

        // This clears the TKey manager's current focus view only when it is this block.
        if (TKeyManager.getInstance().getCurrentFocusView() == this) {
            TKeyManager.getInstance().clearCurrentFocusView();
        }
        if (mVoiceCornerHelper != null) {
            mVoiceCornerHelper.onUnBind();
        }
        notifyCornerUnbind();
    }

    /**
     * Calls clear on each corner view that exists. Both unbind and data changes use this.
     */
    protected void notifyCornerUnbind() {
        if (mLTCornerView != null) {
            mLTCornerView.clear();
        }
        if (mLBCornerView != null) {
            mLBCornerView.clear();
        }
        if (mRTCornerView != null) {
            mRTCornerView.clear();
        }
        if (mRBCornerView != null) {
            mRBCornerView.clear();
        }
    }

    /**
     * blockbean是否是最左边模块
     */
    @Override
    public boolean isLeftmost() {
        boolean left = false;
        //判断是yongdao 还是老的
        if (bean != null && bean.getmTab() != null && bean.getmTab().getLayoutType() == 1) {
            left = bean.isLeftmostInPorch();
        } else {
            if (bean == null || bean.getRect() == null || bean.getRect().length != 4) {
                return false;
            }

            int l = bean.getRect()[0];
            if (l == 0) {
                left = true;
            }
        }
        return left;
    }

    /**
     * blockbean是否是最右边模块
     */
    @Override
    public boolean isRightmost() {
        boolean right = false;
        if (bean != null && bean.getmTab() != null && bean.getmTab().getLayoutType() == 1) {
            Log.d(TAG, "right porchIndex:" + bean.getmPorchIndex());
            right = bean.isRightmostInPorch();
        } else {
            if (bean == null || bean.getRect() == null || bean.getRect().length != 4) {
                return false;
            }

            int r = bean.getRect()[2];
            int totalColumn = 0;
            if (bean.getmTab() != null) {
                totalColumn = bean.getmTab().getColumn();
            }
            Log.v(TAG, "right:" + r + " totalColumn:" + totalColumn);
            if (r == totalColumn - 1) {
                right = true;
            }
        }
        return right;
    }

    /**
     * blockbean是否是最上面模块
     */
    public boolean isUpmost() {
        boolean up = false;
        if (bean != null && bean.getPageBean() != null) {
            PageBean pageBean = bean.getPageBean();
            int position = -1;
            if (bean.getGroupItem() != null && bean.getGroupItem().getListRow() != null) {
                ListRow listRow = bean.getGroupItem().getListRow();
                if (pageBean != null && pageBean.getListRows() != null) {
                    position = pageBean.getListRows().indexOf(listRow);
                }
            }

            Log.v(TAG, "upMost position:" + position);
            if (position == 0) {
                up = true;
            }
        }
        Log.v(TAG, "upMost:" + up);
        return up;
    }

    /**
     * blockbean是不是最下面模块
     */
    public boolean isDownmost() {
        boolean down = false;
        if (bean != null && bean.getPageBean() != null) {
            PageBean pageBean = bean.getPageBean();
            if (!pageBean.getHasNext()) {
                int count = 0;
                if (pageBean != null && pageBean.getListRows() != null) {
                    count = pageBean.getListRows().size();
                }

                int position = 0;
                if (bean.getGroupItem() != null && bean.getGroupItem().getListRow() != null) {
                    ListRow listRow = bean.getGroupItem().getListRow();
                    if (pageBean != null && pageBean.getListRows() != null) {
                        position = pageBean.getListRows().indexOf(listRow);
                    }
                }

                Log.v(TAG, "downMost count:" + count + " " + position);
                if ((count - 1) == position && (count != 0)) {
                    down = isInnerDownMost();
                }
            }
        }
        Log.v(TAG, "downMost:" + down);
        return down;
    }

    /**
     * The focus search is limited to the direct parent. A parent that is not a ViewGroup gives
     * false.
     */
    private boolean isInnerDownMost() {
        boolean result = false;
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            View view = FocusFinder.getInstance().findNextFocus((ViewGroup) viewParent, this, View.FOCUS_DOWN);
            if (view == null) {
                result = true;
            }
        }
        return result;
    }

    //左移动
    public void startleftAnimation() {
        // Each rebound runs only when the inherited enableShakeAnimation flag is set; the number
        // passed picks the direction in BlockAnimUtil.
        if (enableShakeAnimation) {
            BlockAnimUtil.rebound(this, 0);
        }
    }

    //右移动
    public void startrightAnimation() {
        if (enableShakeAnimation) {
            BlockAnimUtil.rebound(this, 2);
        }
    }

    //下移动
    public void startdownAnimation() {
        if (enableShakeAnimation) {
            BlockAnimUtil.rebound(this, 3);
        }
    }

    /**
     * 处理最左，最右，最下的弹性动画
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: " + keyCode + ", " + event);
        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && isLeftmost() && isUpmost()) {
            if (this.mHomeMainActivity != null && this.mHomeMainActivity.enableRefreshPageContent() && getContext() instanceof Activity) {
                View bt = RefreshContentGuideUtil.INSTANCE.getContentRefreshBt("0", (Activity) getContext(), mHomeMainActivity);
                bt.requestFocus();
            } else {
                startleftAnimation();
            }
            return true;
        }
        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && isRightmost() && isDownmost()) {
            startrightAnimation();
            return true;
        }
        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode && isDownmost()) {
            startdownAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The base step only registers the data-change listener; subclasses build their content after
     * calling it.
     */
    protected void initUi() {
        if (null != bean) {
            bean.registerBlockDataChangedListener(this);
        }
    }

    /**
     * 当该块被添加到窗口中时
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setColumnBackground();
    }

    /**
     * For special beans whose grandparent is a HorizontalGridView without a background, it sets
     * the gradient and installs the detach cleanup. A grid that already has a background gets
     * neither, so one listener is added for each time the background is set.
     */
    private void setColumnBackground() {
        if (BlockBeanUtils.INSTANCE.isSpecialYongdaoBean(bean) && getContext() != null) {
            if (getParent() != null && getParent().getParent() != null && (getParent().getParent() instanceof HorizontalGridView)) {
                HorizontalGridView horizontalGridView = (HorizontalGridView) getParent().getParent();
                Drawable col_bg = horizontalGridView.getBackground();
                if (col_bg == null) {
                    col_bg = getContext().getResources().getDrawable(R.drawable.column_gradient_bg);
                    horizontalGridView.setBackground(col_bg);
                    detachAddedView(horizontalGridView);
                }
            }
        }
    }

    /**
     * HorizontalGridView与窗口分离时，去掉设置的背景，并移除父布局中预先加入的三角形view。
     */
    private void detachAddedView(HorizontalGridView horizontalGridView) {
        horizontalGridView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                horizontalGridView.removeOnAttachStateChangeListener(this);
                horizontalGridView.setBackground(null);
                if (horizontalGridView.getParent() instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) horizontalGridView.getParent();
                    View view = linearLayout.getChildAt(0);
                    if (view instanceof TriangleView) {
                        ((TriangleView) view).setHasRemoved(true);
                        linearLayout.removeView(view);
                    }
                }
            }
        });
    }

    @Override
    public final void onBlockDataChanged(BlockData blockData) {
        if (blockData == null) {
            onBlockDataChangedWrap();
            return;
        }

        //类型未变时只刷新数据，类型变化时重建view
        boolean isLocalViewGroup = (bean.getDisplayType() == blockData.getDisplayType());
        if (isLocalViewGroup) {
            Log.d(TAG, this + " onBlockDataChanged, just data");
            bean.setData(blockData);
            onBlockDataChangedWrap();
        } else {
            Log.d(TAG, this + " onBlockDataChanged, type");
            bean.setData(blockData);
            blockTypeChanged(bean);
        }

        notifyCornerUnbind();
    }

    /**
     * 模块曝光上报
     */
    @Override
    public void onBlockDataChangedReport() {
        BlockReportUtil.reportBlockViewContent(this);
    }

    /**
     * 查找父BlockLayout控件
     */
    private BlockLayout getParentBlockLayout(View child) {
        if (child instanceof BlockLayout) {
            return (BlockLayout) child;
        }

        if (child.getParent() instanceof ViewGroup) {
            return getParentBlockLayout((View) (child.getParent()));
        }
        return null;
    }

    /**
     * 获得子view的区域
     */
    public Rect getChildRect() {
        return getCanDisplayRect();
    }

    public BlockRect getBlockRect() {
        return blockRect;
    }

    /**
     * Stores the rect as given; setBlockBean passes a fresh copy.
     */
    public void setBlockRect(BlockRect blockRect) {
        this.blockRect = blockRect;
    }

    public BlockRound getBlockRound() {
        return blockRound;
    }

    public void setBlockRound(BlockRound blockRound) {
        this.blockRound = blockRound;
    }

    /**
     * 获得子view的width
     */

    protected int getChildWidth() {
        return getCanDisplayWidth();
    }

    /**
     * 获得子view的height
     */
    protected int getChildHeight() {
        return getCanDisplayHeight();
    }

    @Override
    public BlockBean getBlockBean() {
        return bean;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Logger.d("anxiao", "..onDraw..");
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // The exposure fires only for tabs with layout type 1,
        // the same layout type isLeftmost and isRightmost treat as porch layout.
        if (mListener != null && getBlockBean().mTab != null && getBlockBean().mTab.getLayoutType() == 1 && visibility == View.VISIBLE) {
            mListener.onYongDaoExposed(this);
        }
    }

    /**
     * Null without a bean or with an empty resource list; otherwise the entry at mResourceIndex.
     */
    public BlockResourceBean getCurrentResouce() {
        BlockResourceBean blocksResouce = null;
        if (null != bean && bean.getResourceBean() != null && bean.getResourceBean().size() > 0) {
            blocksResouce = bean.getResourceBean().get(getResourceIndex());
        }
        return blocksResouce;
    }

    /**
     * Runs only the click actions, without the sound or click report that onClick adds.
     */
    public void clickDeal() {
        actionDeal();
    }

    /**
     * 获取当前view的点击上报fromparams参数
     *
     * @return fromparams参数
     */
    public String getFromParamsOfClick() {
        return FromParamsUtil.getFromParamsOfClick(this.bean, getCurrentResouce());
    }

    /**
     * 获取当前view的点击上报fromparams参数
     *
     * @param entrance 入口标识
     * @return fromparams参数
     */
    protected String getFromParamsOfClick(String entrance) {
        return FromParamsUtil.getFromParamsOfClick(this.bean, getCurrentResouce(), entrance);
    }

    /**
     * 处理点击动作
     */
    private void actionDeal() {
        BlockResourceBean currentRes = getCurrentResouce();
        Log.v(TAG, "actionDeal currentRes:" + currentRes);
        if (currentRes == null) {
            Log.d(TAG, "return displayType:" + (bean == null ? "" : bean.getDisplayType()));
            return;
        }

        // Stays "launcher_" alone if reading the tab name throws.
        String extras = "launcher_";
        try {
            extras = "launcher_" + bean.getPageBean().getMainKeyTabName();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        // Only the values "0" and "1" are copied; any other value, including null, keeps "0".
        String isUpdateToast = "0";
        if (bean != null && bean.getPageBean() != null) {
            Log.v(TAG, "upgradeTip:" + bean.getPageBean().IsUpgradeTip());
            if ("0".equals(bean.getPageBean().IsUpgradeTip()) || "1".equals(bean.getPageBean().IsUpgradeTip())) {
                isUpdateToast = bean.getPageBean().IsUpgradeTip();
            }
        }
        Log.v(TAG, "isUpdateToast:" + isUpdateToast);

        String fromUuid = PlatformInfo.getInstance().uuid;
        String fromParams = getFromParamsOfClick();
        HashMap<String, String> mapExtras = new HashMap<>();
        mapExtras.put("fromuuid", fromUuid);
        mapExtras.put("fromparams", fromParams);
        mapExtras.put("isUpdateToast", isUpdateToast);
        BlockResourceAction action = currentRes.getAction(getContext());
        if (action != null) {
            action.addExtras(mapExtras);
        }
        BlockResourceAction defaultAction = ResourceBeanUtil.getDefaultAction(getContext(), currentRes);

        if (defaultAction != null) {
            defaultAction.addExtras(mapExtras);
        }

        Log.v(TAG, "mAction:" + action + " dAction:" + defaultAction);

        //需要时交换action与defaultAction的优先级
        if (isAdjustActionurlPriority()) {
            BlockResourceAction temp = defaultAction;
            defaultAction = action;
            action = temp;
        }
        // The page flags are applied to each action just before it may run.
        setIsInFirstPageAndIsAssetTemplate(action);

        Log.v(TAG, "action:" + action + " defaultAction:" + defaultAction);
        // 先执行action，未处理时再执行defaultAction
        if (action == null || !action.onClick(extras)) {
            setIsInFirstPageAndIsAssetTemplate(defaultAction);
            if (defaultAction != null && !defaultAction.onClick(extras)) {
                handleGotoShopPage(defaultAction, extras);
            } else if (defaultAction == null && action != null) {
                handleGotoShopPage(action, extras);
            }
        }
        notifyOnClicked(currentRes);
    }

    /**
     * isInFirstPage is false only for ColumnsBlockBean; isAssetTemplate follows the page's asset
     * flag and is false without a page.
     */
    private void setIsInFirstPageAndIsAssetTemplate(BlockResourceAction blockAction) {
        if (blockAction != null && bean != null) {
            Logger.d(TAG, "setIsInFirstPage blockBean = " + bean + ", isAsset = " +
                    (bean.getPageBean() != null && bean.getPageBean().isAsset()) + ", bean.getPageBean(): " + bean.getPageBean());
            blockAction.setIsInFirstPage(!(bean instanceof ColumnsBlockBean));
            blockAction.setIsAssetTemplate(bean.getPageBean() != null && bean.getPageBean().isAsset());
        }
    }

    /**
     * Listeners are called from the last registered to the first.
     */
    private void notifyOnClicked(ResourceBean resBean) {
        if (getOnClickListeners() != null) {
            //从后往前调用
            for (int index = getOnClickListeners().size() - 1; index >= 0; index--) {
                getOnClickListeners().get(index).onClick(this, bean, resBean);
            }
        }
    }

    /**
     * Only IAppBlockAction actions can open the shop page; other actions are ignored here.
     */
    private void handleGotoShopPage(BlockResourceAction action, String extras) {
        if (action instanceof IAppBlockAction) {
            IAppBlockAction appAction = (IAppBlockAction) action;
            Log.d(TAG, "appSource:" + appAction.getAppSource());
            appAction.goToShopPage(appAction.getAppSource(), extras);
        }
    }

    /**
     * touch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            Rect rect = getChildRect();
            if (rect == null || event == null) {
                return super.onTouchEvent(event);
            }

            Log.v(TAG, "rect:" + rect);
            boolean contains = rect.contains((int) event.getX(), (int) event.getY());
            Log.v(TAG, "contains:" + contains);

            if (contains) {
                onClick(null);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        int repeatCount = event.getRepeatCount();
        Log.v(TAG, "dispatchKeyEvent action:" + action + " repeatCount:" + repeatCount + " clickable:" + isClickable() + " focused:" + isFocused());
        if (action == KeyEvent.ACTION_DOWN) {
            if (isClickable() && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (repeatCount < 1) {
                    onClick(null);
                    //单个沉浸式业务item的按键事件处理已在blockview 处理，不用继续向下分发
                    //故此处直接return true
                    if (isSingleImmersionItemView(this)) {
                        return true;
                    }

                    //innerBlockView有焦点时，事件已处理，不再向下分发
                    if (this.getInnerBlockView() != null && this.getInnerBlockView().hasFocus()) {
                        return true;
                    }
                }
            }
        } else if (action == KeyEvent.ACTION_UP) {
            Log.v(TAG, "need unfroze ACTION_UP ,blockID:" + this.toString());
            unFrozen();

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        Log.v(TAG, "onClick this = " + this);
        TCLSoundUtils.playSound(getContext(), 16);
        tryReportClickEvent();
    }

    /**
     * 获取当前View的曝光信息
     */
    @Override
    public String getExposedinfo() {
        if (bean != null) {
            String layout_xy;
            String recommendtype;
            String algo_type;
            String source_type;

            if (bean.getLayout_xy() != null && bean.getLayout_xy().length == 4) {
                layout_xy = "{" + bean.getLayout_xy()[0] + "," + bean.getLayout_xy()[1] + "," + bean.getLayout_xy()[2] + "," + bean.getLayout_xy()[3] + "}";
            } else {
                // 默认值也不要缺省，防止服务器以 split解析时，模块会被切错
                layout_xy = "0";
            }

            recommendtype = bean.getIsrecommend();
            algo_type = bean.getAlgo_type();
            source_type = bean.getSource_type();

            final String defaultIds = "0";
            String package_name = null;
            try {
                BlockResourceBean currentRes = getCurrentResouce();
                if (currentRes != null) {
                    package_name = BlockResourceBeanUtil.getPackageName(getCurrentResouce());
                }

                // 取不到包名时，使用action
                if (package_name == null || "".equals(package_name)) {
                    if (currentRes != null && currentRes.getActionBean() != null) {
                        package_name = currentRes.getActionBean().getAction();
                    } else {
                        package_name = "";
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                package_name = defaultIds;
            }
            String sub_block_info = "0";
            List<SubBlockInfo> mSub_blocks = getExposedSubBlockInfo();
            if (mSub_blocks != null) {
                try {
                    sub_block_info = GsonUtils.getGson().toJson(mSub_blocks);
                    // Clears the list just serialized, so entries are not sent twice unless
                    // whoever supplies the list refills it.
                    mSub_blocks.clear();
                } catch (Exception e) {
                    Log.v(TAG, e.getCause() + "\n" + Log.getStackTraceString(e));
                    sub_block_info = "";
                }
            }

            BlockResourceBean resourceBean = getCurrentResouce();
            if (resourceBean != null) {
                return generateExposedStr(layout_xy, String.valueOf(resourceBean.getId()), resourceBean.getVid(),
                        resourceBean.getLicence_id(), recommendtype, algo_type, source_type,
                        resourceBean.getStatis_type(), package_name, sub_block_info);
            }
        }
        return "";
    }

    /**
     * Joins the ten fields with "_". Example: "0","12","a","b","1","x","s","t","p","0" gives
     * "0_12_a_b_1_x_s_t_p_0". A null field is appended as "null", and a field that contains "_"
     * adds an extra split point.
     */
    protected String generateExposedStr(String layout_xy, String id, String vid, String licence_id,
                                        String recommendtype, String algo_type, String source_type,
                                        String statistcsType, String package_name, String sub_block_info) {
        StringBuilder temp;
        String delimiter = "_";
        temp = new StringBuilder("");
        temp.append(layout_xy).append(delimiter).append(id).append(delimiter).append(vid)
                .append(delimiter).append(licence_id).append(delimiter).append(recommendtype).append(delimiter)
                .append(algo_type).append(delimiter).append(source_type).append(delimiter)
                .append(statistcsType).append(delimiter).append(package_name).append(delimiter)
                .append(sub_block_info);

        return temp.toString();
    }

    /**
     * 仅仅抽取曝光上报的基础数据格式，方便代码共用
     */
    @Override
    public BlockLayout.ExposedBaseInfo getExposedBaseInfo() {
        BlockLayout.ExposedBaseInfo exposedBaseInfo = new BlockLayout.ExposedBaseInfo();
        if (bean != null) {
            if (bean.getmTab() != null) {
                exposedBaseInfo.columnsID = String.valueOf(bean.getmTab().getId());
                exposedBaseInfo.columnsname = bean.getmTab().getName();
                if (exposedBaseInfo.columnsname == null || "".equals(exposedBaseInfo.columnsname)) {
                    exposedBaseInfo.columnsname = TabBeanUtil.getStringTitle(bean.getmTab());
                }
                exposedBaseInfo.columnsposition = String.valueOf(bean.getmTab().getPosition());
            }

            if (bean.getSubTab() != null) { //判断有无二级tab
                exposedBaseInfo.columnsSecondID = String.valueOf(bean.getSubTab().getId());
                exposedBaseInfo.columnssecondname = bean.getSubTab().getName();

                if (exposedBaseInfo.columnssecondname == null || "".equals(exposedBaseInfo.columnssecondname)) {
                    exposedBaseInfo.columnssecondname = TabBeanUtil.getStringTitle(bean.getSubTab());
                }
                exposedBaseInfo.columnssecondposition = String.valueOf(bean.getSubTab().getPosition());
            }

            if (bean.getPageBean() != null) {
                PageBean pageBean = bean.getPageBean();
                if (pageBean.isChild()) {
                    exposedBaseInfo.tabID = String.valueOf(pageBean.getParentId());
                    String name = pageBean.getParentName();

                    try {
                        exposedBaseInfo.tabname = HisTabTAG.getTabtitlebyName(getContext(), name);
                    } catch (Exception e) {
                        exposedBaseInfo.tabname = name;
                    }

                    exposedBaseInfo.tabnote = pageBean.getTabNote();
                    exposedBaseInfo.tabindex = String.valueOf(pageBean.getTabIndex());
                    //获取二级标签的ID和标签名称
                    exposedBaseInfo.tabsecondid = String.valueOf(pageBean.getMainKeyTabID());
                    exposedBaseInfo.tabsecondname = pageBean.getMainKeyTabName();
                    exposedBaseInfo.tabsecondIndex = String.valueOf(pageBean.getChildIndex());
                } else {
                    exposedBaseInfo.tabID = String.valueOf(pageBean.getMainKeyTabID());
                    String name = pageBean.getMainKeyTabName();
                    try {
                        exposedBaseInfo.tabname = HisTabTAG.getTabtitlebyName(getContext(), name);
                    } catch (Exception e) {
                        exposedBaseInfo.tabname = name;
                    }

                    exposedBaseInfo.tabnote = pageBean.getTabNote();//这里不是标签名,而是标签单独的上报信息
                    exposedBaseInfo.tabindex = String.valueOf(pageBean.getTabIndex());
                }
            }
            //存放模板id
            if (bean != null && bean.getPageBean() != null) {
                exposedBaseInfo.templateid = String.valueOf(bean.getPageBean().getmTemplateID());
            }
            exposedBaseInfo.isrecommend = bean.getIsrecommend();
            exposedBaseInfo.recommendtype = bean.getRecommendtype();
            exposedBaseInfo.source_type = bean.getSource_type();
            exposedBaseInfo.algo_type = bean.getAlgo_type();
            exposedBaseInfo.changcol = bean.getChangcol();
            exposedBaseInfo.column_type = bean.getColumnType();

            BlockResourceBean resourceBean = getCurrentResouce();
            if (resourceBean != null) {
                exposedBaseInfo.statis_title = resourceBean.getStatis_title();
                exposedBaseInfo.statis_type = resourceBean.getStatis_type();
                exposedBaseInfo.vid = resourceBean.getVid();
                exposedBaseInfo.licence_id = resourceBean.getLicence_id();
                // A subclass that returns an extra string gets it prefixed to the resource's
                // report string.
                if (getExtraString() != null) { //this is for special blockview
                    exposedBaseInfo.report_str = getExtraString() + resourceBean.getReport_str();
                } else {
                    exposedBaseInfo.report_str = resourceBean.getReport_str();
                }
            }
        }

        exposedBaseInfo.fromlauncheruuid = PlatformInfo.getInstance().uuid;

        if (bean.getmTab() != null) {
            exposedBaseInfo.layout_type = String.valueOf(bean.getmTab().getLayoutType());
        }
        if (BlockBeanUtils.INSTANCE.isSpecialYongdaoBean(bean) || bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_COLUMN_IMAGE_TAB) {
            exposedBaseInfo.layout_type = "2";
        }

        if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_COL_YONGDAO) {
            exposedBaseInfo.displayType = getCurrentResouce() != null ? String.valueOf(getCurrentResouce().getDisplay_type()) : "";
        } else {
            exposedBaseInfo.displayType = String.valueOf(bean.getDisplayType());
        }

        return exposedBaseInfo;
    }

    @Override
    public BaseBlockView getBlockView() {
        return this;
    }

    /**
     * Subclasses can return another container so the corners are hosted elsewhere.
     */
    protected CornerView.CornerContainer getCornerRootView() {
        return this;
    }

    /**
     * Lets subclasses host the voice corner in another ViewGroup.
     */
    protected ViewGroup getVoiceCornerRootView() {
        return this;
    }

    /**
     * 这个接口用于上报页面点击位置,每个子类根据自己意愿重新实现,返回上报的点击位置
     */
    protected String getExtraString() {
        return null;
    }

    protected Map<String, String> getExtraClickContent() {
        return null;
    }

    /**
     * innerBlockView内部可以嵌套blockView，
     * is used for :dispatchKeyEvent
     *
     * @return innerBlockView
     */
    public BlockView getInnerBlockView() {
        return null;
    }

    protected String getVenusExposedContent() {
        return "";
    }

    protected String getVenusClickContent() {
        return "";
    }

    /**
     * Reports the container itself, because the null argument falls back to getBaseSubBlockInfo.
     */
    protected void tryOnlyReportClickEvent() {
        tryOnlyReportClickEvent(null);
    }

    /**
     * tryOnlyReportClickEvent
     *
     * @param subBlockInfo 如果为空，则上报容器自身的内容
     */
    protected void tryOnlyReportClickEvent(SubBlockInfo subBlockInfo) {

        BlockReportUtil.reportBlockViewClick(bean, getCurrentResouce(), getExtraString(),
                subBlockInfo == null ? getBaseSubBlockInfo() : subBlockInfo,
                getVenusExposedContent(), getVenusClickContent(), getExtraClickContent());
    }

    /**
     * 用于上报对焦点item点击的上报
     */
    private void tryReportClickEvent() {

        if (bean.getDisplayType() != BlockConfig.DISPLAY_TYPE_AD
                && bean.getDisplayType() != BlockConfig.DISPLAY_TYPE_RECENT_PLAY
                && bean.getDisplayType() != BlockConfig.DISPLAY_TYPE_MY_RECENT_HISTORY
                && bean.getDisplayType() != BlockConfig.DISPLAY_TYPE_MY_RECENT_FAVOURITE
        ) {
            actionDeal();
        }
        if (!bean.isLocalBlock()
                && bean.getDisplayType() != BlockConfig.DISPLAY_TYPE_HIS_APP
                && bean.getDisplayType() != BlockConfig.DISPLAY_TYPE_HIS_VIDEO) {
            tryOnlyReportClickEvent();
        }
    }

    /**
     * Posted to mHandler. It finds the enclosing BlockLayout, creates a view for the new type and
     * gives it this view's layout params. It calls OnVisible on the new view if this one had
     * loaded, destroys this view, removes it from that layout and appends the new one. Without a
     * layout or a created view, this view stays as it is.
     */
    public void blockTypeChanged(final BlockBean mData) {
        mHandler.post(() -> {
            Log.d(TAG, "blocktype changed, blockId: " + mData.getId());
            BlockLayout blocklayout = getParentBlockLayout(BlockView.this);
            if (blocklayout == null) {
                return;
            }
            BaseBlockView.LayoutParams flayout = (BaseBlockView.LayoutParams) BlockView.this.getLayoutParams();
            BlockView view = CyberDisplayViewCreator.createBlockView(getContext(), getHomeMainActivity(), mData);
            if (view == null) {
                return;
            }
            view.setLayoutParams(flayout);
            if (isLoadBitmap) {
                view.OnVisible();
            }
            destory();
            blocklayout.removeView(BlockView.this);
            blocklayout.addView(view);
            blocklayout.invalidate();
        });
    }

    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();
        isDestroyRemoved = true;
        isLoadBitmap = false;
        if (null != bean) {
            bean.unregisterBlockDataChangedListener(this);
        }
    }

    /**
     * Recycled or zero-sized bitmaps are skipped. A bitmap wider than the child width is stretched
     * across blockRect; otherwise it is placed left or right by mCornerGrivity. Example: child
     * width 300, a 60-wide bitmap, right gravity and blockRect.left 0 give left 230, right 290.
     * Height is handled the same way with a 10 px top offset.
     */
    protected void drawCornerBitmap(Bitmap newbitmap, Canvas canvas, Rect blockRect) {
        if (newbitmap != null && !newbitmap.isRecycled()) {
            int tempWeight = newbitmap.getWidth();
            int tempHeight = newbitmap.getHeight();
            if (tempWeight <= 0 || tempHeight <= 0) {
                return;
            }
            Rect tempRect = new Rect();
            if (tempWeight > getChildWidth()) {
                tempRect.left = blockRect.left;
                tempRect.right = blockRect.right;
            } else {
                //角标靠左或靠右
                if (mCornerGrivity == CORNER_GRIVITY_LEFT) {
                    tempRect.left = blockRect.left + 15;
                    tempRect.right = tempRect.left + tempWeight;
                } else {
                    tempRect.left = blockRect.left + getChildWidth() - tempWeight - 10;
                    tempRect.right = tempRect.left + tempWeight;
                }
            }

            if (tempHeight > getChildHeight()) {
                tempRect.top = blockRect.top;
                tempRect.bottom = blockRect.bottom;
            } else {
                tempRect.top = blockRect.top + 10;
                tempRect.bottom = tempRect.top + tempHeight;
            }

            canvas.drawBitmap(newbitmap, null, tempRect, null);
        }
    }

    @Override
    public TkeyContentUnit getTkeyContentUnit() {
        BlockResourceBean itemResource = getCurrentResouce();
        if (itemResource == null) {
            return null;
        }
        itemResource = getCurrentResouce();
        TkeyContentUnit content = new TkeyContentUnit();
        content.setTemplate_id(bean.getPageBean().getmTemplateID());
        content.setTab_id(bean.getmTab().getId());
        content.setBlock_id(bean.getId());
        if (itemResource != null) {
            content.setRes_id(itemResource.getId());
        }
        return content;
    }

    @Override
    public String[] multiExplanation() {
        return null;
    }

    @Override
    public String description() {
        BlockResourceBean resoucebean = getCurrentResouce();
        String desc = "";

        if (resoucebean != null) {
            desc = resoucebean.getSpeechTitle();
            if (TextUtils.isEmpty(desc)) {
                desc = resoucebean.getMainTitle();
            }

            if (!TextUtils.isEmpty(desc)) {
                if (desc.contains("\"")) {
                    desc = desc.replace("\"", "\\\"");
                }
            }
        } else {
            return null;
        }
        return desc;
    }

    /**
     * Returning true makes actionDeal swap the primary and default actions.
     */
    protected boolean isAdjustActionurlPriority() {
        return false;
    }

    protected boolean isReportActionPriorityHigerThanPackage() {
        return false;
    }

    protected abstract boolean isSingleImmersionItemView(BlockView blockview);

    //获得焦点时上报栏目信息，并控制角标显隐
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        this.gainFocus = gainFocus;
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        Log.v(TAG, "onFocusChanged gainFocus:" + gainFocus + " displayType:" + (bean == null ? "" : bean.getDisplayType()) + " this:" + this);

        if (gainFocus) {
            TKeyManager.getInstance().setCurrentFocusView(this);
            OnFocusReporter();
        }
        controlCornerViewAndTitleView(gainFocus);
    }

    // focus inside the block (its window, bar or buttons) makes it the focus provider's block too
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        TKeyManager.getInstance().setCurrentFocusView(this);
    }

    /**
     * The sub-tab id wins over the column id. A report is sent only when the id differs from the
     * shared last id. Example: last id 7, a block in column 7 sends nothing, while column 9
     * reports and stores 9.
     */
    protected void OnFocusReporter() {
        if (null != bean) {
            if (bean.getSubTab() != null) {
                if (mColumnsId != bean.getSubTab().getId()) {
                    OnFocusReporter(bean.getSubTab().getId());
                }
            } else if (mColumnsId != (bean.getColumnsID())) {
                OnFocusReporter(bean.getColumnsID());
            }
        }

    }

    /**
     * The parameter shadows the static field, so the class-qualified assignment is what stores the
     * last reported id. Every field defaults to "", and layout_type defaults to "0", becoming "2"
     * for a ColumnsTabBean with the title image enabled. The values are passed by position with
     * blank filler slots, so their order must match the report call.
     */
    private void OnFocusReporter(int mColumnsId) {
        BlockView.mColumnsId = mColumnsId;
        String TabID = "";
        String TabName = "";
        String columnsID = "";
        String columnsName = "";
        String tempNodeID = "";
        String columnsIndex = "";
        String tabIndex = "";
        String secondCName = "";
        String secondCID = "";
        String secondCIndex = "";
        String tabSecondID = "";
        String tabSecondName = "";
        String tabSecondIndex = "";
        String changCol = "";

        String column_type = "";
        String layout_type = "0";

        if (bean.getPageBean() != null) {
            PageBean mPageBean = bean.getPageBean();
            if (mPageBean.isChild()) {
                TabID = String.valueOf(mPageBean.getParentId());
                TabName = mPageBean.getParentName();
                tabSecondID = String.valueOf(mPageBean.getMainKeyTabID());
                tabSecondName = mPageBean.getMainKeyTabName();
                tabSecondIndex = String.valueOf(mPageBean.getChildIndex());
            } else {
                TabID = String.valueOf(mPageBean.getMainKeyTabID());
                TabName = mPageBean.getMainKeyTabName();
            }

            tempNodeID = String.valueOf(mPageBean.getmTemplateID());
            columnsID = String.valueOf(bean.getColumnsID());
            columnsName = BlockBeanUtil.getColumnsName(bean);
            if(bean.getmTab() != null) {
                columnsIndex = String.valueOf(bean.getmTab().getPosition());
            }
            if (bean.getSubTab() != null) {
                secondCID = String.valueOf(bean.getSubTab().getId());
                secondCName = TabBeanUtil.getStringTitle(bean.getSubTab());
                secondCIndex = String.valueOf(bean.getSubTab().getPosition());
            }
        }
        changCol = bean.getChangcol();
        column_type = bean.getColumnType();
        if(bean.getmTab() != null) {
            layout_type = String.valueOf(bean.getmTab().getLayoutType());
            if (bean.getmTab() instanceof ColumnsTabBean) {
                ColumnsTabBean columnsTabBean = (ColumnsTabBean) bean.getmTab();
                if (columnsTabBean.getEnableTitleImage() == 1) {
                    layout_type = "2";
                }
            }
        }

        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JKAICURD7", 21, TabID, TabName, columnsID, columnsName, tempNodeID, columnsIndex, tabSecondID, tabSecondName, tabSecondIndex, secondCID, secondCName, secondCIndex, "", "", "", "", changCol, column_type, layout_type, com.ralsadex.cyberui.middleware.cp.VodCpManager.getInstance().getCurrentCpName(), "");
    }

    /**
     * Updates corners in the same order as addAllCornerView, then the title.
     */
    protected void controlCornerViewAndTitleView(boolean gainFocus) {
        controlCorner(gainFocus, 1);
        controlCorner(gainFocus, 3);
        controlCorner(gainFocus, 2);
        controlCorner(gainFocus, 4);
        controlTitleView(gainFocus);
    }

    /**
     * A corner is visible when its bean exists and it is either always shown (displayOnFocus 0) or
     * the block is focused; otherwise INVISIBLE keeps its space. With focus, any non-zero
     * displayOnFocus shows the corner, whereas canShowCorner accepts only 1.
     */
    private void controlCorner(boolean focus, int location) {
        CornerView corner = null;
        switch (location) {
            case 1:
                corner = mLTCornerView;
                break;
            case 3:
                corner = mLBCornerView;
                break;
            case 2:
                corner = mRTCornerView;
                break;
            case 4:
                corner = mRBCornerView;
        }
        if (corner == null) {
            return;
        }

        int visibility;

        //常显角标或获得焦点时显示，否则占位隐藏
        if (getCornerBean(location) != null && (getCornerBean(location).getDisplayOnFocus() == 0 || focus)) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }

        corner.setVisibility(visibility);
    }

    /**
     * The base version only checks the display type; subclasses add the title handling.
     */
    protected void controlTitleView(boolean focus) {
        if (!validFocusCornerDisPlayType()) {
            return;
        }
    }

    /**
     * True only for the six display types whose title or corner depends on focus.
     */
    protected boolean validFocusCornerDisPlayType() {
        if (bean == null) {
            return false;
        }

        if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_TITLE_BOTTOM) {
            return true;
        }

        if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_MY_RECENT_HISTORY) {
            return true;
        }

        if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_MY_RECENT_FAVOURITE) {
            return true;
        }

        if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_HIS_VIDEO) {
            return true;
        }

        if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_ONFOCUS) {
            return true;
        }

        return bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUND_FOREGROUND_SHOWTEXT_ONFOCUS_LEFT;
    }

    /**
     * Requires a focus-driven display type and a current resource whose titleOnFocus is 1.
     */
    protected boolean canShowOnFocusChangeForTitle() {
        if (!validFocusCornerDisPlayType()) {
            return false;
        }

        BlockResourceBean itemResource = getSingleResouce();
        return itemResource.getTitleOnFocus() == 1;
    }

    @Override
    public void click(String extras) {
        onClick(null);
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    /**
     * The index is passed on only when the helper exists and holds a different value.
     */
    @Override
    public void setIndex(int index) {
        this.mIndex = index;
        if (mVoiceCornerHelper != null && mVoiceCornerHelper.getIndex() != mIndex) {
            mVoiceCornerHelper.setIndex(mIndex);
        }
    }

    @Override
    public VoiceCornerHelper getVoiceCornerHelper() {
        return mVoiceCornerHelper;
    }

    @Override
    public void clickEntry() {
        onClick(null);
    }

    public void setHomeMainActivity(IHomeMainActivity homeMainActivity) {
        this.mHomeMainActivity = homeMainActivity;
    }

    protected IHomeMainActivity getHomeMainActivity() {
        return mHomeMainActivity;
    }

    /**
     * Set from outside. onKeyDown uses it for the refresh button and blockTypeChanged uses it to
     * create the replacement view.
     */
    private IHomeMainActivity mHomeMainActivity;

    /**
     * Cancels the first task whose id equals imageUrl.hashCode(), which is the id NonViewAware
     * takes from a non-empty url. The entry stays in mImageLoaderTaskAware until onUnBind clears
     * it.
     */
    protected void removeNonViewAware(String imageUrl) {
        if (mImageLoaderTaskAware == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        for (int i = 0; i < mImageLoaderTaskAware.size(); i++) {
            NonViewAware naware = mImageLoaderTaskAware.valueAt(i);
            if (naware != null && imageUrl.hashCode() == naware.getId()) {
                ImageLoaderUtil.cancelDisplayTask(naware);
                return;
            }
        }
    }

    /**
     * True only when the bean's page is marked as preloaded.
     */
    protected final boolean isPreloadState() {

        return bean != null && bean.getPageBean() != null && bean.getPageBean().isPreloaded();
    }

    /**
     * handleMessage is empty, so only posted runnables do work, and the weak reference keeps the
     * handler from holding the view.
     */
    public static class NoLeakHandler extends WeakHandler<BlockView> {

        public NoLeakHandler(BlockView blockView) {
            super(blockView);
        }

        @Override
        protected void handleMessage(BlockView blockView, Message msg) {

        }
    }

    /**
     * False by default; subclasses that show empty content return true.
     */
    public boolean isEmptyContentBlockView() {
        return false;
    }

    @Override
    public int onFetchVoiceCornerBottomMargin() {
        // Fixed bottom margin of 8 for the voice corner.
        return 8;
    }

    @Override
    public boolean valid() {
        return true;
    }

    /**
     * Returning true lets onActivityVisible post initUi and destroyUi.
     */
    protected boolean canPostRunnableForOnActivityVisible() {
        return false;
    }

    /**
     * The size is applied in pixels from a dimension resource. A null view throws only in debug
     * builds and is ignored otherwise.
     */
    public <T extends TextView> void setTextSize(T textView, int resId) {
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(resId));
        } else {
            if (ContextUtil.isDebug()) {
                throw new RuntimeException("textView is not allow null!!");
            }
        }
    }
}
