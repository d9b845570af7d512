/*
 * Shows a TV list of stream items in a RecyclerView, with an optional author header row at
 * position 0 ahead of the data rows. The view type decides the row kind: rank row, recommended
 * video, author header, or plain video. Each kind has its own holder class and bind method.
 * Positions are offset by one whenever an author bean is set, and getDataCount, getBean,
 * bindHolder and appendItems all account for that offset. The selected video id is shared state:
 * bind methods compare it with each bean to start or stop the playing indicator. Items added
 * through setItems or appendItems are chained into a doubly linked previous/next sequence.
 */
package com.ss.android.ott.uisdk.widget.adapter

import android.content.Context
import com.ss.android.ott.uisdk.action.openAuthorPageForUser
import com.ss.android.ott.uisdk.action.toggleFollow
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.generic.RoundingParams
import com.ixigua.impression.ImpressionItemUtils
import com.ixigua.utility.JsonUtil
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.ott.uisdk.action.ActionCallback
import com.ss.android.ott.uisdk.action.ActionTypes
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.helper.CacheTimeUtils
import com.ss.android.ott.uisdk.helper.LabelHelper
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.helper.Style
import com.ss.android.ott.uisdk.helper.StreamImageBinder
import com.ss.android.ott.uisdk.helper.ToastUtils2
import com.ss.android.ott.uisdk.listener.Condition
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdk.widget.ButtonLinearLayout
import com.ss.android.ott.uisdk.widget.CommonButton
import com.ss.android.ott.uisdk.widget.FocusedTextView
import com.ss.android.ott.uisdk.widget.LineDanceView
import com.ss.android.ott.uisdk.widget.PlayingView
import com.ss.android.ott.uisdk.widget.RightTopLabel
import com.ss.android.ott.uisdk.widget.ShadowRelativeLayout
import com.ss.android.ott.uisdk.widget.TvDescribableView
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdkadapter.R
import org.json.JSONObject

/**
 * Rows are stored untyped in mData but are treated as StreamBean everywhere they are read. The
 * author header bean is kept outside mData, in authorBean.
 */
class VideoListAdapter(context: Context) : BaseAdapter(context) {

    /**
     * Checked by the author row's click handler: when this is non-null and isSatisfied is true,
     * the click is ignored and the author page is not opened.
     */
    var condition: Condition? = null //是否可点击

    var fromPage: String? = null
    /**
     * Read once, when the adapter is built. With the follow-display setting off, the author row
     * never shows a follow button, whatever the bean says.
     */
    private val followDisplay: Boolean =
        PlayerSettings.inst().mFollowDisplay.enable()

    private var categoryType: String? = null

    /**
     * Compared against each bean's video_id during binding to choose which row plays its "now
     * playing" animation.
     */
    private var selectedVideoId: String? = null

    /**
     * When non-null, position 0 becomes the author header, and every data position moves down by
     * one.
     */
    private var authorBean: StreamBean? = null

    init {
        // The base adapter's list is replaced with a fresh, empty, mutable list, so add, clear and
        // index access work from the start.
        mData = ArrayList<Any?>()
    }

    override fun onCreateItemHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindItemHolder(holder: RecyclerView.ViewHolder, position: Int) {
        this.bindHolder(holder as Holder, position)
    }

    override fun bindData(holder: Holder, data: Any) {
        // The base adapter hands rows over untyped; here each one is assumed to be a StreamBean
        // and is forwarded to impression setup.
        bindItem(holder, data as StreamBean)
    }

    fun setAuthorBean(bean: StreamBean?) {
        authorBean = bean
    }

    override fun getViewType(position: Int): Int {
        // Example: with an author bean set, position 0 is 104, and position 3 takes its type from
        // mData[2]. A bean with no board view type falls back to 0, which createHolder maps to
        // VideoHolder.
        if (authorBean != null && position == 0) return 104
        getBean(position)?.businessModel?.popBoardViewType?.let {
            return it
        }
        return 0
    }

    // 102: rank item, 103: recommended video, 104: author header, otherwise plain video
    protected fun createHolder(parent: ViewGroup, viewType: Int): Holder {
        lateinit var holder: Holder
        when (viewType) {
            102 -> {
                holder = RankHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_pop_num_item, parent, false)
                )
            }
            103 -> {
                holder = RecommendHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_recommend_video_item, parent, false)
                )
            }
            104 -> {
                holder = AuthorHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_pop_author_item, parent, false)
                )
            }
            else -> {
                // Unknown types, including 0, reuse the recommended-video layout but are bound
                // through VideoHolder and bindVideo.
                holder = VideoHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_recommend_video_item, parent, false)
                )
            }
        }
        return holder
    }

    protected fun bindItem(viewHolder: Holder, dataBean: StreamBean) {

        // A group_id of 0 is treated as "no id", so the impression is recorded with an empty item
        // id rather than "0".
        val videoId = if (dataBean.group_id != 0L) dataBean.group_id.toString() else ""
        val videoTitle: String = dataBean.title ?: ""

        val impressHolder = ImpressionItemUtils.castImpressionHolder(viewHolder)
        // The cast returns null for holders that do not support impressions, and in that case
        // initImpression is skipped through the safe call.
        impressHolder?.initImpression(
            105,
            videoId,
            videoTitle,
            ""
        )
        bindImpression(impressHolder);
    }

    private fun bindVideo(holder: VideoHolder, bean: StreamBean) {
        // The view tag records which bind path dressed the row: 1 for plain video, 102 for rank,
        // 103 for recommend.
        holder.itemView.tag = 1
        StreamImageBinder.bindImageSized(
            bean, holder.cover,
            ScreenUtils.dipToPx(context, 174f),
            ScreenUtils.dipToPx(context, 133f)
        )
        var playCount: String = ""
        bean.video_detail_info?.let {
            // The count is left empty when the bean has no video detail info; otherwise it is the
            // formatted watch count followed by the "views" suffix.
            playCount = CacheTimeUtils.formatCount(it.video_watch_count) + "次观看"
        }

        UIUtils.setTxtAndAdjustVisible(holder.playCount, playCount)

        // Holders are recycled, so the animation must be stopped explicitly for every row that is
        // not selected. Otherwise a reused view would keep playing.
        if (bean.video_id == selectedVideoId) {
            holder.playingIcon.play()
        } else {
            holder.playingIcon.stopPlay()
        }
        holder.cornerIcon.visibility = View.GONE

        holder.desc.text = bean.title

        // A new listener is attached on each bind so that focus logging refers to the bean
        // currently shown in this recycled view.
        holder.itemView.onFocusChangeListener = VideoFocusListener(holder, bean)
    }

    inner class VideoFocusListener(
        private val holder: VideoHolder,
        private val bean: StreamBean
    ) :
        View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                // The focused title scrolls as a marquee, and a focus event is logged with the
                // bean's group id and its log_pb.
                holder.desc.ellipsize = TextUtils.TruncateAt.MARQUEE
                AppLogCompat.onEventV3(
                    "video_focus",
                    JsonUtil.buildJsonObject(
                        "position", "list",
                        "article_type", "video",
                        "item_id", bean.group_id.toString(),
                        "is_fullscreen", "1"
                    ).also { JsonUtil.put(it, "log_pb", bean.log_pb?.toJsonObject()) })
            } else {
                // On focus loss the title falls back to a single line ending in an ellipsis.
                holder.desc.maxLines = 1
                holder.desc.minLines = 1
                holder.desc.ellipsize = TextUtils.TruncateAt.END
            }
        }

    }

    private fun bindRank(holder: RankHolder, bean: StreamBean) {
        // The rank number is the bean's businessModel.rank, shown as text.
        holder.itemView.tag = 102
        holder.rankText.text = bean.businessModel.rank.toString()
        if (bean.video_id == selectedVideoId) {
            holder.playFlag.play()
            UIUtils.setViewVisibility(holder.playFlag, View.VISIBLE)

            val priParent = holder.rankText.parent as ViewGroup
            val paint: TextPaint? = holder.rankText.paint
            paint!!.isFakeBoldText = true
            // The selected row is marked activated only while the rank text's parent is not
            // focused. The RankHolder focus listener reads this flag to keep the number bold after
            // focus leaves.
            holder.itemView.isActivated = !priParent.isFocused
        } else {
            holder.playFlag.stopPlay()
            val paint: TextPaint? = holder.rankText.paint
            paint!!.isFakeBoldText = false
            UIUtils.setViewVisibility(holder.playFlag, View.GONE)
            holder.itemView.isActivated = false
        }
        // The extra true argument is passed only on the rank path; bindRecommend calls bindLabel
        // without it.
        LabelHelper.bindLabel(holder.cornerLabel, bean.businessModel.rtLabel, true)
        holder.itemView.isFocusable = true
        holder.itemView.visibility = View.VISIBLE
    }

    /**
     * Attached by bindRecommend to RecommendHolder rows, not to rank rows. A focused title grows
     * to two lines and a focus event is logged; on blur it shrinks back to one line.
     */
    inner class RankFocusListener(
        private val holder: RecommendHolder,
        private val bean: StreamBean
    ) :
        View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                holder.desc.maxLines = 2
                holder.desc.minLines = 2
                AppLogCompat.onEventV3(
                    "video_focus",
                    JsonUtil.buildJsonObject(
                        "position", "list",
                        "article_type", "video",
                        "item_id", bean.group_id.toString(),
                        "is_fullscreen", "1"
                    ).also { JsonUtil.put(it, "log_pb", bean.log_pb?.toJsonObject()) })
            } else {
                holder.desc.maxLines = 1
                holder.desc.minLines = 1
            }
        }

    }

    private fun bindRecommend(holder: RecommendHolder, bean: StreamBean) {
        holder.itemView.tag = 103
        StreamImageBinder.bindImageSized(
            bean, holder.cover,
            ScreenUtils.dipToPx(context, 174f),
            ScreenUtils.dipToPx(context, 133f)
        )

        if (bean.video_id == selectedVideoId) {
            holder.playingIcon.visibility = View.VISIBLE
            holder.playingIcon.play()
        } else {
            holder.playingIcon.visibility = View.GONE
            holder.playingIcon.stopPlay()
        }
        // A non-empty business name takes precedence over the title. For example, a bean with an
        // empty name shows its title.
        if (TextUtils.isEmpty(bean.businessModel.name)) holder.desc.text = bean.title
        else holder.desc.text = bean.businessModel.name
        UIUtils.setTxtAndAdjustVisible(holder.playCount, bean.businessModel.label)

        LabelHelper.bindLabel(holder.cornerLabel, bean.businessModel.rtLabel)

        holder.itemView.onFocusChangeListener =
            RankFocusListener(holder, bean)
    }

    /**
     * The base bind runs first. This method then does the type-specific work: the author header
     * for position 0 when one is set, and otherwise a dispatch on the holder class.
     */
    override fun bindHolder(holder: Holder, position: Int) {
        super.bindHolder(holder, position)
        // Positions outside the count are ignored. The count includes the header, so it is also
        // the upper bound that getBean is safe for.
        if (position < 0 || position >= getDataCount()) return
        // This relies on getViewType having produced an AuthorHolder for position 0 whenever
        // authorBean is set. Any other holder here makes the cast fail.
        if (authorBean != null && position == 0) bindAuthor(holder as AuthorHolder, authorBean!!)
        else {
            val bean = getBean(position)
            ?: throw NullPointerException()
            if (holder is VideoHolder) bindVideo(holder, bean)
            else if (holder is RankHolder) bindRank(holder, bean)
            else if (holder is RecommendHolder) bindRecommend(holder, bean)
        }
    }

    private fun bindAuthor(holder: AuthorHolder, bean: StreamBean) {
        holder.avatar.setUrl(bean.user_info.avatarUrl)
        holder.authorName.text = bean.user_info.name
        // Holders are recycled, so the offset and focus left by an earlier bind are cleared before
        // the new state is applied, unless the row currently holds focus.
        if (!holder.itemView.hasFocus()) {
            holder.authorContainer.translationY = 0f
            holder.itemView.clearFocus()
        }
        // Follow stays hidden if the user's tv_extra disables it or the global follow display is
        // off.
        val hasDisableFollow: Boolean =
            bean.user_info?.tv_extra != null && bean.user_info?.tv_extra?.disableFollow == true
        // Without a follow button, the container is made taller and the avatar is pushed further
        // down to fill the space. Focus-down from the container is also cut off, because there is
        // nothing below it to move to.
        if (hasDisableFollow || !followDisplay) {
            UIUtils.setViewVisibility(holder.followBtn, View.GONE)
            holder.containerParams.height = ScreenUtils.scaleByTwo(138f)
            UIUtils.updateLayoutMargin(
                holder.avatar, 0,
                ScreenUtils.scaleByTwo(27.5f), 0, 0
            )
            // -1 removes any focus-down target a previous bind left on this recycled holder.
            holder.authorContainer.nextFocusDownId = -1
        } else {
            UIUtils.setViewVisibility(holder.followBtn, View.VISIBLE)
            holder.containerParams.height = ScreenUtils.scaleByTwo(103f)
            UIUtils.updateLayoutMargin(
                holder.avatar, 0,
                ScreenUtils.scaleByTwo(10f), 0, 0
            )

            holder.authorContainer.nextFocusDownId = holder.followBtn.id
            // The label and the activated flag both reflect the current follow state: "followed"
            // and activated, or "+ follow" and not activated.
            if (bean.user_info?.isFollow == true) {
                holder.followBtn.setDescString("已关注")
                holder.followBtn.isActivated = true
            } else {
                holder.followBtn.setDescString("+ 关注")
                holder.followBtn.isActivated = false
            }
        }
        // Runs after visibility and follow state are set, because resetScales decides which view
        // to reset from the bean's follow flag.
        holder.resetScales(bean)

        holder.authorContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A satisfied condition blocks navigation completely; a null condition never
                // blocks it.
                condition?.let {
                    if (it.isSatisfied) {
                        return
                    }

                }
                val userParams: JSONObject =
                    JsonUtil.buildJsonObject("enter_type", "author_more_video")
                // The bean's log_pb is attached so that the author page opens with the same
                // logging context as the list.
                JsonUtil.put(userParams, "log_pb", bean.log_pb.toJsonObject())
                openAuthorPageForUser(
                    context,
                    bean.user_info,
                    userParams
                )
            }
        })
        holder.followBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val params =
                    JsonUtil.buildJsonObject(
                        "position", "detail",
                        "is_fullscreen", "1",
                        "button_type", "author_more_video",
                        "follow_type", "menu_popover"
                    )
                JsonUtil.put(params, "log_pb", bean.log_pb.toJsonObject())
                toggleFollow(
                    bean.user_info, holder.followBtn as TvDescribableView?,
                    params, true, false, true,
                    object : ActionCallback {
                        override fun onSuccess() {
                            ToastUtils2.show(
                                context,
                                "你已关注 " + bean.user_info.name
                            )
                        }
                    })
                // The new follow state is derived from the button's activated flag right after
                // toggleFollow is called. The success callback only shows a toast.
                val isFollow = ActionTypes.fromState(holder.followBtn.isActivated) == 0
                // getDataCount() - 1 covers every element of mData when the author header is
                // present. Example: 10 beans plus a header give a count of 11, so indices 0 to 9
                // are updated.
                for (index in 0 until getDataCount() - 1) {
                    (this@VideoListAdapter.mData[index] as StreamBean?)?.user_info?.setFollow(isFollow)
                }
            }
        })

    }

    override fun getDataCount(): Int {
        // Example: 10 beans give 10 positions with no author bean, or 11 with one, and position 0
        // is then the header.
        return if (authorBean == null) mData.size else mData.size + 1
    }

    /**
     * The rank number is focusable on its own. The row's focus listener keeps the number bold for
     * as long as the row is focused or activated.
     */
    class RankHolder(mRootView: View) : Holder(mRootView) {
        val rankText: FocusedTextView = mRootView.findViewById(R.id.tv_num)
        val playFlag: LineDanceView = mRootView.findViewById(R.id.iv_play_flag)
        val cornerLabel: RightTopLabel = mRootView.findViewById(R.id.corner_text)

        init {
            playFlag.setColors(
                ContextCompat.getColor(
                    UisdkInitService.getActivity(),
                    R.color.white
                )
            )

            rankText.isFocusable = true
            itemView.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        val paint: TextPaint? = rankText.paint
                        if (paint != null) {
                            paint.isFakeBoldText = true
                        }
                    } else if (!hasFocus and !itemView.isActivated) {
                        val paint: TextPaint? = rankText.paint
                        if (paint != null) {
                            paint.isFakeBoldText = false
                        }
                    }

                }

            }

        }
    }

    /**
     * The author header row has two focus targets, the author container and the follow button.
     * Focus that lands on the row itself is redirected to one of them, and the container is raised
     * slightly while it is in use.
     */
    class AuthorHolder(mRootView: View) : Holder(mRootView) {
        val avatar = mRootView.findViewById<AsyncImageView>(R.id.author_avatar)
        val authorContainer = mRootView.findViewById<ButtonLinearLayout>(R.id.author_container)
        val authorName = mRootView.findViewById<FocusedTextView>(R.id.author_name)
        val followBtn = mRootView.findViewById<CommonButton>(R.id.follow_btn)
        val containerParams =
            authorContainer.layoutParams as LinearLayout.LayoutParams
        /**
         * Read separately from the adapter's followDisplay. When it is off, every translationY
         * this holder sets is 0, so the container never shifts.
         */
        val followEnabled: Boolean = PlayerSettings.inst().mFollowDisplay.enable()

        init {
            avatar.setPlaceHolderImage(R.drawable.author_icon_placeholder_bg)
            avatar.hierarchy.roundingParams = RoundingParams.asCircle()
            authorName.setSingleLine()
            authorName.setMaxEms(5)
            authorName.ellipsize = TextUtils.TruncateAt.END
            authorName.includeFontPadding = false
            followBtn.setTextBold(true)
            followBtn.setCornerStyle(Style.StyleFour.instance)

            itemView.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    // The row's own focus events are ignored while a child holds focus. This stops
                    // the redirect below from firing again after it has moved focus to a child.
                    if (followBtn.hasFocus() || authorContainer.hasFocus()) return
                    if (hasFocus) {
                        // Redirect rule: with follow hidden, go to the container; when not yet
                        // following, go to the follow button; when already following, go to the
                        // container.
                        if (followBtn.visibility == View.GONE) {
                            authorContainer.requestFocus()
                        } else if (!followBtn.isActivated) {
                            authorContainer.translationY =
                                if (followEnabled) -ScreenUtils.scaleByTwo(1f)
                                    .toFloat() else 0f
                            followBtn.requestFocus()
                        } else {
                            authorContainer.translationY =
                                if (followEnabled) -ScreenUtils.scaleByTwo(5f)
                                    .toFloat() else 0f
                            authorContainer.requestFocus()
                        }
                    } else {
                        // On leaving the row, the container returns to the small offset and the
                        // row drops any remaining focus.
                        authorContainer.translationY =
                            if (followEnabled) -ScreenUtils.scaleByTwo(1f)
                                .toFloat() else 0f
                        itemView.clearFocus()
                    }
                }

            }
            // The container rises further and scrolls the author name while it has focus. When
            // focus moves from it to the follow button, within the same row, the name is
            // ellipsized again and the container drops back to the small offset.
            authorContainer.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        authorContainer.translationY =
                            if (followEnabled) -ScreenUtils.scaleByTwo(5f)
                                .toFloat() else 0f
                        authorName.ellipsize = TextUtils.TruncateAt.MARQUEE
                    } else if (!hasFocus && itemView.hasFocus()) {
                        authorName.ellipsize = TextUtils.TruncateAt.END
                        authorContainer.translationY =
                            if (followEnabled) -ScreenUtils.scaleByTwo(1f)
                                .toFloat() else 0f
                    }
                }

            })
        }

        /**
         * With a bean and focus in the row, only the view that is not expected to hold focus is
         * reset: the follow button when already following, the container otherwise. In every other
         * case both views return to scale 1.
         */
        fun resetScales(bean: StreamBean?) {
            if (bean != null && itemView.hasFocus()) {
                if (bean.user_info?.isFollow == true) {
                    followBtn.scaleX = 1f
                    followBtn.scaleY = 1f
                } else {
                    authorContainer.scaleX = 1f
                    authorContainer.scaleY = 1f
                }
                return
            }
            followBtn.scaleX = 1f
            followBtn.scaleY = 1f
            authorContainer.scaleX = 1f
            authorContainer.scaleY = 1f
        }
    }

    /**
     * Plain video row. The play count is drawn bold for the holder's whole life, and shadow roots
     * are set to force invalidation.
     */
    class VideoHolder(mRootView: View) : Holder(mRootView) {
        val cover: AsyncImageView = mRootView.findViewById(R.id.aiv_item_img)
        val playCount: TextView = mRootView.findViewById(R.id.tv_play_count)
        val desc: FocusedTextView = mRootView.findViewById(R.id.tv_video_desc)
        val playingIcon: PlayingView = mRootView.findViewById(R.id.lottie_playing_icon)
        val cornerIcon: TextView = mRootView.findViewById(R.id.paid_lv_corner_icon)

        init {
            val paint: TextPaint? = playCount.paint
            if (paint != null) {
                paint.isFakeBoldText = true
            }
            // The flag is set only when the inflated root is a ShadowRelativeLayout; other roots
            // are left unchanged.
            if (mRootView is ShadowRelativeLayout) {
                mRootView.setForceInvalidateWhenNeedUnion(true)
            }
        }
    }

    /**
     * Same view ids as VideoHolder, but it exposes a corner label instead of a corner icon, and
     * its description is a plain TextView.
     */
    class RecommendHolder(mRootView: View) : Holder(mRootView) {
        val cover: AsyncImageView = mRootView.findViewById(R.id.aiv_item_img)
        val playCount: TextView = mRootView.findViewById(R.id.tv_play_count)
        val desc: TextView = mRootView.findViewById(R.id.tv_video_desc)
        val playingIcon: PlayingView = mRootView.findViewById(R.id.lottie_playing_icon)
        val cornerLabel: RightTopLabel = mRootView.findViewById(R.id.corner_text)

        init {
            val paint: TextPaint? = playCount.paint
            if (paint != null) {
                paint.isFakeBoldText = true
            }
            if (mRootView is ShadowRelativeLayout) {
                mRootView.setForceInvalidateWhenNeedUnion(true)
            }
        }
    }

    fun setSelectedVideoId(videoId: String?) {
        // A null id is ignored and keeps the previous selection. Any non-null id triggers a full
        // refresh so that every visible indicator is updated.
        selectedVideoId = videoId ?: return
        notifyDataSetChanged()
    }

    fun setItems(list: List<StreamBean>?) {
        // A null or empty list leaves the current items in place; only clearItems empties the
        // adapter.
        if (list == null || list.isEmpty()) return
        mData.clear()
        linkStreamBeans(list)
        mData.addAll(list)
        notifyDataSetChanged()
    }

    fun appendItems(list: List<StreamBean>?) {

        if (list == null || list.isEmpty()) return
        // The start index is taken before adding and includes the header offset, so the inserted
        // range matches adapter positions. Example: a header plus 10 beans, then appending 5,
        // notifies an insertion at 11 with a count of 5.
        val startIndex = getDataCount()
        val size = list.size
        linkStreamBeans(list)
        mData.addAll(list)
        notifyItemRangeInserted(startIndex, size)
    }

    private fun linkStreamBeans(list: List<StreamBean>) {
        // Links each bean to its neighbours in both directions. Example: existing [A, B] and new
        // [C, D] give B.next=C, C.pre=B, C.next=D and D.pre=C. setItems clears mData first, so its
        // first bean gets no previous link.
        val size = list!!.size
        for (i in 0 until size) {
            // Only the first new bean is joined to the current tail, and this must run before the
            // new beans are added to mData.
            if (i == 0 && !mData!!.isEmpty()) {
                list[i].preStreamBean = mData[mData!!.size - 1] as StreamBean?
                (mData[mData!!.size - 1] as StreamBean).setNextStreamBean(list[i])
            }
            if (i - 1 >= 0) {
                list[i].preStreamBean = list[i - 1]
            }
            if (i + 1 < list!!.size) {
                list[i].setNextStreamBean(list[i + 1])
            }

        }
    }

    fun clearItems() {
        mData.clear()
        notifyDataSetChanged()
    }


    fun getItems(): List<StreamBean> {
        // This is a cast, not a copy, so the caller sees the adapter's live backing list.
        return mData as List<StreamBean>
    }

    fun getBean(position: Int): StreamBean? {
        // When an author bean is set, callers must handle position 0 themselves, because position
        // 0 would index mData at -1.
        return if (authorBean == null) mData[position] as StreamBean else mData[position - 1] as StreamBean
    }

    fun setCategoryType(type: String?) {
        // A null type is ignored, so an earlier category is kept; getCategory falls back to
        // "video" when none was ever set.
        categoryType = type ?: return
    }

    override fun getCategory(): String {
        return categoryType ?: "video"
    }

    /**
     * One footer slot is always reported to the base adapter, whatever the data count.
     */
    override fun getFooterCount(): Int {
        return 1
    }

    /**
     * Every position, including the header and the footer, takes exactly one span.
     */
    override fun getSpanSize(position: Int): Int {
        return 1
    }
}
