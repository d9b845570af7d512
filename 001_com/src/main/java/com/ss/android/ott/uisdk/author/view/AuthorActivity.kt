/*
 * Shows an author's page on a TV screen: a header with the author's avatar, name, description and
 * counts, above a four-column grid of the author's videos, where a chosen video plays in a
 * full-screen player. onCreate inflates the layout, wires the views, creates the presenter, reads
 * the intent and sets up the player, in that order, since parseIntent already calls the presenter.
 * Results come back through the AuthorDataView callbacks: onUserHomeLoaded binds the header and
 * asks for the first page, onVideoListLoaded fills or extends the list, and loadMore pages onward
 * with behotTime as the cursor. Grid clicks, D-pad keys and player commands all lead to
 * playVideoAt, which moves playingIndex over videoDataList. Leaving full screen releases the
 * player and gives focus back to the grid.
 */
package com.ss.android.ott.uisdk.author.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.common.utility.collection.WeakHandler
import com.ixigua.utility.JsonUtil
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.ottplayersdk.PlayerLifeCycleHandler
import com.ss.android.ott.ottplayersdk.network.NetworkUtilsCompat
import com.ss.android.ott.uisdk.author.adapter.AuthorVideoAdapter
import com.ss.android.ott.uisdk.author.data.AuthorDataPresenter
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.bean.UserInfoBean
import com.ss.android.ott.uisdk.helper.AuthorAvatarHelper
import com.ss.android.ott.uisdk.helper.CacheTimeUtils
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.helper.ToastUtils2
import com.ss.android.ott.uisdk.listener.Condition
import com.ss.android.ott.uisdk.longvideo.base.item.feed.FeedBlockHelper
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig
import com.ss.android.ott.uisdk.longvideo.utils.report.LongVideoStatsReporter
import com.ss.android.ott.uisdk.longvideo.utils.report.PlayerLayerEvent
import com.ss.android.ott.uisdk.resp.AuthorVideoListJson
import com.ss.android.ott.uisdk.resp.UserHomeResponse
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.LayerHelper
import com.ss.android.ott.uisdk.video.syncPlaybackSpeed
import com.ss.android.ott.uisdk.video.playVideo
import com.ss.android.ott.uisdk.video.event.GroupSwitchEvent
import com.ss.android.ott.uisdk.video.layer.PlayControlLayer
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdk.widget.EmptyView
import com.ss.android.ott.uisdk.widget.PlaceLayout
import com.ss.android.ott.uisdk.widget.TvKeyEventRelativeLayout
import com.ss.android.ott.uisdk.widget.adapter.AbsHeaderFooterAdapter
import com.ss.android.ott.uisdk.widget.recyclerview.CommonRecyclerView
import com.ss.android.ott.uisdk.widget.recyclerview.TvGridLayoutManager
import com.ss.android.ott.uisdkadapter.R
import com.ss.android.videoshop.api.IFullScreenChangeCallback
import com.ss.android.videoshop.api.IKeyEventCallback
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.command.IVideoLayerCommand
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.mediaview.SimpleMediaView

/**
 * 沉浸式的作者页（播放器全屏）
 *
 */
class AuthorActivity : AppCompatActivity(), AuthorDataView, WeakHandler.IHandler {

  /**
   * MSG_AUTO_HIDE_REASON is posted when auto-play runs past the last video; DELAY_AUTO_HIDE_REASON
   * is 3000 ms, after which handleMsg leaves full screen if nothing is playing.
   */
  companion object {
    private val mLayoutId = R.layout.layout_author_page
    private const val MSG_AUTO_HIDE_REASON = 0
    private const val DELAY_AUTO_HIDE_REASON = 3000L
  }

  private lateinit var rootView: TvKeyEventRelativeLayout
  private lateinit var topLayout: RelativeLayout
  private lateinit var authorImage: AsyncImageView
  private lateinit var authorName: TextView
  private lateinit var authorDesc: TextView
  private lateinit var statsText: TextView
  private lateinit var videosRecyclerView: CommonRecyclerView
  private lateinit var authorLayoutManager: TvGridLayoutManager
  private lateinit var authorVideoAdapter: AuthorVideoAdapter
  private lateinit var simpleMediaView: SimpleMediaView
  private lateinit var rvContainer: FrameLayout
  private lateinit var loadingView: PlaceLayout
  private lateinit var emptyView: EmptyView
  private lateinit var presenter: AuthorDataPresenter
  /**
   * Delivers messages to handleMsg; playVideoAt removes any pending auto-hide message whenever a
   * new video starts.
   */
  private val handler = WeakHandler(this)

  private val videoType = "video"
  /**
   * Passed as both enter and exit animation in onCreate and finish; 0 asks Android for no
   * transition animation.
   */
  private var transitionAnim = 0
  /**
   * Grid position last clicked; onExitFullScreen compares it with playingIndex to decide whether
   * the grid must scroll to the video that is really playing after up/down keys or auto-play moved
   * on.
   */
  private var clickedIndex = 0
  /**
   * Blocks loadMore while a request is in flight; set by showLoading and loadMore, cleared by
   * hideLoading and both video-list callbacks.
   */
  private var isLoading = true
  private var hasMore = true
  /**
   * Paging cursor: the behot_time of the last video received, sent with each load-more request;
   * the first page is asked for with 0.
   */
  private var behotTime = 0L
  private var authorId: String? = null
  private var userInfo: UserInfoBean? = null
  /**
   * Backs every index used by playingIndex, clickedIndex and the reporters; replaced only when a
   * first page (loadType 0) arrives.
   */
  private val videoDataList = ArrayList<StreamBean>()
  /**
   * -1 means nothing has played yet, so playNext would start at 0 and playPrevious shows the
   * no-more toast.
   */
  private var playingIndex: Int = -1
  /**
   * Set when the activity object is built; reportStayTime subtracts it from the time of
   * destruction.
   */
  private var startTime = System.currentTimeMillis()
  /**
   * categoryName, imprType and enterFrom come from intent extras, become empty strings when
   * missing, and are only sent with the stay_pgc event.
   */
  private var categoryName = ""
  private var imprType = ""
  private var enterFrom = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(transitionAnim, transitionAnim)
    val rootView = LayoutInflater.from(this).inflate(mLayoutId, null) as TvKeyEventRelativeLayout
    // The configured color is a string given to Color.parseColor, which throws on a string it
    // cannot parse; without one the drawable background is used.
    if (null == LongVideoConfig.backgroundColor) {
      rootView.setBackgroundResource(R.drawable.bg_author_page)
    } else {
      rootView.setBackgroundColor(
          Color.parseColor(LongVideoConfig.backgroundColor)
      )
    }
    setContentView(rootView)
    this.rootView = rootView
    initViews()
    presenter = AuthorDataPresenter(this)
    lifecycle.addObserver(presenter)
    parseIntent()
    initPlayer()
  }

  /**
   * Only MSG_AUTO_HIDE_REASON is handled; a null message or any other code does nothing.
   */
  override fun handleMsg(msg: Message?) {
    msg?.apply {
      when (what) {
        MSG_AUTO_HIDE_REASON -> {
          // If playback resumed during the delay, the player stays in full screen.
          if (!simpleMediaView.isPlaying) {
            // 暂停状态退出全屏
            if (simpleMediaView.isFullScreen == true) {
              simpleMediaView.exitFullScreen()
            }
          }
        }
      }
    }
  }

  private fun initViews() {
    topLayout = findViewById(R.id.top_info_layout)
    authorImage = findViewById(R.id.aiv_author)
    authorName = findViewById(R.id.tv_author)
    authorName.paint.isFakeBoldText = true
    authorDesc = findViewById(R.id.tv_author_desc)
    statsText = findViewById(R.id.tv_nums)
    videosRecyclerView = findViewById(R.id.rv_videos)
    loadingView = findViewById(R.id.loading_progress)
    rvContainer = findViewById(R.id.fl_rv_container)
    simpleMediaView = findViewById(R.id.smv_author_player)
    emptyView = findViewById(R.id.empty_view)
    val context: Context = this
    // Four columns, vertical; the position ranges in the scroll-clip listener below follow from
    // this width.
    val layoutManager = TvGridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
    this.authorLayoutManager = layoutManager
    authorLayoutManager.isLoopEnabled = true
    videosRecyclerView.layoutManager = authorLayoutManager
    videosRecyclerView.setAllowedDirections(
        top = false, left = false, right = false,
        bottom = false
    )

    authorVideoAdapter = AuthorVideoAdapter(context)
    val inflater = LayoutInflater.from(context)
    // Three footers in order: loading, error and no-more; they are later switched by
    // showLoadingFooter, hideLoadingFooter and showNoMoreFooter.
    authorVideoAdapter.setFooterViews(
        inflater.inflate(
            R.layout.layout_loading_common,
            videosRecyclerView, false
        ),
        inflater.inflate(
            R.layout.layout_error_footer,
            videosRecyclerView, false
        ),
        inflater.inflate(
            R.layout.no_more_text,
            videosRecyclerView, false
        ), videosRecyclerView
    )
    // The footer stays hidden until the first load-more shows the loading footer.
    authorVideoAdapter.setFooterState(View.GONE)
    // Positions 0–3 form the first grid row and 4–7 the second: the container clips to its padding
    // in the second row and stops clipping in the first. Later positions, or enable false, leave
    // the setting as it was.
    authorVideoAdapter.setOnScrollClipListener(object : AuthorVideoAdapter.OnScrollClipListener {
      override fun onScrollClip(enable: Boolean, pos: Int) {
        if (!enable) {
          return
        }
        when (pos) {
          in 4..7 -> {
            rvContainer.setClipToPadding(true)
          }
          in 0..3 -> {
            rvContainer.setClipToPadding(false)
          }
          else -> {
          }
        }
      }
    })
    videosRecyclerView.adapter = authorVideoAdapter

    // Runs after the adapter is attached, because the listeners registered there go on the adapter
    // and the recycler view.
    initListeners()
  }

  /**
   * When author_id is missing or empty the page shows the no-video state and never asks for data,
   * so authorId stays null and both loadMore and the retry button do nothing.
   */
  private fun parseIntent() {
    var id: String? = null
    intent?.let { intent ->
      intent.extras?.let { bundle ->
        id = bundle.getString("author_id")
        // run with this bound to the possibly null extra turns a missing value into an empty
        // string.
        bundle.getString("source").run {
          categoryName = if (this == null) "" else this
        }
        bundle.getString("impr_type").run {
          imprType = if (this == null) "" else this
        }
        bundle.getString("enter_from").run {
          enterFrom = if (this == null) "" else this
        }
      }
    }
    if (id.isNullOrEmpty()) {
      showNoVideo()
    } else {
      authorId = id
      presenter.loadUserHome(authorId)
    }
  }

  private fun initPlayer() {
    // Ties the media view and a new VideoContext to the activity lifecycle before any playback can
    // start.
    simpleMediaView.observeLifeCycle(lifecycle)
    val videoContext = VideoContext(this)
    videoContext.registerLifeCycleVideoHandler(
        lifecycle,
        PlayerLifeCycleHandler(videoContext)
    )
    simpleMediaView.setVideoContext(videoContext)
    simpleMediaView.keyEventCallback = object : IKeyEventCallback {

      // BACK and ESCAPE leave full screen; UP and DOWN step through videoDataList, with DOWN
      // counted as manual so the end of the list shows a toast instead of the auto-hide path.
      override fun onKeyCodeClick(keyCode: Int) {
        when (keyCode) {
          KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> simpleMediaView.exitFullScreen()
          KeyEvent.KEYCODE_DPAD_UP -> playPrevious()
          KeyEvent.KEYCODE_DPAD_DOWN -> playNext(false)
        }
      }

      override fun onKeyCodeLongPress(keyCode: Int) {
      }

    }
    simpleMediaView.setFullScreenChangeCallback(object : IFullScreenChangeCallback {

      // Releases the player and hides it, so the next playVideoAt must make it visible and enter
      // full screen again.
      override fun onExitFullScreen() {
        simpleMediaView.clearLayers()
        simpleMediaView.release()
        simpleMediaView.visibility = View.GONE
        // Example: click position 2, then press DOWN twice so playingIndex is 4; the grid scrolls
        // to 4 and, once the scroll has laid out, focuses that item. The post is needed because
        // the item view may not exist right after scrollToPosition, and findViewByPosition then
        // returns null.
        if (clickedIndex != playingIndex) {
          videosRecyclerView.scrollToPosition(playingIndex)
          videosRecyclerView.post(object : Runnable {
            override fun run() {
              val lm = videosRecyclerView.layoutManager ?: return
              val v = lm.findViewByPosition(playingIndex)
              v?.requestFocus()
            }

          })
        }
        // Focus goes to the recycler view at once; the posted Runnable can later move it to the
        // playing item.
        videosRecyclerView.requestFocus()
      }
    })
    simpleMediaView.registerVideoPlayListener(object : IVideoPlayListener.Stub() {
      override fun onVideoCompleted(
        videoStateInquirer: VideoStateInquirer?,
        entity: PlayEntity?
      ) {
        // Completion counts as auto-play, so at the end of the list the player is left to the
        // delayed auto-hide.
        playNext(true)
      }

      override fun onRenderStart(videoStateInquirer: VideoStateInquirer?, entity: PlayEntity?) {
        super.onRenderStart(videoStateInquirer, entity)
        // Reapplied at every render start so each new video keeps the playback speed.
        syncPlaybackSpeed(simpleMediaView)
      }

      override fun onExecCommand(
        videoStateInquirer: VideoStateInquirer?,
        entity: PlayEntity?,
        command: IVideoLayerCommand?
      ): Boolean {
        val commandCode = command?.command
        // Command 1002 carries a further page as AuthorVideoListJson: its videos are appended to
        // the grid and the last behot_time becomes the cursor, and a page with no more to follow
        // turns paging off.
        if (commandCode == 1002) {
          val data = command?.params
          if (data is AuthorVideoListJson) {
            if (data.data != null && data.data.isNotEmpty()) {
              // 加载更多
              authorVideoAdapter.appendVideos(data.data)
              behotTime = data.data.last().behot_time
            }
            hasMore = data.isHas_more
            if (!data.isHas_more) {
              refreshFooter()
            }
          }
        } else if (commandCode == 1001 && command?.params is StreamBean) { // 底部列表点播事件
          val model = command.params as StreamBean
          val modelVideoId = model.video_id
          for (i in 0 until videoDataList.size) {
            val item = videoDataList[i]
            if (item.video_id == modelVideoId) {
              simpleMediaView.notifyEvent(PlayerLayerEvent(10048))
              playVideoAt(
                  pos = i,
                  seekPlay = false,
                  from = "click",
                  updateOrigIndex = false
              )
              LongVideoStatsReporter.reportByIndex(
                  23,
                  i,
                  videoDataList,
                  simpleMediaView
              )
              break
            }
          }
        }
        // The command is always handed on to the base listener, whose result is returned.
        return super.onExecCommand(videoStateInquirer, entity, command)
      }
    })
  }

  /**
   * An empty description hides its view; the stats line is the formatted follower count, 粉丝, a
   * separator, then the formatted video count and 视频.
   */
  private fun bindAuthorInfo(info: UserInfoBean) {
    userInfo = info
    if (TextUtils.isEmpty(info.description)) {
      authorDesc.visibility = View.GONE
    } else {
      authorDesc.text = info.description
    }
    authorName.text = info.name
    AuthorAvatarHelper.loadAvatar(info, authorImage, true)

    val stats: StringBuilder = StringBuilder()
        .append(CacheTimeUtils.formatCount(info.followerCount))
        .append("粉丝")
        .append(" · ")
        .append(CacheTimeUtils.formatCount(info.videoTotalCount))
        .append("视频")
    statsText.text = stats.toString()
  }

  /**
   * Gets the play-control layer and sets it up lazily; if the layer is not a PlayControlLayer
   * every step below is skipped by the safe calls.
   */
  private fun setupPlayControlLayer() {
    simpleMediaView.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)
        .let { layer ->
          var playControlLayer: PlayControlLayer? = layer as? PlayControlLayer
          if (playControlLayer?.controlView == null) {
            playControlLayer?.initLayer()
          }
          // Already on the author page, so the go-to-author action just turns focus mode off,
          // leaves full screen and reports true.
          val condition = object : Condition {
            override fun isSatisfied(): Boolean {
              simpleMediaView.videoContext.setFocusModeState(false)
              simpleMediaView.exitFullScreen()
              return true
            }
          }
          playControlLayer?.controlView?.let { controlView ->
            controlView.setGoAuthorPageListener(condition)
            controlView.setAuthorVideos(videoDataList, hasMore, authorId)
            // Fires when playingIndex is one of the last three items: with 10 videos, indexes 7, 8
            // and 9 pass, since 10 - 3 = 7.
            if (videoDataList.size - 3 <= playingIndex && videoDataList.size > playingIndex) {
              controlView.loadMoreAuthorVideos()
            }
          }
        }
  }

  private fun initListeners() {
    // The listener always returns false.
    rootView.setOnDispatchKeyEvent(NoOpKeyDispatchListener)
    // Reaching the footer calls loadMore, whose own guards stop repeated or needless requests.
    authorVideoAdapter.setLoadMoreListener(object : AbsHeaderFooterAdapter.LoadMoreListener {
      override fun onLoadMore(isLoadMore: Boolean) {
        loadMore()
      }
    })
    videosRecyclerView.setOnItemListener(object : CommonRecyclerView.OnItemListener2 {
      // A grid click is the only path that also updates clickedIndex.
      override fun onItemClicked(parent: RecyclerView, itemView: View, position: Int) {
        simpleMediaView.notifyEvent(PlayerLayerEvent(10048))
        playVideoAt(
            pos = position,
            seekPlay = false,
            from = "click",
            updateOrigIndex = true
        )
        LongVideoStatsReporter.reportByIndex(
            23,
            position, videoDataList, simpleMediaView
        )
      }

      override fun onItemFocusLost(parent: RecyclerView, itemView: View, position: Int) {
      }

      override fun onItemFocusGained(parent: RecyclerView, itemView: View, position: Int) {
      }
    })
    // Retry reloads the author's home page only when an id is known, and shows the header again
    // that showError hid.
    emptyView.leftRetryBtn.setOnClickListener {
      if (!TextUtils.isEmpty(authorId)) {
        presenter.loadUserHome(authorId)
        topLayout.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
      }
    }
    // The right button closes the page; showError labels it 返回 for data errors.
    emptyView.rightCheckNetBtn.setOnClickListener {
      finish()
    }
  }

  // The page's player is the one in front while the page is resumed (playVideo plays only then);
  // the home's feed tab takes the flag back when it is available again.
  override fun onResume() {
    super.onResume()
    FeedBlockHelper.isTop = true
  }

  override fun onPause() {
    super.onPause()
    FeedBlockHelper.isTop = false
  }

  /**
   * Runs the same no-animation override for the exit transition.
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(transitionAnim, transitionAnim)
  }

  /**
   * A null response or user_info shows the error state; the first page (cursor 0, loadType 0) is
   * requested only when tab_list contains the video tab, otherwise the page shows no videos.
   */
  override fun onUserHomeLoaded(response: UserHomeResponse?, timestamp: Long) {
    response?.user_info?.let {
      bindAuthorInfo(it)
      val tabList = response.tab_list
      if (tabList != null && tabList.contains(videoType)) {
        presenter.loadVideos(authorId, 0L, 0, videoType)
      } else {
        showNoVideo()
      }
    } ?: apply {
      showError()
    }
  }

  /**
   * loadType 0 replaces the list and the grid, loadType 1 appends to the grid. An empty first page
   * shows the no-video state, and an empty later page ends paging.
   */
  override fun onVideoListLoaded(videos: List<StreamBean>?, loadType: Int, hasMore: Boolean) {
    isLoading = false
    this.hasMore = hasMore
    authorVideoAdapter.hideLoadingFooter()
    if (videos.isNullOrEmpty()) {
      if (loadType == 0) {
        showNoVideo()
      } else if (loadType == 1) {
        this.hasMore = false
      }
    } else {
      behotTime = videos.last().behot_time
      if (loadType == 0) {
        videoDataList.clear()
        videoDataList.addAll(videos)
        authorVideoAdapter.setVideos(videoDataList)
      } else if (loadType == 1) {
        authorVideoAdapter.appendVideos(videos)
      }
    }
    if (!this.hasMore) {
      refreshFooter()
    }
  }

  /**
   * Only the loading flag is cleared, so a later loadMore can try again.
   */
  override fun onVideoListFailed(videoType: String?) {
    isLoading = false
  }

  override fun onRequestFailed(msg: String) {
    // Lets the header's children take focus before the error view is shown.
    topLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    showError()
  }

  object NoOpKeyDispatchListener:TvKeyEventRelativeLayout.OnDispatchKeyEventListener{
    override fun onDispatchKeyEvent(event: KeyEvent?): Boolean {
      return false
    }
  }
  /**
   * Reports event 19 with the current index before moving; the first video or an empty list shows
   * a toast. clickedIndex is left as it is.
   */
  private fun playPrevious() {
    val size = videoDataList.size
    var requestIndex = playingIndex - 1
    if (requestIndex < 0 || size <= requestIndex) {
      ToastUtils2.show(
          this@AuthorActivity,
          this@AuthorActivity.resources.getString(R.string.hint_current_no_more_video)
      )
      return
    }
    simpleMediaView.notifyEvent(PlayerLayerEvent(10043))

    LongVideoStatsReporter.reportByIndex(
        19, playingIndex,
        videoDataList, simpleMediaView
    )
    videosRecyclerView.scrollToPosition(requestIndex)
    playVideoAt(requestIndex, false, "backward", false)
  }

  /**
   * At the end, auto-play notifies the player and schedules the auto-hide, while a key press shows
   * a toast. Otherwise the next page is prefetched once four or fewer items remain: with 20 videos
   * and requestIndex 16, 20 - 16 = 4 triggers loadMore.
   */
  private fun playNext(isAutoPlay: Boolean) {
    val size = videoDataList.size
    var requestIndex = playingIndex + 1
    if (requestIndex < 0 || size <= requestIndex) {
      if (isAutoPlay) {
        simpleMediaView.notifyEvent(CommonLayerEvent(10005))
        handler.removeMessages(MSG_AUTO_HIDE_REASON)
        handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_REASON, DELAY_AUTO_HIDE_REASON)
      } else {
        ToastUtils2.show(
            this,
            resources.getString(R.string.hint_current_no_more_video)
        )
      }
      return
    }
    if (size - requestIndex <= 4) {
      loadMore()
    }
    simpleMediaView.notifyEvent(PlayerLayerEvent(10044))
    LongVideoStatsReporter.reportByIndex(
        20, playingIndex,
        videoDataList, simpleMediaView
    )
    videosRecyclerView.scrollToPosition(requestIndex)
    playVideoAt(requestIndex, isAutoPlay, "forward", false)
  }

  /**
   * Out-of-range positions are ignored. The pending auto-hide is cancelled, the previous video
   * (null before the first play) and the new one go into a GroupSwitchEvent tagged with from, and
   * the control layer is set up only after playingIndex changes, because its near-end check reads
   * the new index.
   */
  private fun playVideoAt(pos: Int, seekPlay: Boolean, from: String, updateOrigIndex: Boolean) {
    val concatLength = videoDataList.size
    var newPos = pos + 0
    if (newPos < 0 || concatLength <= newPos) {
      return
    }
    handler.removeMessages(MSG_AUTO_HIDE_REASON)
    val previousVideo = videoDataList.size.let {
      if (playingIndex in 0 until it) videoDataList[playingIndex] else null
    }
    if (updateOrigIndex) {
      clickedIndex = pos
    }
    playingIndex = newPos
    val video = videoDataList[playingIndex]
    LayerHelper.setLayerType(simpleMediaView, IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal)
    simpleMediaView.notifyEvent(
        GroupSwitchEvent(
            from,
            previousVideo?.group_id,
            video.group_id
        )
    )
    simpleMediaView.visibility = View.VISIBLE
    simpleMediaView.enterFullScreen()
    playVideo(simpleMediaView, video, true, seekPlay)
    setupPlayControlLayer()
  }

  /**
   * showLoading and hideLoading also set isLoading, so the loading overlay and the load-more guard
   * stay in step.
   */
  override fun showLoading() {
    isLoading = true
    loadingView.startLoading()
    loadingView.visibility = View.VISIBLE
  }

  override fun hideLoading() {
    isLoading = false
    loadingView.stopLoading()
    loadingView.visibility = View.GONE
  }

  /**
   * Requests loadType 1 from the current cursor only when no request is running, more pages exist
   * and the author id is known; the loading footer is shown first.
   */
  private fun loadMore() {
    if (!isLoading && hasMore && !TextUtils.isEmpty(authorId)) {
      authorVideoAdapter.showLoadingFooter()
      isLoading = true
      presenter.loadVideos(authorId, behotTime, 1, videoType)
    }
  }

  /**
   * Unlike showError, the header stays visible and the empty view is pushed down by a scaled top
   * padding.
   */
  fun showNoVideo() {
    emptyView.setPadding(0, ScreenUtils.scaleByTwo(166F), 0, 0)
    emptyView.reset()
    emptyView.setContent(
        R.drawable.author_no_more_video,
        "该作者暂无视频"
    )
    emptyView.visibility = View.VISIBLE
  }

  /**
   * INVISIBLE keeps the header's space. With the network off the page shows a network error,
   * otherwise a data error whose right button is labelled 返回.
   */
  fun showError() {
    topLayout.visibility = View.INVISIBLE
    emptyView.setPadding(0, 0, 0, 0)
    if (!NetworkUtilsCompat.isNetworkOn()) {
      emptyView.setContent(
          R.drawable.img_net_work_error, R.string
          .err_network_disconnect_author
      )
      emptyView.showNetworkError()
    } else {
      emptyView.setContent(
          R.drawable.img_data_error,
          R.string.err_data_error_author
      )
      emptyView.rightCheckNetBtn.descString = "返回"
      emptyView.showDataError()
    }
    emptyView.visibility = View.VISIBLE
  }

  /**
   * Layers are cleared and the stay time reported before the base class tears down the activity.
   */
  override fun onDestroy() {
    presenter.showLoading()
    simpleMediaView.clearLayers()
    reportStayTime()
    super.onDestroy()
  }

  /**
   * stay_time is the milliseconds since the activity object was built; from_tab is always
   * mid_video, and author_id may be null when the intent had no id.
   */
  private fun reportStayTime() {
    val jsonObject = JsonUtil.buildJsonObject(
        "enter_from", enterFrom,
        "category_name", categoryName,
        "author_id", authorId,
        "from_tab", "mid_video",
        "stay_time", (System.currentTimeMillis() - startTime).toString(),
        "impr_type", imprType
    )
    AppLogCompat.onEventV3("stay_pgc", jsonObject)
  }

  /**
   * Paging is turned off for good; the no-more footer shows only when the list has more than 8
   * videos, which is more than two full rows of the four-column grid.
   */
  private fun refreshFooter() {
    authorVideoAdapter.setLoadMoreEnabled(false)
    if (videoDataList.size > 8) {
      authorVideoAdapter.showNoMoreFooter()
    }
  }

}
