/*
 * Runs a full-screen TV player overlay that has two states: a bottom control bar (progress bar,
 * play icon, title and the digg, follow, author and full-version buttons) and a slide-up panel
 * whose left column of tabs switches between horizontal lists for the recommended or playlist
 * videos, clarity, speed and more options. The host layer feeds data in through setInfo,
 * setVideoList and setAuthorVideos, and opens the overlay through showByKey, showOnPause,
 * requestShow or showPopover. Most of these paths dereference streamBean, so setInfo must run
 * before any of them. Flags such as pendingHide, focusMode, keyHidePending, skipNextHide and
 * ignoreNextHide are shared between key dispatch, the seek callbacks and two WeakHandler timers,
 * and together they decide whether a timeout or Back folds the panel back into the bar or hides
 * everything. Every effect on playback leaves through videoLayer.notifyEvent or execCommand with
 * numeric codes, and analytics are sent through AppLogCompat.
 */
package com.ss.android.ott.uisdk.video.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ixigua.lightrx.Subscriber;
import com.ixigua.lightrx.Subscription;
import com.ixigua.utility.JsonUtil;
import com.ss.android.ott.ottplayersdk.AppLogCompat;
import com.ss.android.ott.ottplayersdk.CustomVideoPlayConfiger;
import com.ss.android.ott.ottplayersdk.commonbase.VideoResolutionSettingHelper;
import com.ss.android.ott.ottplayersdk.settings.PlayerLocalDefaultSettings;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.ott.uisdk.ActionTarget;
import com.ss.android.ott.uisdk.action.ActionCallback;
import com.ss.android.ott.uisdk.action.ActionHelper;
import com.ss.android.ott.uisdk.api.AuthorVideoApi;
import com.ss.android.ott.uisdk.bean.Episode;
import com.ss.android.ott.uisdk.bean.LogPbBean;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.bean.UserInfoBean;
import com.ss.android.ott.uisdk.helper.AuthorAvatarHelper;
import com.ss.android.ott.uisdk.helper.AvatarLoader;
import com.ss.android.ott.uisdk.helper.ClickEventKt;
import com.ss.android.ott.uisdk.helper.CountFormatter;
import com.ss.android.ott.uisdk.helper.DefaultTextHelper;
import com.ss.android.ott.uisdk.helper.DowngradeResolutionManager;
import com.ss.android.ott.uisdk.helper.KeyRepeatHandler;
import com.ss.android.ott.uisdk.helper.KeyUtils2;
import com.ss.android.ott.uisdk.helper.ResolutionChooser;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.helper.SettingsStore;
import com.ss.android.ott.uisdk.helper.SpeedSelectorHelper;
import com.ss.android.ott.uisdk.helper.TimeFormatter;
import com.ss.android.ott.uisdk.helper.ToastUtils2;
import com.ss.android.ott.uisdk.helper.VideoProgressHelper;
import com.ss.android.ott.uisdk.listener.Condition;
import com.ss.android.ott.uisdk.listener.KeyActionListener;
import com.ss.android.ott.uisdk.listener.ProgressCallback;
import com.ss.android.ott.uisdk.longvideo.base.item.feed.FeedBlockHelper;
import com.ss.android.ott.uisdk.resp.AuthorVideoListJson;
import com.ss.android.ott.uisdk.video.PlayerHelper;
import com.ss.android.ott.uisdk.video.command.UiLayerCommand;
import com.ss.android.ott.uisdk.video.layer.PlayControlLayer;
import com.ss.android.ott.uisdk.video.layout.feedback.FeedbackStore;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.ButtonFrameLayout;
import com.ss.android.ott.uisdk.widget.CommonButton;
import com.ss.android.ott.uisdk.widget.FocusedTextView;
import com.ss.android.ott.uisdk.widget.LottieCommonButton;
import com.ss.android.ott.uisdk.widget.PauseRelativeLayout;
import com.ss.android.ott.uisdk.widget.ResourceHelpersKt;
import com.ss.android.ott.uisdk.widget.TimeClockView;
import com.ss.android.ott.uisdk.widget.TvFullScreenProgressBar;
import com.ss.android.ott.uisdk.widget.adapter.AbsHeaderFooterAdapter;
import com.ss.android.ott.uisdk.widget.adapter.OptionAdapter;
import com.ss.android.ott.uisdk.widget.adapter.TabAdapter;
import com.ss.android.ott.uisdk.widget.adapter.VideoListAdapter;
import com.ss.android.ott.uisdk.widget.interpolator.CubicBezierInterpolator;
import com.ss.android.ott.uisdk.widget.recyclerview.CommonRecyclerView;
import com.ss.android.ott.uisdk.widget.recyclerview.TvLinearLayoutManager;
import com.ss.android.ott.uisdk.widget.span.TwoColorSpan;
import com.ss.android.ott.uisdkadapter.R;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.command.BaseLayerCommand;
import com.ss.android.videoshop.command.ResolutionChangeCommand;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.KeyCodeClickEvent;
import com.ss.android.videoshop.event.KeyCodeLongPressEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;
import com.ss.android.videoshop.utils.TimeUtils;
import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoRef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *      1. 播放器俯视浮层
 *      2. 划入暂停浮层
 * </pre>
 */
public class PlayControlLayout extends FrameLayout implements WeakHandler.IHandler {
    /**
     * Holds this view weakly as the message target and sends each message to handleMsg.
     * hideControls clears every pending message, so hiding the overlay also cancels any timer that
     * is still queued.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Auto-hide timer message. It is queued with delays of 3400, 6000 or 10000 ms depending on how
     * the overlay was opened, and handleMsg either folds the panel or hides everything.
     */
    private static final int MSG_TYPE_HIDE_PLAY_CONTROL = 0;
    /**
     * Queued 2000 ms after a seek ends. When it fires, handleMsg resumes playback and hides the
     * overlay, unless a long-press seek is still running.
     */
    private static final int MSG_TYPE_PAUSE = 1;
    private BaseVideoLayer videoLayer;
    private FocusedTextView authorName;
    private PauseRelativeLayout controlLayout;
    private CommonButton followButton;
    private CommonButton ddcButton;
    private LottieCommonButton collectionButton;
    private LottieCommonButton diggButton;
    private ButtonFrameLayout authorButton;
    private AsyncImageView authorIcon;
    private ConstraintLayout slideLayout;
    private Button playButton;
    private FocusedTextView titleText;
    private LinearLayout functionBtnLayout;
    private RelativeLayout topMsgLayout;
    private AsyncImageView playIcon;
    private boolean infoChanged = true;
    private CommonRecyclerView tabsRecycler;
    private CommonRecyclerView recommendRecycler;
    private CommonRecyclerView authorRecycler;
    private CommonRecyclerView clarityRecycler;
    private CommonRecyclerView speedRecycler;
    private CommonRecyclerView moreRecycler;
    private OptionAdapter moreAdapter;
    private TextView skipStartEndText;
    private TextView videoScaleText;
    private TimeClockView clockView;
    private SpeedSelectorHelper speedHelper;
    private VideoListAdapter videoListAdapter;
    private VideoListAdapter authorVideoAdapter;
    private StreamBean streamBean;
    /**
     * Set by setVideoList. When false, load-more is skipped and moving right at the recommend
     * list's border can show the "no more" toast.
     */
    private boolean hasMoreVideos = true;
    /**
     * Each flag turns true when initTabs adds the matching tab. updateProgressTick and showPopover
     * read them to decide which tab contents to refresh and focus.
     */
    private boolean hasRecommendTab, hasSpeedTab;
    private ResolutionChooser clarityHelper;
    private TvFullScreenProgressBar progressBar;
    private TabAdapter tabAdapter;
    private TextView totalTimeText;
    private TextView playedTimeText;
    private VideoProgressHelper progressHelper;
    private View bottomMask;
    /**
     * Last known playback position in milliseconds. progressHelper reads it back through
     * getCurrentPosition, and updateProgress and refreshProgressIfVisible write it.
     */
    private int currentPosition = 0;
    /**
     * Index-aligned with tabNames: the view at index i is the content shown for the tab name at
     * index i. insertSpeedTab and removeSpeedTab change both lists together to keep that
     * alignment.
     */
    private ArrayList<View> tabViews = new ArrayList<>();
    private List<String> tabNames = new ArrayList<>();
    private KeyRepeatHandler keyEventChecker;
    private View seekMask;
    private boolean hasClarityTab;
    private boolean hasMoreTab;
    /**
     * Elapsed-realtime timestamp taken when the feedback page opens. reportStayTime subtracts it
     * from the current time and then resets it to 0.
     */
    private long stayStartTime = 0;
    //作者页面
    private AuthorVideoApi authorApi = new AuthorVideoApi();
    private String authorSource = "";
    /**
     * Server has_more flag for the author video list. It gates loadMoreAuthorVideos, and each
     * author response overwrites it.
     */
    private boolean hasMoreAuthor = false;
    private boolean hasAuthorTab;
    /**
     * Lets only one author-list request run at a time. The flag is cleared on completion, on
     * error, or when the subscription is cancelled on detach.
     */
    private boolean isAuthorLoading;
    Subscription requestSubscription;
    /**
     * Set when the panel was opened by touch or the down key. While it is set, the hide timer or
     * Back folds the panel back into the control bar instead of hiding the whole overlay.
     */
    private boolean pendingHide;
    /**
     * Asks the end of the next show animation of the control bar to move focus, either to the
     * progress bar or to focusDefault. It is cleared once it has been used.
     */
    private boolean pendingFocusAfterAnim = false;
    /**
     * Activity focus captured when the overlay opens. hideControls gives focus back to it when
     * FeedBlockHelper.isTop is true.
     */
    private View lastFocusedView;
    /**
     * True while the overlay was opened from the menu through requestShow. In that mode the hide
     * timer hides everything instead of folding the panel.
     */
    private boolean focusMode = false;
    private View videoMask;
    private ValueAnimator slideAnimator = null;
    /**
     * Non-null only while a show or hide animation of the control bar is running. The end listener
     * sets it back to null, so the tab key handler can tell whether an animation is in flight.
     */
    private AnimatorSet visibilityAnimator = null;
    /**
     * Set just before slideAnimator is cancelled. Cancelling still fires onAnimationEnd, and this
     * flag makes that end handler return without resetting the panel's visibility or translation.
     */
    private boolean skipNextAnimEnd = false;
    private FillScreenListener fillScreenListener;
    private SkipStartEndListener skipListener;

    /**
     * Stream for which the tabs and the recommend focus were last prepared. It is compared by
     * reference, so a new bean with the same content still counts as a change.
     */
    private StreamBean lastStream;
    /**
     * Recommend and author list focus positions, saved by requestShow before the panel opens.
     * updateProgressTick reuses them when the stream has not changed.
     */
    private int recommendFocusPos;
    /**
     * Starts true. The first onSeekStart after it is set consumes it and skips the pause icon and
     * seek mask for that one seek.
     */
    private boolean skipNextHide = true;
    /**
     * When true, the next hideControls call only sends the hide event and then returns without
     * hiding anything.
     */
    private boolean ignoreNextHide = false;
    private View feedbackView;
    private boolean showFromMenu = false;
    private Condition authorPageListener;
    private TextView arrowHintText;
    private TextView moreTipText = null;
    /**
     * Last key event passed in by the host. showByKey casts it to KeyCodeClickEvent to work out
     * the report source, then clears it.
     */
    private IVideoLayerEvent lastKeyEvent = null;
    private Condition searchPageListener;
    /**
     * Set when the tab selection reaches the first tab. consumeTabTop reads it and clears it in
     * one step.
     */
    private boolean tabReachedTop = false;
    /**
     * Focused descendant recorded by requestChildFocus, so that focus re-entering this view
     * returns to the same place.
     */
    private View lastFocus;
    private StreamBean lastAuthorStream;
    private int authorFocusPos;
    /**
     * Set when a seek starts. While it is set, releasing Enter does not pause, and the next other
     * key on the progress bar resumes playback and re-arms the hide timer.
     */
    private boolean keyHidePending = false;
    /**
     * Author and follow switches are read once at construction. Follow can only be enabled when
     * author display is enabled.
     */
    private boolean authorEnabled;
    private boolean followEnabled;
    /**
     * Animator that fades and drops the panel out. It is built on first use by
     * getSlideHideShowProgressAnimator and then reused.
     */
    private AnimatorSet slideHideShowAnimator;
    private TextView interactiveText;


    /**
     * The settings switches are read before initViews because view setup branches on authorEnabled
     * and followEnabled. The layer must also be assigned first, because initListeners reaches the
     * media view through it.
     */
    public PlayControlLayout(Context context, BaseVideoLayer layer) {
        super(context);

        authorEnabled = PlayerSettings.inst().mEnableAuthorDisplay.enable();
        followEnabled = PlayerSettings.inst().mFollowDisplay.enable();
        followEnabled = followEnabled && authorEnabled;

        videoLayer = layer;
        initViews();
    }

    /**
     * Inflates the control layout into this view and looks up each widget. The order matters:
     * initListeners needs the buttons and videoLayer, and initAdapters creates speedHelper and
     * tabAdapter, which the tab-building code needs when setInfo runs later.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_layer_play_control_new, this);
        interactiveText = findViewById(R.id.tv_interactive);

        titleText = findViewById(R.id.title_tv);
        controlLayout = findViewById(R.id.rl_control);
        slideLayout = findViewById(R.id.rl_video);
        playButton = findViewById(R.id.btn_layer_play);
        totalTimeText = findViewById(R.id.tv_total_time);
        playIcon = findViewById(R.id.icon_play);
        progressBar = findViewById(R.id.progress_bar_pause_layer);
        authorButton = findViewById(R.id.btn_author);
        if (authorEnabled) {
            authorButton.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // 有焦点
                        if (followEnabled) {
                            // With follow enabled, the focused author button moves left by
                            // scaleByTwo(7.5f), which leaves room for the follow button next to
                            // it. Losing focus puts it back at 0.
                            v.setTranslationX(-ScreenUtils.scaleByTwo(7.5f));
                        }
                        // A focused author name scrolls as a marquee so that long names can be
                        // read in full. Without focus it is cut off with an end ellipsis and kept
                        // to at most 5 ems.
                        authorName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    } else {
                        v.setTranslationX(0);
                        authorName.setEllipsize(TextUtils.TruncateAt.END);
                    }

                }
            });
        }
        functionBtnLayout = findViewById(R.id.function_btn_layout);
        topMsgLayout = findViewById(R.id.top_tip_msg_layout);
        bottomMask = findViewById(R.id.layout_control_bottom_mask);
        videoMask = findViewById(R.id.layout_video_mask);
        authorIcon = findViewById(R.id.aiv_author_icon);
        authorIcon.setPlaceHolderImage(R.drawable.author_icon_placeholder_bg);
        authorName = findViewById(R.id.tv_author_name);
        authorName.setSingleLine();
        authorName.setMaxEms(5);
        authorName.setIncludeFontPadding(false);
        // Pressing Enter on the progress bar notifies event 10054, sends command 207 to the layer
        // and then hides the whole overlay.
        progressBar.setKeyEventListener(new TvFullScreenProgressBar.KeyEventListener() {
            @Override
            public void onEnterPressed() {
                videoLayer.notifyEvent(new CommonLayerEvent(10054));
                videoLayer.execCommand(new BaseLayerCommand(207));
                hideControls();
            }
        });
        followButton = findViewById(R.id.btn_layer_follow);

        // The focused follow button moves right by scaleByTwo(5f) and returns to 0 when focus
        // leaves.
        followButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 有焦点
                    v.setTranslationX(ScreenUtils.scaleByTwo(5f));
                } else {
                    v.setTranslationX(0);
                }
            }
        });
        // The follow button's visibility is set here and again by setInfo from followEnabled each
        // time new data is bound.
        if (followEnabled) {
            UIUtils.setViewVisibility(followButton, VISIBLE);
        } else {
            UIUtils.setViewVisibility(followButton, GONE);
        }

        UIUtils.setViewVisibility(followButton, GONE);

        ddcButton = findViewById(R.id.btn_layer_kzp);
        ddcButton.setDescString("看正片");
        ddcButton.setIcon(ResourceHelpersKt.getDrawable(R.drawable.ic_ddc_light));

        collectionButton = findViewById(R.id.btn_layer_collection);
        collectionButton.setIcon(ResourceHelpersKt.getDrawable(R.drawable.selector_collection_only_activated));
        collectionButton.setDescString("收藏");
        collectionButton.setAnimation(R.raw.lottie_collection);
        UIUtils.setViewVisibility(collectionButton, GONE);

        diggButton = findViewById(R.id.btn_layer_digg);
        diggButton.setIcon(ResourceHelpersKt.getDrawable(R.drawable.selector_digg_only_activated));
        diggButton.setDescString("点赞");
        diggButton.setAnimation(R.raw.lottie_digg);

        seekMask = findViewById(R.id.layout_seek_mask);
        playedTimeText = findViewById(R.id.tv_played_time);
        tabsRecycler = findViewById(R.id.rv_tabs);
        // These content lists are not in the inflated layout. They reach the screen only through
        // tabViews, which is handed to the TabAdapter.
        recommendRecycler = new CommonRecyclerView(getContext());
        recommendRecycler.setResolveRightFocus(true);
        authorRecycler = new CommonRecyclerView(getContext());
        authorRecycler.setResolveRightFocus(true);
        moreRecycler = new CommonRecyclerView(getContext());
        moreRecycler.setResolveRightFocus(true);
        moreRecycler.setResolveRightFocusWithoutScroll(true);
        clarityRecycler = new CommonRecyclerView(getContext());

        arrowHintText = findViewById(R.id.iv_arrow_hint);
        clockView = findViewById(R.id.current_time);

        TvLinearLayoutManager manager = new TvLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        manager.setFocusScrollEnabled(true);
        moreTipText = findViewById(R.id.tip_menu_for_more);
        String moreString = "按「菜单键」查看更多功能";
        SpannableString moreStr = new SpannableString(moreString);
        // Colours characters 1 through 4 of the hint white, because the end index 5 is exclusive.
        // The rest of the string keeps the TextView's own colour.
        moreStr.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moreTipText.setText(moreStr);
        UIUtils.setViewVisibility(titleText, VISIBLE);
        // When author display is off, the author button is removed and the digg button's margins
        // are set to zero. The cast assumes the digg button sits inside a LinearLayout.
        if (authorEnabled) {
            UIUtils.setViewVisibility(authorButton, VISIBLE);
        } else {
            UIUtils.setViewVisibility(authorButton, GONE);
            ViewGroup.LayoutParams params = diggButton.getLayoutParams();
            ((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
        }
        initVideoAdapters();
        initListeners();
        initAdapters();
    }

    private void initAdapters() {
        tabAdapter = new TabAdapter(getContext(), tabsRecycler);
        tabNames = new ArrayList<>();
        speedHelper = new SpeedSelectorHelper();
    }

    /**
     * INVISIBLE keeps the space of the hint and the clock in the layout while hiding them. Nothing
     * happens when the hint view was not found.
     */
    public void setTipsVisible(boolean isVisible) {
        if (moreTipText != null) {
            if (isVisible) {
                moreTipText.setVisibility(VISIBLE);
                clockView.setVisibility(VISIBLE);
            } else {
                moreTipText.setVisibility(INVISIBLE);
                clockView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Opens the feedback page. The FeedbackStore is created and added as a child only once and
     * then reused. Opening it cancels auto-hide, sends command 208 if playing, starts the stay
     * timer, marks the bundle needPlay false and logs the category entry. streamBean must be set,
     * because the log call dereferences it.
     */
    private void showFeedback() {
        if (feedbackView == null) {
            feedbackView = new FeedbackStore(getContext());
            if (feedbackView != null) {
                feedbackView.setBackgroundResource(R.drawable.home_background);
                addView(feedbackView);
            }
        }
        // Brought to the front because it is added last but may sit under views that were
        // reordered later, for example the progress bar after showSeekMask.
        feedbackView.bringToFront();
        feedbackView.setVisibility(VISIBLE);
        feedbackView.requestFocus();
        handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
        //feedback时暂停
        if (videoLayer.getVideoStateInquirer().isPlaying()) {
            videoLayer.execCommand(new BaseLayerCommand(208));
        }
        stayStartTime = SystemClock.elapsedRealtime();
        if (videoLayer.getPlayEntity() != null && videoLayer.getPlayEntity().getBundle() != null) {
            videoLayer.getPlayEntity().getBundle().putBoolean("needPlay", false);
        }
        AppLogCompat.onEventV3("enter_category",
          "tab_name", "fullscreen",
          "category_name", "feedback",
          "source", "fullscreen",
          "enter_type", "click",
          "group_source", streamBean.getGroup_source() + "",
          "episode_id", streamBean.businessModel.episode_id + "",
          "album_id", streamBean.businessModel.album_id + "",
          "group_id", streamBean.getGroup_id() + "",
          "video_id", streamBean.getGroup_id() + "");
    }

    /**
     * Back inside feedback works in two steps: the first call closes an open sub page and returns,
     * and a later call resets and hides the whole page. After that, the 6 s hide timer is armed,
     * playback resumes with command 207 only when FeedBlockHelper.isTop is true, and the stay time
     * is reported.
     */
    private void hideFeedback() {
        if (!isFeedbackShowing()) {
            return;
        }
        if (((FeedbackStore) feedbackView).isSubPageShowing()) {
            ((FeedbackStore) feedbackView).hideSubPage();
            return;
        }
        if (feedbackView != null) {
            ((FeedbackStore) feedbackView).hideSubPage();
            ((FeedbackStore) feedbackView).reset();
            UIUtils.setViewVisibility(feedbackView, GONE);
            feedbackView.setVisibility(GONE);
            if (FeedBlockHelper.isTop) {
                slideLayout.requestFocus();
            }
        }
        handler.sendEmptyMessageDelayed(MSG_TYPE_HIDE_PLAY_CONTROL, 6000);
        //暂停解除
        if (FeedBlockHelper.isTop) {
            videoLayer.execCommand(new BaseLayerCommand(207));
        }
        // A bundle "isPaused" flag left by another part of the player is consumed here, and it
        // also hides the overlay.
        if (videoLayer.getPlayEntity().getBundle().getBoolean("isPaused")) {
            videoLayer.getPlayEntity().getBundle().remove("isPaused");
            hideControls();
        }
        getSimpleMediaView().getVideoContext().setHideHostWhenRelease(true);
        reportStayTime();
    }

    /**
     * Stay time is the time elapsed since showFeedback. For example, opening at 10000 ms of
     * elapsed realtime and closing at 25000 ms reports "15000". The start time is then reset to 0.
     */
    private void reportStayTime() {
        if (stayStartTime >= 0) {
            AppLogCompat.onEventV3("stay_category",
              "tab_name", "fullscreen",
              "category_name", "feedback",
              "source", "fullscreen", "enter_from", "click_category","stay_time",(SystemClock.elapsedRealtime() - stayStartTime) + "",
              "group_source", streamBean.getGroup_source() + "",
              "episode_id", streamBean.businessModel.episode_id + "",
              "album_id", streamBean.businessModel.album_id + "",
              "group_id", streamBean.getGroup_id() + "",
              "video_id", streamBean.getVideo_id() + "");
        }
        stayStartTime = 0;
    }

    /**
     * Maps the focused tab's title to an internal type, then logs an exposure event for that type.
     * Titles not listed, such as the speed, more and "选集列表" tabs, map to -1 and log nothing.
     * tabNames must already contain the index.
     */
    public void onTabSelected(int index) {
        String tabTitle = tabNames.get(index);
        int tabType;
        switch (tabTitle){
            case "作者更多视频":
                tabType=1;
                break;
            case "清晰度":
                tabType=0;
                break;
            case "往期节目":
                tabType=4;
                break;
            case "播放列表":
                tabType=3;
                break;
            case "更多推荐":
                tabType=2;
                break;
            default:
                tabType=-1;
                break;

        }
        switch (tabType) {
            //作者更多视频曝光
            case 1:
                AppLogCompat.onEventV3("focus_author_more_video");
                break;
            //右侧推荐tab曝光
            case 2:
                AppLogCompat.onEventV3("focus_recommend_more_video");
                break;
            case 3:
            // The playlist and past-episodes tabs share one exposure event.
            case 4:
                AppLogCompat.onEventV3("focus_select_episode");
                break;
            //清晰度tab曝光
            case 0:
                AppLogCompat.onEventV3("focus_video_clarity", "group_source", streamBean.getGroup_source() + "");
                break;

        }
    }

    private void initVideoAdapters() {
        videoListAdapter = new VideoListAdapter(getContext());
        authorVideoAdapter = new VideoListAdapter(getContext());
    }

    /**
     * Releases the seek helper and cancels any author request in flight. progressHelper is only
     * created during construction, so seeking callbacks stay off for this instance after a detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (progressHelper != null) {
            progressHelper.release();
            progressHelper = null;
        }
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
            requestSubscription = null;
            isAuthorLoading = false;
        }
        super.onDetachedFromWindow();
    }


    /**
     * Hides the whole overlay. Event 10091 is sent before any early return, even when the call is
     * swallowed by ignoreNextHide or the view is already hidden. It resets the modes, gives focus
     * back, clears every handler message, closes feedback and sends the closing events.
     */
    public void hideControls() {
        if (videoLayer != null) {
            videoLayer.notifyEvent(new CommonLayerEvent(10091));
        }
        if (ignoreNextHide) {
            ignoreNextHide = false;
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        Context context = getContext();
        pendingHide = false;
        focusMode = false;
        getSimpleMediaView().getVideoContext().setFocusModeState(false);
        if (lastFocusedView != null) {
            if (FeedBlockHelper.isTop) {
                lastFocusedView.requestFocus();
            }
        }
        if (videoLayer != null) {
            videoLayer.notifyEvent(new CommonLayerEvent(10004));
        }
        // Removes both timer messages and all posted callbacks, so no auto-hide or resume timer
        // fires after the overlay is gone.
        handler.removeCallbacksAndMessages(null);
        animateLayout(false, 150, 300, true);
        UIUtils.setViewVisibility(this, GONE);
        UIUtils.setViewVisibility(controlLayout, GONE);
        UIUtils.setViewVisibility(tabsRecycler, GONE);
        if (videoLayer != null) {
            videoLayer.notifyEvent(new CommonLayerEvent(10056));
        }
        hideFeedback();
        // For long videos (videoType 2) that are paused, event 106 is also sent.
        if (streamBean.businessModel.videoType == 2 && videoLayer.getVideoStateInquirer().isPaused()) {
            videoLayer.notifyEvent(new CommonLayerEvent(106));
        }
        videoLayer.notifyEvent(new CommonLayerEvent(10035));
        // Cleared a second time because hideFeedback can queue a 6 s hide message after the first
        // clear.
        handler.removeCallbacksAndMessages(null);
        keyHidePending = false;
    }

    /**
     * Registers recommendRecycler under the given title and attaches the shared videoListAdapter
     * to it. The tag is only set when none exists, so the "choose" tag from initTabs is kept. For
     * short videos (videoType 1) it also adds the border toast and the load-more paging.
     */
    private void addRecommendTab(String tabTitle) {
        hasRecommendTab = true;
        tabNames.add(tabTitle);
        tabViews.add(recommendRecycler);
        if (recommendRecycler.getTag() == null) {
            recommendRecycler.setTag("recommend_more");
        }
        videoListAdapter.setCategoryType(streamBean.businessModel.category_name);
        authorVideoAdapter.setCategoryType(streamBean.businessModel.category_name);
        TvLinearLayoutManager manager = new TvLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        manager.setFocusScrollEnabled(true);
        recommendRecycler.setLayoutManager(manager);
        recommendRecycler.setFocusBorderLock(false, false, false, false);
        recommendRecycler.setNeedHelpFocus(false);
        recommendRecycler.setAdapter(videoListAdapter);
        recommendRecycler.setOnItemListener(new CommonRecyclerView.OnItemListener2.EmptyOnItemListener() {
            @Override
            public void onItemClicked(RecyclerView parent, View view, int position) {
                onItemClick(view, position, videoListAdapter);
            }
        });
        // Short videos use item view type 2 and page through command 1000, with the last item's
        // behot_time as the cursor.
        if (streamBean.businessModel.videoType == 1) {
            videoListAdapter.setViewType(2);
            recommendRecycler.setOnBorderListener(new CommonRecyclerView.BorderKeyListener() {
                @Override
                public boolean onBorderKey(KeyEvent event, int direction, View view, RecyclerView parent) {
                    if (!hasMoreVideos) {
                        // Moving right at the list border with no more videos shows a toast, only
                        // for page_id 0.
                        if (direction == View.FOCUS_RIGHT && streamBean.getPage_id() == 0) {
                            ToastUtils2.show(getContext(), "没有更多了啦");
                        }
                    }
                    return false;
                }
            });
            // Pages only when the server reported more items and the list is not empty. The last
            // item's behot_time is passed as the cursor in UiLayerCommand 1000, and the reply
            // comes back through setVideoList with loadType 1.
            videoListAdapter.setLoadMoreListener(new AbsHeaderFooterAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore(boolean isManual) {
                    if (!hasMoreVideos) {
                        return;
                    }
                    List<StreamBean> videoList = videoListAdapter.getItems();
                    if (videoList != null && videoList.size() > 0) {
                        StreamBean lastVideo = videoList.get(videoList.size() - 1);
                        if (lastVideo.getBehot_time() != 0) {
                            videoLayer.execCommand(new UiLayerCommand(1000, lastVideo.getBehot_time()));
                        } else if (lastVideo.getPage_id() != 0) {
                            videoLayer.execCommand(new UiLayerCommand(1000, lastVideo.getBehot_time()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Pages the author list with pullType 1, which appends. It needs a non-empty list, a non-zero
     * behot_time on the last item and a non-empty author id, and otherwise does nothing.
     */
    public void loadMoreAuthorVideos() {
        if (!hasMoreAuthor) {
            return;
        }
        List<StreamBean> videos = authorVideoAdapter.getItems();
        if (videos != null && videos.size() > 0) {
            StreamBean bean = videos.get(videos.size() - 1);
            if (bean.getBehot_time() != 0) {
                if (!TextUtils.isEmpty(getAuthorId())) {
                    loadAuthorVideos(getAuthorId(), 1, bean.getBehot_time());
                }
            }
        }
    }


    /**
     * Adds the clarity tab and builds a new ResolutionChooser bound to clarityRecycler each time
     * tabs are rebuilt. The listener always hides the overlay first. Re-selecting the active
     * resolution only resumes playback, while a real change is saved globally and applied to the
     * player.
     */
    public void addClarityTab() {
        hasClarityTab = true;
        tabNames.add("清晰度");
        tabViews.add(clarityRecycler);
        clarityRecycler.setFocusBorderLock(false, false, false, false);
        clarityRecycler.setTag("clarity");
        clarityHelper = new ResolutionChooser();
        clarityHelper.bindRecyclerView(clarityRecycler);
        clarityHelper.setListener(new ResolutionChooser.OnResolutionSelectedListener() {
            @Override
            public void onResolutionSelected(Resolution resolution, String description, boolean isUserSelection) {
                if (resolution == null) {
                    return;
                }
                hideControls();
                // The user picked the resolution that is already selected: event 10013 is sent,
                // playback resumes if paused, and nothing is saved.
                if (isUserSelection && clarityHelper.getSelectedResolution() == resolution) {
                    videoLayer.notifyEvent(new CommonLayerEvent(10013, resolution.toString(VideoRef.TYPE_VIDEO)));
                    if (videoLayer.getVideoStateInquirer().isPaused()) {
                        videoLayer.execCommand(new BaseLayerCommand(207));
                    }
                    return;
                }
                // The choice is saved as the global landscape resolution and as the helper's
                // global and default. Long-form type 4 also stores it in the play bundle.
                SettingsStore.getInstance().putInt("player_config", "land_video_global_resolution",
                        VideoResolutionSettingHelper.getVideoResolutionSettingValue(resolution));
                PlayerHelper.setGlobalResolution(resolution);
                PlayerHelper.setDefaultResolution(resolution);
                if (streamBean.businessModel.videoType == 4) {
                    videoLayer.getPlayEntity().getBundle().putSerializable("resolution", resolution);
                }
                AppLogCompat.onEventV3("clarity_switch", "group_source", String.valueOf(streamBean.getGroup_source()),
                        "clarity_type", resolution.toString(VideoRef.TYPE_VIDEO));
                // The player is only asked to switch for user selections. Programmatic selections
                // just update the saved settings.
                if (isUserSelection) {
                    videoLayer.execCommand(new ResolutionChangeCommand(description, true));
                }
                // Changing clarity resets the automatic downgrade state for the matching short or
                // long video manager.
                StreamBean bean = PlayerHelper.getStreamBean(videoLayer.getPlayEntity());
                if (bean != null) {
                    if (bean.businessModel.videoType == 1) {
                        DowngradeResolutionManager.getShortVideoInstance().reset();
                    } else if (bean.businessModel.videoType == 2) {
                        DowngradeResolutionManager.getLongVideoInstance().reset();
                    }
                }
                // Walks root container, then its parent, then that parent, to reach the
                // SimpleMediaView, the same chain used by getSimpleMediaView. Its play
                // configuration is replaced so that later plays use this resolution.
                if (videoLayer.getLayerRootContainer() == null) {
                    return;

                }
                ViewGroup group = videoLayer.getLayerRootContainer();
                if (group.getParent() == null) {
                    return;
                }
                ViewParent viewParent = group.getParent();
                if (viewParent.getParent() != null && viewParent.getParent() instanceof SimpleMediaView) {
                    ((SimpleMediaView) viewParent.getParent()).setVideoPlayConfiger(new CustomVideoPlayConfiger(resolution));
                }
            }
        });

    }

    /**
     * Finds the SimpleMediaView two levels above the layer's root container, or returns null if
     * the chain is broken. Many callers dereference the result without a check, so they rely on
     * the layer being hosted inside a SimpleMediaView.
     */
    private SimpleMediaView getSimpleMediaView() {
        ViewGroup rootContainer = videoLayer.getLayerRootContainer();
        if (rootContainer.getParent() == null) {
            return null;
        }
        ViewParent viewParent = rootContainer.getParent();
        if (viewParent.getParent() != null && viewParent.getParent() instanceof SimpleMediaView) {
            return (SimpleMediaView) viewParent.getParent();
        }
        return null;
    }

    /**
     * Returns 1 for fill-screen and 0 otherwise, and also 0 before the more tab has created its
     * adapter.
     */
    public int getCurTextureLayout() {
        if (moreAdapter != null) {
            return moreAdapter.getFillScreen() ? 1 : 0;
        }
        return 0;
    }

    /**
     * Adds the speed tab only when the speed setting is on. Each rebuild creates a new
     * speedRecycler, and the shared speedHelper binds to it.
     */
    private void addSpeedTab() {
        if (!PlayerSettings.inst().mVideoSpeedPlay.enable()) {
            return;
        }
        hasSpeedTab = true;
        tabNames.add("倍速");
        speedRecycler = new CommonRecyclerView(getContext());
        speedRecycler.setTag("speed");
        tabViews.add(speedRecycler);
        speedRecycler.setFocusBorderLock(false, false, false, false);
        speedHelper.bindRecyclerView(speedRecycler);
        speedHelper.setListener(new SpeedSelectorHelper.OnSpeedChangeListener() {
            @Override
            public void onSpeedSelected(float speed) {
                SimpleMediaView view = getSimpleMediaView();
                if (view != null) {
                    PlaybackParams params = view.getPlayBackParams();
                    if (params == null) {
                        params = new PlaybackParams();
                    }
                    // A pick equal to either the player's current speed or the helper's speed
                    // counts as no change. For example, with 1.0 playing, choosing 1.0 only
                    // notifies event 10016, hides and resumes.
                    if (params.getSpeed() == speed || speedHelper.getSpeed() == speed) {
                        view.notifyEvent(new CommonLayerEvent(10016, speed));
                        hideControls();
                        if (videoLayer.getVideoStateInquirer().isPaused()) {
                            videoLayer.execCommand(new BaseLayerCommand(207));
                        }
                        return;
                    }
                    // The new speed is written into the media view's playback params. When the
                    // view cannot be found, this step is skipped but the command below still goes
                    // out.
                    params.setSpeed(speed);
                    view.setPlayBackParams(params);
                }
                // The speed is recorded on the bean and the helper, then sent as command 217. The
                // overlay hides, playback resumes if paused, and the change is notified and
                // reported.
                streamBean.businessModel.speed = speed;
                speedHelper.setSpeed(speed);
                videoLayer.execCommand(new BaseLayerCommand(217, speed));
                hideControls();
                if (videoLayer.getVideoStateInquirer().isPaused()) {
                    videoLayer.execCommand(new BaseLayerCommand(207));
                }
                videoLayer.notifyEvent(new CommonLayerEvent(10016, speed));
                reportSpeed();
            }
        });
    }


    public float getCurSpeed() {
        return speedHelper.getSpeed();
    }

    public void setCurSpeed(float speed) {
        speedHelper.setSpeed(speed);
    }

    /**
     * Forwards a long press as a new ACTION_DOWN event to the progress bar, so the bar's own key
     * handling drives the seek.
     */
    public void onKeyLongPress(KeyCodeLongPressEvent event) {
        progressBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode()));
    }

    /**
     * Builds the shared analytics fields, which include the playback percent and position from the
     * player. It returns an empty object when there is no stream. If any lookup throws, for
     * example because log_pb is null, the error is logged and the object is returned with only the
     * fields already added.
     */
    private JSONObject getCommonParams() {
        JSONObject params = new JSONObject();
        try {
            if (streamBean != null) {
                params.put("group_id", streamBean.getGroup_id());
                params.put("enter_from", ClickEventKt.clickEventName(streamBean.businessModel.category_name));
                params.put("impr_id", streamBean.getLog_pb().getImpr_id());
                params.put("impr_type", streamBean.getLog_pb().getImpr_type());
                params.put("category_name", streamBean.businessModel.category_name);
                params.put("group_source", streamBean.getGroup_source());
                params.put("is_fullscreen", videoLayer.getVideoStateInquirer().isFullScreen() ? "1" : "0");
                params.put("author_id", getAuthorId());
                params.put("speed", speedHelper.getSpeed());
                params.put("percent", TimeUtils.timeToFloatPercent(videoLayer.getVideoStateInquirer().getCurrentPosition(),videoLayer.getVideoStateInquirer().getDuration()));
                params.put("moment", videoLayer.getVideoStateInquirer().getCurrentPosition());

                UserInfoBean author = streamBean.getUser_info();
                if (author != null) {
                    params.put("is_following", author.isFollow() ? "1" : "0");
                }
            }
        } catch (Exception e) {
            Logger.e("PlayControlLayout: getCommonParams:" + e.toString());
        }
        return params;
    }

    /**
     * Overwrites the numeric speed from the common params with its string form.
     */
    private void reportSpeed() {
        JSONObject params = getCommonParams();
        try {
            params.put("speed", speedHelper.getSpeed() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogCompat.onEventV3("adjust_playspeed", params);
    }


    /**
     * Replaces the author list and records which author it belongs to, so showPopover can tell
     * whether the list is stale.
     */
    public void setAuthorVideos(List<StreamBean> authorVideos, Boolean hasMore, String authorId) {
        hasMoreAuthor = hasMore;
        authorVideoAdapter.setItems(authorVideos);
        authorVideoAdapter.setSource(authorId);
    }

    /**
     * Skipping the opening and ending is only offered for long videos (videoType 2) with the
     * global switch on.
     */
    private boolean isSkipEnabled() {
        return PlayerSettings.inst().mSkipStartAndEnd.enable() && streamBean != null && streamBean.businessModel.videoType == 2;
    }

    private void setSkipStartAndEndChangeListener(SkipStartEndListener listener) {
        skipListener = listener;
    }

    private void reportSkipSwitch() {
        JSONObject params = getCommonParams();
        try {
            params.put("status", PlayerHelper.isSkipStartEnd() ? "on" : "off");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogCompat.onEventV3("skip_switch", params);
    }

    /**
     * Looks the item up by child index among the children that are currently attached. Negative
     * positions and missing children are ignored.
     */
    private void setItemActivated(int position, ViewGroup parent, boolean activated) {
        if (position >= 0) {
            View itemView = parent.getChildAt(position);
            if (itemView != null) {
                itemView.setActivated(activated);
            }
        }
    }

    /**
     * Builds the more tab: an OptionAdapter for the video type, a skip listener when skipping is
     * supported, and a click handler that switches on each item view's tag. Focus goes back to the
     * first option when the stream changed. The fill-screen listener is installed each time, and
     * the recycler is added to tabViews last.
     */
    private void addMoreTab() {
        hasMoreTab = true;
        tabNames.add("更多");
        if (speedRecycler != null) {
            speedRecycler.setFocusBorderLock(false, false, false, false);
        }
        moreRecycler.setTag("more");
        moreAdapter = new OptionAdapter(streamBean.businessModel.videoType);
        if (PlayerSettings.inst().mVideoScale.enable()) {
            UIUtils.setViewVisibility(videoScaleText, VISIBLE);
        }

        if (isSkipEnabled()) {
            UIUtils.setViewVisibility(skipStartEndText, VISIBLE);
            setSkipStartAndEndChangeListener(new SkipStartEndListener() {
                @Override
                public void onSkipChanged(boolean activated) {
                    // Does nothing when the requested state matches the saved one. Otherwise the
                    // item is toggled, the setting is saved and reported, and turning it on also
                    // arms the skip toast.
                    if (activated == PlayerHelper.isSkipStartEnd()) {
                        return;
                    }
                    int position = moreAdapter.getSkipIndex();
                    setItemActivated(position, moreRecycler, activated);
                    PlayerHelper.setSkipStartEnd(activated);
                    if (activated) {
                        PlayerHelper.setSkipStartToast(true);
                    }
                    reportSkipSwitch();
                    SettingsStore.getInstance().putBoolean("player_config", "skip_start_end_enable", activated);
                }
            });
        }
        if (streamBean != null && streamBean != lastStream) {
            moreRecycler.setCurrentFocusPosition(0);
        }
        moreRecycler.setAdapter(moreAdapter);
        moreRecycler.setClipChildren(false);
        moreRecycler.setLayoutManager(new TvLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        moreRecycler.setOnItemListener(new CommonRecyclerView.OnItemListener2.EmptyOnItemListener() {
            @Override
            public void onItemClicked(RecyclerView it, View view, int position) {
                // Every option item must carry a tag, because toString is called on it. Tags other
                // than the three handled ones are ignored.
                switch (view.getTag().toString()) {
                    case "fill_screen":
                        fillScreenListener.onFillScreenChanged(!view.isActivated());
                        AppLogCompat.onEventV3("bottom_popover_more_click", "button", "full", "video_type", streamBean.businessModel.videoType != 2 ? "video" : "long_video");
                        break;
                    case "skip":
                        skipListener.onSkipChanged(!view.isActivated());
                        AppLogCompat.onEventV3("bottom_popover_more_click", "button", "auto_skip", "video_type", streamBean.businessModel.videoType != 2 ? "video" : "long_video");
                        break;
                    case "feed_back":
                        AppLogCompat.onEventV3("bottom_popover_more_click", "button", "report", "video_type", streamBean.businessModel.videoType != 2 ? "video" : "long_video");
                        reportFeedbackClick();
                        showFeedback();
                        break;
                }
            }
        });
        setFillScreenChangeListener(new FillScreenListener() {
            @Override
            public void onFillScreenChanged(boolean fillScreen) {
                // A request matching the current state is ignored. Otherwise the item is toggled,
                // the adapter and bean are updated (textureLayout 1 or 0), the layout is applied
                // to the media view, playback resumes if paused, and the change is reported.
                if (moreAdapter.getFillScreen() == fillScreen) {
                    return;
                }
                int position = moreAdapter.getFillScreenIndex();
                setItemActivated(position, moreRecycler, fillScreen);
                moreAdapter.setFillScreen(fillScreen);
                streamBean.businessModel.textureLayout = fillScreen ? 1 : 0;
                SimpleMediaView view = getSimpleMediaView();
                if (view != null) {
                    view.setTextureLayout(fillScreen ? 1 : 0);
                    if (view.isPaused()) {
                        view.play();
                    }
                }
                reportFitScreen(fillScreen);
            }
        });
        tabViews.add(moreRecycler);
    }

    private void hideSkipButton() {
        UIUtils.setViewVisibility(skipStartEndText, GONE);
        moreAdapter.hideSkip();
    }

    private void showSkipButton() {
        UIUtils.setViewVisibility(skipStartEndText, VISIBLE);
        moreAdapter.showSkip();
    }

    private void reportFitScreen(boolean fillScreen) {
        JSONObject params = getCommonParams();
        try {
            params.put("fitscreen_status", fillScreen ? "fitscreen" : "no_fitscreen");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogCompat.onEventV3("fit_screen", params);
    }

    private void setFillScreenChangeListener(FillScreenListener listener) {
        fillScreenListener = listener;
    }

    /**
     * The same condition goes to the author list adapter. The author button click returns without
     * navigating whenever the condition is satisfied.
     */
    public void setGoAuthorPageListener(Condition listener) {
        authorPageListener = listener;
        authorVideoAdapter.setCondition(listener);
    }

    public void setGoSearchPageListener(Condition searchPageListener) {
        this.searchPageListener = searchPageListener;
    }

    private void reportFeedbackClick() {
        AppLogCompat.onEventV3("fullscreen_feedback_click",
          "group_source", streamBean.getGroup_source() + "",
          "episode_id", streamBean.businessModel.episode_id + "",
          "album_id", streamBean.businessModel.album_id + "",
          "group_id", streamBean.getGroup_id() + "",
          "video_id", streamBean.getGroup_id() + "");
    }

    /**
     * Fetches one page of an author's videos. A call made while another request is running is
     * dropped. pullType 0 replaces the list. Any other pullType appends and also forwards the JSON
     * to the layer as command 1002. has_more is updated even when the page has no data.
     */
    public void loadAuthorVideos(String authorId, final int pullType, long behot_time) {
        if (isAuthorLoading) {
            return;
        }
        isAuthorLoading = true;
        requestSubscription = authorApi.fetchAuthorVideos(authorId, pullType, behot_time,"tv_inner")
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        isAuthorLoading = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        isAuthorLoading = false;
                    }

                    @Override
                    public void onNext(Object json) {
                        handleResult((AuthorVideoListJson) json);
                    }

                    public void handleResult(AuthorVideoListJson json) {
                        if (json == null) {
                            return;
                        }
                        hasMoreAuthor = json.isHas_more();
                        if (json.getData() == null) {
                            return;
                        }
                        if (pullType == 0) {
                            authorVideoAdapter.setItems(json.getData());
                        } else {
                            authorVideoAdapter.appendItems(json.getData());
                            videoLayer.execCommand(new UiLayerCommand(1002, json));
                        }
                    }
                });

    }

    /**
     * Rebuilds both tab lists from scratch, and the order of the add calls is the order of the
     * tabs. Long videos get a playlist or episode-list tab (by page_id), then clarity, speed and
     * more, and the author list is cleared. Short videos get clarity, speed and more. Any other
     * type gets no tabs, which makes requestShow return early.
     */
    public void initTabs() {
        if (streamBean == null) {
            return;
        }
        tabNames.clear();
        tabViews.clear();
        if (streamBean.businessModel.videoType == 2) {
            // A non-zero page_id gives the "播放列表" title. Otherwise the list is tagged "choose" and
            // titled "选集列表".
            if (streamBean.getPage_id() != 0) {
                addRecommendTab("播放列表");
            } else {
                recommendRecycler.setTag("choose");
                addRecommendTab("选集列表");
            }
            videoLayer.execCommand(new UiLayerCommand(1004));
            addClarityTab();
            addSpeedTab();
            addMoreTab();
            if (authorVideoAdapter != null) {
                authorVideoAdapter.clearItems();
            }
            UIUtils.setViewVisibility(authorRecycler, GONE);
        }
        if (streamBean.businessModel.videoType == 1) {
            String categoryName = streamBean.businessModel.category_name;
            addClarityTab();
            addSpeedTab();
            addMoreTab();
        }
    }

    /**
     * Rebuilds the tabs when no adapter is attached yet, when page_id is non-zero, or when the
     * stream object changed by reference. Otherwise the existing tabs are kept. The key dispatcher
     * is reinstalled on every call.
     */
    private void bindTabs() {
        if (tabsRecycler.getAdapter() == null || streamBean.getPage_id() != 0 || lastStream == null || lastStream != streamBean) {
            initTabs();
            setShakeTabs(tabViews);
            tabAdapter.setTabNames(tabNames);
            tabAdapter.setViews(tabViews);
            tabsRecycler.setAdapter(tabAdapter);
            TvLinearLayoutManager manager = new TvLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            manager.setFocusScrollEnabled(true);
            tabsRecycler.setLayoutManager(manager);
            tabsRecycler.setFocusBorderLock(false, false, false, false);
            tabsRecycler.setOnItemListener(new CommonRecyclerView.OnItemListener2.EmptyOnItemListener() {
                @Override
                public void onItemFocusGained(RecyclerView parent, View view, int position) {
                    if (position >= 0 && position < tabNames.size()) {
                        onTabSelected(position);
                        tabAdapter.setSelectedIndex(position);
                        // The data-set refresh is posted, so it runs after the current focus
                        // change has finished.
                        tabsRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                tabAdapter.notifyDataSetChanged();
                            }
                        });
                        super.onItemFocusGained(parent, view, position);
                    }
                }
            });
        }
        tabsRecycler.setOnDispatchKeyEvent(new CommonRecyclerView.KeyEventDispatcher() {
            @Override
            public boolean handleKeyEvent(KeyEvent event) {
                // Moves the tab selection on UP or DOWN, but only when the focused tab has no
                // explicit next-focus id in that direction. It returns false so the list still
                // moves focus, except in the top-edge cases that consume the key.
                int selectedIndex = tabAdapter.getSelectedIndex();
                int videoType = streamBean.businessModel.videoType;
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN
                        && tabsRecycler != null && tabsRecycler.findFocus() != null
                        && tabsRecycler.findFocus().getNextFocusDownId() == View.NO_ID) {
                    // For example, with four tabs and index 1 selected, DOWN selects index 2 and
                    // refreshes the content. From the last index the out-of-range value still
                    // reaches updateSelection, but no refresh follows.
                    int next = selectedIndex + 1;
                    tabAdapter.updateSelection(next, videoType);
                    if (next >= 0 && next < tabNames.size()) {
                        updateProgressTick();
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN
                        && tabsRecycler != null && tabsRecycler.findFocus() != null
                        && tabsRecycler.findFocus().getNextFocusUpId() == View.NO_ID) {
                    int previous = selectedIndex - 1;
                    if (previous < 0) {
                        // 长视频在顶部再按上键时直接收起浮层
                        if (streamBean != null && 2 == streamBean.businessModel.videoType) {
                            setVisibility(GONE);
                            UIUtils.setViewVisibility(slideLayout, GONE);
                            getSimpleMediaView().getVideoContext().setFocusModeState(false);
                            videoLayer.notifyEvent(new CommonLayerEvent(10053));
                            videoLayer.notifyEvent(new CommonLayerEvent(10023, "from_play_control_layout"));
                            ((PlayControlLayer) videoLayer).markKeyHandled();
                            return true;
                        }
                        // On other videos, UP on the first tab brings back the control bar. A
                        // running panel slide is cancelled and the panel is dropped at once.
                        pendingFocusAfterAnim = true;
                        if (slideAnimator != null && slideAnimator.isRunning()) {
                            skipNextAnimEnd = true;
                            slideAnimator.cancel();
                            UIUtils.setViewVisibility(slideLayout, GONE);
                        }
                        // The control bar animation is only started when none is running.
                        if (visibilityAnimator == null) {
                            reportPausePopover("bottom_popover_click_up");
                            animateLayout(true, 150, 300, false);
                            if (ddcButton.getVisibility() == VISIBLE) {
                                ActionHelper.reportStreamEvent(streamBean, "homo_lvideo_button_show",
                                        "button_type", "pause_popover");
                            }
                        }
                        // The pause icon is shown and a 10 s hide timer is armed only in menu mode
                        // or while playing.
                        if (focusMode || videoLayer.getVideoStateInquirer().isPlaying()) {
                            showPauseIcon();
                            handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
                            handler.sendEmptyMessageDelayed(MSG_TYPE_HIDE_PLAY_CONTROL, 10000);
                        }
                        return true;
                    }
                    // Reaching index 0 from below records the top, which consumeTabTop reports
                    // once.
                    if (previous == 0) {
                        tabReachedTop = true;
                    }
                    tabAdapter.updateSelection(previous, videoType);
                    if (previous < tabNames.size()) {
                        updateProgressTick();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Binds a new stream and is the entry point for data. A null bean is ignored. streamBean is
     * assigned before bindTabs because initTabs reads it. The digg, follow and ad state decide
     * where DOWN goes from the progress bar, following the same order as focusDefault.
     */
    public void setInfo(StreamBean bean) {
        if (bean == null) {
            return;
        }
        if (bean != streamBean) {
            infoChanged = true;
        }
        streamBean = bean;
        if (authorEnabled) {
            authorVideoAdapter.setAuthorBean(bean);
        }
        tabAdapter.setVideoType(1);
        // The helper's current speed is copied onto the bean, so speed carries over between
        // streams.
        streamBean.businessModel.speed = speedHelper.getSpeed();
        UIUtils.setViewVisibility(followButton, followEnabled ? VISIBLE : GONE);
        // Long videos send command 1004, hide the author button and switch the tab adapter to
        // video type 2.
        if (streamBean.businessModel.videoType == 2) {
            videoLayer.execCommand(new UiLayerCommand(1004));
            UIUtils.setViewVisibility(authorButton, GONE);
            tabAdapter.setVideoType(2);
        }
        bindTabs();
        videoListAdapter.setSelectedVideoId(bean.getVideo_id());
        authorVideoAdapter.setSelectedVideoId(bean.getVideo_id());
        diggButton.setActivated(bean.isUser_digg());
        // DOWN from the progress bar goes to digg if not yet digged, else to follow if not
        // following and follow is enabled, else to the author button. getUser_info must be
        // non-null when the user has digged.
        if (authorEnabled) {
            if (bean.isUser_digg()) {
                if (!bean.getUser_info().isFollow() && followEnabled) {
                    progressBar.setNextFocusDownId(R.id.btn_layer_follow);
                } else {
                    progressBar.setNextFocusDownId(R.id.btn_author);
                }
            } else {
                progressBar.setNextFocusDownId(R.id.btn_layer_digg);
            }
        } else if (bean.clientAdType == 0) {
            progressBar.setNextFocusDownId(R.id.btn_layer_digg);
        } else {
            progressBar.setNextFocusDownId(View.NO_ID);
        }
        // With zero diggs the default label is shown instead of the formatted count "0".
        if (bean.getDigg_count() == 0) {
            diggButton.setDescString(DefaultTextHelper.getDiggText());
        } else {
            diggButton.setDescString(CountFormatter.format(bean.getDigg_count()));
        }
        if (bean.getHomo_lvideo_info() != null) {
            UIUtils.setViewVisibility(ddcButton, VISIBLE);
        } else {
            UIUtils.setViewVisibility(ddcButton, GONE);
        }
        collectionButton.setActivated(bean.getVideo_user_like() == 1);
        collectionButton.setDescString(collectionButton.isActivated() ? "已收藏" : "收藏");
        UIUtils.setTxtAndAdjustVisible(titleText, buildTitle(bean));
        UserInfoBean userInfo = bean.getUser_info();
        if (userInfo != null) {
            AvatarLoader.bind(userInfo, authorIcon);
            UIUtils.setTxtAndAdjustVisible(authorName, userInfo.getName());
            followButton.setTextBold(true);
            if (userInfo.isFollow()) {
                followButton.setActivated(true);
                followButton.setDescString("已关注");
            } else {
                followButton.setActivated(false);
                followButton.setDescString("+ 关注");
            }
        }
    }

    public void setVideoLayer(BaseVideoLayer layer) {
        videoLayer = layer;
    }

    /**
     * Opens the panel from the menu. It returns at once when no tabs exist. Focus positions are
     * saved before showPopover moves them. When the overlay is already visible it stops after
     * showPopover. Otherwise it captures focus, shows the overlay, focuses the panel after 200 ms
     * and arms a 10 s hide timer.
     */
    public void requestShow() {
        if (tabNames.isEmpty() && tabsRecycler.getChildCount() == 0) {
            return;
        }
        focusMode = true;
        updateSpeedTab();
        recommendFocusPos = recommendRecycler.getCurrentFocusPosition();
        authorFocusPos = authorRecycler.getCurrentFocusPosition();
        showPopover(false);
        videoLayer.notifyEvent(new CommonLayerEvent(10009));
        if (getVisibility() == VISIBLE) {
            return;
        }
        Context context = getContext();
        getSimpleMediaView().getVideoContext().setFocusModeState(true);
        if (context instanceof Activity) {
            lastFocusedView = ((Activity) context).getCurrentFocus();
        }
        if (getVisibility() != VISIBLE) {
            videoLayer.notifyEvent(new CommonLayerEvent(10014));
            // The hide animation of the control bar is used here, and it returns early when the
            // bar is already gone.
            animateLayout(false, 150, 300, true);
            UIUtils.setViewVisibility(this, View.VISIBLE);
        }
        // The 200 ms delay lets the slide-in animation start before the panel takes focus.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                slideLayout.requestFocus();
            }
        }, 200);
        handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
        handler.sendEmptyMessageDelayed(MSG_TYPE_HIDE_PLAY_CONTROL, 10000);
    }

    /**
     * Shows the control bar after a key press. The report source defaults to "click_ok". A stored
     * LEFT or RIGHT click gives "click_left_right", and ENTER or any other key keeps "click_ok".
     * The stored event is used once and then cleared.
     */
    public void showByKey() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        String fromType = "click_ok";
        if (lastKeyEvent != null) {
            if (((KeyCodeClickEvent) lastKeyEvent).getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                if (((KeyCodeClickEvent) lastKeyEvent).getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || ((KeyCodeClickEvent) lastKeyEvent).getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    fromType = "click_left_right";
                }
            }
            lastKeyEvent = null;
        }
        reportPausePopover(fromType);
        Context context = getContext();
        progressBar.enableFocusAnim();
        getSimpleMediaView().getVideoContext().setFocusModeState(true);
        if (context instanceof Activity) {
            lastFocusedView = ((Activity) context).getCurrentFocus();
        }
        if (getVisibility() != VISIBLE) {
            videoLayer.notifyEvent(new CommonLayerEvent(10014));
            animateLayout(true, 150, 400, true);
            UIUtils.setViewVisibility(slideLayout, GONE);
            UIUtils.setViewVisibility(this, VISIBLE);
        }
        animateLayout(true, 150, 400, true);
        // Posted so the progress refresh runs after the bar has been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                refreshProgressIfVisible();
            }
        });
        progressBar.requestFocus();
        updateSpeedTab();
        if (ddcButton.getVisibility() == VISIBLE) {
            ActionHelper.reportStreamEvent(streamBean, "homo_lvideo_button_show", "button_type", "pause_popover");
        }
    }

    /**
     * Shows the bar with the pause icon and arms a 3400 ms timer. With pendingHide and focusMode
     * both false, that timer hides the overlay completely.
     */
    public void showOnPause() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        playIcon.setPlaceHolderImage(R.drawable.ic_pause);
        showByKey();
        handler.sendEmptyMessageDelayed(MSG_TYPE_HIDE_PLAY_CONTROL, 3400);
    }

    /**
     * Animates the control bar in or out. Alpha uses mAnimationDuration, while translation and the
     * bottom mask height use totalDuration. Showing hides the panel and makes the bar visible
     * first. Hiding returns early when the bar is already gone. The end listener sets the final
     * visibility and, on show, any pending focus.
     */
    private void animateLayout(final boolean show, int mAnimationDuration, int totalDuration, final boolean focusProgress) {
        if (visibilityAnimator != null) {
            visibilityAnimator.cancel();
        }
        if (show) {
            UIUtils.setViewVisibility(slideLayout, GONE);
            UIUtils.setViewVisibility(videoMask, GONE);
            UIUtils.setViewVisibility(controlLayout, VISIBLE);
            // The function buttons and the arrow hint are shown only for non-ads (clientAdType 0).
            if (streamBean.clientAdType == 0) {
                UIUtils.setViewVisibility(functionBtnLayout, VISIBLE);
                UIUtils.setViewVisibility(arrowHintText, VISIBLE);
            } else {
                UIUtils.setViewVisibility(functionBtnLayout, GONE);
                UIUtils.setViewVisibility(arrowHintText, GONE);
            }
            UIUtils.setViewVisibility(titleText, VISIBLE);
            UIUtils.setViewVisibility(topMsgLayout, VISIBLE);
            arrowHintText.setAlpha(1);
            topMsgLayout.setAlpha(1);
            playButton.setAlpha(1);
            titleText.setAlpha(1);
            functionBtnLayout.setAlpha(1);
        } else {
            if (controlLayout.getVisibility() == GONE) {
                return;
            }
        }
        boolean isNotAd = streamBean != null && streamBean.clientAdType == 0;
        adjustMargins(isNotAd);
        ValueAnimator alphaAnim;
        if (show) {
            alphaAnim = ValueAnimator.ofFloat(0, 1);
        } else {
            alphaAnim = ValueAnimator.ofFloat(1, 0);
        }

        alphaAnim.setDuration(mAnimationDuration);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                topMsgLayout.setAlpha((float) animation.getAnimatedValue());
                controlLayout.setAlpha((float) animation.getAnimatedValue());
            }
        });
        // Only used when hiding: it moves the bar from 0 to -10 px, and its end listener puts the
        // translation back to 0.
        ValueAnimator translateYAnim = ValueAnimator.ofFloat(0, -10);
        translateYAnim.setDuration(totalDuration);
        translateYAnim.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1));
        translateYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                controlLayout.setTranslationY((float) animation.getAnimatedValue());
            }
        });
        translateYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                controlLayout.setTranslationY(0);
            }
        });
        ValueAnimator maskHeightAnim;
        // Mask height in pixels goes from 800 to 920 when showing and back when hiding, written
        // straight into the layout params on each frame.
        if (show) {
            maskHeightAnim = ValueAnimator.ofInt(800, 920);
        } else {
            maskHeightAnim = ValueAnimator.ofInt(920, 800);
        }
        maskHeightAnim.setDuration(totalDuration);
        maskHeightAnim.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1));
        maskHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bottomMask.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                bottomMask.requestLayout();
            }
        });

        visibilityAnimator = new AnimatorSet();
        visibilityAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Focus moves only if pendingFocusAfterAnim was set, and the flag is cleared.
                // focusProgress picks the progress bar; otherwise focusDefault chooses a button.
                if (show) {
                    UIUtils.setViewVisibility(controlLayout, View.VISIBLE);
                    if (pendingFocusAfterAnim) {
                        pendingFocusAfterAnim = false;
                        if (focusProgress) {
                            progressBar.requestFocus();
                        } else {
                            focusDefault();
                        }
                    }
                } else {
                    UIUtils.setViewVisibility(controlLayout, View.GONE);
                }
                visibilityAnimator = null;
            }
        });
        // The vertical nudge only plays when hiding.
        if (!show) {
            visibilityAnimator.playTogether(alphaAnim, translateYAnim, maskHeightAnim);
        } else {
            visibilityAnimator.playTogether(alphaAnim, maskHeightAnim);
        }
        visibilityAnimator.start();
    }

    /**
     * Sets the bottom margins of the total time, play icon, progress bar and title. Ads (isNotAd
     * false) use the x40, y50d5 and y85 dimensions, and non-ads use y105, y115d5 and y150.
     */
    private void adjustMargins(boolean isNotAd) {
        ViewGroup.LayoutParams params;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        boolean isMarginParams;
        if (!isNotAd) {
            params = totalTimeText.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.bottomMargin = (int) ResourceHelpersKt.getDimension(R.dimen.x40);
            }
            totalTimeText.setLayoutParams(params);
            params = playIcon.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.bottomMargin = (int) ResourceHelpersKt.getDimension(R.dimen.x40);
            }
            playIcon.setLayoutParams(params);
            params = progressBar.getLayoutParams();
            isMarginParams = params instanceof ViewGroup.MarginLayoutParams;
            if (isMarginParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.bottomMargin = (int) ResourceHelpersKt.getDimension(R.dimen.y50d5);
            }
            progressBar.setLayoutParams(params);
            params = titleText.getLayoutParams();
            if (isMarginParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.bottomMargin = (int) ResourceHelpersKt.getDimension(R.dimen.y85);
            }
            titleText.setLayoutParams(params);
        } else {
            params = totalTimeText.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.bottomMargin = (int) ResourceHelpersKt.getDimension(R.dimen.y105);
            }
            totalTimeText.setLayoutParams(params);
            params = playIcon.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.bottomMargin = (int) ResourceHelpersKt.getDimension(R.dimen.y105);
            }
            playIcon.setLayoutParams(params);
            params = progressBar.getLayoutParams();
            isMarginParams = params instanceof ViewGroup.MarginLayoutParams;
            if (isMarginParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.bottomMargin = (int) ResourceHelpersKt.getDimension(R.dimen.y115d5);
            }
            progressBar.setLayoutParams(params);
            params = titleText.getLayoutParams();
            if (isMarginParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.bottomMargin = (int) ResourceHelpersKt.getDimension(R.dimen.y150);
            }
            titleText.setLayoutParams(params);
        }
    }


    /**
     * Slides the panel in from 450 px below (450 to 0) or out (0 to 450) and always hides the top
     * message. Hiding returns early when the panel is already gone. The end handler sets the final
     * visibility unless skipNextAnimEnd marks a deliberate cancel.
     */
    private void animateVideoSlide(final boolean show, int duration) {
        UIUtils.setViewVisibility(topMsgLayout, GONE);
        if (show) {
            UIUtils.setViewVisibility(slideLayout, View.VISIBLE);
            UIUtils.setViewVisibility(videoMask, View.VISIBLE);
            slideAnimator = ValueAnimator.ofFloat(450, 0);
        } else {
            if (slideLayout.getVisibility() == GONE) {
                return;
            }
            slideAnimator = ValueAnimator.ofFloat(0, 450);
        }
        slideAnimator.setDuration(duration);
        slideAnimator.setInterpolator(new CubicBezierInterpolator(0.32f, 0.94f, 0.6f, 1));
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideLayout.setTranslationY((float) slideAnimator.getAnimatedValue());
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel still reaches onAnimationEnd, so the canceller sets this flag to keep
                // the visibility it has just set.
                if (skipNextAnimEnd) {
                    skipNextAnimEnd = false;
                    return;
                }
                slideLayout.setTranslationY(0);
                if (show) {
                    UIUtils.setViewVisibility(slideLayout, View.VISIBLE);
                    UIUtils.setViewVisibility(videoMask, View.VISIBLE);
                } else {
                    UIUtils.setViewVisibility(slideLayout, View.GONE);
                    UIUtils.setViewVisibility(videoMask, View.GONE);
                }
            }
        });
        slideAnimator.start();
    }


    /**
     * The speed tab is removed when the OS player or soft decoding is configured, and added back
     * otherwise. This runs on every requestShow and showByKey.
     */
    private void updateSpeedTab() {
        if (PlayerLocalDefaultSettings.landVideoOSPlayer() || PlayerLocalDefaultSettings.landVideoSoftDecode()) {
            removeSpeedTab();
        } else {
            insertSpeedTab();
        }
    }

    /**
     * Removes the speed name and its view together, so both lists stay aligned, and refreshes the
     * tabs.
     */
    private void removeSpeedTab() {
        if (tabNames.size() > 0 && tabNames.contains("倍速")) {
            tabNames.remove("倍速");
            if (speedRecycler != null) {
                tabViews.remove(speedRecycler);
                speedRecycler.setVisibility(GONE);
            }
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserts the speed tab just before "更多". For example, ["播放列表", "清晰度", "更多"] becomes ["播放列表",
     * "清晰度", "倍速", "更多"]. Without "更多" it goes before the last tab, and into an empty list it goes
     * at 0. Nothing happens if addSpeedTab never created the recycler.
     */
    private void insertSpeedTab() {
        if (tabNames.contains("倍速")) {
            return;
        }
        int speedIndex;
        if (tabNames.isEmpty()) {
            speedIndex = 0;
        } else {
            speedIndex = tabNames.indexOf("更多");
        }

        if (speedIndex < 0) {
            speedIndex = tabNames.size() - 1;
        }
        if (speedRecycler != null) {
            tabNames.add(speedIndex, "倍速");
            tabViews.add(speedIndex, speedRecycler);
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns "" when the stream has no user info. streamBean itself must be non-null.
     */
    public String getAuthorId() {
        UserInfoBean info = streamBean.getUser_info();
        if (info == null) {
            return "";
        }
        return info.getUserId();
    }

    /**
     * Records the focused descendant each time focus moves within this view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        lastFocus = child.findFocus();
    }

    /**
     * Sends focus back to the remembered descendant when it is still visible, and otherwise falls
     * back to the normal search.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (lastFocus != null && lastFocus.getVisibility() == View.VISIBLE) {
            return lastFocus.requestFocus();
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Handles both timers. The hide timer folds the panel back to the bar when opened by touch or
     * down key outside menu mode, and otherwise hides everything. The pause timer waits out
     * long-press seeking and then resumes and hides.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_TYPE_HIDE_PLAY_CONTROL) {
            if (pendingHide && !focusMode) {
                // While playing, the panel fades out and the animator's end handler hides the
                // overlay. When not playing, the panel slides away and the bar returns with focus.
                if (videoLayer.getVideoStateInquirer().isPlaying()) {
                    getSlideHideShowProgressAnimator().start();
                } else {
                    UIUtils.setViewVisibility(slideLayout, View.VISIBLE);
                    animateVideoSlide(false, 300);
                    animateLayout(true, 150, 400, true);
                    controlLayout.requestFocus();
                }
                handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
                pendingHide = false;
            } else {
                ignoreNextHide = false;
                hideControls();
            }
        } else if (msg.what == MSG_TYPE_PAUSE) {
            // A long-press seek is still active, so the check runs again 2000 ms later instead of
            // resuming.
            if (progressHelper != null && progressHelper.isLongPressSeekingActive()) {
                handler.removeMessages(MSG_TYPE_PAUSE);
                handler.sendEmptyMessageDelayed(MSG_TYPE_PAUSE, 2000);
            } else {
                if (progressHelper != null) {
                    progressHelper.stopSeeking();
                }
                // Re-armed so the next seek start does not flash the pause icon and mask.
                skipNextHide = true;
                if (getSimpleMediaView().getVideoContext().isPaused()) {
                    videoLayer.notifyEvent(new CommonLayerEvent(10054));
                    videoLayer.execCommand(new BaseLayerCommand(207));
                }
                hideControls();
                hideSeekMask();
            }
        }
    }


    /**
     * Opens the slide panel over the bar. For the report source, a menu mark wins, then touch,
     * else "click_menu", and long videos report touch as "click_down". An empty recommend list is
     * requested with command 1003. Touch sets pendingHide. The tab goes back to 0 for a new
     * stream, and focus is refreshed after 60 ms.
     */
    public void showPopover(boolean fromTouch) {
        String fromType;
        if (showFromMenu) {
            showFromMenu = false;
            fromType = "click_down";
        } else if (fromTouch) {
            fromType = "pause_popover_click_down";
        } else {
            fromType = "click_menu";
        }
        AppLogCompat.onEventV3("show_fullscreen_bottom_popover", "from", streamBean.businessModel.videoType == 2 && "pause_popover_click_down".equals(fromType) ? "click_down" : fromType, "video_type", streamBean.businessModel.videoType == 2 ? "long_video" : "video");
        if (videoListAdapter.getItems() == null || videoListAdapter.getItems().size() == 0) {
            videoLayer.execCommand(new UiLayerCommand(1003));
        }
        if (fromTouch) {
            pendingHide = true;
        }
        if (controlLayout.getVisibility() == View.VISIBLE) {
            animateLayout(false, 150, 300, true);
        }
        animateVideoSlide(true, 400);
        // On short videos, opening with the first tab selected counts as reaching the top.
        if (tabAdapter.getSelectedIndex() == 0 && 1 == streamBean.businessModel.videoType) {
            tabReachedTop = true;
        }
        // The current short video is placed at the head of the list, then the list's focus and
        // scroll are moved to its index.
        if (hasRecommendTab) {
            insertForceStream(streamBean);
            int position = indexOfStream(videoListAdapter.getItems());
            if (position >= 0) {
                recommendRecycler.setCurrentFocusPosition(position);
                if (recommendRecycler.getVisibility() == VISIBLE) {
                    recommendRecycler.scrollToPosition(position);
                }
            }
        }
        if (hasAuthorTab) {  //更新作者视频列表
                String oldAuthorId = authorVideoAdapter.getSource();
                // The author list is reloaded when it is empty or belongs to a different author.
                // For the "pgc" category, command 1003 is sent to the layer instead of fetching.
                if (authorVideoAdapter.getItems().isEmpty() || !TextUtils.isEmpty(getAuthorId()) && !getAuthorId().equals(oldAuthorId)) {
                    if (!"pgc".equals(streamBean.businessModel.category_name)) {
                        hasMoreAuthor = false;
                        authorVideoAdapter.clearItems();
                        loadAuthorVideos(getAuthorId(), 0, 0);
                    } else {
                        videoLayer.execCommand(new UiLayerCommand(1003));
                    }
                } else {
                    int position = indexOfStream(authorVideoAdapter.getItems());
                    position += 1;
                    if (position >= 0) {
                        authorRecycler.setCurrentFocusPosition(position);
                        if (authorRecycler.getVisibility() == VISIBLE) {
                            authorRecycler.scrollToPosition(position);
                        }
                    }
                }
            authorVideoAdapter.setSource(getAuthorId());
            }
        tabAdapter.setViews(tabViews);
        // A new stream starts the tab selection at the first tab. The same stream keeps the
        // previous selection.
        if (lastStream == null || streamBean != lastStream) {
            tabAdapter.setSelectedIndex(0);
        }
        tabAdapter.updateSelection(tabAdapter.getSelectedIndex(), streamBean.businessModel.videoType);
        // Delayed 60 ms so the panel's lists exist before focus is moved into them.
        tabsRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgressTick();
            }
        }, 60);
    }

    /**
     * 刷新各tab的状态，并把焦点移到当前可见的tab内容上
     */
    private void updateProgressTick() {
        if (hasClarityTab) {
            clarityHelper.updateResolutions(videoLayer.getVideoStateInquirer());
        }
        if (hasSpeedTab) {
            PlaybackParams params = videoLayer.getVideoStateInquirer().getPlaybackParams();
            if (params != null) {
                speedHelper.setSpeed(params.getSpeed());

            }

        }

        if (hasMoreTab) {
            // Fill-screen is read back from the play settings, where texture layout 1 means fill.
            moreAdapter.setFillScreen(videoLayer.getPlayEntity().getPlaySettings().getTextureLayout() == 1);
            moreAdapter.refreshScaleItems();
            if (isSkipEnabled()) {
                // The skip option is shown only when auto-skip is enabled on the bean and both the
                // opening and the ending positions are positive. Missing bundle values read as -1,
                // which hides it.
                if (!streamBean.businessModel.isAutoSkipEnable || getSkipOpeningPos() <= 0 || getSkipEndingPos() <= 0) {
                    hideSkipButton();
                } else {
                    showSkipButton();
                }
            }
        }
        if (hasRecommendTab && recommendRecycler.getVisibility() == VISIBLE) {
            List<StreamBean> videos = videoListAdapter.getItems();
            if (videos != null && videos.size() > 0) {
                int position = recommendFocusPos;
                // For a new stream the focus index is taken from the list and the stream is
                // remembered. For the same stream, the position saved by requestShow is reused.
                if (lastStream == null || lastStream != streamBean) {
                    position = indexOfStream(videos);
                    lastStream = streamBean;
                }
                if (position >= 0) {
                    final int finalPosition = position;
                    // Posted so the item view exists. If the item is off-screen or hidden, focus
                    // falls back to the tab column.
                    recommendRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            View focusView = recommendRecycler.getLayoutManager().findViewByPosition(finalPosition);
                            if (focusView != null && focusView.getVisibility() == VISIBLE) {
                                focusView.requestFocus();
                            } else {
                                tabsRecycler.requestFocus();
                            }
                        }
                    });
                } else {
                    tabsRecycler.requestFocus();
                }
            } else {
                //none item had found,  focus on  left tab
                tabsRecycler.requestFocus();
            }
        }

        if (hasMoreTab && moreRecycler.getVisibility() == VISIBLE) {
            moreRecycler.post(new Runnable() {
                @Override
                public void run() {
                    moreRecycler.requestFocus();
                }
            });
        }

        if (hasClarityTab && clarityRecycler.getVisibility() == VISIBLE) {
            clarityRecycler.post(new Runnable() {
                @Override
                public void run() {
                    View view = null;
                    if (clarityRecycler.getLayoutManager() != null) {
                        view = clarityRecycler.getLayoutManager().findViewByPosition(clarityHelper.getCurrentIndex());
                    }
                    if (view != null) {
                        view.requestFocus();
                    } else {
                        clarityRecycler.requestFocus();
                    }
                }
            });
        }


        // The author list focuses item 0 for a new stream, or the position saved by requestShow
        // for the same stream.
        if (hasAuthorTab && authorRecycler.getVisibility() == VISIBLE) {
            authorVideoAdapter.getItems();
            int position = 0;
            if (lastAuthorStream != null && lastAuthorStream == streamBean) {
                position = authorFocusPos;
            } else {
                lastAuthorStream = streamBean;
            }
            final int finalPosition = position;
            authorRecycler.post(new Runnable() {
                @Override
                public void run() {
                    View view = authorRecycler.getLayoutManager().findViewByPosition(finalPosition);
                    if (view != null && view.getVisibility() == VISIBLE) {
                        view.requestFocus();
                    } else {
                        tabsRecycler.requestFocus();
                    }
                }
            });

        }
        if (hasSpeedTab && speedRecycler.getVisibility() == VISIBLE) {
            speedRecycler.post(new Runnable() {
                @Override
                public void run() {
                    // Falls back to item 1 when no helper exists. Otherwise the helper's current
                    // speed index is used.
                    int position = 1;
                    if (speedHelper != null) {
                        position = speedHelper.getSpeedIndex();
                    }
                    View view = null;
                    if (speedRecycler.getLayoutManager() != null) {
                        view = speedRecycler.getLayoutManager().findViewByPosition(position);
                    }
                    if (view != null) {
                        view.requestFocus();
                    } else {
                        speedRecycler.requestFocus();
                    }
                }
            });
        }
    }


    /**
     * Opening mark from the play bundle, or -1 when absent.
     */
    private long getSkipOpeningPos() {

        return videoLayer.getPlayEntity().getBundle().getLong("opening", -1);
    }

    /**
     * Ending mark from the play bundle, or -1 when absent.
     */
    private long getSkipEndingPos() {
        return videoLayer.getPlayEntity().getBundle().getLong("ending", -1);

    }

    /**
     * Finds the current stream in a list. Long videos match by video id only. Other types try
     * indexOf (equals) first and then fall back to matching the video id. It returns -1 when
     * nothing matches or the short-video list is null or empty.
     */
    private int indexOfStream(List<StreamBean> streams) {
        if (2 == streamBean.businessModel.videoType) {
            for (int i = 0; i < streams.size(); i++) {
                if (streams.get(i).getVideo_id().equals(streamBean.getVideo_id())) {
                    return i;
                }
            }
        } else {
            if (streams != null && streams.size() > 0) {
                int position = streams.indexOf(streamBean);
                if (position == -1) {
                    for (int i = 0; i < streams.size(); i++) {
                        if (streams.get(i).getVideo_id().equals(streamBean.getVideo_id())) {
                            return i;
                        }
                    }
                }
                return position;
            }
        }
        return -1;
    }

    /** Whether the controls are expanded, their slide list out. */
    public boolean isExpanded() {
        return slideLayout != null && slideLayout.getVisibility() == VISIBLE;
    }

    public boolean isFeedbackShowing() {
        if (feedbackView == null) {
            return false;
        }
        return feedbackView.getVisibility() == VISIBLE ? true : false;
    }

    /**
     * Central key routing. Keys with the progress bar focused handle pause and the end of a seek.
     * Back or Escape folds or hides. Every other key re-arms auto-hide. DOWN or MENU opens the
     * panel, and UP at the panel's top returns to the bar. Anything not consumed goes to the
     * normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (progressBar.hasFocus() && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Releasing Enter while playing and with no seek pending pauses, shows the play icon
            // and cancels both timers, so the bar stays open while paused.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                // 播放中松开确认键时暂停
                if (videoLayer.getVideoStateInquirer().isPlaying() && !keyHidePending) {
                    getSimpleMediaView().getVideoContext().pause();
                    showPlayIcon();
                    handler.removeMessages(MSG_TYPE_PAUSE);
                    handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
                    return true;
                }
            } else {
                // Enter presses are consumed so that only the release acts. Any other key clears
                // the seek mask and cancels the pending resume.
                hideSeekMask();
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                skipNextHide = true;
                handler.removeMessages(MSG_TYPE_PAUSE);
                // The first key after a seek resumes a paused player, shows the pause icon and
                // arms a 6 s timer. ignoreNextHide swallows the next hideControls call.
                if (keyHidePending) {
                    if (videoLayer.getVideoStateInquirer().isPaused()) {
                        ignoreNextHide = true;
                        getSimpleMediaView().getVideoContext().play();
                    }
                    showPauseIcon();
                    keyHidePending = false;
                    handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
                    handler.sendEmptyMessageDelayed(MSG_TYPE_HIDE_PLAY_CONTROL, 6000);
                }
            }
        }
        // Back and Escape act on release. Feedback closes first, then an open or sliding panel,
        // and otherwise the overlay resumes if paused and hides.
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
            if (isFeedbackShowing()) {
                hideFeedback();
                return true;
            }
            if (slideLayout.getVisibility() == VISIBLE || slideAnimator != null && slideAnimator.isRunning()) {

                if (controlLayout.getVisibility() != VISIBLE) {
                    handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
                    // When the panel was opened by touch or down key, Back folds it to the bar: it
                    // fades out while playing, or slides away while not playing and refocuses the
                    // bar.
                    if (pendingHide) {
                        if (videoLayer.getVideoStateInquirer().isPlaying()) {
                            getSlideHideShowProgressAnimator().start();
                        } else {
                            if (slideLayout.getVisibility() == VISIBLE) {
                                animateVideoSlide(false, 300);
                            } else if (slideAnimator != null && slideAnimator.isRunning()) {
                                slideAnimator.cancel();
                                UIUtils.setViewVisibility(slideLayout, View.GONE);
                            }
                            animateLayout(true, 150, 400, true);
                            controlLayout.requestFocus();
                        }
                        pendingHide = false;
                        return true;
                    } else {
                        hideControls();
                        if (videoLayer.getVideoStateInquirer().isPaused()) {
                            videoLayer.notifyEvent(new CommonLayerEvent(10023));
                        }

                        return true;
                    }
                }
            }
            if (getSimpleMediaView().getVideoContext().isPaused()) {
                videoLayer.notifyEvent(new CommonLayerEvent(10054));
                videoLayer.execCommand(new BaseLayerCommand(207));
            }
            hideControls();
            return true;
        }

        // Any other key restarts auto-hide, but only while not paused: 10 s with the panel open
        // and no feedback, or 6 s when only the bar shows and the play button is gone. For
        // example, a key press while paused leaves no timer queued.
        handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
        if (!videoLayer.getVideoStateInquirer().isPaused()) {
            if (slideLayout.getVisibility() == View.VISIBLE && !isFeedbackShowing()) {
                handler.sendEmptyMessageDelayed(MSG_TYPE_HIDE_PLAY_CONTROL, 10000);
            } else if (controlLayout.getVisibility() == View.VISIBLE && playButton.getVisibility() == View.GONE) {
                handler.sendEmptyMessageDelayed(MSG_TYPE_HIDE_PLAY_CONTROL, 6000);
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN
            && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
            || event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            // The panel opens on DOWN from the function buttons, or on MENU from the progress bar,
            // and only while the panel is closed.
            if ((controlLayout.hasFocus() && functionBtnLayout.hasFocus() && slideLayout.getVisibility() != VISIBLE)
                || (controlLayout.hasFocus() && progressBar.hasFocus() && slideLayout.getVisibility() != VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {

                if (tabNames.isEmpty() && tabsRecycler.getChildCount() == 0) {
                    return true;
                }
                // Ads never open the panel, and the key is still consumed.
                if (streamBean.clientAdType != 0) {
                    return true;
                }
                // A pending resume means a seek has just ended. It is cancelled, seeking stops and
                // playback resumes before the panel opens.
                if (handler.hasMessages(MSG_TYPE_PAUSE)) {
                    handler.removeMessages(MSG_TYPE_PAUSE);
                    if (progressHelper != null) {
                        progressHelper.stopSeeking();
                    }
                    videoLayer.execCommand(new BaseLayerCommand(207));
                }
                showPopover(true);
                handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
                handler.sendEmptyMessageDelayed(MSG_TYPE_HIDE_PLAY_CONTROL, 10000);
                ActionHelper.reportStreamEvent(streamBean, "pause_popover_show", "enter_type", "pause_down");
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // UP from the progress bar is consumed because nothing above it takes focus.
            if (progressBar.hasFocus()) {
                return true;
            }
            // UP at the top edge of the panel content, outside the tab column and with the bar
            // hidden, brings the bar back, but only when both album_id and episode_id are 0.
            if (slideLayout.getVisibility() == View.VISIBLE && !tabsRecycler.hasFocus() && controlLayout.getVisibility() != View.VISIBLE
                    && KeyUtils2.isFocusAtBorder(slideLayout, View.FOCUS_UP)
                    && streamBean.businessModel.album_id == 0 && streamBean.businessModel.episode_id == 0) {
                pendingFocusAfterAnim = true;
                if (slideAnimator != null && slideAnimator.isRunning()) {
                    skipNextAnimEnd = true;
                    slideAnimator.cancel();
                    UIUtils.setViewVisibility(slideLayout, View.GONE);
                }
                animateLayout(true, 150, 400, true);
                if (focusMode) {
                    showPauseIcon();
                    handler.removeMessages(MSG_TYPE_HIDE_PLAY_CONTROL);
                    handler.sendEmptyMessageDelayed(MSG_TYPE_HIDE_PLAY_CONTROL, 6000);
                }
                if (ddcButton.getVisibility() == View.VISIBLE) {
                    ActionHelper.reportStreamEvent(streamBean, "homo_lvideo_button_show","button_type","pause_popover");
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Focus does not leave onto a view that is missing or not visible. In that case the current
     * view keeps focus.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View view = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (view != null && view.getVisibility() == VISIBLE) {
            return view;
        } else {
            return focused;
        }
    }


    /**
     * Adds the search ids that are present. A search id also changes enter_from to "click_search".
     */
    private void appendSearchParams(JSONObject params) {
        try {
            if (!TextUtils.isEmpty(streamBean.businessModel.searchId)) {
                params.put("search_id", streamBean.businessModel.searchId);
                params.put("enter_from", "click_search");
            }
            if (!TextUtils.isEmpty(streamBean.businessModel.requestId)) {
                params.put("request_id", streamBean.businessModel.requestId);
            }
            if (!TextUtils.isEmpty(streamBean.businessModel.searchResultId)) {
                params.put("search_result_id", streamBean.businessModel.searchResultId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zero durations are ignored, and updates are skipped while the bar is hidden unless a fold
     * back to the bar is pending. The progress is a percent: for example, 30000 of 120000 ms gives
     * 25.0, and the text is formatted from 30 seconds.
     */
    private void updateProgress(int currentPosition, int duration) {
        if (duration == 0) {
            return;
        }
        if (controlLayout.getVisibility() != VISIBLE && !pendingHide) {
            return;
        }
        this.currentPosition = currentPosition;
        progressBar.setProgress(currentPosition * 100f / duration);
        progressBar.setProgressText(TimeFormatter.formatDuration(currentPosition / 1000));
        playedTimeText.setText(TimeFormatter.formatDuration(currentPosition / 1000));
    }

    /**
     * Connects the seek helper to the progress bar's left and right keys and wires the button
     * clicks. KeyRepeatHandler intercepts only DPAD_LEFT and DPAD_RIGHT and reports down,
     * long-press and up to the listener below.
     */
    private void initListeners() {
        keyEventChecker = new KeyRepeatHandler(progressBar);
        keyEventChecker.setInterceptedKeys(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Built once here from the media view's video context, so the layer must already be inside
        // a SimpleMediaView at construction.
        progressHelper = new VideoProgressHelper(getSimpleMediaView().getVideoContext());
        progressHelper.setSeekCallback(new ProgressCallback() {
            @Override
            public int getCurrentPosition() {
                return currentPosition;
            }

            @Override
            public void onProgressChanged(int newPosition, int totalDuration) {
                updateProgress(newPosition, totalDuration);
            }


            // A new seek cancels any pending resume and marks the seek as pending. The pause icon
            // and seek mask appear unless skipNextHide is set, in which case it is only consumed.
            @Override
            public void onSeekStart() {
                handler.removeMessages(MSG_TYPE_PAUSE);
                keyHidePending = true;
                if (skipNextHide) {
                    skipNextHide = false;
                    return;
                }
                showPauseIcon();
                showSeekMask();
            }

            @Override
            public void onLongSeekStart() {
                // Long seeks always show the mask and clear skipNextHide.
                skipNextHide = false;
                keyHidePending = true;
                showSeekMask();

            }

            @Override
            public void onSeekEnd() {
                // The resume-and-hide timer starts 2000 ms after a seek ends, and any new seek
                // cancels it.
                handler.removeMessages(MSG_TYPE_PAUSE);
                handler.sendEmptyMessageDelayed(MSG_TYPE_PAUSE, 2000);
            }
        });

        keyEventChecker.setListener(new KeyActionListener() {
            @Override
            public void onKeyDown(int keyCode) {
                // Key input only moves the seek while the overlay is visible.
                if (progressHelper != null && getVisibility() == VISIBLE) {
                    progressHelper.onKeyDown(keyCode);
                }
                // Center resumes a paused player and hides the overlay.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (getSimpleMediaView().getVideoContext().isPaused()) {
                        videoLayer.notifyEvent(new CommonLayerEvent(10054));
                        videoLayer.execCommand(new BaseLayerCommand(207));
                    }
                    hideControls();
                }
            }

            @Override
            public void onKeyLongPress(int keyCode) {
                if (progressHelper != null && getVisibility() == VISIBLE) {
                    progressHelper.startLongSeek(keyCode);
                }
            }

            @Override
            public void onKeyUp(int keyCode) {
                if (progressHelper != null && getVisibility() == VISIBLE) {
                    progressHelper.onKeyUp(keyCode);
                }
            }
        });

        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });

        diggButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDiggClick();
            }
        });
        collectionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectionClick();
            }
        });
        ddcButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the full-version page is shown, a playing video is paused with command
                // 208. On dismiss, when canResume is false and the video is not playing, it
                // resumes with command 207.
                openDdcPage("uisdk_to_long_control", new ActionTarget() {
                    @Override
                    public void onDismiss(boolean canResume) {
                        Logger.d("IUisdkService", "PlayController:mBtnDDC:onDismiss:canJumpNow:" + canResume);
                        if (!canResume && videoLayer != null && videoLayer.getVideoStateInquirer() != null) {
                            if (!videoLayer.getVideoStateInquirer().isPlaying()) {
                                Logger.d("IUisdkService", "PlayController:mBtnDDC:onDismiss:VIDEO_HOST_CMD_PLAY");
                                videoLayer.execCommand(new BaseLayerCommand(207));
                            }
                        }
                    }

                    @Override
                    public void onShow() {
                        Logger.d("IUisdkService", "PlayController:mBtnDDC:onShow");
                        if (videoLayer != null && videoLayer.getVideoStateInquirer() != null) {
                            if (videoLayer.getVideoStateInquirer().isPlaying()) {
                                Logger.d("IUisdkService", "PlayController:mBtnDDC:onShow:VIDEO_HOST_CMD_PAUSE");
                                videoLayer.execCommand(new BaseLayerCommand(208));
                            }
                        }
                    }

                });
            }
        });

        arrowHintText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopover(true);
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLayer.execCommand(new BaseLayerCommand(207));
                hideControls();
            }
        });

        if (authorEnabled) {
            authorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation is skipped without user info, or when the author-page condition
                    // is satisfied. The enter_pgc event is logged before log_pb is added, so only
                    // the page-open params carry it. The bundle is marked needPlay true before
                    // leaving.
                    UserInfoBean user_info = streamBean.getUser_info();
                    if (user_info != null) {
                        if (authorPageListener != null && authorPageListener.isSatisfied()) {
                            return;
                        }
                        JSONObject params = JsonUtil.buildJsonObject("impr_id", streamBean.getLog_pb().getImpr_id(), "group_id",
                        String.valueOf(streamBean.getGroup_id()), "group_source", String.valueOf(streamBean.getGroup_source()), "author_id", user_info.getUserId(),
                        "is_following", streamBean.getLog_pb().getIs_following(), "enter_from", streamBean.getLog_pb().getEnter_from(), "impr_type", streamBean.getLog_pb().getImpr_type()
                        , "position", "detail", "tab_name", "video",
                        "is_fullscreen", "1","is_follow_blank","0",
                        "category_name", streamBean.getLog_pb().getCategory_name());

                        AppLogCompat.onEventV3("enter_pgc", params);
                        LogPbBean logPbBean = streamBean.getLog_pb();
                        if (logPbBean != null) {
                            JsonUtil.put(params, "log_pb", logPbBean.toJsonObject());
                        }
                        if (videoLayer.getPlayEntity() != null && videoLayer.getPlayEntity().getBundle() != null) {
                            videoLayer.getPlayEntity().getBundle().putBoolean("needPlay", true);
                        }
                        ActionHelper.openAuthorPageForUser(getContext(), user_info, params);
                    }
                }
            });
        }
    }

    /**
     * Opens the full-version page at the current playback position, which is 0 when no state is
     * available. The bundle is marked needPlay true first, and the overlay hides right after the
     * call.
     */
    private void openDdcPage(String position, ActionTarget target) {
        if (streamBean == null || streamBean.getHomo_lvideo_info() == null) {
            return;
        }
        long position2 = 0;
        if (videoLayer != null) {
            VideoStateInquirer inquirer = videoLayer.getVideoStateInquirer();
            if (inquirer != null) {
                position2 = inquirer.getCurrentPosition();
            }
        }
        if (videoLayer.getPlayEntity() != null && videoLayer.getPlayEntity().getBundle() != null) {
            videoLayer.getPlayEntity().getBundle().putBoolean("needPlay", true);
        }
        ActionHelper.openFullVersion(getContext(),
                streamBean,
                streamBean.businessModel.category_name,
                position2,
                1,
                "pause_popover", position,
                target);
        hideControls();
    }

    /**
     * Toggles follow through ActionHelper with search and log_pb fields added. A toast names the
     * author on success, and is skipped if the name is empty.
     */
    private void onFollowClick() {
        UserInfoBean user = streamBean.getUser_info();
        if (user == null) {
            return;
        }
        JSONObject params = JsonUtil.buildJsonObject("position", "detail", "follow_type", "pause_popover", "is_fullscreen", "1","category_name",AuthorAvatarHelper.isPersonalStream(streamBean)?"mine":"video","enter_from", "click_category", "author_id", user.getUserId());
        appendSearchParams(params);
        LogPbBean logPbBean = streamBean.getLog_pb();
        if (logPbBean != null) {
            JsonUtil.put(params, "log_pb", logPbBean.toJsonObject());
        }
        ActionHelper.toggleFollow(user, followButton, params,true, true, true,new ActionCallback(){

            @Override
            public void onSuccess() {
                if(streamBean != null && streamBean.getUser_info() != null){
                    if (!TextUtils.isEmpty(streamBean.getUser_info().getName())) {
                        ToastUtils2.show(getContext(),"你已关注 "+streamBean.getUser_info().getName());
                    }
                }
            }
        });

    }

    /**
     * The two trailing flags are both false for categories starting with "xg_tv_" and true
     * otherwise. The profile tab is added only for streams from a profile.
     */
    private void onDiggClick() {
        JSONObject params = JsonUtil.buildJsonObject("position", "detail", "is_fullscreen", "1", "button_type",
                "pause_popover", "is_fullscreen", "1", "tab_name", AuthorAvatarHelper.isPersonalStream(streamBean) ? "mine" : "video");
        if (AuthorAvatarHelper.isFromProfile(streamBean)) {
            JsonUtil.appendJsonObject(params, "profile_tab", getAuthorProfile());
        }
        if (streamBean != null && streamBean.getLog_pb() != null) {
            JsonUtil.put(params, "log_pb", streamBean.getLog_pb().toJsonObject());
        }
        boolean isXgTv = isXgTvCategory();
        ActionHelper.toggleDigg(streamBean, diggButton, null, params, !isXgTv, !isXgTv);
    }

    /**
     * The lottie animation plays only when turning collection on, and then the favourite is
     * toggled.
     */
    private void onCollectionClick() {
        if(!collectionButton.isActivated()){
            collectionButton.playAnimation();
        }
        ActionHelper.toggleFavorite(streamBean, collectionButton,true,"video","pause_popover");
    }

    /**
     * Returns "all" unless the play bundle holds a "profile_tab" value.
     */
    private String getAuthorProfile() {
        String authorProfile = "all";
        if (videoLayer != null
                && videoLayer.getPlayEntity() != null
                && videoLayer.getPlayEntity().getBundle() != null) {
            authorProfile = videoLayer.getPlayEntity().getBundle().getString("profile_tab", "all");
        }
        return authorProfile;
    }


    private boolean isXgTvCategory() {
        if (!TextUtils.isEmpty(streamBean.businessModel.category_name) && streamBean.businessModel.category_name.startsWith("xg_tv_")) {
            return true;
        }
        return false;
    }




    /**
     * Built once and reused. Over 300 ms the panel fades from 1 to 0 and drops by scaleByTwo(250).
     * At the end the panel is hidden, its translation and alpha are reset for the next show, the
     * overlay hides, and two events are sent.
     */
    public Animator getSlideHideShowProgressAnimator() {
        if (slideHideShowAnimator == null) {
            slideHideShowAnimator = new AnimatorSet();
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(slideLayout, "alpha", new float[]{1.0f, 0.0f});
            ObjectAnimator translationY = ObjectAnimator.ofFloat(slideLayout, "translationY", new float[]{0.0f, ScreenUtils.scaleByTwo(250)});
            slideHideShowAnimator.setDuration(300L);
            slideHideShowAnimator.playTogether(new Animator[]{fadeOut, translationY});
            slideHideShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    UIUtils.setViewVisibility(slideLayout, GONE);
                    slideLayout.setTranslationY(0);
                    slideLayout.setAlpha(1);
                    hideControls();
                    videoLayer.notifyEvent(new CommonLayerEvent(10029));
                    videoLayer.notifyEvent(new CommonLayerEvent(10031));
                }

            });
        }
        return slideHideShowAnimator;

    }

    /**
     * Handles a list item click. The item view's tag must be an Integer item type, and the overlay
     * hides first. Types 102 and 103 only log the episode and mark it selected. Type 1 sends
     * command 1005 (author list) or 1006 (recommend list) with the position, then command 1001
     * with the bean.
     */
    private void onItemClick(View view, int position, VideoListAdapter adapter) {
        if (!(view.getTag() instanceof Integer)) {
            return;
        }
        hideControls();
        int itemType = (Integer) view.getTag();
        if (itemType != 1) {
            if (itemType == 102 || itemType == 103) {
                Episode episode = new Episode();
                StreamBean bean = adapter.getBean(position);
                if (bean != null) {
                    AppLogCompat.onEventV3("click_bottom_popover_xuanji",
                            "episode_id", bean.businessModel.episode_id + "",
                            "album_id", bean.businessModel.album_id + "",
                            "group_source", bean.getGroup_source() + "");
                    episode.setEpisode_id(bean.businessModel.episode_id);
                    episode.setAlbum_id(bean.businessModel.album_id);
                    episode.setGroup_source(bean.getGroup_source());
                    adapter.setSelectedVideoId(bean.getVideo_id());
                }
            }
        } else {
            StreamBean bean = adapter.getBean(position);
            if (bean != null) {
                if (adapter == authorVideoAdapter) {
                    AppLogCompat.onEventV3("click_author_more_video", "group_id", bean.getGroup_id() + "",
                            "group_source", bean.getGroup_source() + "");
                    videoLayer.execCommand(new UiLayerCommand(1005, position));
                } else if (adapter == videoListAdapter) {
                    AppLogCompat.onEventV3("click_play_from_more_video", "group_id", bean.getGroup_id() + "",
                            "group_source", bean.getGroup_source() + "",
                            "category_name", bean.businessModel.category_name);
                    videoLayer.execCommand(new UiLayerCommand(1006, position));
                }
                adapter.setSelectedVideoId(bean.getVideo_id());
                videoLayer.execCommand(new UiLayerCommand(1001, bean));
            }
        }
    }

    public List<StreamBean> getVideoList() {
        if (videoListAdapter != null) {
            return videoListAdapter.getItems();
        }
        return null;
    }

    public List<StreamBean> getAuthorVideoList() {
        if (authorVideoAdapter != null) {
            return authorVideoAdapter.getItems();
        }
        return null;
    }

    /**
     * For short videos, keeps the current stream at the head of the recommend list, tagged
     * "force". If the bean is already in the list, nothing changes. Otherwise a duplicate with the
     * same video id is removed, any earlier forced head is dropped, and the stream is inserted.
     * For example, [A, B, C] with current X sharing B's id becomes [X, A, C].
     */
    private void insertForceStream(StreamBean force) {
        if (force == null) {
            return;
        }
        if (streamBean.businessModel.videoType == 2) {
            return;
        }
        List<StreamBean> videos = videoListAdapter.getItems();
        if (videos == null) {
            return;
        }
        int position = videos.indexOf(force);
        if (position != -1) {
            return;
        }
        position = PlayerHelper.indexOfVideo(force.getVideo_id(), videos);
        if (position >= 0 && position < videos.size()) {
            videos.remove(position);
        }
        if (videos.size() > 0) {
            String tag = videos.get(0).getTag();
            if ("force".equals(tag)) {
                videos.remove(0);
            }
        }
        force.businessModel.tag = "force";
        videos.add(0, force);
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Applies a list page. loadType 0 or 8 replaces the list but keeps a forced head item, 1
     * appends, and other values change nothing. A null or empty page clears the list for any
     * loadType.
     */
    public void setVideoList(List<StreamBean> videoList, int loadType, boolean hasMore, String authorId) {
        this.hasMoreVideos = hasMore;
        authorSource = authorId;
        if (videoListAdapter != null) {
            if (videoList != null && videoList.size() > 0) {
                if (loadType == 0 || loadType == 8) {
                    if (videoListAdapter.getItems() != null && videoListAdapter.getItems().size() > 0) {
                        StreamBean force = videoListAdapter.getItems().get(0);
                        if (force != null && "force".equals(force.getTag())) {
                            videoList.add(0, force);
                        }
                    }
                    videoListAdapter.setItems(videoList);
                    // When the first item's popBoardViewType is 103, the recommend list is
                    // re-tagged.
                    if (videoList.get(0).businessModel.popBoardViewType == 103) {
                        recommendRecycler.setTag("varity");
                    }
                } else if (loadType == 1) {
                    videoListAdapter.appendItems(videoList);
                }
            } else {
                videoListAdapter.clearItems();
            }
        }

    }


    /**
     * Hides the panel, dims the bar's parts to half alpha and shows the seek mask. The progress
     * bar is raised in a post so it is drawn above the mask.
     */
    public void showSeekMask() {
        UIUtils.setViewVisibility(slideLayout, GONE);
        topMsgLayout.setAlpha(0.5f);
        playButton.setAlpha(0.5f);
        titleText.setAlpha(0.5f);
        functionBtnLayout.setAlpha(0.5f);
        arrowHintText.setAlpha(0.5f);
        UIUtils.setViewVisibility(seekMask, VISIBLE);
        seekMask.post(new Runnable() {
            @Override
            public void run() {
                progressBar.bringToFront();
            }
        });
    }

    /**
     * Restores full alpha only when the mask is showing. INVISIBLE keeps the mask's layout space.
     */
    public void hideSeekMask() {
        if (seekMask.getVisibility() == VISIBLE) {
            topMsgLayout.setAlpha(1f);
            playButton.setAlpha(1f);
            titleText.setAlpha(1f);
            functionBtnLayout.setAlpha(1f);
            arrowHintText.setAlpha(1f);
            UIUtils.setViewVisibility(seekMask, INVISIBLE);
        }
    }

    public KeyRepeatHandler getKeyEventChecker() {
        return keyEventChecker;
    }

    public Boolean getHasMoreAuthorVideos() {
        return hasMoreAuthor;
    }

    public void showPauseIcon() {
        playIcon.setPlaceHolderImage(R.drawable.ic_pause);
    }

    public void showPlayIcon() {
        playIcon.setPlaceHolderImage(R.drawable.ic_play);
    }

    public void markFromMenu() {
        showFromMenu = true;
    }

    public void setLastTimeKeyCode(IVideoLayerEvent event) {
        lastKeyEvent = event;
    }

    /**
     * Only acts while the bar is visible: it resets the pause icon and refreshes the progress
     * after the next layout.
     */
    public void refreshProgressIfVisibleOnPause() {
        if (controlLayout != null && controlLayout.getVisibility() == VISIBLE) {
            resetPauseIcon();
            post(new Runnable() {
                @Override
                public void run() {
                    refreshProgressIfVisible();
                }
            });
        }
    }

    /**
     * Reads the live position and duration only while the helper allows auto-seek. For example,
     * 90000 of 360000 ms sets 25% and text from 90 seconds. The percent is skipped for a
     * non-positive duration, and the position is synced back to the helper.
     */
    public void refreshProgressIfVisible() {
        if (videoLayer != null && progressHelper != null && progressHelper.canAutoSeek()) {
            long curPosition = videoLayer.getVideoStateInquirer().getCurrentPosition();
            int duration = videoLayer.getVideoStateInquirer().getDuration();
            totalTimeText.setText(TimeFormatter.formatDuration(duration / 1000));
            if (duration > 0) {
                progressBar.setProgress(curPosition * 100f / duration);
            }
            playedTimeText.setText(TimeFormatter.formatDuration(curPosition / 1000));
            progressBar.setProgressText(TimeFormatter.formatDuration(curPosition / 1000));
            if (progressHelper != null) {
                progressHelper.reportProgress((int) curPosition, false);
            }
            currentPosition = (int) curPosition;
        }
    }

    private void resetPauseIcon() {
        playIcon.setPlaceHolderImage(R.drawable.ic_pause);
    }

    /**
     * Prefixes the title with the stream's top label and a space when one exists, and the
     * two-colour span covers the first two characters. Without a label the plain title is
     * returned.
     */
    public SpannableString buildTitle(StreamBean b) {
        String title = b.getTitle();
        SpannableString spannableString = new SpannableString(title);
        if (b.getTvExtra() == null || TextUtils.isEmpty(b.getTvExtra().getTvTopLabelName())) {
            return spannableString;
        }
        String prefix = b.getTvExtra().getTvTopLabelName() + " ";
        spannableString = new SpannableString(prefix + title);
        spannableString.setSpan(new TwoColorSpan(getResources().getColor(R.color.white_30), getResources().getColor(R.color.black_90)), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void reportPausePopover(String fromType) {
        AppLogCompat.onEventV3("show_fullscreen_pause_popover", "from", fromType, "video_type", streamBean.businessModel.videoType == 2 ? "long_video" : "video");
    }

    /**
     * Returns whether the tab selection reached the top since the last call, and clears that
     * state.
     */
    public boolean consumeTabTop() {
        boolean result = tabReachedTop;
        if (result) {
            tabReachedTop = false;
        }
        return result;
    }

    /**
     * Lets the tab column and each content list shake when focus hits an edge.
     */
    private void setShakeTabs(ArrayList<View> commonRecyclerViews) {
        this.tabsRecycler.setShakeWhenReachBorder(true);
        for (View sub : commonRecyclerViews) {
            if (sub instanceof CommonRecyclerView) {
                ((CommonRecyclerView) sub).setShakeWhenReachBorder(true);
            }
        }
    }

    /**
     * Focus order after returning to the control bar: digg if not digged, else follow when not
     * following and follow is enabled, else author. Without author display, digg always gets focus.
     */
    private void focusDefault() {
        if (streamBean == null) {
            functionBtnLayout.requestFocus();
        }
        if (authorEnabled) {
            if (streamBean.isUser_digg()) {
                if (!streamBean.getUser_info().isFollow() && followEnabled) {
                    followButton.requestFocus();
                } else {
                    authorButton.requestFocus();
                }
            } else {
                diggButton.requestFocus();
            }
        } else {
            diggButton.requestFocus();
        }
    }

    /**
     * Called by the more tab's skip item with the state the user asked for.
     */
    interface SkipStartEndListener {
        void onSkipChanged(boolean skip);
    }

    /**
     * Called by the more tab's fill-screen item with the state the user asked for.
     */
    interface FillScreenListener {
        void onFillScreenChanged(boolean fillScreen);
    }
}
