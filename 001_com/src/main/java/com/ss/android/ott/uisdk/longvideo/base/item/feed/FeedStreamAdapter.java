/*
 * Runs a single-column list of stream items; each row shows a cover, a title, an ad label and a
 * playing indicator. A full bind goes through onBindItemViewHolder(holder, pos) into bindItem,
 * which sets the image, the title text and width, and a focus listener. A bind with payloads only
 * toggles the playing state. setSelectedPosition records the playing row and notifies every row,
 * and recycling clears the indicator. Each bound item registers impression metadata, with the
 * category id used as the category name.
 */
package com.ss.android.ott.uisdk.longvideo.base.item.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.UIUtils;
import com.ixigua.impression.ImpressionItemHolder;
import com.ixigua.impression.ImpressionItemUtils;
import com.ss.android.ott.uisdk.bean.ChannelUiConf;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.longvideo.LongVideoConfig;
import com.ss.android.ott.uisdk.longvideo.utils.StreamImageBindUtils;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdk.widget.LineDanceView;
import com.ss.android.ott.uisdk.widget.ShadowSupport;
import com.ss.android.ott.uisdk.widget.adapter.BaseImpressionAdapter;
import com.ss.android.ott.uisdkadapter.R;

import java.util.List;

public class FeedStreamAdapter extends BaseImpressionAdapter<StreamBean> {
    private Context context;
    private ChannelUiConf uiConf;

    /**
     * -1 means no row is playing; each bind compares its position with this value.
     */
    private int selectedPosition = -1;
    private String categoryId;

    public FeedStreamAdapter(Context context, String categoryId, ChannelUiConf uiConf) {
        super(context);
        this.categoryId = categoryId;
        this.context = context;
        this.uiConf = uiConf;
    }

    @Override
    protected void bindImpressionData(BaseViewHolder<StreamBean> viewHolder, StreamBean data){
        // A group id of 0 becomes an empty string, so 0 gives "" and 123 gives "123".
        String groupId = ((data.getGroup_id() == 0) ?"":(data.getGroup_id()+""));
        String title = ((data.getTitle() == null) ? "" : data.getTitle());
        ImpressionItemHolder impressionHolder = ImpressionItemUtils.castImpressionHolder(viewHolder);
        if (impressionHolder != null) {
            // item 数据绑定完了，毫无疑问可以设置上曝光的元数据了
            impressionHolder.initImpression(1, groupId, title, "");
        }
        registerImpression(impressionHolder);
    }

    @Override
    protected String getCategoryName() {
        return categoryId;
    }

    /**
     * Notifies every row with Object.class as the payload. When recyclerView is null only the
     * field changes, and rows pick it up on their next bind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (recyclerView != null) {
            this.notifyItemRangeChanged(0,getItemCount(),Object.class );
        }
    }

    /**
     * Notifies no rows, so visible rows keep their playing indicator until they are rebound or
     * recycled.
     */
    public void clearSelectedPosition() {
        selectedPosition = -1;
    }

    @Override
    protected int getSpanSize(int position) {
        return 1;
    }

    @Override
    protected int getItemViewTypeAt(int position) {
        return 0;
    }

    /**
     * A null list is ignored and the current list is kept; otherwise the list reference is stored
     * and the whole adapter is refreshed.
     */
    public void setData(List<StreamBean> list) {
        if (list == null) return;
        streams = list;
        notifyDataSetChanged();
    }

    @Override
    protected int getColumnCount() {
        return 1;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The three-argument holder constructor also turns off the item shadow and applies the
        // configured title size.
        return new FeedStreamViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feed_video, recyclerView, false), uiConf, context);
    }

    private void bindItem(final FeedStreamViewHolder holder, StreamBean item, int position) {
        if (item != null) {
            item.getVideo_detail_info();
            // The cover is bound at 149 by 84, each scaled through ScreenUtils.scaleByTwo.
            StreamImageBindUtils.bindImageDefault(item, holder.coverImage, ScreenUtils.scaleByTwo(149), ScreenUtils.scaleByTwo(84));
            // A space is appended, so a null title shows as a single space.
            String title = ((item.getTitle() == null) ? "" : item.getTitle()) + " ";
            holder.titleView.setText(title);
            // Stored on the holder because the focus listener reads the position at focus time,
            // not at bind time.
            holder.itemPosition = position;
            holder.setPlayingState(position == selectedPosition);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // On each focus gain, clipping on the item's grandparent is turned off for
                        // position 0 and turned on for every other position.
                        if (v != null && v.getParent() != null) {
                            ((ViewGroup)(v.getParent().getParent())).setClipChildren(!(holder.itemPosition == 0));//第一个item需要关闭剪裁边界
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
                        // Both branches set the same 16 px margin and differ only in selection and
                        // ellipsize. Selecting the item view also selects its children, which lets
                        // the MARQUEE title scroll while focused; on blur the title is truncated
                        // with END.
                        params.leftMargin = 16;
                        holder.titleView.setLayoutParams(params);
                        holder.itemView.setSelected(true);
                        holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
                        params.leftMargin = 16;
                        holder.itemView.setSelected(false);
                        holder.titleView.setLayoutParams(params);
                        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });

            // This value becomes the title's width, not a padding: y151 when clientAdType is 0 and
            // y123 otherwise.
            float textEndPadding = 0;

            if (item.clientAdType == 0) {//非广告
                holder.adLabel.setVisibility(View.GONE);
                textEndPadding = context.getResources().getDimension(R.dimen.y151);
            } else {//广告
                holder.adLabel.setVisibility(View.VISIBLE);
                textEndPadding = context.getResources().getDimension(R.dimen.y123);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
            layoutParams.width = (int) textEndPadding;
            holder.titleView.setLayoutParams(layoutParams);

        }
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int pos, List payloads) {
        FeedStreamViewHolder viewHolder = (FeedStreamViewHolder) holder;
        viewHolder.setPlayingState(pos == selectedPosition);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof FeedStreamViewHolder) {
            FeedStreamViewHolder viewHolder = (FeedStreamViewHolder) holder;
            viewHolder.setPlayingState(false);
        }
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int pos) {
        super.onBindItemViewHolder(holder, pos);
        // Out-of-range positions and other holder types get only the base class bind.
        if (pos < 0 || pos >= streams.size()) return;
        if (!(holder instanceof FeedStreamViewHolder)) return;
        StreamBean item = streams.get(pos);
        bindItem((FeedStreamViewHolder) holder, item, pos);
    }

    @Override
    protected int getDataCount() {
        // A null list counts as empty.
        if (streams == null) {
            return 0;
        }
        return streams.size();
    }

    /**
     * Looks up its child views by id once and sets the title's left margin to 16 px at creation.
     */
    public static final class FeedStreamViewHolder extends BaseViewHolder {
        private final TextView titleView;
        private final AsyncImageView coverImage;
        private final LineDanceView playingView;
        private final View playBgView;
        private final TextView adLabel;
        /**
         * Position of the last full bind; the focus listener reads it.
         */
        private int itemPosition;

        public FeedStreamViewHolder(View itemView) {
            super(itemView);
            this.coverImage = itemView.findViewById(R.id.stream_item_image);
            this.titleView = itemView.findViewById(R.id.video_title);
            this.adLabel = itemView.findViewById(R.id.ad_label);
            this.playingView = itemView.findViewById(R.id.playing_view);
            this.playBgView = itemView.findViewById(R.id.bg_play);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.leftMargin = 16;
            titleView.setLayoutParams(layoutParams);
        }

        public FeedStreamViewHolder(View itemView, ChannelUiConf uiConf, Context context) {
            this(itemView);
            // The shadow is turned off only when the root view supports it; a positive
            // LongVideoConfig.titleTextSize overrides the title size from the layout.
            if (itemView instanceof ShadowSupport) {
                ((ShadowSupport) itemView).setShowShadow(false);
            }
            if (LongVideoConfig.titleTextSize > 0) {
                titleView.setTextSize(LongVideoConfig.titleTextSize);
            }
        }

        /**
         * Switches the item's selected state, the indicator, its background and the indicator
         * animation together.
         */
        public void setPlayingState(boolean isPlaying) {
            if (isPlaying) {
                itemView.setSelected(true);
                UIUtils.setViewVisibility(playingView, View.VISIBLE);
                UIUtils.setViewVisibility(playBgView, View.VISIBLE);
                playingView.startAnim();
            } else {
                itemView.setSelected(false);
                UIUtils.setViewVisibility(playingView, View.GONE);
                UIUtils.setViewVisibility(playBgView, View.GONE);
                playingView.stopAnim();
            }
        }
    }

}
