/*
 * Builds a home-page block that pairs a picture-in-picture video player with a vertical rotating
 * list of the block's resources, shown either as posters or as text rows. Selecting a focused list
 * row makes the video controller play that resource. In the other direction, video changes and
 * playback timeouts move the list selection, so the list and the player stay on the same resource.
 * Exposure reporting runs in a debounced, delayed runnable that collects list rows which are fully
 * visible and the current video. Two sets shared with the scroll, page and lifecycle callbacks
 * keep it from reporting an item twice. The runnable sends the results in size-capped batches to
 * the BI report API. onBind must run before most other callbacks, because it calls init, which
 * creates the rotate widget and the video controller.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SinglePresenterSelector;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.rotatevideo.presenter.RotatePosterListPresenter;
import com.ralsadex.cyberui.displayblockview.block.rotatevideo.presenter.RotateTextListPresenter;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.bean.RotateItemBean;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces.ContentStateListener;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces.OnItemViewSelectedListener;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.view.VerticalGridViewWidget;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;
import com.ralsadex.cyberui.widget.block.PIPVideoController;
import com.ralsadex.cyberui.widget.block.RotateInterceptor;
import com.ralsadex.ff.component.utils.common.GsonUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A block view that also acts as the listener for list clicks and selection, video changes, page
 * state, rotation timing and activity lifecycle events, so one object coordinates the list, the
 * player and exposure reporting.
 */
public class RotatePIPBlockView extends BlockView
        implements OnItemViewClickedListener, OnItemViewSelectedListener,
        PIPVideoController.OnVideoChangedListener, PageStateObserver, RotateInterceptor, LifecycleObserver {
    /**
     * Shared by every instance and pre-incremented in each constructor, so the first instance gets
     * suffix 2, the next 3, and so on; it is used only to make each instance's log tag distinct.
     */
    private static int createCount = 1;
    /**
     * Not final because the constructor appends the counter and tab name; for example, the first
     * block on a tab named "Home" logs as RotatePIPBlockView_2_Home.
     */
    private String TAG = RotatePIPBlockView.class.getSimpleName();

    private VerticalGridViewWidget mVerticalRotateView;
    private PIPVideoController mVideoController;
    private VideoTipsView mVideoTipsView;
    /**
     * Poster spacing is applied only for the poster display type in init.
     */
    private int ROTATE_VIDEO_POSTER_HSPACE = 8;
    private int ROTATE_VIDEO_POSTER_VSPACE = 8;

    /**
     * Delays in milliseconds: the short one follows scroll idle, page activation and row
     * selection, and the long one follows bind, data change and activity resume.
     */
    private final int EXPOSE_DATA_DELAY_SHORT = 1000;
    private final int EXPOSE_DATA_DELAY_LONG = 2500;
    //已上报的媒资资源(prepareMediaResource)
    private Set<PIPVideoController.MediaResource> mReportedMediaResources = new HashSet<>();
    //上报数据runnable
    private InnerExposedDataRunnable mInnerExposedDataRunnable;
    //已上报的当前视频资源(currentMediaResource)
    private Set<PIPVideoController.MediaResource> mReportedVideoMediaResources = new HashSet<>();
    /**
     * Lazily created in getOnScrollListener and reused for the inner list.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * Only stores the bean and sets the log tag; views and the video controller are built later in
     * init, which onBind calls.
     */
    public RotatePIPBlockView(Context context, BlockBean blockBean) {
        super(context);
        setBlockBean(blockBean);
        // The tab name is appended only when the bean, its tab and the tab name are all non-null;
        // otherwise the tag has just the counter.
        if (this.bean != null && this.bean.getmTab() != null && this.bean.getmTab().getName() != null) {
            this.TAG = this.TAG + "_" + (++createCount) + "_" + this.bean.getmTab().getName();
        } else {
            this.TAG = this.TAG + "_" + (++createCount);
        }
        Log.v(this.TAG, "create.");
    }

    /**
     * Builds the rotate widget at the bean's width and height and a fresh video controller whose
     * view becomes the widget's content; onBind calls this on each bind, before wiring the
     * controller.
     */
    private void init(Context context) {
        // The block itself draws nothing and takes no focus or border, because focus and drawing
        // are handled by the inner list and video view.
        setWillNotDraw(true);
        setNeedFocus(false);
        setNeedBorderAnimation(false);
        setNeedBorder(false);
        VerticalGridViewWidget.Builder builder = new VerticalGridViewWidget.Builder(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) this.bean.width(), (int) this.bean.height());
        builder.setLayoutParams(layoutParams);
        builder.setAdapter(new ArrayObjectAdapter());
        builder.setScrollbarFadingEnabled(false);
        builder.setFocusOutAllowed(true, true);
        // Both callbacks compare only ids, so an item whose id is unchanged is treated as the
        // same, unchanged content even if its title or poster differs.
        builder.setDiffCallback(new DiffCallback<RotateItemBean>() {
            @Override
            public boolean areItemsTheSame(RotateItemBean oldItem, RotateItemBean newItem) {
                return oldItem != null && newItem != null && oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(RotateItemBean oldItem, RotateItemBean newItem) {
                return oldItem != null && newItem != null && oldItem.getId() == newItem.getId();
            }
        });

        // The poster type gets 8 px spacing, poster presenters and 154 px extra layout space, and
        // 154 is also the fixed row height in convertData; the text type gets a background
        // drawable instead, and any other type gets neither presenter nor spacing.
        if (this.bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_ROTATE_VIDEO_POSTER) {
            builder.setHorizontalSpacing(ROTATE_VIDEO_POSTER_HSPACE);
            builder.setVerticalSpacing(ROTATE_VIDEO_POSTER_VSPACE);
            builder.setPresenterSelector(new SinglePresenterSelector(new RotatePosterListPresenter()));
            builder.setExtraLayoutSpace(154);
        } else if (this.bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_ROTATE_VIDEO_TEXT) {
            builder.setPresenterSelector(new SinglePresenterSelector(new RotateTextListPresenter()));
            builder.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rotate_widget_bg));
        }

        // The widget is built before listeners are attached; the scroll listener drives exposure
        // when the inner list scrolls.
        mVerticalRotateView = builder.build();
        mVerticalRotateView.setOnItemViewClickedListener(this);
        mVerticalRotateView.setOnItemViewSelectedListener(this);
        mVerticalRotateView.setOnScrollListener(getOnScrollListener());

        // The controller's view is placed inside the rotate widget, so the player and the list
        // share one container.
        mVideoController = PIPVideoControllerWrapper.create(context, bean);
        mVerticalRotateView.addContentView(mVideoController.getView());

    }

    /**
     * Runs only when onBind registered this observer on a ComponentActivity; it force-clears both
     * dedup sets so items are reported again after returning, and cancels any pending exposure.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        Logger.d(TAG, "onStop");
        checkClearReportedRecord(true);
        exposeInnerData(false, 0);
    }

    @Override
    protected void initUi() {
        super.initUi();
        Log.i(TAG, "---------------- initUi(), this = " + this);
        if (mVideoController != null) {
            mVideoController.initUi();
        }
    }

    @Override
    public void onBind() {
        super.onBind();
        Log.v(TAG, "onBind");
        init(getContext());
        if (getLifecycleOwner() != null) {
            getLifecycleOwner().getLifecycle().addObserver(this);
        }
        if (mVideoController != null) {
            mVideoController.setModuleType("VideoWindow");
            mVideoController.setVideoChangedListener(this);
            mVideoController.setRotateInterceptor(this);
            mVideoController.setCalcPadding(false);
            mVideoController.setDefaultPosterDrawable(R.drawable.pipvideo_bg);
            mVideoController.onBind();
            mVideoTipsView = new VideoTipsView(getContext());
            mVideoController.setOnVideoTipsListener(mVideoTipsView);
            // The tips overlay fills the controller's view, which this cast requires to be a
            // FrameLayout.
            mVideoTipsView.addToParent((FrameLayout) mVideoController.getView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        // convertData returns null when the bean has no resource list.
        mVerticalRotateView.setData(convertData(bean.getResourceBean()));
        mVerticalRotateView.setSelection(mVerticalRotateView.getSelecton());
        // Exposure is scheduled only when a page bean exists, because exposeInnerData reads its
        // preload flag.
        if (bean != null && bean.getPageBean() != null) {
            exposeInnerData(true, EXPOSE_DATA_DELAY_LONG);
        }
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        Log.v(TAG, "onUnBind");
        if (mVideoController != null) {
            mVideoController.setVideoChangedListener(null);
            mVideoController.onUnBind();
        }
        if (mVerticalRotateView != null) {
            mVerticalRotateView.onUnBind();
        }
        if (getLifecycleOwner() != null) {
            getLifecycleOwner().getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();
        Log.v(TAG, "destoryOnRemoved");
        if (mVideoController != null) {
            mVideoController.destroyOnRemoved();
        }
    }

    @Override
    public void destory() {
        super.destory();
        if (mVideoController != null) {
            mVideoController.destroy();
        }
    }

    @Override
    public void onMainActivityOnResume(String pageName) {
        super.onMainActivityOnResume(pageName);
        exposeInnerData(true, EXPOSE_DATA_DELAY_LONG);
    }

    @Override
    public void onVScrollState(int scrollState) {
        super.onVScrollState(scrollState);
        if (mVideoController != null) {
            mVideoController.onVScrollState(scrollState);
        }
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            exposeInnerData(true, EXPOSE_DATA_DELAY_SHORT);
        } else {
            exposeInnerData(false, 0);
        }
        checkClearReportedRecord(false);
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        Log.v(TAG, "onBlockDataChanged.");

        if (mVideoController != null) {
            mVideoController.setBlockBean(bean);
            mVideoController.onBlockDataChanged();
        }

        if (mVerticalRotateView != null) {
            mVerticalRotateView.setData(convertData(bean.getResourceBean()));
            exposeInnerData(true, EXPOSE_DATA_DELAY_LONG);
        }
    }

    @Override
    public BlockResourceBean getCurrentResouce() {
        if (mVideoController != null && mVideoController.getCurrentResource() != null) {
            return (BlockResourceBean) mVideoController.getCurrentResource();
        } else {
            return super.getCurrentResouce();
        }
    }

    @Override
    public void onPageActiveChanged(boolean isActived) {
        if (mVideoController != null) {
            mVideoController.onPageActiveChanged(isActived);
        }
        if (!isActived) {
            checkClearReportedRecord(true);
        }
        exposeInnerData(isActived, EXPOSE_DATA_DELAY_SHORT);
    }

    @Override
    public void onPageVisiableChanged(boolean isVisiable) {
        if (mVideoController != null) {
            mVideoController.onPageVisibleChanged(isVisiable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onNetworkStateChanged(boolean networkActived) {
        super.onNetworkStateChanged(networkActived);
        if (mVideoController != null) {
            mVideoController.onNetworkStateChanged(networkActived);
        }
        if (mVerticalRotateView != null) {
            mVerticalRotateView.onNetworkStateChanged(networkActived);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "requestfocus1 direction:" + direction + previouslyFocusedRect);
        if (mVerticalRotateView != null && mVerticalRotateView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        Log.v(TAG, "onItemClicked " + itemViewHolder + ",item:" + (null != item ? item.toString() : ""));
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, boolean hasFocus, int position) {
        Log.v(TAG, "onItemSelected itemViewHolder " + itemViewHolder + ",selected:" + hasFocus + ",position:" + position);
        if (hasFocus) {
            if (mVideoController != null) {
                mVideoController.setResourceIndex(position, EXPOSE_DATA_DELAY_SHORT);
            }
            setVideoTipsViewInfo();
        }
    }

    /**
     * The main title is shown only for the poster type; subtitle and remote tips are set for both
     * types from getCurrentResouce.
     */
    private void setVideoTipsViewInfo() {
        if (mVideoTipsView != null) {
            if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_ROTATE_VIDEO_POSTER) {
                mVideoTipsView.setMainTitle(getCurrentResouce().getMainTitle());
            }
            mVideoTipsView.setSubTitleTitle(getCurrentResouce().getSencondTitle());
            mVideoTipsView.setRemoteTips(getCurrentResouce().getSec_text());
        }
    }

    /**
     * Maps each non-null resource to a list row carrying its id, original index, total count,
     * title, thumbnail and row height. Null entries are skipped but still counted in the total. It
     * returns null, not an empty list, when data is null.
     */
    private List<RotateItemBean> convertData(List<BlockResourceBean> data) {
        List<RotateItemBean> rotateItemBeanList = null;
        if (data != null) {
            rotateItemBeanList = new ArrayList<>();
            int ph;
            if (this.bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_ROTATE_VIDEO_POSTER) {
                ph = 154;
            } else {
                // Text rows take a fifth of the block height, and adding 0.9 before truncation
                // rounds fractions above 0.1 up: height 500 gives 100, height 502 gives 100.4 +
                // 0.9 = 101.3, truncated to 101.
                ph = (int) (this.bean.height() / 5f + 0.9f);
            }
            for (int i = 0; i < data.size(); i++) {
                RotateItemBean beanItem = new RotateItemBean();
                BlockResourceBean dataItem = data.get(i);
                if (dataItem != null) {
                    beanItem.setId(dataItem.getId());
                    beanItem.setPosition(i);
                    beanItem.setTotalCountn(data.size());
                    beanItem.setTitle(dataItem.getMainTitle());
                    beanItem.setPosterUrl(dataItem.getThumbnail_url());
                    // The same server-driven palette flag is applied to every row.
                    beanItem.setPaletteColorEnable(isPaletteColorEnableByServer());
                    beanItem.setHeight(ph);
                    rotateItemBeanList.add(beanItem);
                }
            }
        }

        return rotateItemBeanList;
    }

    @Override
    public void onVideoChanged(int id) {
        if (mVerticalRotateView != null) {
            final int index = getPositionWithResourceID(id);
            Log.v(TAG, "onVideoChanged id:" + id + ",index " + index);
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.runOnUiThread(() -> {
                    mVerticalRotateView.setSelection(index);
                });
            } else {
                mVerticalRotateView.setSelection(index);
            }
        }
    }

    /**
     * Scans from the end, so with duplicate ids the last matching index wins. It returns 0 when
     * the id is missing or there are no resources, which is the same as finding the first item.
     */
    private int getPositionWithResourceID(int id) {
        if (bean != null && bean.getResourceBean() != null) {
            for (int i = bean.getResourceBean().size() - 1; i >= 0; i--) {
                if (bean.getResourceBean().get(i) != null && bean.getResourceBean().get(i).getId() == id) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isRightmost() {
        boolean isRightmost = super.isRightmost();
        Log.i(TAG, "super.isRightmost " + isRightmost);
        return isRightmost && mVerticalRotateView != null && mVerticalRotateView.isListFocused();
    }

    @Override
    public BlockView getInnerBlockView() {
        return (BlockView) mVideoController.getView();
    }

    @Override
    public void bringChildToFront(View view) {
        super.bringChildToFront(view);
        Log.v(TAG, "bringChildToFront child:" + view);
        if (getVoiceCornerHelper() != null && getVoiceCornerHelper().getTitle() != null) {
            if (view != getVoiceCornerHelper().getTitle()) {
                getVoiceCornerHelper().getTitle().bringToFront();
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (mVerticalRotateView != null) {
            mVerticalRotateView.requestChildFocus(child, focused);
        }
    }

    @Override
    public void onTimeout(int id) {
        if (mVerticalRotateView != null) {
            int index = getPositionWithResourceID(id) + 1;
            if (bean != null && bean.getResourceBean() != null && !bean.getResourceBean().isEmpty()) {
                index = index % bean.getResourceBean().size();
            }
            Log.v(TAG, "onTimeout ID:" + id + ",position:" + index);
            mVerticalRotateView.setSelection(index);
        }
    }

    @Override
    public int getVideoTimeoutDuration() {
        return CloudConfigUtils.getVerticalRotateListInterval();
    }

    @Override
    public int getDisplayPosterDuration() {
        return CloudConfigUtils.getVerticalRotateListInterval();
    }

    @Override
    public int getVideoTimeoutDurationWithInit() {
        return CloudConfigUtils.getVerticalRotateListInterval() + 5000;
    }

    @Override
    public boolean withSmallPlayerCurrentPositon() {
        if (mVerticalRotateView != null){
            int position = mVerticalRotateView.getSelecton();
            if (null != bean && null != bean.getResourceBean() && bean.getResourceBean().size() > position) {
                ResourceBean resourceBean = bean.getResourceBean().get(position);
                if (null != resourceBean.getSec_action_url() && null != resourceBean.getActionBean()) {
                    String url = resourceBean.getActionBean().getUri();
                    String secUrl = resourceBean.getSec_action_url().getUri();
                    return url != null && secUrl != null && url.contains(secUrl);
                }
            }
        }

        return false;
    }

    @Override
    public void onVideoStart() {
        Log.v(TAG, "onVideoStart ");
        if (mVerticalRotateView != null && mVerticalRotateView.getSelectedViewHoldert() != null) {
            ItemBridgeAdapter.ViewHolder itemViewHolder = mVerticalRotateView.getSelectedViewHoldert();
            if (itemViewHolder.itemView != null) {
                if (itemViewHolder.itemView instanceof ContentStateListener) {
                    ((ContentStateListener) itemViewHolder.itemView).onVideoStart();
                }
            }

        } else {
            Log.v(TAG, "onVideoStart mVerticalRotateView.getSelectedViewHoldert == null");
        }
    }

    @Override
    public void onVideoStop() {
        Log.v(TAG, "onVideoStop");
        if (mVerticalRotateView != null && mVerticalRotateView.getSelectedViewHoldert() != null) {
            ItemBridgeAdapter.ViewHolder itemViewHolder = mVerticalRotateView.getSelectedViewHoldert();
            if (itemViewHolder.itemView != null) {
                if (itemViewHolder.itemView instanceof ContentStateListener) {
                    ((ContentStateListener) itemViewHolder.itemView).onVideoStopp();
                }
            }
        } else {
            Log.v(TAG, "onVideoStop mVerticalRotateView.getSelectedViewHoldert == null");
        }

    }

    /**
     * Inner list scrolling uses the same schedule-or-cancel rule as onVScrollState, but it never
     * clears the dedup sets, because list scrolling does not take the block off screen.
     */
    private RecyclerView.OnScrollListener getOnScrollListener() {
        if (mOnScrollListener == null) {
            mOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        exposeInnerData(true, EXPOSE_DATA_DELAY_SHORT);
                    } else {
                        exposeInnerData(false, 0);
                    }
                }
            };
        }
        return mOnScrollListener;
    }

    @Override
    public boolean avoidOuterExposed() {
        return true;
    }

    @Override
    protected boolean isChildFocusSearch() {
        return true;
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView child) {
        return false;
    }

    @Override
    protected SubBlockInfo getBaseSubBlockInfo() {
        SubBlockInfo subBlockInfo = new SubBlockInfo();
        subBlockInfo.setSubBlockName("VideoWindow");
        if (mVideoController != null) {
            int resourceIndex = mVideoController.getCurrentMediaResourceIndex();
            PIPVideoController.MediaResource mediaResource = mVideoController.getMediaResource(resourceIndex);
            if (mediaResource != null) {
                subBlockInfo.setSubBlockContent(mediaResource.getVideoId());
                if (mVideoController.getView().hasFocus()) {
                    subBlockInfo.setSubBlockPos(0);
                } else {
                    subBlockInfo.setSubBlockPos(getPositionWithResourceID(mediaResource.getId()) + 1);
                }
            }
        }

        return subBlockInfo;
    }

    @Override
    protected List<SubBlockInfo> getExposedSubBlockInfo() {
        List<SubBlockInfo> subBlockInfoList = new ArrayList<>();
        SubBlockInfo subBlockInfo = getBaseSubBlockInfo();
        subBlockInfo.setSubBlockPos(0);
        subBlockInfoList.add(subBlockInfo);
        return subBlockInfoList;
    }

    /**
     * Debounces reporting: each request removes the pending runnable before reposting, so only the
     * latest fires after its delay. Preloaded pages never report, and a false flag only cancels.
     */
    private void exposeInnerData(boolean expose, int delayms) {
        if (expose && bean != null && !bean.getPageBean().isPreloaded()) {
            if (mInnerExposedDataRunnable == null) {
                mInnerExposedDataRunnable = new InnerExposedDataRunnable();
            } else {
                removeCallbacks(mInnerExposedDataRunnable);
            }
            postDelayed(mInnerExposedDataRunnable, delayms);
        } else {
            if (mInnerExposedDataRunnable != null) {
                removeCallbacks(mInnerExposedDataRunnable);
            }
        }
    }

    /**
     * Forced clears always empty both sets; unforced ones empty them only when the block is not
     * fully visible.
     */
    private void checkClearReportedRecord(boolean force) {
        if (force || !isFullVisible()) {
            Logger.d(TAG,"checkClearReportedRecord");
            mReportedMediaResources.clear();
            mReportedVideoMediaResources.clear();
        }
    }

    /**
     * Each run rebuilds mChildBeans: key 0 holds the current video and key i + 1 holds list row i.
     */
    private class InnerExposedDataRunnable implements Runnable {
        Map<Integer, PIPVideoController.MediaResource> mChildBeans = new HashMap<>();

        public InnerExposedDataRunnable() {
        }

        @Override
        public void run() {
            // The map is a HashMap, so its iteration order is not guaranteed to follow the keys.
            updateChilds();
            Log.v(TAG, "InnerExposedDataRunnable child count:" + mChildBeans.size());
            if (mChildBeans == null || mChildBeans.size() <= 0) {
                return;
            }

            BlockLayout.ExposedBaseInfo exposedBaseInfo = getExposedBaseInfo();
            if (exposedBaseInfo != null) {
                StringBuilder excontentstr = new StringBuilder();
                StringBuilder reportStrBuilder = new StringBuilder();
                List<String> contentList = new ArrayList<>();
                List<String> reportList = new ArrayList<>();
                String itemExposedinfo;
                String excontenttempstr;
                String report_strtempstr;
                try {
                    for (Map.Entry<Integer, PIPVideoController.MediaResource> entry : mChildBeans.entrySet()) {
                        if (entry == null) {
                            continue;
                        }

                        itemExposedinfo = getItemExposedinfo(entry.getKey(), entry.getValue());
                        // The report string defaults to "0" when the media resource has no
                        // resource bean.
                        String reportStr = "0";
                        if (entry.getValue() != null && entry.getValue().getResourceBean() != null) {
                            reportStr = ((BlockResourceBean) entry.getValue().getResourceBean()).getReport_str();
                        }

                        Log.v(TAG, "InnerExposedDataRunnable child info:" + itemExposedinfo);
                        // Sizes are measured before appending, so a batch can exceed 180 chars by
                        // one item: a 170-char batch takes a 50-char item and reaches 221, and the
                        // next item then flushes it. Content items are joined with "|" and report
                        // strings with "&", and both lists grow together so index i pairs them.
                        int taskSize = excontentstr.length();
                        int taskReportSize = reportStrBuilder.length();
                        // Items whose exposure string is empty are skipped together with their
                        // report string.
                        if (itemExposedinfo != null && itemExposedinfo.length() > 0) {
                            if (taskSize > 180 || taskReportSize > 180) {
                                contentList.add(excontentstr.toString());
                                reportList.add(reportStrBuilder.toString());
                                excontentstr = new StringBuilder();
                                reportStrBuilder = new StringBuilder();
                            }
                            if (excontentstr.length() > 0) {
                                excontentstr.append("|");
                                reportStrBuilder.append("&");
                            }
                            excontentstr.append(itemExposedinfo);
                            reportStrBuilder.append(reportStr);
                        }
                    }
                } catch (Exception e) {
                    Log.v(TAG, Log.getStackTraceString(e));
                    return;
                }

                // The last open batch is added after the loop because flushing happens only when a
                // new item arrives.
                contentList.add(excontentstr.toString());
                reportList.add(reportStrBuilder.toString());

                int listSize = contentList.size();
                // One report call per batch, each carrying the page and column fields from the
                // base exposure info and the current content-provider name.
                for (int i = 0; i < listSize; i++) {
                    excontenttempstr = contentList.get(i);
                    report_strtempstr = reportList.get(i);
                    Log.d(TAG, "InnerExposedDataRunnable excontenttempstr : " + excontenttempstr);
                    Log.d(TAG, "InnerExposedDataRunnable report_strtempstr : " + report_strtempstr);
                    CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JU0UG4YE7", 25,
                            exposedBaseInfo.tabID,
                            exposedBaseInfo.columnsID,
                            exposedBaseInfo.columnsname,
                            exposedBaseInfo.columnsposition,
                            exposedBaseInfo.tabsecondid,
                            exposedBaseInfo.tabsecondname,
                            exposedBaseInfo.tabsecondIndex,
                            exposedBaseInfo.columnsSecondID,
                            exposedBaseInfo.columnssecondname,
                            exposedBaseInfo.columnssecondposition,
                            exposedBaseInfo.templateid,
                            exposedBaseInfo.tabnote,
                            exposedBaseInfo.tabname,
                            exposedBaseInfo.tabindex,
                            excontenttempstr,
                            report_strtempstr,
                            "",
                            "",
                            "",
                            exposedBaseInfo.changcol,
                            exposedBaseInfo.column_type,
                            exposedBaseInfo.layout_type,
                            VodCpManager.getInstance().getCurrentCpName(),
                            exposedBaseInfo.venus_content,
                            exposedBaseInfo.displayType
                    );
                }
            }
        }

        /**
         * Fills mChildBeans with list rows newly fully visible and the current video, and records
         * them in the dedup sets as it goes. Nothing is collected while the block is not fully
         * visible.
         */
        private void updateChilds() {
            mChildBeans.clear();
            if (!isFullVisible()) {
                Logger.d(TAG,"not full visible,skip exposed");
                return;
            }

            if (mVideoController == null
                    || mVideoController.getMediaResourceCount() <= 0
                    || mVerticalRotateView == null
                    || mVerticalRotateView.getRotateListView() == null) {
                return;
            }

            VerticalGridView recyclerView = mVerticalRotateView.getRotateListView();
            if (recyclerView == null) {
                return;
            }

            ItemBridgeAdapter.ViewHolder viewHolder;
            Rect mRect = new Rect();
            // Loops over the controller's resource count and looks up the adapter at the same
            // index, which assumes list positions and media resource indexes line up.
            for (int i = 0; i < mVideoController.getMediaResourceCount(); i++) {
                viewHolder = (ItemBridgeAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder == null) {
                    continue;
                }

                if (mReportedMediaResources == null) {
                    mReportedMediaResources = new HashSet<>();
                }

                // The rect is reset before each lookup because it is reused across rows.
                mRect.setEmpty();
                boolean isVisibleRect = viewHolder.itemView.getLocalVisibleRect(mRect);
                Log.v(TAG, "InnerExposedDataRunnable " + i + ",mRect:" + mRect
                        + " vh:" + viewHolder.itemView.getHeight()
                        + " focus:" + viewHolder.itemView.hasFocus()
                        + " visible:" + isVisibleRect
                );
                // A row counts only when its whole height is visible and its top is not clipped,
                // unless it has focus: a 154 px row with visible top 0 and height 154 counts,
                // while one showing only 80 px does not.
                if (isVisibleRect && (mRect.top >= 0 || viewHolder.itemView.hasFocus()) && mRect.height() >= viewHolder.itemView.getHeight()) {
                    PIPVideoController.MediaResource mediaResource = mVideoController.getMediaResource(i);
                    // Rows already reported are skipped, so each row is reported once until the
                    // sets are cleared.
                    if (!mReportedMediaResources.contains(mediaResource)) {
                        mChildBeans.put(i + 1, mediaResource);
                        mReportedMediaResources.add(mVideoController.getMediaResource(i));
                    }
                }
            }

            //没有新的子项且当前视频已上报过时不再上报当前视频
            if (mChildBeans.size() == 0 && mReportedVideoMediaResources.contains(mVideoController.getCurrentMediaResource())) {
                return;
            }

            mChildBeans.put(0, mVideoController.getCurrentMediaResource());
            mReportedVideoMediaResources.add(mVideoController.getCurrentMediaResource());
        }

        /**
         * Returns an empty string when the bean, resource or its resource bean is null; otherwise
         * it builds the fields for the base generateExposedStr.
         */
        private String getItemExposedinfo(int pos, PIPVideoController.MediaResource resource) {
            String excontent = "";
            if (bean == null || resource == null) {
                return excontent;
            }
            BlockResourceBean item;
            if (resource != null) {
                item = (BlockResourceBean) resource.getResourceBean();
            } else {
                item = null;
            }
            if (item == null) {
                return excontent;
            }

            String layType = "0";
            // A four-value layout becomes a braced list, so [0, 0, 2, 1] gives "{0,0,2,1}"; any
            // other shape reports "0".
            if (null != bean.getLayout_xy() && bean.getLayout_xy().length == 4) {
                layType = "{" +
                        bean.getLayout_xy()[0] + "," +
                        bean.getLayout_xy()[1] + "," +
                        bean.getLayout_xy()[2] + "," +
                        bean.getLayout_xy()[3] + "}";
            }

            String isrecommend = bean.getIsrecommend();
            String algo_type = bean.getAlgo_type();
            String source_type = bean.getSource_type();
            String click_url = "0";

            try {
                String packageName = null;
                // 有些栏目下并没有启动参数
                if (item != null) {
                    packageName = BlockResourceBeanUtil.getPackageName(item);
                }
                // The click target is the app package name when one exists, else the action, else
                // an empty string; if an exception is thrown first, it stays "0".
                if (TextUtils.isEmpty(packageName)) {
                    if (item != null && item.getActionBean() != null) {
                        click_url = item.getActionBean().getAction();
                    } else {
                        click_url = "";
                    }
                } else {
                    click_url = packageName;
                }
            } catch (Exception r) {
                Log.e(TAG, Log.getStackTraceString(r));
            }

            // The extra content is a JSON array holding one VideoWindow entry with this item's
            // position and video id; if serialisation fails, it stays empty.
            List<SubBlockInfo> subBlockInfoList = new ArrayList<>();
            SubBlockInfo subBlockInfo = new SubBlockInfo();
            subBlockInfo.setSubBlockName("VideoWindow");
            subBlockInfo.setSubBlockPos(pos);
            subBlockInfo.setSubBlockContent(resource.getVideoId());
            subBlockInfoList.add(subBlockInfo);

            try {
                excontent = GsonUtils.getGson().toJson(subBlockInfoList);
                subBlockInfoList.clear();
            } catch (Exception e) {
                Log.v(TAG, Log.getStackTraceString(e));
            }

            if (item != null) {
                return generateExposedStr(layType, String.valueOf(item.getId()), item.getVid(), item.getLicence_id(), isrecommend, algo_type, source_type, item.getStatis_type(), click_url, excontent);
            }
            return "";
        }
    }

    /**
     * Returns an owner only when the context itself is a ComponentActivity; otherwise no lifecycle
     * observer is registered and onPause never runs.
     */
    private LifecycleOwner getLifecycleOwner() {
        Context context = getContext();
        if (context instanceof ComponentActivity) {
            return (LifecycleOwner) context;
        }
        return null;
    }

    @Override
    public boolean omitVideoCheck() {
        return true;
    }

    @Override
    public boolean wouldLoadingDurationVideoPreparing() {
        return false;
    }
}
