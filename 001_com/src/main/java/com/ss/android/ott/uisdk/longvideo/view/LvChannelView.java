/*
 * Builds and runs a long-video channel page: it inflates the page layout, sets up a paged,
 * focus-driven feed list with a header spacer and a footer, and asks an LVPagePresenter for pages
 * of cells that come back through showItems or showError. createView fixes the call order: it
 * sends the enter event, then creates the presenter, then builds the views, then starts the first
 * load. The items list, the loading flag, hasBlockFeed and launcherVisible are shared by the key,
 * scroll, load and error paths. An observer on the shared lifecycle calls destroy on ON_DESTROY,
 * which unhooks the listeners and resets global page state.
 */
package com.ss.android.ott.uisdk.longvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.ott.uisdk.ActionFallbackLauncher;
import com.ss.android.ott.uisdk.UisdkInitService;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.data.ListLoadCallback;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig;
import com.ss.android.ott.uisdk.longvideo.adapter.LongVideoAdapter;
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter;
import com.ss.android.ott.uisdk.longvideo.base.item.feed.FeedBlockHelper;
import com.ss.android.ott.uisdk.longvideo.base.view.LVFeedRecyclerView;
import com.ss.android.ott.uisdk.longvideo.manager.LVFeedLayoutManager;
import com.ss.android.ott.uisdk.longvideo.presenter.FeedState;
import com.ss.android.ott.uisdk.longvideo.presenter.LVPagePresenter;
import com.ss.android.ott.uisdk.longvideo.utils.ChildDrawingOrderCallback;
import com.ss.android.ott.uisdk.video.layout.feedback.FeedbackStore;
import com.ss.android.ott.uisdk.widget.EmptyView;
import com.ss.android.ott.uisdk.widget.PlaceLayout;
import com.ss.android.ott.uisdk.widget.ResourceHelpersKt;
import com.ss.android.ott.uisdk.widget.ShadowRelativeLayout;
import com.ss.android.ott.uisdk.widget.TvKeyEventRelativeLayout;
import com.ss.android.ott.uisdkadapter.R;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.ArrayList;
import java.util.List;

/**
 * 长视频页面View层
 */
public class LvChannelView implements ItemPresenter, LVPageView {

    /**
     * Created on the first refreshAdapter call; while it is null the adapter has not been attached
     * to the list yet.
     */
    Space headerSpace;
    private ChannelUiConf uiConf;
    private LVPagePresenter presenter;
    protected String channelId;

    /**
     * Holds a LongVideoAdapter, which takes the loaded lists here; refreshAdapter attaches it to
     * the RecyclerView only when it is also a RecyclerView.Adapter.
     */
    private ListLoadCallback<CellRef> adapter;
    /**
     * Lets only one page request run at a time; set in loadServerData and cleared by both
     * showItems and showError.
     */
    private boolean loading;
    private Context context;
    private SimpleMediaView playerView;
    private TvKeyEventRelativeLayout rootView;
    private LVFeedLayoutManager layoutManager;
    private LVFeedRecyclerView recyclerView;
    private PlaceLayout loadingView;
    private EmptyView emptyView;
    private ShadowRelativeLayout playerLayout;
    private View feedbackView;
    private TextView noMoreView;

    /**
     * Used as the list's top padding while the list is at its start, and as its top margin once it
     * has moved away from the start.
     */
    private final int feedPadding = ScreenUtils.scaleByTwo(15.0F);

    private static final String TAG = "LvChannelView";

    /**
     * Only processFeedBlockData sets this, and only to true; it turns on the feedHelper calls in
     * the scroll callbacks and picks the taller header height.
     */
    private boolean hasBlockFeed = false;
    private FeedBlockHelper feedHelper = new FeedBlockHelper();

    /**
     * Order matters: loadFirstPage reads presenter.getNextOffset and touches emptyView and
     * recyclerView, so the presenter and the content view must exist first. The view returned is
     * the one found by the root_view id, not the inflated root.
     */
    public View createView(String channelId, Context context) {
        this.channelId = channelId;
        this.context = context;
        reportEnterCategory();
        createPresenter();
        createContentView();
        loadFirstPage();
        UisdkInitService.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                switch (event) {
                    case ON_DESTROY:
                        destroy();
                        break;
                }
            }
        });
        return rootView;
    }

    public void createPresenter() {
        presenter = new LVPagePresenter(this);
    }

    public ViewGroup createContentView() {
        // Inflated with no parent, so the caller that adds the returned view decides its parent.
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_longvideo, null);
        playerView = (SimpleMediaView) root.findViewById(R.id.video_player);
        playerView.observeLifeCycle(UisdkInitService.getLifecycle());
        UisdkInitService.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                Logger.e("jdoe", "lifecycle event = " + event.name());
            }
        });
        playerLayout = (ShadowRelativeLayout) root.findViewById(R.id.video_player_layout);
        rootView = (TvKeyEventRelativeLayout) root.findViewById(R.id.root_view);
        recyclerView = (LVFeedRecyclerView) root.findViewById(R.id.lv_recycler_view);
        // No off-screen item views are kept, and prefetch is turned off further down, so items are
        // bound only when they come onto the screen.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setFadingEdgeEnable(true);
        recyclerView.setFadingEdgeLength(ScreenUtils.scaleByTwo(30.0F));
        loadingView = (PlaceLayout) root.findViewById(R.id.loading_progress);
        emptyView = (EmptyView) root.findViewById(R.id.lv_channel_empty_view);
        adapter = new LongVideoAdapter(context, recyclerView, channelId, this);
        layoutManager = new LVFeedLayoutManager(context, RecyclerView.VERTICAL, false);
        layoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setItemPrefetchEnabled(false);

        recyclerView.setLoadMoreBeforehandCount(3);
        addNoMoreView();
        // Each key-down pauses the Fresco image pipeline and the matching key-up resumes it, so
        // images do not load while a key is held to scroll.
        rootView.setOnDispatchKeyEvent(new TvKeyEventRelativeLayout.OnDispatchKeyEventListener() {
            @Override
            public boolean onDispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    Fresco.getImagePipeline().pause();
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    Fresco.getImagePipeline().resume();
                }
                // Back or Escape on key-down first closes an open feedback panel. If focus is
                // already on item 0 it returns false so the event passes on. Otherwise it sends
                // focus to the launcher, jumps to the top and consumes the key; backToTopPending
                // marks the jump until the next onScrolled clears it.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
                    if (isFeedbackVisible()) {
                        hideFeedback();
                        return true;
                    }

                    if (recyclerView.getCurFocusPosition() == 0) {
                        return false;
                    }

                    recyclerView.setTopFadingEdgeEnable(false);
                    recyclerView.setClipToPadding(false);
                    requestLauncherFocus();
                    recyclerView.scrollToPosition(0);
                    adjustTopMargin(0);
                    backToTopPending = true;
                    return true;
                }
                return false;
            }
        });
        recyclerView.setOnLoadMoreListener(new LVFeedRecyclerView.LoadMoreListener() {

            @Override
            public boolean onLoadMore() {
                // Type 1 means an appended page; loadServerData drops the call if a load is
                // already running or no pages remain.
                loadServerData(1);
                return false;
            }
        });
        recyclerView.setOnBorderListener(new LVFeedRecyclerView.BorderListener() {
            @Override
            public boolean onBorderKey(KeyEvent event, int direction, RecyclerView recyclerView) {
                // Pressing Up at the list's top border hands focus to the launcher and consumes
                // the key; other borders and directions pass through.
                if (direction == View.FOCUS_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    requestLauncherFocus();
                    return true;
                }
                return false;
            }
        });
        recyclerView.setChildDrawingOrderCallback(new ChildDrawingOrderCallback(recyclerView));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (backToTopPending) {
                    backToTopPending = false;
                }
                // Any scroll resets the block-feed helper, but only once block-feed data has been
                // seen.
                if (hasBlockFeed) {
                    feedHelper.onReset();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        layoutManager.setOnScrollListener(new LVFeedLayoutManager.OnScrollListener() {
            @Override
            public void onApproachStart(View view) {
                launcherVisible = false;
                rootView.setClipChildren(false);
                adjustTopMargin(0);
                adjustPadding(feedPadding);
                recyclerView.scrollToPosition(0);
                recyclerView.setTopFadingEdgeEnable(false);
                recyclerView.setClipToPadding(false);
                if (hasBlockFeed) {
                    feedHelper.onTopMiss();
                }
            }

            @Override
            public void onApproachEnd(View view) {
                launcherVisible = true;
                rootView.setClipChildren(true);
                adjustTopMargin(feedPadding);
                adjustPadding(0);
                recyclerView.setTopFadingEdgeEnable(true);
                recyclerView.setClipToPadding(true);
                if (hasBlockFeed) {
                    feedHelper.onTopHit();
                }
            }
        });
        logLoggerLevels();
        return (ViewGroup) root;
    }

    /**
     * Logs the configured level and then one message at each level, so the lines that show up
     * reveal which levels are enabled.
     */
    private void logLoggerLevels() {
        Logger.e(TAG, "LogLevel:" + PlayerSettings.inst().mLoggerLevel.get());
        Logger.v(TAG, "v");
        Logger.d(TAG, "d");
        Logger.i(TAG, "i");
        Logger.w(TAG, "w");
        Logger.e(TAG, "e");
    }

    private boolean isFeedbackVisible() {
        if (feedbackView == null) {
            return false;
        }
        return feedbackView.getVisibility() == View.VISIBLE;
    }

    /**
     * If the FeedbackStore panel can step back inside itself, Back only goes back one step and the
     * panel stays open. On its last step it also hides the panel and gives the error page its
     * focus back.
     */
    public void hideFeedback() {
        if (!isFeedbackVisible()) {
            return;
        }
        if (((FeedbackStore) feedbackView).canGoBack()) {
            ((FeedbackStore) feedbackView).goBack();

        } else if (feedbackView != null) {
            ((FeedbackStore) feedbackView).goBack();
            feedbackView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.requestFocus();
        }
    }

    /**
     * With a launcher, no list item keeps focus (position -1), the launcher handles the back
     * action, and any pending scroll is flushed. Without one, focus goes to item 0 of the list.
     */
    public void requestLauncherFocus() {
        if (ActionFallbackLauncher.getLauncher() != null) {
            Logger.i(TAG, "requestLauncherFocus if");
            recyclerView.setCurrentFocusPosition(-1);
            ActionFallbackLauncher.getLauncher().onClickBack();
            layoutManager.flushPendingScroll();
        } else {
            Logger.i(TAG, "requestLauncherFocus else");
            recyclerView.setCurrentFocusPosition(0);
            recyclerView.requestFocus();
        }

    }

    /**
     * Runs on every first-page result. Only the first call creates the spacer, adds it as a header
     * before setting the adapter, and attaches the adapter; later calls only resize it. Example: a
     * first page whose first cell is type 113 sets hasBlockFeed first, so the header gets
     * lv_header_height.
     */
    private void refreshAdapter() {
        if (adapter instanceof RecyclerView.Adapter) {
            boolean firstAttach = headerSpace == null;
            if (firstAttach) {
                headerSpace = new Space(context);
            }
            if (hasBlockFeed) {
                headerSpace.setMinimumHeight((int) ResourceHelpersKt.getDimension(R.dimen.lv_header_height));
            } else {
                headerSpace.setMinimumHeight((int) ResourceHelpersKt.getDimension(R.dimen.lv_no_feed_header_height));
            }
            if (firstAttach) {
                recyclerView.addHeaderView(headerSpace);
                recyclerView.setAdapter((RecyclerView.Adapter) adapter);
            }
        }
    }

    /**
     * The "no more" footer is added once and stays GONE until showEnd shows it.
     */
    private void addNoMoreView() {
        if (noMoreView == null) {
            noMoreView = new TextView(context);
            noMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            noMoreView.setPadding(0, ScreenUtils.scaleByTwo(65.0F), 0, ScreenUtils.scaleByTwo(44.0F));
            noMoreView.setGravity(Gravity.CENTER);
            noMoreView.setTextSize(15);
            noMoreView.setTextColor(Color.parseColor("#4DF0F0F2"));
            noMoreView.setText(ResourceHelpersKt.getString2(R.string.lv_no_more));
            UIUtils.setViewVisibility(noMoreView, View.GONE);
            recyclerView.addFooterView(noMoreView);
        }
    }

    @Override
    public void showEnd() {
        UIUtils.setViewVisibility(noMoreView, View.VISIBLE);
    }

    protected void loadFirstPage() {
        loadServerData(0);
    }

    /**
     * Type 0 loads or reloads the first page; other types append. With no network it only shows
     * the network error page when nothing is loaded, so a failed load-more leaves the list as it
     * is. A negative next offset with items present means no pages remain. Type 0 also swaps the
     * error page back out for the list before the request starts.
     */
    protected void loadServerData(int type) {
        Logger.d(TAG, "tryToLoadServerData type:" + type);

        boolean isNetworkOn =  NetworkUtilsCompat.isNetworkOn();
        if (!isNetworkOn) {
            Logger.d(TAG, "tryToLoadServerData no network");
            if (items.size() == 0) {
                showNetworkError();
            }
            return;
        }
        if (presenter.getNextOffset() < 0 && !items.isEmpty()) {
            Logger.d(TAG, "tryToLoadServerData offset < zero");
            return;
        }
        if (!loading) {
            loading = true;
            if (type == 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            Logger.d(TAG, "tryToLoadServerData getLVList");
            presenter.loadCategory(channelId, type);
        }
    }

    /**
     * The page's own running copy of the loaded cells: type 0 replaces it, later pages append to
     * it, and the offline and no-more checks read its size.
     */
    private List<CellRef> items = new ArrayList<>();

    @Override
    public void showItems(List<CellRef> cellRefs, int type, long ts, String isHot) {
        Logger.d(TAG, "getLVListSuccess size:" + cellRefs.size());
        this.loading = false;
        if (type == 0) {
            if (!TextUtils.isEmpty(LongVideoConfig.backgroundColor)) {
                rootView.setBackground(null);
                rootView.setBackgroundColor(Color.parseColor(LongVideoConfig.backgroundColor));
                recyclerView.setBackground(null);
            }
            if (requestStartTime != -1) {
                requestStartTime = -1;
            }
            // the scroll mode follows the type of the first cell
            if (cellRefs.size() > 0) {
                Logger.d(TAG, "getLVListSuccess block cell ref type:" +
                        cellRefs.get(0).getCellType());
                int viewType = cellRefs.get(0).getCellType();
                // For example, a first cell of type 103 gives mode 3, 100, 108 or 102 give mode 2,
                // and any other type, 113 included, gives mode 1; an empty page keeps the previous
                // mode.
                if (viewType == 100
                        || viewType == 108
                        || viewType == 102) {
                    recyclerView.setLVChannelScrollMode(2);
                } else if (viewType == 103) {
                    recyclerView.setLVChannelScrollMode(3);
                } else {
                    recyclerView.setLVChannelScrollMode(1);
                }
            }
            items.clear();
            items.addAll(cellRefs);
            // Must run before refreshAdapter, because the header height is chosen from
            // hasBlockFeed.
            processFeedBlockData(items);
            refreshAdapter();
            adapter.onListLoaded(items);
            // An empty first page counts as a data error and shows the error page.
            if (items.size() == 0) {
                showDataError();
            }
            adjustTopMargin(0);
            adjustPadding(feedPadding);
        } else {
            items.addAll(cellRefs);
            adapter.onListAppended(cellRefs);
        }
    }

    @Override
    public void showError(String errorMsg, int type, long ts, String isHot) {
        Logger.d(TAG, "getLVListFail msg:" + errorMsg + " type:" + type);
        this.loading = false;
        requestStartTime = -1;
        if (items.isEmpty()) {
            showDataError();
        }
    }

    @Override
    public void showLoading() {
        loadingView.startLoading();
        UIUtils.setViewVisibility(loadingView, View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.stopLoading();
        UIUtils.setViewVisibility(loadingView, View.GONE);
    }

    /**
     * Shows the data-error image and text; showNetworkError differs only in these two resources.
     */
    public void showDataError() {
        emptyView.setErrorInfo(R.drawable.img_data_error, R.string.err_data_error);
        showErrorLayout();
    }

    /**
     * Hides the spinner and the list and shows the empty view. Both button listeners are set again
     * on each call, replacing the earlier ones. The left button reloads the first page; the right
     * button opens the feedback panel.
     */
    private void showErrorLayout() {
        hideLoading();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.getRightCheckNetBtn().setDescString(context.getString(R.string.mine_feedback_user_title));
        emptyView.getLeftRetryBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.setViewVisibility(emptyView, View.GONE);
                loadServerData(0);
            }
        });
        emptyView.getRightCheckNetBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback panel is created once, on first use. It is added to rootView
                // filling both dimensions, then reused and brought to the front on later clicks.
                if (feedbackView == null) {
                    feedbackView = new FeedbackStore(context);
                    if (feedbackView != null) {
                        // Set only when the panel is first created, not each time it is shown
                        // again.
                        feedbackShowTime = SystemClock.elapsedRealtime();
                        RelativeLayout.LayoutParams feedbackParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        rootView.addView(feedbackView, feedbackParams);
                    }
                }
                feedbackView.bringToFront();
                feedbackView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                feedbackView.requestFocus();
            }
        });
        emptyView.refresh();
    }

    public void showNetworkError() {
        emptyView.setErrorInfo(R.drawable.img_net_work_error, R.string.err_network_load);
        showErrorLayout();
    }

    @Override
    public ChannelUiConf getUiConf() {
        return uiConf;
    }

    /**
     * Set to true by onApproachEnd and to false by onApproachStart; isLoading returns it.
     */
    private boolean launcherVisible = false;

    @Override
    public boolean isLoading() {
        return launcherVisible;
    }

    @Override
    public String getTitle() {
        return channelId;
    }

    @Override
    public int getViewType() {
        return 29;
    }

    private void adjustTopMargin(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        int originTopMargin = params.topMargin;
    }

    private void adjustPadding(int top) {
        if (recyclerView != null) {
            int originPaddingTop = recyclerView.getPaddingTop();
        }
    }

    /**
     * Only the first cell decides: if it is type 113, the player view and its shadow layout are
     * stored in FeedBlockHelper's static fields, so the page that loaded such data last is the one
     * that holds them.
     */
    private void processFeedBlockData(List<CellRef> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.get(0).getCellType() == 113) {
            Logger.d(TAG, "processFeedBlockData");
            FeedBlockHelper.mediaView = playerView;
            FeedBlockHelper.shadowLayout = playerLayout;
            hasBlockFeed = true;
        }
    }

    /**
     * Starts the adapter and begins timing the stay that onPageHidden reports.
     */
    public void onPageShown() {
        adapter.onStart();
        stayStartTime = System.currentTimeMillis();
    }

    public void onPageHidden() {
        adapter.onFinish();
        reportStayCategory();
    }

    /**
     * Each step checks for null, so release can run before the views exist or a second time. It
     * detaches the key, border, load-more and scroll listeners and removes the root's children.
     */
    public void release() {
        if (rootView != null) {
            rootView.setOnDispatchKeyEvent(null);
            rootView.removeAllViews();
        }
        if (layoutManager != null) {
            layoutManager.setOnScrollListener(null);
        }
        if (recyclerView != null) {
            recyclerView.setOnBorderListener(null);
            recyclerView.setOnLoadMoreListener(null);
            recyclerView.clearOnScrollListeners();
        }
        if (presenter != null) {
            presenter.showLoading();
            presenter = null;
        }
    }

    /**
     * adapter is not null-checked here, so destroy expects createContentView to have run. It also
     * resets the global LongVideoConfig and FeedState, which other pages share.
     */
    public void destroy() {
        release();
        adapter.onCancel();
        LongVideoConfig.reset();
        FeedState.reset();
    }


    /**
     * Set when the object is built, set again by onPageShown, and set to -1 after each stay
     * report.
     */
    private long stayStartTime = System.currentTimeMillis();

    private void reportEnterCategory() {
        AppLogCompat.onEventV3("enter_category",
                "category_name", "xg_uisdk_feed");
    }

    private void reportStayCategory() {
        // Whole seconds, rounded down by integer division: shown at 10,000 ms and hidden at 25,400
        // ms gives 15,400 / 1000 = "15".
        AppLogCompat.onEventV3("stay_category",
                "category_name", "xg_uisdk_feed",
                "stay_time", Long.valueOf((System.currentTimeMillis() - stayStartTime) / 1000).toString());
        stayStartTime = -1;
    }

    private long feedbackShowTime = 0L;
    /**
     * Set when the object is built; the first type-0 result or any error sets it to -1.
     */
    private long requestStartTime = SystemClock.elapsedRealtime();
    /**
     * Set when Back jumps the list to the top, and cleared by the next onScrolled call.
     */
    private boolean backToTopPending = false;

}
