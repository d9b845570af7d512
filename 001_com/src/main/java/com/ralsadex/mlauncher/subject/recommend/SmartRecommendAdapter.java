/*
 * Shows SubjectResourceBean items as poster cards in a RecyclerView. Each view holder is created
 * once with a blurred overlay tied to the shared background view. On each bind it fills in the
 * title and tag, marks the item with its position, and loads the poster with Glide. The blur
 * overlay and placeholder stay on top of the card until the image is ready. Focus and click events
 * from every card go back to this adapter.
 */
package com.ralsadex.mlauncher.subject.recommend;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.mlauncher.subject.R;
import com.ralsadex.mlauncher.subject.base.BaseAdapter;
import com.ralsadex.mllauncher.mlblurview.view.RoundCornerBlurView;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.uicompat.poster.TCLPoster;

public class SmartRecommendAdapter extends BaseAdapter<SubjectResourceBean,
        SmartRecommendAdapter.RecommendVideoViewHolder> {

    private static final String TAG = "SmartRecommendAdapter";
    /**
     * The view that every card's blur overlay is bound to, supplied once at construction.
     */
    private View mBgView;

    public SmartRecommendAdapter(View bgView) {
        mBgView = bgView;
    }

    @NonNull
    @Override
    public RecommendVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = layoutInflater.inflate(R.layout.ml_subject_daily_recommend_item,
                parent, false);
        RecommendVideoViewHolder videoViewHolder = new RecommendVideoViewHolder(view);
        // Blur setup runs once per holder here, not on every bind, since the background view does
        // not change between items.
        videoViewHolder.initBlur(mBgView);
        return videoViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendVideoViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder: " + position);
        holder.bindData(getItem(position), position);
        // Passing this means the adapter, through BaseAdapter, is itself the focus and click
        // listener for every card.
        holder.itemView.setOnFocusChangeListener(this);
        holder.itemView.setOnClickListener(this);
    }

    public class RecommendVideoViewHolder extends RecyclerView.ViewHolder {

        public RecommendVideoViewHolder(View itemView) {
            super(itemView);
            mPoster = itemView.findViewById(R.id.poster_normal);
            mVideoTag = itemView.findViewById(R.id.video_tag);
            mCornerBlurView = itemView.findViewById(R.id.roundCornerBlurView);
            mPlaceHolderIv = itemView.findViewById(R.id.iv_place_holder);
        }

        private TCLPoster mPoster;
        private RoundCornerBlurView mCornerBlurView;
        private TextView mVideoTag;
        private ImageView mPlaceHolderIv;

        /**
         * The blur overlay and placeholder are shown again on every bind because a recycled holder
         * may have hidden them for an earlier item.
         */
        public void bindData(SubjectResourceBean item, int position) {
            mPoster.setTitleString(item.getTitle());
            mVideoTag.setText(item.getVideo_type_name());
            mVideoTag.setVisibility(!TextUtils.isEmpty(item.getVideo_type_name()) ? View.VISIBLE : View.INVISIBLE);
            // Stores the adapter position on the bean, e.g. the third card gets index_report 2.
            item.setIndex_report(position);
            // Listeners that receive only the view can read the bound bean back from this tag.
            this.itemView.setTag(R.id.ml_main_item_data, item);
            mCornerBlurView.setVisibility(View.VISIBLE);
            mPlaceHolderIv.setVisibility(View.VISIBLE);
            Glide.with(itemView)
                    .load(item.getUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // If loading fails, the blur overlay and placeholder stay visible;
                            // returning false leaves Glide's default failure handling in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The overlays are hidden only once the image is ready, so the card
                            // never shows an empty poster.
                            mCornerBlurView.setVisibility(View.GONE);
                            mPlaceHolderIv.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                    .into(mPoster.getImageView());
        }

        /**
         * bgView also supplies the Context used to resolve the overlay color.
         */
        public void initBlur(View bgView) {
            // 设置 RoundCornerBlurView 的圆角半径为 8
            mCornerBlurView.setRoundCornerRadius(8);
            // 设置 RoundCornerBlurView 的模糊半径为 6
            mCornerBlurView.setBlurRadius(6.0f);
            // 设置 RoundCornerBlurView 的缩放系数为 12
            mCornerBlurView.setScaleFactor(12.0f);
            // 设置 Blurring View 的叠加颜色过滤器
            mCornerBlurView.setOverlayColor(ContextCompat.getColor(bgView.getContext(),
                    com.ralsadex.mllauncher.mlwidget.R.color.ml_widget_color_blur_overlay_widget_bg));
            // 自动更新模糊后的图像和其他绘制
            mCornerBlurView.setAutoUpdate(true);
            // Binding comes after all the settings above, so the blur is set up before it is tied
            // to bgView.
            mCornerBlurView.bindView(bgView);
        }
    }
}
