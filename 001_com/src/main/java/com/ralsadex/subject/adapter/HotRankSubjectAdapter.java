/*
 * Binds a list of hot-rank entries to poster cells in a RecyclerView. The caller hands the list in
 * through setSubjectData, and the adapter reports the list's size as its item count. Each new
 * holder gets its own inflated poster layout. On bind, the entry at the position goes to the
 * holder's SetData. SetData registers the resource with the exposure base class through onBind,
 * loads the poster image through Glide with a themed corner radius, and fills in the title and
 * score. Focus and window-focus hooks on the holder switch the poster's selected state and its
 * show animation.
 */
package com.ralsadex.subject.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.image.GlideImageLoaderUtil;
import com.ralsadex.cyberui.image.ImageOption;
import com.ralsadex.cyberui.image.glide.target.OnImageLoadCallback;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.expose.base.ExposedViewHolder;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;
import com.ralsadex.subject.R;
import com.ralsadex.subject.entity.HotRankSubjectAdapterBean;
import com.ralsadex.uicompat.poster.TCLPoster;

import java.util.ArrayList;

public class HotRankSubjectAdapter extends RecyclerView.Adapter<HotRankSubjectAdapter.MoreRecomViewHolder>  {
    private static final String TAG = "SUB.hot.adapter";
    private Context mContext;
    /**
     * The list is held by reference and is not copied. After changing it in place or replacing it
     * through setSubjectData, the caller has to notify the adapter, because neither the setter nor
     * the getter does so.
     */
    private ArrayList<HotRankSubjectAdapterBean> mHotRankDataList;
    /**
     * Counts the holders created so far. It is used only in the verbose log.
     */
    private int mCreateCount;

    public ArrayList<HotRankSubjectAdapterBean> getSubjectData() {
        return mHotRankDataList;
    }

    public void setSubjectData(ArrayList<HotRankSubjectAdapterBean> result) {
        this.mHotRankDataList = result;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return mHotRankDataList == null ? 0 : mHotRankDataList.size();
    }

    @Override
    public MoreRecomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The post-increment logs the count before raising it, so the first holder logs 0.
        Log.v(TAG, "onCreateViewHolder:"+ mCreateCount++);
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.subject_hotrank_item, null);
        // Overwritten on every create with the parent's context.
        mContext=parent.getContext();
        return new MoreRecomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreRecomViewHolder holder, int position) {
        Log.v(TAG, "onBindViewHolder:"+position);
        // The position has to fall inside the list, which holds as long as getItemCount reads the
        // same list.
        holder.SetData(mHotRankDataList.get(position));
    }
    @Override
    public void onViewRecycled(@NonNull MoreRecomViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull MoreRecomViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MoreRecomViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * One poster cell. The generic type is the resource bean that onBind hands to the exposure
     * base class.
     */
    public class MoreRecomViewHolder extends ExposedViewHolder<SubjectResourceBean> {
        private ImageView mPostImageView;
        private HotRankSubjectAdapterBean adapterBean;
        private SubjectResourceBean resourceBean;
        private AllCellsGlowLayout mAllCellsGlowLayout;
        private TCLPoster mTclPoster;
        public MoreRecomViewHolder(View view) {
            super(view);
            mTclPoster = view.findViewById(R.id.poster_normal_hotrank);
            mTclPoster.setSelected(false);
            // This is the same poster object seen as a glow layout, so the scale value applies to
            // the poster itself. A value of 1.14f is 14 percent over the base size.
            mAllCellsGlowLayout = mTclPoster;
            if (mAllCellsGlowLayout != null) {
                mAllCellsGlowLayout.setScaleValue(1.14f);
            }
            mPostImageView = mTclPoster.getImageView();
        }
        /**
         * Marks the poster as selected, and normalScale clears it again. The constructor starts
         * every holder unselected.
         */
        public void focusScale() {
            mTclPoster.setSelected(true);
        }
        public void normalScale() {
            mTclPoster.setSelected(false);
        }

        /**
         * Starts the poster's show animation when the window gains focus and stops it when focus
         * is lost.
         */
        public void onWindowFocusChanged(boolean hasFocus) {
            if (mTclPoster != null) {
                if (hasFocus) {
                    mTclPoster.startShowAnim();
                } else {
                    mTclPoster.stopShowAnim();
                }
            }
        }
        public void SetData(final HotRankSubjectAdapterBean Data) {
            adapterBean=Data;
            // The exposure binding runs before the image and text are loaded, using the entry's
            // inner resource bean.
            this.onBind(Data.getSubjectResourceBean());
            //imgload
            if (adapterBean!=null){
                resourceBean = adapterBean.getSubjectResourceBean();
                if (resourceBean != null) {
                    // Clears the previous entry's bitmap and shows the placeholder drawable as the
                    // background. This way a recycled holder does not show another entry's poster
                    // while the new image loads.
                    mTclPoster.getImageView().setImageBitmap(null);
                    mTclPoster.getImageView().setBackground(ResourceManager.getInstance().getDrawable(2131232062));
                    // The same resource id serves as the background, the placeholder and the error
                    // image. The corner radius comes from the theme.
                    ImageOption imageOption = ImageOption.ImageOptionBuilder.anImageOption()
                            .withImageUrl(resourceBean.getUrl())
                            .withPlaceHolderResId(2131232062)
                            .withErrorResId(2131232062)
                            .withRadius(ThemeUtils.getRadius())
                            .build();
                    GlideImageLoaderUtil.loadImage(
                            mPostImageView,
                            imageOption,
                            resourceBean.getUrl(),
                            new OnImageLoadCallback() {
                                @Override
                                public void onResourceReady(Drawable drawable) {
                                    // Removes the placeholder background once the image is ready.
                                    // onResourceFailed does nothing, so on failure the placeholder
                                    // background stays.
                                    mTclPoster.getImageView().setBackground(null);
                                    mPostImageView.setImageDrawable(drawable);
                                }

                                @Override
                                public void onResourceFailed(String reason, String url) {
                                }
                            });
                    // An empty or null title or score is written as an empty string, so a recycled
                    // holder does not keep the previous entry's text.
                    if (!TextUtils.isEmpty(resourceBean.getTitle())) {
                        mTclPoster.setTitleString(resourceBean.getTitle());
                    } else {
                        mTclPoster.setTitleString("");
                    }
                    if (!TextUtils.isEmpty(resourceBean.getScore())) {
                        mTclPoster.setScoreText(resourceBean.getScore());
                    } else {
                        mTclPoster.setScoreText("");
                    }
                }
            }
        }
    }

}
