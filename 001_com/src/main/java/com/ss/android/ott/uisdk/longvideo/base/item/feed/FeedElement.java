/*
 * A TV feed screen that pairs a vertical list of short-video stream beans with a half-screen
 * player, and turns list focus, clicks and remote keys into playback of one bean at a time. The
 * presenter loads pages for three categories, and onStreamsLoaded routes the results by category:
 * the main feed category fills streamList, "xg_tv_inner" feeds the play-control layer, and
 * "xg_tv_slide" fills allStreams, which up/down keys walk in full screen. startPlay is the shared
 * entry point that updates the cover, layers, current bean and selection before handing the bean
 * to PlayerHelper. Most player work dereferences videoPlayer, which is only assigned in bindData,
 * so bindData must run first. A main-looper handler carries the delayed messages that exit full
 * screen and end the post-playback overlay.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ixigua.utility.JsonUtil;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.ottplayersdk.PlayerLifeCycleHandler;
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.ott.uisdk.ActionTarget;
import com.ss.android.ott.uisdk.UisdkInitService;
import com.ss.android.ott.uisdk.ad.ecommerce.AdEventLogger;
import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean;
import com.ss.android.ott.uisdk.api.RefreshMethod;
import com.ss.android.ott.uisdk.bean.Block;
import com.ss.android.ott.uisdk.bean.CellRef;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.HalfScreenRedirectConfig;
import com.ss.android.ott.uisdk.bean.LVideoCell;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.bean.UISDKManualDisplayConfigBean;
import com.ss.android.ott.uisdk.helper.ListStatsHelper;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.helper.ShortVideoHelper;
import com.ss.android.ott.uisdk.helper.ToastUtils2;
import com.ss.android.ott.uisdk.longvideo.LongVideoManager;
import com.ss.android.ott.uisdk.longvideo.presenter.FeedState;
import com.ss.android.ott.uisdk.longvideo.utils.ChildDrawingOrderCallback;
import com.ss.android.ott.uisdk.longvideo.utils.report.LongVideoStatsReporter;
import com.ss.android.ott.uisdk.longvideo.utils.report.PlayerLayerEvent;
import com.ss.android.ott.uisdk.resp.RefreshTokenJson;
import com.ss.android.ott.uisdk.tracker.RenderTracker;
import com.ss.android.ott.uisdk.video.IVideoLayerType;
import com.ss.android.ott.uisdk.video.LayerHelper;
import com.ss.android.ott.uisdk.video.PlayStartListener;
import com.ss.android.ott.uisdk.video.PlaybackSpeedHelper;
import com.ss.android.ott.uisdk.video.PlayerHelper;
import com.ss.android.ott.uisdk.video.VideoEventLogger;
import com.ss.android.ott.uisdk.video.XsgApkInstallJumper;
import com.ss.android.ott.uisdk.video.command.UiLayerCommand;
import com.ss.android.ott.uisdk.video.event.GroupSwitchEvent;
import com.ss.android.ott.uisdk.video.layer.PlayControlLayer;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.PageRecyclerView;
import com.ss.android.ott.uisdk.widget.PlaceLayout;
import com.ss.android.ott.uisdk.widget.ResourceHelpersKt;
import com.ss.android.ott.uisdk.widget.ShadowRelativeLayout;
import com.ss.android.ott.uisdk.widget.TvKeyEventRelativeLayout;
import com.ss.android.ott.uisdk.widget.adapter.AbsHeaderFooterAdapter;
import com.ss.android.ott.uisdk.widget.recyclerview.TvGridLayoutManager;
import com.ss.android.ott.uisdkadapter.R;
import com.ss.android.videoshop.api.IFullScreenChangeCallback;
import com.ss.android.videoshop.api.IKeyEventCallback;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.utils.TimeUtils;
import com.ss.ttvideoengine.utils.Error;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Receives presenter results through the FeedView callbacks and delayed main-thread messages
 * through handleMsg. The list position (currentIndex), the slide position (allIndex) and
 * currentBean together describe what is playing, and every playback switch funnels through
 * startPlay.
 */
public class FeedElement extends TvKeyEventRelativeLayout implements WeakHandler.IHandler, FeedView {
    private static final String TAG = "FeedElement";

    /**
     * Token refresh results are not acted on here; the retry after an expired token is started
     * from the player's onError through presenter.retryTokenRefresh.
     */
    @Override
    public void onTokenRefreshed(RefreshTokenJson tokenJson, String traceId) {

    }

    @Override
    public void onTokenRefreshFailed(Error error) {

    }

    /**
     * Kept for inflating the layout, building the list's layout manager and adapter, and showing
     * toasts.
     */
    private Context context;

    /**
     * feed数据流
     */
    private List<StreamBean> streamList = new ArrayList<>();
    /**
     * Slide list walked by up/down keys in full screen, with allIndex pointing into it.
     * updateSlideList replaces it on offset 0, appends on offset 1 and prepends on offset 7.
     */
    private List<StreamBean> allStreams = new ArrayList<>();
    /**
     * Recommendations for the play-control layer. Only inner-list results with offset 0, 2 or 8
     * replace it, and refreshPlayControlList pushes it back to the layer on command 1003.
     */
    private List<StreamBean> recommendStreams = new ArrayList<>();
    /**
     * feed 列表
     */
    private PageRecyclerView recyclerView;

    private ShadowRelativeLayout fakePlayerLayout;

    /**
     * Adapter over streamList; its header count is subtracted from layout positions to get stream
     * indexes.
     */
    private FeedStreamAdapter feedAdapter;

    /**
     * Shared media view taken from FeedBlockHelper.mediaView in bindData; it is null until then.
     */
    private SimpleMediaView videoPlayer;

    /* 半屏播放器上的遮罩 */
    private ShadowRelativeLayout halfScreenMask;

    /**
     * Loading views looked up in initView; the Lottie animation is set to loop.
     */
    private PlaceLayout loadingLayout;

    private LottieAnimationView loadingAnimation;

    /**
     * Single-column grid manager created in initRecyclerView, with border focus enabled and
     * prefetch off.
     */
    private TvGridLayoutManager gridLayoutManager;

    private ChannelUiConf channelUiConf;

    /**
     * True while the post-playback overlay started by updateSuffixText is up. The timer message 2,
     * up/down keys, OK presses and clicks on the fake player clear it.
     */
    private boolean suffixTextShowing = false;

    /**
     * 是否通过点击播放器进入全屏
     */
    private boolean enteredByClick = false;

    /**
     * feed流是否被隐藏
     */
    public boolean hidden = false;

    /**
     * 进入全屏时所在的位置
     */
    private int fullScreenPosition;

    /**
     * Bean most recently handed to startPlay via setCurrentBean. It can come from the slide or
     * author list and then not appear in streamList, a case onExitFullScreen repairs.
     */
    private StreamBean currentBean;

    private boolean pendingAutoPlay;

    /**
     * Focus monitor over the shared media view and the list; it is reset each time a video is
     * about to be released.
     */
    private FeedFocusMonitor feedHelper;

    /**
     * Dispatches to handleMsg on the main thread. Message 1 exits full screen after the slide list
     * runs out, and message 2 ends the suffix overlay after its configured time.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    private final boolean followDisplayEnabled = PlayerSettings.inst().mFollowDisplay.enable();

    /**
     * 数据加载
     */
    private SVPagePresenter presenter = new SVPagePresenter(this);

    /**
     * Category of the main feed. onStreamsLoaded and onStreamsFailed compare each result's
     * category to this to decide whether it belongs to streamList.
     */
    private String categoryKey = FeedState.defaultCategory;

    /**
     * Guards initView so the layout is inflated and the listeners are wired only once per
     * instance.
     */
    private boolean inflated = false;

    /**
     * behot_time of the last item of the latest main-feed page, sent as the cursor for the next
     * page and also for inner-list loads.
     */
    private long feedCursor = 0;

    /**
     * 当前选中的视频在其所有媒体列表中（当前分类）的位置
     */
    private int currentIndex = -1;
    /**
     * Position of the playing bean in allStreams. It is -1 before any slide navigation, and
     * StreamNavigator reads it to pick the previous or next entry.
     */
    private int allIndex = -1;

    /**
     * 是否正在加载feed下一页
     */
    private boolean loadingMore = false;
    /**
     * 是否正在加载播放控制区推荐
     */
    private boolean innerLoading = false;
    /**
     * Prevents overlapping slide-list requests; updateSlideList or a failed slide load clears it.
     */
    private boolean slideLoading = false;

    /**
     * Render tracker bound to the video context in initVideoPlayer and told about each bean in
     * startPlay.
     */
    protected RenderTracker playStatHelper = new RenderTracker();

    /**
     * 是否可以进行播放切流
     */
    private boolean canSwitch = true;
    /**
     * Cleared by the first inner-list load. Afterwards a type-0 inner load is skipped whenever the
     * control layer exists without a control view.
     */
    private boolean enabled = true;

    /**
     * 刷新获取更多
     */
    private boolean hasMore = true;
    /**
     * Whether the slide list can grow further; it is false once the last item of a slide page is
     * tagged "noMore".
     */
    private boolean hasMoreInAll = true;

    /**
     * behot_time of the tail of allStreams, the cursor for appending slide pages (offset 1).
     */
    private long lastAllBehotTime = 0;

    /**
     * behot_time of the head of allStreams after a backward load, the cursor for prepending more
     * (offset 7).
     */
    private long firstBehotTime = 0;

    /**
     * Display config fetched from LongVideoManager in updateSuffixText; it stays null until that
     * method first reaches the fetch.
     */
    private UISDKManualDisplayConfigBean manualDisplayConfig;

    /**
     * Block of the last bound cell ref.
     */
    private Block block;

    /**
     * When true, the next completion callback is consumed once, with no ad report and no overlay
     * or advance.
     */
    private boolean skipCompletion = false;


    /**
     * Inflates and wires the feed; unlike the three-argument constructor, it adds no lifecycle
     * observer.
     */
    public FeedElement(Context context) {
        super(context);
        this.context = context;
        initView();
    }



    /**
     * Same setup as the single-argument constructor, with XML attributes passed to the base
     * layout.
     */
    public FeedElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Besides the shared setup, this constructor ties playback to the host lifecycle: the player
     * plays on ON_RESUME and pauses on ON_STOP.
     */
    public FeedElement(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        UisdkInitService.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if(event == Lifecycle.Event.ON_RESUME){
                    videoPlayer.play();
                }else if(event == Lifecycle.Event.ON_STOP){
                    videoPlayer.pause();
                }
            }
        });

    }

    /**
     * Inflates fragment_feed into this view, wires the fake player's focus and key handling, and
     * prepares the loading animation. initRecyclerView must run before initFeedHelper because the
     * focus monitor is built around recyclerView.
     */
    private void initView() {
        // Returns early on a second call so the layout is not inflated into the view twice.
        if (inflated){
            return;
        }


        LayoutInflater.from(context).inflate(R.layout.fragment_feed, this);
        inflated = true;
        recyclerView = findViewById(R.id.recycler_list);

        fakePlayerLayout = findViewById(R.id.fake_video_player_layout);

        fakePlayerLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus sends event 10058 to the player layers and shows the mask; losing
                // focus sends 10057 and hides it.
                if (hasFocus) {
                    videoPlayer.notifyEvent(new CommonLayerEvent(10058));
                    // A missing display config or redirect config counts as "redirect not
                    // allowed".
                    HalfScreenRedirectConfig redirectConfig =
                            manualDisplayConfig == null ? null : manualDisplayConfig.getHalfScreenRedirectConfig();
                    boolean allowHalfScreenRedirect =
                            redirectConfig == null ? false : redirectConfig.getAllowHalfScreenRedirect();
                    // The mask goes fully transparent only when the overlay is up and half-screen
                    // redirect is allowed, so the overlay stays visible under it; otherwise the
                    // mask is opaque.
                    if (isOverlayShowing() && allowHalfScreenRedirect) {
                        // 浮层展示且允许半屏跳转时，遮罩透明
                        halfScreenMask.setAlpha(0);
                    } else {
                        halfScreenMask.setAlpha(1);
                    }

                    UIUtils.setViewVisibility(halfScreenMask, View.VISIBLE);
                } else {
                    videoPlayer.notifyEvent(new CommonLayerEvent(10057));
                    UIUtils.setViewVisibility(halfScreenMask, View.GONE);
                }
            }
        });

        fakePlayerLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Looks up the LAYER_TYPE_XSG_APK_HALF_SCREEN_DRAINAGE layer; while it is not
                // showing, every key falls through to the default handling, including the click
                // listener.
                BaseVideoLayer overLayer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_XSG_APK_HALF_SCREEN_DRAINAGE.ordinal());
                boolean showing = overLayer != null && overLayer.isShowing();
                if (showing) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        // While that layer shows and the fake player has focus, both the down and
                        // the up of ENTER/DPAD_CENTER are consumed, but only the up sends event
                        // 10059, so one press gives one event and no click.
                        if (fakePlayerLayout.hasFocus()) {

                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                videoPlayer.notifyEvent(new CommonLayerEvent(10059));
                            }

                            return true;

                        }


                    }

                }
                return false;
            }


        });

        // The cover view must be looked up before any startPlay call, since startPlay sets its URL
        // unconditionally.
        coverImage = findViewById(R.id.img_cover);

        loadingLayout = findViewById(R.id.loading_progress);
        loadingAnimation = findViewById(R.id.feed_bottom_loading);

        // The bottom loading animation uses the bundled Lottie asset and loops.
        loadingAnimation.setAnimation(R.raw.lottie_loading);
        loadingAnimation.loop(true);

        initRecyclerView();
        initFeedHelper();
    }

    /**
     * 封面视图
     */
    private AsyncImageView coverImage;

    /**
     * Builds the list as a one-column vertical grid with a bottom fading edge, an adapter over
     * streamList with load-more at threshold 5, border key routing through airFoil, and item
     * focus/click callbacks.
     */
    private void initRecyclerView() {
        recyclerView.setChildDrawingOrderCallback(new ChildDrawingOrderCallback(recyclerView));
        recyclerView.setBottomFadingEdgeEnable(true);
        recyclerView.setFadingEdgeLength(ScreenUtils.scaleByTwo(60.0F));
        // A span count of 1 makes the grid behave as a plain vertical list.
        gridLayoutManager = new TvGridLayoutManager(context, 1, RecyclerView.VERTICAL, false);
        gridLayoutManager.setBorderFocus(true, true);

        gridLayoutManager.setItemPrefetchEnabled(false);
        feedAdapter = new FeedStreamAdapter(context, categoryKey, channelUiConf);
        // Starts empty so that bindData fills it from the cell ref on the first bind.
        streamList = new ArrayList<>();
        feedAdapter.setLoadMoreThreshold(5);
        feedAdapter.setLoadMoreListener(new AbsHeaderFooterAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(boolean fromLast) {
                // Does nothing while the footer state is 1; otherwise requests the next page, and
                // loadMore itself is guarded again by hasMore and loadingMore.
                if (feedAdapter.getFooterState() == 1) {
                    return;
                }
                loadMore(1);
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.setEdgeFocusEnabled(true, false, false, true);
        recyclerView.setOnBorderListener(new PageRecyclerView.OnBorderListener() {

            @Override
            public boolean onBorderKey(KeyEvent event, int direction, View v, RecyclerView parent) {
                // Lets airFoil decide whether a key at the list edge is consumed.
                return airFoil(event,direction);
            }
        });

        recyclerView.setMemoryFocus(true);

        recyclerView.setOnItemListener(new PageRecyclerView.OnItemListener2() {
            @Override
            public void onItemFocusLost(RecyclerView.ViewHolder holder) {
                // Focus changes and clicks on items are forwarded to this class's own handlers.
                onItemBlurred(holder);
            }

            @Override
            public void onItemFocused(RecyclerView.ViewHolder holder) {
                FeedElement.this.onItemFocused(holder);
            }

            @Override
            public void onItemClicked(RecyclerView.ViewHolder holder) {
                onItemClick(holder);
            }
        });

        recyclerView.setMemoryFocus(true);
    }


    /**
     * Converts the layout position to a stream index by subtracting the header count, so with one
     * header a holder at position 3 is stream 2. A click on the item already playing enters full
     * screen; a click on any other item switches playback to it.
     */
    private void onItemClick(RecyclerView.ViewHolder holder) {
        if (holder == null || holder.getLayoutPosition() == -1) {
            return;
        }
        if (feedAdapter == null) {
            return;
        }
        int currentPosition = holder.getLayoutPosition() - feedAdapter.getHeaderCount();
        // currentIndex still -1 means nothing was selected yet, so the click always falls through
        // to switching.
        if (currentIndex >= 0 && currentIndex == currentPosition && videoPlayer != null) {
            // 已经是播放状态
            notifyFullScreenChanged(false);
            if (streamList != null && streamList.size() > currentPosition) {
                // Marks the bean so later code knows full screen was entered by a second OK on the
                // playing item.
                streamList.get(currentPosition).businessModel.isDoubleOKEnterFullScreen = true;
            }

            // Saved so onExitFullScreen can put the bean played in full screen back at this slot.
            fullScreenPosition = currentIndex;

            if (null != videoPlayer.getPlayEntity()
                    && null != videoPlayer.getPlayEntity().getBundle()) {
                // The enter_type is "thumbnail" for a list click and "player" for a click on the
                // fake player.
                videoPlayer.getPlayEntity().getBundle().putString("enter_type", "thumbnail");
            }

            videoPlayer.enterFullScreen();
            // Cleared so leaving full screen does not move focus back to the fake player.
            enteredByClick = false;
            // 获取推荐列表
            if (!pendingAutoPlay) {
                // Entering full screen this way also reloads the slide list used by up/down.
                refreshSlideList();
            }

            // A finished video restarts on entering full screen unless the overlay is up.
            if (videoPlayer.isPlayCompleted() && !isOverlayShowing()) {
                videoPlayer.play();
            }

            return;
        }
        // The index is set before playCurrent reads it; clearLayers drops the previous video's
        // layers first, and event 23 is reported for the new index.
        currentIndex = currentPosition;
        videoPlayer.clearLayers();
        playCurrent(false);
        LongVideoStatsReporter.reportByIndex(23, currentIndex, streamList, videoPlayer);
    }

    /**
     * Builds streamList from the cell ref on first binding and keeps an existing list on later
     * bindings, so pages added by paging survive a rebind. It picks a start index, takes the
     * shared media view and mask from FeedBlockHelper, installs player listeners once, wires the
     * fake player's click, and starts playing unless the feed is hidden.
     */
    public void bindData(CellRef cellRef) {
        if (cellRef == null) {
            return;
        }
        // An empty default category leaves the current categoryKey as is.
        if (!TextUtils.isEmpty(FeedState.defaultCategory)) {
            categoryKey = FeedState.defaultCategory;
        }
        if (CollectionUtils.isEmpty(streamList)) {
            streamList = toStreamList(cellRef);
        }
        feedAdapter.setStreams(streamList);
        recyclerView.setVisibility(VISIBLE);
        block = cellRef.getBlock();
        // Clearing the current bean keeps setCurrentBean from returning early when the same first
        // bean is played again after a rebind.
        currentBean = null;
        if (currentIndex == -1) {
            if (feedAdapter != null) {
                // On the first binding the adapter sets up its selection and playback starts from
                // stream 0.
                feedAdapter.initSelection();
                currentIndex = 0;
            }
        }
        // An index past the end, for example index 0 with an empty list, stops before any player
        // setup.
        if (currentIndex >= streamList.size()) {
            return;
        }
        final StreamBean firstBean = streamList.get(currentIndex);
        videoPlayer = FeedBlockHelper.mediaView;
        // initVideoPlayer returns early once the shared view has a video context, so listeners are
        // not registered twice.
        initVideoPlayer();
        halfScreenMask = FeedBlockHelper.shadowLayout;
        fakePlayerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenPosition = currentIndex;
                // With the overlay up, a click cancels the overlay timer, restores the mask and
                // calls hideOverlay, which moves on to the next video, then logs and opens the
                // jump URL.
                if (isOverlayShowing()) {
                    handler.removeMessages(2);
                    halfScreenMask.setAlpha(1);
                    suffixTextShowing = false;
                    hideOverlay();
                    StreamBean streamBean = getCurPlayBean();
                    if (streamBean != null) {
                        VideoEventLogger.instance.logOperateListVideoFinishClick(isPlayerFullScreen() ? "fullscreen" : "player", streamBean.getGroup_id(), String.valueOf(LongVideoManager.instance.getScene()));
                        String jumpUrl = LongVideoManager.instance.getJumpUrl();
                        // The player pauses while the jumper's UI shows and resumes on dismiss
                        // when no jump happens and the player is not already playing.
                        XsgApkInstallJumper.instance.jumpToXsgOrInstall(getContext(), jumpUrl, "uisdk_operate_video_finish", new ActionTarget() {
                            @Override
                            public void onShow() {
                                Logger.d("IUisdkService", "FeedElement:onShow");
                                videoPlayer.pause();
                            }

                            @Override
                            public void onDismiss(boolean canJumpNow) {
                                Logger.d("IUisdkService", "FeedElement:onDismiss:" + "canJumpNow:" + canJumpNow);
                                if (!canJumpNow && !videoPlayer.isPlaying()) {
                                    Logger.d("IUisdkService", "FeedElement:onDismiss:" + "play");
                                    videoPlayer.play();
                                }
                            }
                        });
                    }
                } else {
                    // Without the overlay, a click enters full screen and marks it as entered by
                    // click, so the exit path refocuses the fake player.
                    notifyFullScreenChanged(false);
                    enteredByClick = true;
                    if (null != videoPlayer.getPlayEntity()
                            && null != videoPlayer.getPlayEntity().getBundle()) {
                        videoPlayer.getPlayEntity().getBundle().putString("enter_type", "player");
                    }
                    videoPlayer.enterFullScreen();
                }
            }
        });
        // Pressing left on the fake player moves focus back to the list.
        fakePlayerLayout.setNextFocusLeftId(R.id.recycler_list);
        if (!hidden) {
            UIUtils.setViewVisibility(videoPlayer, View.VISIBLE);
            // startPlay is posted to the player's message queue, so it runs after this binding
            // pass; event 23 is reported right away.
            videoPlayer.post(new Runnable() {
                @Override
                public void run() {
                    startPlay(firstBean, false, true, "forward", null);
                }
            });
            LongVideoStatsReporter.reportByIndex(23, currentIndex, streamList, videoPlayer);
        }
    }


    /**
     * Runs only while the shared media view has no video context. It creates one on the host
     * activity with the window root as the full-screen parent, binds the render tracker, attaches
     * lifecycle handling, and registers play, key and full-screen callbacks.
     */
    private void initVideoPlayer() {
        if (videoPlayer.getVideoContext() != null) {
            return;
        }

        videoPlayer.setForceTextureView(true);

        VideoContext videoContext = new VideoContext(UisdkInitService.getActivity());

        // Using the root view as the full-screen root lets the full-screen player cover the whole
        // window rather than just this feed.
        View v = getRootView();
        if (v instanceof ViewGroup) {
            videoContext.setFullScreenRoot((ViewGroup) v);
        }

        if (playStatHelper != null) {
            playStatHelper.bind(categoryKey, videoContext);
        }

        PlayerLifeCycleHandler lifeCycleHandler = new PlayerLifeCycleHandler(videoContext);
        // The lifecycle handler is told to act on lifecycle events before it is registered against
        // the host lifecycle.
        lifeCycleHandler.needHandleLifeCycle = true;

        videoContext.registerLifeCycleVideoHandler(UisdkInitService.getLifecycle(), lifeCycleHandler);

        videoPlayer.setVideoContext(videoContext);
        videoPlayer.registerVideoPlayListener(new IVideoPlayListener.Stub() {


            @Override
            public void onFullScreen(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, boolean toFullScreen, int orientation, boolean definite, boolean fromUser) {
                super.onFullScreen(videoStateInquirer, playEntity, toFullScreen, orientation, definite, fromUser);

                // Entering full screen reloads the slide list from cursor 0, so up/down start from
                // fresh data.
                if (toFullScreen) {
                    ShortVideoHelper.onEnterFullScreen(videoPlayer, PlayerHelper.getStreamBean(playEntity));
                    refreshSlideList();
                } else {
                    // Leaving full screen refocuses the fake player with an opaque mask only when
                    // full screen was entered by clicking it and FeedBlockHelper.isTop holds.
                    if (enteredByClick && FeedBlockHelper.isTop) {
                        // 展示半屏
                        halfScreenMask.setAlpha(1);
                        fakePlayerLayout.requestFocus();
                    }

                }

            }


            @Override
            public void onVideoPreRelease(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
                super.onVideoPreRelease(videoStateInquirer, playEntity);
                // Reports a play break for ad beans, which reportAdProgress skips if completion
                // was already reported, then marks playback stopped and resets the focus monitor.
                reportAdProgress(videoStateInquirer, playEntity, false);
                ShortVideoHelper.onPlayStop(videoPlayer, PlayerHelper.getStreamBean(playEntity));

                if (feedHelper != null) {
                    feedHelper.reset();
                }

            }

            /**
             * 播放失败回调，鉴权过期时刷新后重试
             */
            @Override
            public void onError(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, Error error) {
                // Builds a log line from the video id, URL and internal code before deciding how
                // to handle the error.
                StringBuilder errorMessage = new StringBuilder("IVideoPlayListener onError:");

                if (playEntity != null) {
                    errorMessage.append(" videoId:" + playEntity.getVideoId());
                    errorMessage.append(" videoUrl:" + playEntity.getVideoUrl());
                }

                if (error != null) {
                    errorMessage.append(" internalCode:" + error.internalCode);
                }

                Logger.d(TAG, errorMessage.toString());

                if (videoPlayer == null) {
                    return;
                }

                // Errors for any entity other than the one now in the player are ignored, so a
                // late error from a video already switched away from triggers no retry.
                if (playEntity == null || !playEntity.equals(videoPlayer.getPlayEntity())) {
                    return;
                }

                // 鉴权过期时播放器会回调 10408 或 50401，两种都需要处理
                if (error != null && !videoPlayer.isReleased() && !TextUtils.isEmpty(playEntity.getVideoId())
                        && (error.internalCode == 10408 || error.internalCode == 50401)) {
                    // The presenter is asked to refresh the token for this video id; the other
                    // errors go to default handling and mark playback stopped.
                    presenter.retryTokenRefresh(
                            playEntity.getVideoId(), error);

                    if (currentBean != null) {
                        AppLogCompat.onEventV3("expire_token_refresh", "group_source", "" + currentBean.getGroup_source());
                    }

                } else {
                    super.onError(videoStateInquirer, playEntity, error);
                    ShortVideoHelper.onPlayStop(videoPlayer, PlayerHelper.getStreamBean(playEntity));
                }
            }

            @Override
            public void onRenderStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
                Logger.e(TAG, "IVideoPlayListener onRenderStart");
                // Playback speed is synced to the player as soon as rendering starts.
                PlaybackSpeedHelper.syncPlaybackSpeed(videoPlayer);
                super.onRenderStart(videoStateInquirer, playEntity);
            }

            // Dispatches UiLayerCommand codes: 1003 pushes the cached recommend list, 1000 loads
            // the next inner page, 1005 and 1006 turn slide switching off and on, and 1001 plays
            // the bean in the params. Every command is still passed to the base listener.
            @Override
            public boolean onExecCommand(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, IVideoLayerCommand iVideoLayerCommand) {

                if (iVideoLayerCommand instanceof UiLayerCommand
                        && ((UiLayerCommand) iVideoLayerCommand).getCommand() == 1003) {
                    refreshPlayControlList();
                }

                if (iVideoLayerCommand instanceof UiLayerCommand
                        && ((UiLayerCommand) iVideoLayerCommand).getCommand() == 1000) {
                    // The params are cast and unboxed as a Long, so command 1000 must carry a
                    // non-null Long.
                    loadInnerList(1, (Long) ((UiLayerCommand) iVideoLayerCommand).getParams());
                }

                if (iVideoLayerCommand instanceof UiLayerCommand
                        && ((UiLayerCommand) iVideoLayerCommand).getCommand() == 1005) {

                    // While canSwitch is false, up/down walk the author list instead of the slide
                    // list.
                    canSwitch = false;
                }
                if (iVideoLayerCommand instanceof UiLayerCommand
                        && ((UiLayerCommand) iVideoLayerCommand).getCommand() == 1006) {

                    canSwitch = true;
                }

                if (iVideoLayerCommand instanceof UiLayerCommand
                        && ((UiLayerCommand) iVideoLayerCommand).getCommand() == 1001) {
                    if (((UiLayerCommand) iVideoLayerCommand).getParams() != null) {
                        // Command 1001 plays the bean in its params with a transition event and
                        // eventBy "click".
                        StreamBean streamBean = (StreamBean) ((UiLayerCommand) iVideoLayerCommand).getParams();
                        startPlay(streamBean, true, false, "click", null);
                    }

                }

                return super.onExecCommand(videoStateInquirer, playEntity, iVideoLayerCommand);
            }

            @Override
            public void onPrepare(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
                super.onPrepare(videoStateInquirer, playEntity);
                Logger.e(TAG, "IVideoPlayListener onPrepare");
            }

            @Override
            public void onVideoPlay(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
                Logger.e(TAG, "IVideoPlayListener onVideoPlay");

                super.onVideoPlay(videoStateInquirer, playEntity);
            }

            @Override
            public void onVideoCompleted(VideoStateInquirer inquirer, PlayEntity playEntity) {
                Logger.e(TAG, "IVideoPlayListener onVideoCompleted");

                super.onVideoCompleted(inquirer, playEntity);
                // A pending skip consumes exactly one completion and is cleared.
                if (skipCompletion) {
                    skipCompletion = false;
                    return;
                }
                reportAdProgress(inquirer, playEntity, true);
                // Reports ad completion, then either shows the suffix overlay or, through
                // hideOverlay, advances to the next video.
                updateSuffixText(false);

            }

            @Override
            public void onEngineInitPlay(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
                super.onEngineInitPlay(videoStateInquirer, playEntity);
                // Each new engine start resets the completion flag before logging the ad play.
                adReported = false;
                reportAdPlay();
            }

        });

        // Keys while the player has key focus: up plays the previous video and down the next, each
        // after cancelling an overlay timer; back exits full screen; OK on the overlay follows the
        // same jump path as a click on the fake player.
        videoPlayer.setKeyEventCallback(new IKeyEventCallback() {
            @Override
            public void onKeyCodeClick(int keyCode) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // A pending overlay timer is cancelled so it cannot advance again after this
                    // manual switch.
                    if (suffixTextShowing) {
                        suffixTextShowing = false;
                        handler.removeMessages(2);
                    }

                    videoPlayer.notifyEvent(new PlayerLayerEvent(10043));
                    playPrevious();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (suffixTextShowing) {
                        suffixTextShowing = false;
                        handler.removeMessages(2);
                    }

                    videoPlayer.notifyEvent(new PlayerLayerEvent(10044));
                    // hint=true makes the end of the slide list show a toast instead of exiting
                    // full screen.
                    playNext(true, false);
                } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    videoPlayer.exitFullScreen();

                    if (suffixTextShowing) {
                        //半屏 返回 取消浮层
                        if (!manualDisplayConfig.getHalfScreenRedirectConfig().getAllowHalfScreenRedirect()) {
                            suffixTextShowing = false;
                            handler.removeMessages(2);
                            hideOverlay();
                        }
                    }

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (isOverlayShowing()) {
                        handler.removeMessages(2);
                        suffixTextShowing = false;
                        halfScreenMask.setAlpha(1);
                        hideOverlay();
                        StreamBean streamBean = getCurPlayBean();
                        if (streamBean != null) {
                            VideoEventLogger.instance.logOperateListVideoFinishClick(isPlayerFullScreen() ? "fullscreen" : "player", streamBean.getGroup_id(), String.valueOf(LongVideoManager.instance.getScene()));
                            String jumpUrl = LongVideoManager.instance.getJumpUrl();
                            XsgApkInstallJumper.instance.jumpToXsgOrInstall(getContext(), jumpUrl, "uisdk_operate_video_finish",new ActionTarget(){
                                @Override
                                public void onShow() {
                                    Logger.d("IUisdkService", "FeedElement:onShow");
                                    videoPlayer.pause();
                                }

                                @Override
                                public void onDismiss(boolean canJumpNow) {
                                    Logger.d("IUisdkService", "FeedElement:onDismiss:"+"canJumpNow:"+canJumpNow);
                                    if (!canJumpNow && !videoPlayer.isPlaying()){
                                        Logger.d("IUisdkService", "FeedElement:onDismiss:"+"play");
                                        videoPlayer.play();
                                    }
                                }
                            });

                        }
                    }
                }
            }

            @Override
            public void onKeyCodeLongPress(int keyCode) {
            }
        });

        // On leaving full screen, the state callback is invoked with true, switching is
        // re-enabled, a paused player resumes if FeedBlockHelper.isTop holds, and the list
        // selection is synced to the bean last played in full screen.
        videoPlayer.setFullScreenChangeCallback(new IFullScreenChangeCallback() {
            @Override
            public void onExitFullScreen() {
                notifyFullScreenChanged(true);
                canSwitch = true;
                if (videoPlayer.isPaused() && FeedBlockHelper.isTop) {
                    videoPlayer.play();
                }

                if (currentBean != null) {
                    // If full screen was entered at position 2 and up/down then moved to a slide
                    // bean X, exiting replaces item 2 with X and selects it; a bean already in the
                    // list is simply selected.
                    if (!streamList.contains(currentBean)) {
                        // 全屏中播放的视频不在列表里时，替换进入全屏时所在位置的数据
                        if (fullScreenPosition >= 0 && fullScreenPosition < streamList.size()) {
                            streamList.remove(fullScreenPosition);
                            streamList.add(fullScreenPosition, currentBean);
                            feedAdapter.setSelectedPosition(fullScreenPosition);
                            feedAdapter.notifyItemChanged(fullScreenPosition);
                        }

                    } else {
                        feedAdapter.setSelectedPosition(streamList.indexOf(currentBean));

                    }
                }
            }

        });


    }

    /**
     * True only when the LAYER_TYPE_OPEN_OTT_OVER layer exists and shows; startPlay adds that
     * layer when it is missing.
     */
    private boolean isOverlayShowing() {
        BaseVideoLayer layer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_OPEN_OTT_OVER.ordinal());
        if (layer != null) {
            return layer.isShowing();
        }
        return false;
    }


    /**
     * Shows the loading footer when focus reaches the last item while the network is on and more
     * pages exist, then logs a video_focus event with the group id, the full-screen flag and
     * log_pb for the focused bean.
     */
    private void onItemFocused(RecyclerView.ViewHolder holder) {
        if (holder == null || holder.getLayoutPosition() == -1){
            return;
        }

        int headerCount = feedAdapter.getHeaderCount();
        int positionInStreams = holder.getLayoutPosition() - headerCount;
        if (positionInStreams == streamList.size() - 1 && NetworkUtilsCompat.isNetworkOn() && hasMore) {
            // Posted to the list's queue so the footer update runs after this focus callback
            // returns.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    feedAdapter.showLoadingFooter();
                }
            });
            // Lists of at most five items request the next page here; longer lists are left to the
            // adapter's load-more listener with threshold 5.
            if (streamList.size() <= 5) {
                loadMore(1);
            }
        }
        recyclerView.setMemoryFocus(true);
        if (holder instanceof FeedStreamAdapter.FeedStreamViewHolder) {
            FeedStreamAdapter.FeedStreamViewHolder viewHolder = (FeedStreamAdapter.FeedStreamViewHolder) holder;
        }

        if (streamList != null && streamList.size() > positionInStreams) {
            StreamBean streamBean = streamList.get(positionInStreams);

            if(streamBean != null) {
                JSONObject object = JsonUtil.buildJsonObject(
                        "position", "list",
                        "article_type", "video",
                        "item_id", String.valueOf(streamBean.getGroup_id()),
                        "is_fullscreen", String.valueOf(isPlayerFullScreen() ? 1 : 0)
                );

                // A missing or unconvertible log_pb is caught, and the event is still sent without
                // it.
                try {
                    object.put("log_pb", streamBean.getLog_pb().toJsonObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppLogCompat.onEventV3BackgroundThread("video_focus", object);

            }
        }
    }

    private void onItemBlurred(RecyclerView.ViewHolder holder) {
    }


    /**
     * A hidden player counts as not full screen even if its full-screen flag is set.
     */
    private boolean isPlayerFullScreen() {
        return UIUtils.isViewVisible(videoPlayer) && videoPlayer.isFullScreen();
    }


    /**
     * Requests the next main-feed page (offset 1) from feedCursor. It is a no-op when no more
     * pages exist or while a request is pending, and loadingMore is cleared when this category's
     * result or failure arrives.
     */
    public void loadMore(int type) {
        if (!hasMore) {
            return;
        }
        if (!loadingMore) {
            loadingMore = true;
            feedAdapter.resetFooter();
            feedAdapter.showLoadingFooter();
            presenter.loadStreams(categoryKey, 1, feedCursor);
        }
    }

    /**
     * 处理列表边界的焦点移动
     */
    private boolean airFoil(KeyEvent event,int direction) {
        // Down at the bottom shows the no-more footer and a toast once nothing is left and the
        // a.b.a() check passes, without consuming the key. Up on key-down is consumed, so focus
        // never leaves the list upward, and right on key-down moves focus to the fake player.
        if (direction == View.FOCUS_DOWN) {
            if (!hasMore && com.ixigua.commonui.a.b.a()) {
                feedAdapter.showNoMoreFooter();
                ToastUtils2.show(context, "\u6ca1\u6709\u66f4\u591a\u4e86\u5566");
            }
        } else {
            if (direction == View.FOCUS_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (direction == View.FOCUS_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                ShadowRelativeLayout playerLayout = fakePlayerLayout;
                if (playerLayout != null) {
                    return playerLayout.requestFocus();
                }
            }
        }
        return false;
    }

    /**
     * Loads "xg_tv_inner" with type as the offset and feedCursor as the cursor; innerLoading
     * blocks overlapping requests until the inner result arrives.
     */
    public void loadInnerList(int type, long behotTime) {
        if (!innerLoading && presenter != null) {
            // 控制区未展开时不加载
            if (type == 0) {
                // For type 0, which startPlay sends, the load is skipped when the control view
                // exists but is collapsed, or when it is absent and an earlier load already
                // cleared enabled.
                BaseVideoLayer layer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                if (layer != null && ((PlayControlLayer) layer).getControlView() != null) {
                    if (!((PlayControlLayer) layer).getControlView().isExpanded()) {
                        return;
                    }
                }

                if (layer != null && ((PlayControlLayer) layer).getControlView() == null && !enabled) {
                    return;
                }
            }


            enabled = false;

            innerLoading = true;

            presenter.loadStreams("xg_tv_inner", type, feedCursor);
        }
    }

    /**
     * Loads "xg_tv_slide" with the given offset and cursor; updateSlideList or a failure for that
     * category clears slideLoading.
     */
    public void loadSlideList(int type, long behotTime) {
        if (!slideLoading && presenter != null) {

            slideLoading = true;

            presenter.loadStreams("xg_tv_slide", type, behotTime);
        }
    }


    /**
     * Takes one bean per cell, preferring the short-video bean over the ad bean and skipping cells
     * with neither. For example, cells [short, null, ad, empty] give two beans; a cell ref without
     * cells gives null.
     */
    public ArrayList<StreamBean> toStreamList(CellRef section) {
        if (section.getCells() == null) {
            return null;
        }
        ArrayList<StreamBean> streams = new ArrayList<>();
        for (LVideoCell media : section.getCells()) {
            if (media != null && media.shortVideoCell != null && media.shortVideoCell.getStreamBean() != null) {
                streams.add(media.shortVideoCell.getStreamBean());
            } else if (media != null && media.adCell != null && media.adCell.getStreamBean() != null) {
                streams.add(media.adCell.getStreamBean());
            }
        }
        return streams;
    }

    /**
     * Routes a loaded page by category: main-feed pages go into streamList, inner pages to the
     * play-control layer, and slide pages to updateSlideList. Each page is reported and linked to
     * the tail of streamList first.
     */
    @Override
    public void onStreamsLoaded(List<StreamBean> streamList, int offset, long timeCost, String category) {

        // A null page for the main category means no more pages, and it is replaced by an empty
        // list so the code below can run.
        if (streamList == null && category.equals(categoryKey)) {
            // 列表tag没有内容
            hasMore = false;
            streamList = new ArrayList<>(0);
        }
        ListStatsHelper.report(ListStatsHelper.describe(streamList), category, offset, timeCost);
        reportRefresh(offset);
        // Linking runs before the page is added, while the last element of streamList is still the
        // old tail.
        linkStreams(streamList, offset);

        if (categoryKey.equals(category)) {


            // Offset 1 appends: with 10 items and a 5-item page, items 10 to 14 are reported as
            // inserted. Any other offset replaces the whole list.
            if (offset == 1) {
                int originCount = this.streamList.size();
                this.streamList.addAll(streamList);

                feedAdapter.notifyItemRangeInserted(originCount, streamList.size());
            } else {
                this.streamList.clear();
                this.streamList.addAll(streamList);

                feedAdapter.setStreams(this.streamList);
            }
            if (this.streamList.size() == 0) {
                onListEmpty();
            } else {
                    recyclerView.setVisibility(VISIBLE);
                    if (!CollectionUtils.isEmpty(streamList)) {
                        // The new page's last item sets the next cursor, and its tag decides
                        // whether more pages follow.
                        feedCursor = streamList.get(streamList.size() - 1).getBehot_time();
                        // 如果列表最后一个元素为 noMore , 则没有更多
                        hasMore = !"noMore".equals(streamList.get(streamList.size() - 1).getTag());
                    }
            }
            loadingMore = false;
        } else if ("xg_tv_inner".equals(category)) {
            // Only offsets 0, 2 and 8 replace the cached recommendations; every inner page is
            // still pushed to the layer.
            if (offset == 0 || offset == 2 || offset == 8) {
                recommendStreams = streamList;
            }
            // 更新播放控制区列表
            BaseVideoLayer layer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer) {
                ((PlayControlLayer) layer).setPlayList(streamList, offset, true, "");
            }
            innerLoading = false;
        } else if ("xg_tv_slide".equals(category)) {
            updateSlideList(streamList, offset);
        }

    }

    /**
     * Merges a slide page into allStreams. For example, with [A,B] and offset 7 page [X,Y], the
     * list becomes [X,Y,A,B] and playLastOfList plays Y. Afterwards hasMoreInAll follows the
     * page's last tag and lastAllBehotTime the list's tail.
     */
    private void updateSlideList(List<StreamBean> streamList, int offset) {
        if (streamList == null) {
            return;
        }
        if (offset == 0) {
            allStreams.clear();
            allStreams.addAll(streamList);
        } else if (offset == 1) {
            allStreams.addAll(streamList);
        } else if (offset == 7) {
            allStreams.addAll(0, streamList);
            playLastOfList(streamList);
        }
        if (streamList.size() > 0) {
            hasMoreInAll = !"noMore".equals(streamList.get(streamList.size() - 1).getTag());
        }

        if (allStreams.size() > 0) {
            lastAllBehotTime = allStreams.get(allStreams.size() - 1).getBehot_time();
        }

        slideLoading = false;
    }

    /**
     * Called after a backward page is prepended. In full screen it stores the new head's
     * behot_time for the next backward load, points allIndex at the last prepended item, links it
     * before the current bean, reports event 19 and plays it.
     */
    public void playLastOfList(List<StreamBean> streamList) {
        if (streamList.size() > 0) {
            if (videoPlayer != null && videoPlayer.isFullScreen()) {
                StreamBean firstStream = StreamNavigator.getStreamAt(0, allStreams);
                if (firstStream != null) {
                    firstBehotTime = firstStream.getBehot_time();
                }

                allIndex = streamList.size() - 1;
                StreamBean sourceStream = StreamNavigator.getStreamAt(allIndex, allStreams);
                if (sourceStream != null) {
                    currentBean.setPreStreamBean(sourceStream);
                    sourceStream.setNextStreamBean(currentBean);
                } else {
                    currentBean.setPreStreamBean(null);
                }

                LongVideoStatsReporter.reportByBean(19, currentBean, sourceStream, videoPlayer);
                startPlay(sourceStream, true, false, "backward", null);
                return;
            }
            // Outside full screen, allIndex becomes the prepended count, which is where the former
            // first item now sits; an empty page shows a toast instead.
            allIndex = streamList.size();
        } else {
            ToastUtils2.show(context, ResourceHelpersKt.getString2(R.string.hint_current_no_more_video));
        }
    }

    @Override
    public void onStreamsFailed(String tag, int offset, long timeCost, String category) {
        // Reports the failure and clears the loading flag of the main or slide category.
        ListStatsHelper.report(tag, categoryKey, offset, timeCost);
        if (categoryKey.equals(category)) {
            loadingMore = false;
        } else if (category == "xg_tv_slide") {
            slideLoading = false;
        }
    }


    public void onListEmpty() {

    }

    /**
     * Doubly links the beans of a new page with each other and with streamList. For an append with
     * old [A,B] and new [C,D], B.next=C, C.pre=B, C.next=D and D.pre=C; type 7 instead links the
     * new last item before the current first item.
     */
    public void linkStreams(List<StreamBean> streamList, int type) {
        if (streamList == null || streamList.size() == 0) {
            return;
        }
        if (type == 7) {
            // 当前列表第一个视频与新列表的最后一个视频相关联
            this.streamList.get(0).setPreStreamBean(streamList.get(streamList.size() - 1));
            streamList.get(streamList.size() - 1).setNextStreamBean(this.streamList.get(0));

            for (int i = 0; i < streamList.size(); i++) {
                if (i - 1 >= 0) {
                    streamList.get(i).setPreStreamBean(streamList.get(i - 1));
                }

                if (i + 1 < streamList.size()) {
                    streamList.get(i).setNextStreamBean(streamList.get(i + 1));
                }
            }
        } else {
            for (int i = 0; i < streamList.size(); i++) {
                if (i == 0) {
                    if (this.streamList != null && this.streamList.size() > 0) {
                        // 当前列表最后一个视频与新列表的第一个视频关联
                        this.streamList.get(this.streamList.size() - 1).setNextStreamBean(streamList.get(i));
                        streamList.get(i).setPreStreamBean(this.streamList.get(this.streamList.size() - 1));
                    }
                }
                if (i - 1 >= 0) {
                    streamList.get(i).setPreStreamBean(streamList.get(i - 1));
                }

                if (i + 1 < streamList.size()) {
                    streamList.get(i).setNextStreamBean(streamList.get(i + 1));
                }
            }
        }
    }

    /**
     * Pushes the cached recommendations to the play-control layer as offset 0.
     */
    void refreshPlayControlList() {
        if (videoPlayer != null) {
            BaseVideoLayer layer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            if (layer instanceof PlayControlLayer) {
                ((PlayControlLayer) layer).setPlayList(recommendStreams, 0, true, "");
            }
        }
    }

    /**
     * Requests the first slide page from cursor 0; offset 0 replaces allStreams.
     */
    public void refreshSlideList() {
        loadSlideList(0, 0L);
    }

    @Override
    public void handleMsg(Message msg) {
        if (null == msg) {
            return;
        }

        switch (msg.what) {
            // Sent 3 seconds after the slide list ends in full screen. It exits full screen and
            // calls updateSuffixText(true), which takes the hideOverlay path and, now in half
            // screen, advances through playNextItem.
            case 1:
                if (videoPlayer.isFullScreen()) {
                    videoPlayer.exitFullScreen();
                    updateSuffixText(true);
                }
                break;

            // The overlay timer expired: the mask is restored and hideOverlay advances to the next
            // video. This case falls into default, which only breaks.
            case 2:
                // 后置浮层展示时间到
                suffixTextShowing = false;
                halfScreenMask.setAlpha(1);
                hideOverlay();
            default:
                break;
        }
    }

    /**
     * Plays the item at currentIndex with eventBy "click"; an out-of-range index does nothing.
     */
    private void playCurrent(boolean notifyTransition) {
        if (currentIndex >= 0 && currentIndex < streamList.size()) {
            startPlay(streamList.get(currentIndex), notifyTransition, false, "click", null);
        }
    }

    /**
     * With switching on, plays the previous slide entry and relinks it before the current bean,
     * reporting event 19 for the index being left. At the head of allStreams it loads a backward
     * page (offset 7) from firstBehotTime, which playLastOfList then plays. With switching off it
     * walks the author list.
     */
    private void playPrevious() {
        if (canSwitch) {
            Pair<Integer, StreamBean> targetStream = StreamNavigator.getPreviousPair(allIndex, allStreams);
            if (currentBean != null) {
                if (targetStream != null) {
                    currentBean.setPreStreamBean(targetStream.second);
                    targetStream.second.setNextStreamBean(currentBean);
                } else {
                    currentBean.setPreStreamBean(null);
                }
            }

            if (targetStream != null) {
                allIndex = targetStream.first;
                LongVideoStatsReporter.reportByIndex(19, allIndex + 1, allStreams,
                        videoPlayer);
                startPlay(targetStream.second, true, false, "backward", null);
            } else {
                loadSlideList(7, firstBehotTime);
            }
        } else {
            playPreviousInAuthorList();
        }
    }

    /**
     * With switching on, plays the next slide entry, relinking it after the current bean and
     * reporting event 20 against the entry at allIndex + 1. At the end it shows a toast when hint
     * is set, or sends event 10006 and schedules message 1 to exit full screen in 3 seconds.
     */
    private void playNext(boolean hint, boolean isAuto) {
        //拉列表没返回需要禁止切换
        if (canSwitch) {
            Pair<Integer, StreamBean> targetStream = StreamNavigator.getNextPair(allIndex, allStreams);
            if (currentBean != null) {
                if (targetStream != null) {
                    currentBean.setNextStreamBean(targetStream.second);
                    targetStream.second.setPreStreamBean(currentBean);
                } else {
                    currentBean.setNextStreamBean(null);
                }
            }
            StreamBean targetStreamT = StreamNavigator.getStreamAt(allIndex + 1, allStreams);
            LongVideoStatsReporter.reportByBean(20, currentBean, targetStreamT,
                    videoPlayer);
            if (targetStream != null) {
                allIndex = targetStream.first;
                startPlay(targetStream.second, true, isAuto, "forward", null);
            } else {
                if (hint) {
                    ToastUtils2.show(context, ResourceHelpersKt.getString2(R.string.hint_current_recent_video));
                } else {
                    videoPlayer.notifyEvent(new CommonLayerEvent(10006));
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }
            // Prefetches when the new position is within two of the end, for example allIndex 8 of
            // 10 items, or when the slide list is empty.
            if (hasMoreInAll && (allIndex >= (allStreams.size() - 2) || allStreams.size() == 0)) {
                loadSlideList(1, lastAllBehotTime);
            }
        } else {
            playNextInAuthorList(hint, isAuto);
        }
    }

    // 播放作者列表的下一首
    private void playNextInAuthorList(boolean hint, boolean isAuto) {
        // Reads the author list from the control view and plays the item after the current bean,
        // loading more author videos when the next index is within the last two (size 6, next 4).
        // A current bean not in the list counts as the end; no author list means nothing happens.
        List<StreamBean> authorList = null;
        BaseVideoLayer layer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        if (layer instanceof PlayControlLayer) {
            if (((PlayControlLayer) layer).getControlView() != null) {
                authorList = ((PlayControlLayer) layer).getControlView().getAuthorVideoList();
            }
        }

        if (authorList != null) {
            int index = authorList.indexOf(currentBean);
            if ((index + 1) < authorList.size() && index >= 0) {
                int nextIndex = index + 1;
                LongVideoStatsReporter.reportByIndex(20, index, authorList,
                        videoPlayer);
                // 接近作者列表末尾时加载下一页
                if (nextIndex >= authorList.size() - 2) {
                    layer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
                    if (layer instanceof PlayControlLayer) {
                        if (((PlayControlLayer) layer).getControlView() != null) {
                            ((PlayControlLayer) layer).getControlView().loadMoreAuthorVideos();
                        }
                    }
                }
                startPlay(authorList.get(nextIndex), true, isAuto, "forward", null);
            } else {
                if (hint) {
                    ToastUtils2.show(context, ResourceHelpersKt.getString2(R.string.hint_current_no_more_video));
                } else {
                    videoPlayer.notifyEvent(new CommonLayerEvent(10005));
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }
        }
    }

    // 播放作者列表的上一首
    private void playPreviousInAuthorList() {
        // Plays the author-list item before the current bean; at index 0 or when the bean is not
        // in the list it shows a toast.
        List<StreamBean> authorList = null;
        BaseVideoLayer layer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        if (layer instanceof PlayControlLayer) {
            if (((PlayControlLayer) layer).getControlView() != null) {
                authorList = ((PlayControlLayer) layer).getControlView().getAuthorVideoList();
            }
        }

        if (authorList != null) {
            int index = authorList.indexOf(currentBean);
            if ((index - 1) >= 0) {
                int previousIndex = index - 1;
                LongVideoStatsReporter.reportByIndex(19, index, authorList,
                        videoPlayer);
                startPlay(authorList.get(previousIndex), true, false, "backward", null);
            } else {
                ToastUtils2.show(context, ResourceHelpersKt.getString2(R.string.hint_current_no_more_video));
            }
        }
    }

    /**
     * Logs an ad play only for beans whose clientAdType is non-zero.
     */
    private void reportAdPlay() {
        if (currentBean != null && currentBean.clientAdType != 0) {
            CommodityAdInfoBean commodityAdInfoBean = currentBean.ecommerceAdInfo;
            AdEventLogger.logPlay(commodityAdInfoBean);
        }
    }

    /**
     * Set when completion is reported, so the pre-release callback that follows does not also log
     * a play break; engine init resets it.
     */
    private boolean adReported = false;

    /**
     * Reads the bean from the play entity's bundle under "streamBean" and reports only for ads.
     * The percentage is rounded from position over duration; completion logs play-over and
     * show-over, other stops log play-break and show-over unless completion was already reported.
     */
    private void reportAdProgress(VideoStateInquirer videoStateInquirer, PlayEntity playEntity, boolean isVideoCompleted) {
        if (videoStateInquirer != null && playEntity != null) {
            Bundle bundle = playEntity.getBundle();
            if (bundle == null) {
                return;
            }
            Serializable stream = bundle.getSerializable("streamBean");
            if ((stream instanceof StreamBean)) {
                if (((StreamBean) stream).clientAdType != 0) {
                    //上报真实播放进度
                    int currentPosition = videoStateInquirer.getCurrentPosition();
                    int watchedDuration = videoStateInquirer.getWatchedDuration();
                    int duration = videoStateInquirer.getDuration();
                    float pct = TimeUtils.timeToFloatPercent(currentPosition, duration);
                    CommodityAdInfoBean commodityAdInfoBean = ((StreamBean) stream).ecommerceAdInfo;

                    if (isVideoCompleted) {
                        adReported = true;
                        AdEventLogger.logPlayOver(commodityAdInfoBean, watchedDuration, duration, Math.round(pct));
                        AdEventLogger.logShowOver(commodityAdInfoBean, watchedDuration);
                    } else {
                        if (!adReported) {
                            AdEventLogger.logPlayBreak(commodityAdInfoBean, watchedDuration, duration, Math.round(pct));
                            AdEventLogger.logShowOver(commodityAdInfoBean, watchedDuration);
                        }
                    }
                }
            }
        }
    }


    /**
     * Prefers currentBean and falls back to the list item at currentIndex; it returns null when
     * neither exists.
     */
    private StreamBean getCurPlayBean() {
        StreamBean streamBean = currentBean;
        if (streamBean == null) {
            if (currentIndex >= 0 && currentIndex < streamList.size()) {
                streamBean = streamList.get(currentIndex);
            }
        }
        return streamBean;
    }

    /**
     * Shows the suffix overlay only for a non-ad bean in an intercepted group that was not reached
     * by the user, when the suffix and redirect configs exist, suffix text is allowed, and
     * redirect is allowed or the player is full screen. In every other case hideOverlay advances
     * to the next video.
     */
    public void updateSuffixText(boolean fromUser) {
        if (videoPlayer == null) {
            return;
        }
        StreamBean streamBean = getCurPlayBean();
        boolean isAdv = streamBean != null && streamBean.clientAdType != 0;
        boolean isIntercept = streamBean != null && LongVideoManager.instance.isInterceptGroup(streamBean.getGroup_id());
        if (isIntercept && !fromUser && !isAdv) {
            manualDisplayConfig = LongVideoManager.instance.getManualDisplayConfig();
            if (manualDisplayConfig != null && manualDisplayConfig.getSuffixTextConfig() != null
                    && manualDisplayConfig.getHalfScreenRedirectConfig() != null) {
                // 允许半屏跳转或全屏时才显示后置浮层
                boolean allowHalfScreenRedirect = manualDisplayConfig.getHalfScreenRedirectConfig().getAllowHalfScreenRedirect();
                if (manualDisplayConfig.getSuffixTextConfig().getAllowShowSuffixText() && (allowHalfScreenRedirect || isPlayerFullScreen())) {
                    suffixTextShowing = true;
                    videoPlayer.notifyEvent(new CommonLayerEvent(10060));
                    VideoEventLogger.instance.logOperateListVideoFinishShow(isPlayerFullScreen() ? "fullscreen" : "player", streamBean.getGroup_id(), String.valueOf(LongVideoManager.instance.getScene()));


                    // The old timer is dropped first so only one hide is pending; a show time of 5
                    // schedules it after 5000 ms.
                    handler.removeMessages(2);
                    // 到达配置的显示时长后隐藏浮层
                    handler.sendEmptyMessageDelayed(2, manualDisplayConfig.getSuffixTextConfig().getSuffixShowTime() * 1000L);
                } else {
                    hideOverlay();
                }
            } else {
                hideOverlay();
            }
        } else {
            hideOverlay();
        }
    }

    /**
     * Does not hide a layer directly: it advances, through the slide list in full screen and
     * through streamList in half screen.
     */
    private void hideOverlay() {
        if (videoPlayer == null) {
            return;
        }
        if (videoPlayer.isFullScreen()) {
            playNext(false, true);
        }else{
            playNextItem();
        }
    }

    /**
     * Advances one item in the half-screen list. With 10 items, index 9 sends event 10006 and
     * stops, and index 7 prefetches the next page before moving to 8.
     */
    public void playNextItem() {
        if (currentIndex < 0) {
            return;
        }
        if (currentIndex >= streamList.size() - 1) {
            //展示播放结束
            videoPlayer.notifyEvent(new CommonLayerEvent(10006));
            return;
        }

        if (currentIndex == streamList.size() - 3) {
            if (hasMore) {
                if (presenter != null) {
                    // Prefetching three items before the end leaves time for the page to arrive
                    // before the last item plays.
                    presenter.loadStreams(categoryKey, 1, feedCursor);
                }
            }
        }

        // fullScreenPosition follows the list, so a later exit from full screen syncs against the
        // item now playing.
        currentIndex++;
        if (currentIndex < streamList.size()) {
            fullScreenPosition = currentIndex;
            startPlay(streamList.get(currentIndex), false, true,
                    "forward", null);
        } else {
            ToastUtils2.show(context, ResourceHelpersKt.getString2(R.string.hint_current_no_more_video));
        }
    }

    private void notifyFullScreenChanged(boolean fullScreen) {
        // FeedBlockHelper.stateCallback gets false just before entering full screen and true on
        // leaving it.
        Function1<Boolean, Unit> setCallback = FeedBlockHelper.stateCallback;
        if (setCallback != null) {
            setCallback.invoke(fullScreen);
        }
    }

    /**
     * 开始播放
     * @param streamBean
     * @param notifyTransition 是否通知短视频播放转场动画
     * @param fromUser
     * @param eventBy
     * @param playListener
     */
    public void startPlay(StreamBean streamBean, boolean notifyTransition, boolean fromUser,
                          String eventBy, PlayStartListener playListener) {
        // Logs ad shows, sets the cover, and emits the transition event while currentBean is still
        // the old bean. It then ensures the list and open-ott overlay layers exist, updates
        // currentBean, selection and the play index, starts the render tracker, and hands the bean
        // to PlayerHelper.
        if (streamBean != null) {
            Logger.d("FeedElement", "invokePlay: gid:" + streamBean.getGroup_id() + " vid:" + streamBean.getVideo_id());
        }
        if (streamBean != null && streamBean.clientAdType != 0) {
            CommodityAdInfoBean commodityAdInfoBean = streamBean.ecommerceAdInfo;
            AdEventLogger.logShow(commodityAdInfoBean);
        }
        coverImage.setUrl(getCoverUrl(streamBean));

        if(notifyTransition) {
            // Must precede setCurrentBean, since the event needs the old bean's group id.
            notifyPlayTransition(eventBy, currentBean, streamBean);
        }
        if(streamBean != null) {
            streamBean.setShortVideoPagePlay(true);
        }

        // Every play asks for inner recommendations with type 0, subject to loadInnerList's
        // expansion checks.
        loadInnerList(0, 0L);

        // Layers are added only when missing, so repeated plays do not stack duplicate layers.
        BaseVideoLayer listOverlayLayer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal());
        if (listOverlayLayer == null) {
            LayerHelper.addLayer(videoPlayer, IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal());
        }

        BaseVideoLayer openOTTOverLayer = videoPlayer.getLayer(IVideoLayerType.LAYER_TYPE_OPEN_OTT_OVER.ordinal());
        if(openOTTOverLayer == null){
            LayerHelper.addLayer(videoPlayer, IVideoLayerType.LAYER_TYPE_OPEN_OTT_OVER.ordinal());
        }

        videoPlayer.setVisibility(View.VISIBLE);

        // Updating the current bean here moves the list selection before playback starts.
        setCurrentBean(streamBean, true);
        LongVideoStatsReporter.updatePlayIndex(allIndex, allStreams);
        if(playStatHelper != null) {
            playStatHelper.startTracking(streamBean);
        }

        PlayerHelper.playVideo(videoPlayer, streamBean, notifyTransition, fromUser);
    }

    /**
     * Sends a group switch event with the old and new group ids, where -1 stands for a missing
     * bean.
     */
    private void notifyPlayTransition(final String eventBy, final StreamBean currentBean, final StreamBean streamBean) {
        final long oldGroupId = getBeanId(currentBean);
        final long newGroupId = getBeanId(streamBean);
        SimpleMediaView player = videoPlayer;
        if (player != null) {
            player.notifyEvent(new GroupSwitchEvent(eventBy, oldGroupId, newGroupId));
        }

    }

    private long getBeanId(StreamBean currentBean) {
        if (null != currentBean) {
            return currentBean.getGroup_id();
        }
        return -1L;
    }

    /**
     * Always makes the player visible, but resumes it only when FeedBlockHelper.isTop holds;
     * otherwise it logs.
     */
    public void resumePlay() {
        UIUtils.setViewVisibility(videoPlayer, View.VISIBLE);
        if (FeedBlockHelper.isTop) {
            videoPlayer.play();
        } else {
            Logger.i("UISDK", "FeedElement FeedBlockHelper.isFragmentAvailable==false \u8c03\u7528\u64ad\u653e");
        }
    }

    /**
     * Releases the shared player and hides it; resumePlay calls play() on the same view
     * afterwards.
     */
    public void releasePlayer() {
        videoPlayer.release();
        UIUtils.setViewVisibility(videoPlayer, View.GONE);
    }


    /**
     * Repeating the same bean is a no-op. Only beans found in streamList update currentIndex (when
     * asked), the next title and the list selection; beans from the slide or author lists leave
     * all three unchanged.
     */
    private void setCurrentBean(StreamBean bean, boolean needUpdatePosition) {
        if (currentBean == bean) {
            return;
        }
        currentBean = bean;

        int index = streamList.indexOf(bean);
        if (index != -1) {
            if (needUpdatePosition) {
                currentIndex = index;
            }
            // The next title is computed from currentIndex, which may be the old index when
            // needUpdatePosition is false.
            String nextTitle = PlayerHelper.getNextTitle(currentIndex, streamList);
            currentBean.businessModel.nextPlayTitle = nextTitle;

            if (currentIndex != -1) {
                feedAdapter.setSelectedPosition(currentIndex);
            }
        }
    }

    /**
     * Sets the hidden flag that bindData checks before auto-playing, then releases the player.
     */
    public void hideFeed() {
        UIUtils.setViewVisibility(videoPlayer, GONE);
        hidden = true;
        releasePlayer();
    }

    /**
     * Clears the hidden flag and resumes through resumePlay, which also checks
     * FeedBlockHelper.isTop.
     */
    public void showFeed() {
        UIUtils.setViewVisibility(videoPlayer, VISIBLE);
        hidden = false;
        resumePlay();
    }

    /**
     * Uses the first large image URL if it is non-empty, else the first middle image URL. An
     * exception at any step, such as an absent or empty large image list, ends the lookup and
     * returns the empty string.
     */
    private String getCoverUrl(StreamBean streamBean){
        if(streamBean == null){
            return "";
        }
        //优先拿大图，没有的话再取中图
        String coverUrl="";
        try {
            coverUrl = streamBean.getLarge_image_list().get(0).url;
            if(!TextUtils.isEmpty(coverUrl)){
                return coverUrl;
            }

            coverUrl = streamBean.getMiddle_image().url_list.get(0).getUrl();
            if(!TextUtils.isEmpty(coverUrl)){
                return coverUrl;
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * The focus monitor wraps the shared media view and the list, so recyclerView must already be
     * set up.
     */
    private void initFeedHelper() {
        feedHelper = new FeedFocusMonitor(FeedBlockHelper.mediaView, recyclerView);
        feedHelper.register();
    }

    /**
     * Logs a category_refresh event whose refresh method is derived from the page offset.
     */
    private void reportRefresh(int offset) {
        AppLogCompat.onEventV3("category_refresh",
                "category_name", "xg_uisdk_feed",
                "refresh_method", RefreshMethod.toName(offset));
    }

    /**
     * Loading callbacks from the presenter have no effect here; the footer and loading views are
     * driven elsewhere.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
