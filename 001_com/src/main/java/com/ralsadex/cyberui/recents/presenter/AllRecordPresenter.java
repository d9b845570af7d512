/*
 * Renders a recent-history item as a fixed-size poster card for a Leanback list.
 * onCreateViewHolder inflates the card and wraps it in RecentHolder, and onBindViewHolder forwards
 * only RecentHistoryFavoriteBean items to RecentHolder.onBind. The holder adds extra child views
 * to the poster only when first needed and keeps them in fields, so a recycled card reuses its
 * delete mask, delete button and video-info overlay. Binding shows or hides those views by page
 * mode (1001) and data type (102 skips poster content, 101 adds watched, update and progress
 * info). It then rebuilds the corner badge from the category id.
 */
package com.ralsadex.cyberui.recents.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.base.data.entity.period.VideoPeriodNumEntity;
import com.ralsadex.cyberui.recents.util.VideoPeriodUtils;
import com.ralsadex.uicompat.TCLButton;
import com.ralsadex.uicompat.TCLProgressbar;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.poster.TCLPoster;

import org.apache.commons.lang3.math.NumberUtils;

public class AllRecordPresenter extends Presenter {

    private static final String TAG = AllRecordPresenter.class.getSimpleName();

    public AllRecordPresenter(Context context) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_all_record_ordinary, null);
        // Card size is given in raw pixels, 248 wide by 380 tall; setImage requests images at
        // 248x316 for the same width.
        view.setLayoutParams(new ViewGroup.LayoutParams(248, 380));
        return new RecentHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object itemData) {
        // Items of other types, or holders of other classes, are ignored, so a recycled card keeps
        // whatever it showed before.
        if (!(itemData instanceof RecentHistoryFavoriteBean)) {
            return;
        }

        if (!(viewHolder instanceof RecentHolder)) {
            return;
        }

        ((RecentHolder) viewHolder).onBind((RecentHistoryFavoriteBean) itemData);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Holds the poster view and its on-demand overlays. The delete mask, delete button and
     * video-info layout start null and are created once, on first need. The corner badge may be
     * created and destroyed on any bind.
     */
    public static class RecentHolder extends ViewHolder {

        /**
         * The root view is itself the poster, so the constructor's cast requires the inflated
         * layout's root to be of that type.
         */
        private final TCLPoster mTclPoster;

        /**
         * Set by createVideoInfoView; the watched text, update text and progress bar below are its
         * children and stay null until then.
         */
        private ConstraintLayout mVideoInfoLayout;
        private TCLTextView mWatchedTextView;
        private TCLTextView mUpdateInfoTextView;
        private TCLProgressbar mVideoProgress;
        /**
         * Set to null again by destroyCornerView whenever a bind shows no badge.
         */
        private ImageView mCornerImageView;
        /**
         * Both delete views are created only on the first delete-mode bind, the mask before the
         * button.
         */
        private TCLButton mDeleteButton;
        private View mDeleteModeMaskView;

        public RecentHolder(View view) {
            super(view);
            mTclPoster = (TCLPoster) view;
            // The border radius is 3 more than the theme radius that setImage uses to round the
            // image corners.
            mTclPoster.setBorderCircleRadius(ThemeUtils.getRadius() + 3);
            // The fading edge lets a long title fade out at the side instead of being cut off
            // sharply.
            mTclPoster.getTitle().setHorizontalFadingEdgeEnabled(true);
            mTclPoster.setSelected(false);
        }

        private void onBind(RecentHistoryFavoriteBean recentBean) {

            // 1001: 删除模式
            if(recentBean.getAllHistoryActivityPageMode() != 1001){
                // These null checks are needed because the mask and button exist only after some
                // delete-mode bind has created them.
                if (mDeleteModeMaskView != null)
                    mDeleteModeMaskView.setVisibility(View.GONE);
                if (mDeleteButton != null)
                    mDeleteButton.setVisibility(View.GONE);
            }else {
                // 增加删除的UI元素
                if(mDeleteModeMaskView == null){
                    // The mask must be created before the button, because createDeleteButton
                    // inserts the button at the child index just after the mask.
                    createMaskView();
                }
                if(mDeleteButton == null){
                    createDeleteButton();
                }
                mDeleteModeMaskView.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.VISIBLE);
            }

            // The video-info overlay is hidden for every item first and shown again only for type
            // 101, so a recycled card does not keep another item's info.
            if (mVideoInfoLayout != null) {
                mVideoInfoLayout.setVisibility(View.GONE);
            }

            // 设置poster的UI视图
            if (recentBean.getDataType() != 102) {
                // Reached for every data type except 102. The title and a placeholder drawable are
                // set before the image request, so the card shows something while Glide loads.
                mTclPoster.setTitleString(recentBean.getVideoName());
                // A themed drawable named poster_default is tried first; the bundled
                // subscriber_item_background is used when ResourceManager returns null.
                Drawable drawable = ResourceManager.getInstance().getDrawable("poster_default");
                if (drawable == null) {
                    drawable = ResourceManager.getInstance().getDrawable(R.drawable.subscriber_item_background);
                }
                mTclPoster.setImageViewDrawable(drawable);

                setImage(recentBean.getVideoImgUrl());
                if (recentBean.getDataType() == 101) {
                    //init video_info
                    createVideoInfoView();
                    // createVideoInfoView inflates only on its first call, so the layout and its
                    // three child views are ready by this line.
                    mVideoInfoLayout.setVisibility(View.VISIBLE);

                    // 设置观看期数
                    setVideoWatchedInfo(recentBean);

                    // 设置更新信息（需要更新期数的实体）
                    setVideoUpdateInfo(recentBean);

                    // 判断时间是否符合规范和设置进度条
                    setVideoProgressInfo(recentBean);
                }
            }

            // 设置角标
            createCornerView(recentBean);
        }

        /**
         * Loads the URL into the poster's image view at 248x316. MultiTransformation applies
         * center-crop first and then rounds the corners with the theme radius, so the corners are
         * cut on the cropped image.
         */
        public void setImage(String url) {
            Glide.with(view.getContext())
                    .load(url)
                    .override(248, 316)
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(ThemeUtils.getRadius())))
                    .into(mTclPoster.getImageView());
        }

        /**
         * Builds a two-state icon from two separate copies of the delete drawable: tinted
         * element_primary_black_90 when focused and white_99ffffff otherwise. Each copy gets 32x32
         * bounds (16 * 2). If the drawable cannot be loaded, tint returns null for that state.
         */
        private StateListDrawable createDeleteButtonLeftIcon() {
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_all_history_delete);
            if (drawable != null) {
                drawable.setBounds(0, 0, 16 * 2, 16 * 2);
            }
            // A StateListDrawable uses the first entry that matches, so the focused entry is added
            // first and the not-focused entry covers the rest.
            stateListDrawable.addState(new int[] {android.R.attr.state_focused}, tint(drawable, R.color.element_primary_black_90));

            drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_all_history_delete);
            if (drawable != null) {
                drawable.setBounds(0, 0, 16 * 2, 16 * 2);
            }
            stateListDrawable.addState(new int[] {-android.R.attr.state_focused}, tint(drawable, R.color.white_99ffffff));
            return stateListDrawable;
        }

        /**
         * Makes a new drawable from the source's constant state, then wraps and mutates it so the
         * tint does not spread to other drawables sharing that state. The color is resolved
         * through ResourceManager. Returns null when the source or its constant state is null.
         */
        private Drawable tint(Drawable source, int tintColorId) {
            if (source == null || source.getConstantState() == null) {
                return null;
            } else {
                Drawable drawable = source.getConstantState().newDrawable();
                drawable = DrawableCompat.wrap(drawable).mutate();
                DrawableCompat.setTint(drawable, ResourceManager.getInstance().getColor(tintColorId));

                return drawable;
            }
        }

        /**
         * Adds a view aligned on all four sides to the poster's image view, inserted directly
         * after the image in child order so it draws over the image. Duplicating the parent's
         * state lets its background follow the poster's focus and press state. The align rules
         * rely on the image view's id and on the poster accepting RelativeLayout params.
         */
        private void createMaskView() {
            mDeleteModeMaskView = new View(view.getContext());
            mDeleteModeMaskView.setDuplicateParentStateEnabled(true);
            mDeleteModeMaskView.setBackgroundResource(R.drawable.bg_all_history_item_delete_mask);
            RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            maskParams.addRule(RelativeLayout.ALIGN_LEFT, mTclPoster.getImageView().getId());
            maskParams.addRule(RelativeLayout.ALIGN_RIGHT, mTclPoster.getImageView().getId());
            maskParams.addRule(RelativeLayout.ALIGN_TOP, mTclPoster.getImageView().getId());
            maskParams.addRule(RelativeLayout.ALIGN_BOTTOM, mTclPoster.getImageView().getId());
            mTclPoster.addView(mDeleteModeMaskView, mTclPoster.indexOfChild(mTclPoster.getImageView())+1, maskParams);
        }

        private void createDeleteButton() {
            // Inflates the delete layout to take its btn_delete button and adds it just after the
            // mask, so it draws above the mask; mDeleteModeMaskView must already be set. The
            // button shares the poster's state, so its state-list icon switches when poster focus
            // changes.
            final View deleteView = LayoutInflater.from(view.getContext()).inflate(R.layout.recent_layout_all_history_presenter_delete, mTclPoster, false);
            mDeleteButton = deleteView.findViewById(R.id.btn_delete);
            mDeleteButton.setDuplicateParentStateEnabled(true);
            // left icon
            StateListDrawable stateListDrawable = createDeleteButtonLeftIcon();
            // The state list gets the same 32x32 bounds as its entries, because
            // setCompoundDrawablesRelative draws each drawable at the bounds it already has.
            stateListDrawable.setBounds(0, 0, 16 * 2, 16 * 2);
            mDeleteButton.setCompoundDrawablesRelative(stateListDrawable, null, null, null);

            // The cast requires the button's params to be RelativeLayout params. The button is
            // centred horizontally, 130 px from the poster's top.
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) mDeleteButton.getLayoutParams();
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            buttonParams.topMargin = 130;

            mTclPoster.addView(mDeleteButton, mTclPoster.indexOfChild(mDeleteModeMaskView)+1, buttonParams);
        }

        /**
         * 创建视频数据展示相关的视图
         */
        private void createVideoInfoView() {
            // The body runs once per holder; later calls leave the existing overlay in place.
            // Child order depends on which overlay is made first: each one is inserted directly
            // above the image, so the later one sits below the earlier one.
            if(mVideoInfoLayout == null){
                mVideoInfoLayout = (ConstraintLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.recent_all_history_video_info, mTclPoster, false);

                mWatchedTextView = mVideoInfoLayout.findViewById(R.id.tv_watch_period);
                mUpdateInfoTextView = mVideoInfoLayout.findViewById(R.id.tv_update_period);
                mVideoProgress = mVideoInfoLayout.findViewById(R.id.progress_video);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                //@formatter:off
                params.addRule(RelativeLayout.ALIGN_LEFT, mTclPoster.getImageView().getId());
                params.addRule(RelativeLayout.ALIGN_RIGHT, mTclPoster.getImageView().getId());
                params.addRule(RelativeLayout.ALIGN_BOTTOM, mTclPoster.getImageView().getId());
                params.addRule(RelativeLayout.ALIGN_TOP,  mTclPoster.getImageView().getId());
                //@formatter:on

                mTclPoster.addView(mVideoInfoLayout, mTclPoster.indexOfChild(mTclPoster.getImageView())+1, params);
            }
        }

        /**
         * 创建角标，根据分类来显示
         *
         * @param data
         */
        private void createCornerView(RecentHistoryFavoriteBean data) {
            // A missing item or empty category id removes any badge left by an earlier bind of
            // this recycled holder.
            if (data == null || TextUtils.isEmpty(data.getCategoryId())) {
                Logger.i(TAG, "createCornerView: can not get categoryId");
                destroyCornerView();
                return;
            }

            // Only category 115 passes canShowCorner. Any other value, including a non-numeric id
            // that NumberUtils turns into -1, removes the badge.
            if (!canShowCorner(data)) {
                Logger.i(TAG, "createCornerView:can not show corner");
                destroyCornerView();
                return;
            }

            // The badge is 32 px tall, its width follows the image, and it sits 8 px from the left
            // and top. It is built only when none exists, either first time or after
            // destroyCornerView.
            if (mCornerImageView == null) {
                mCornerImageView = new ImageView(mTclPoster.getContext());
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 32);
                imageParams.leftMargin = 8;
                imageParams.topMargin = 8;
                mCornerImageView.setLayoutParams(imageParams);
                mCornerImageView.setScaleType(ImageView.ScaleType.FIT_START);
            }
            // The badge is detached before it is added again, because addView throws for a view
            // that already has a parent. Adding it again also puts it last among the children, so
            // it draws above the other overlays.
            if (mCornerImageView.getParent() != null) {
                ((ViewGroup)mCornerImageView.getParent()).removeView(mCornerImageView);
            }
            mTclPoster.addView(mCornerImageView);
            //根据分类去覆盖标签相关联
            int categoryId = NumberUtils.toInt(data.getCategoryId(), -1);
            // Sets the child-voice badge for category 115, the only value that reaches this line.
            if (categoryId == 115) {
                mCornerImageView.setImageResource(R.drawable.recent_video_history_child_voice);
            }
        }



        /**
         * 设置视频的进度
         *
         * @param recentBean
         */
        private void setVideoProgressInfo(RecentHistoryFavoriteBean recentBean) {
            // The progress bar exists only after createVideoInfoView, which onBind calls before
            // this method for type 101 items.
            if (mVideoProgress == null) {
                Log.d(TAG, "setVideoInfo: video progress is null,so return");
                return;
            }

            // isNeedDivide is false, so a zero duration with position 0 still passes and the bar
            // is shown.
            if (checkTimeIsAvailable(recentBean, false)) {
                mVideoProgress.setVisibility(View.VISIBLE);
                // 爱奇果使用的是秒单位，toast上需要使用毫米， 目前先判断有qiyiguo包名，分开处理
                int max = !TextUtils.isEmpty(recentBean.getSrcApp()) && recentBean.getSrcApp().contains("com.ralsadex.qiyiguo") ? recentBean.getDuration() * 1000 : recentBean.getDuration();
                mVideoProgress.setMax(max);
                mVideoProgress.setProgress(recentBean.getCurrentPosition());
            } else {
                // Reset before hiding so a recycled holder does not carry another item's progress.
                mVideoProgress.setMax(100);
                mVideoProgress.setProgress(0);
                mVideoProgress.setVisibility(View.GONE);
            }
        }

        /**
         * 设置视频观看的期数
         *
         * @param recentBean
         */
        private void setVideoWatchedInfo(RecentHistoryFavoriteBean recentBean) {
            // Returns early when the overlay has not been created. Otherwise the text comes from
            // VideoPeriodUtils, and an empty result hides the view.
            if (mWatchedTextView == null) {
                Log.d(TAG, "setVideoWatch: watched text view is null,so return");
                return;
            }

            //使用工具方法从历史记录中传来获取观看期数
            String text = VideoPeriodUtils.getVideoWatchPeriod(recentBean);
            if (!TextUtils.isEmpty(text)) {
                mWatchedTextView.setVisibility(View.VISIBLE);
                mWatchedTextView.setText(text);
            } else {
                // Text is cleared as well as hidden so an earlier item's text does not remain.
                mWatchedTextView.setText("");
                mWatchedTextView.setVisibility(View.GONE);
            }
        }

        /**
         * 设置视频更新信息和是否显示更新数目
         *
         * @param recentBean
         */
        private void setVideoUpdateInfo(RecentHistoryFavoriteBean recentBean) {
            if (mUpdateInfoTextView == null) {
                Log.d(TAG, "setVideoUpdateInfo: update info text view is null,so return");
                return;
            }

            if (recentBean == null || recentBean.getPeriodNumEntity() == null) {
                mUpdateInfoTextView.setVisibility(View.GONE);
                return;
            }
            VideoPeriodNumEntity periodNumEntity = recentBean.getPeriodNumEntity();
            String updateToText = "";

            //最新期数和总期数都存在
            if (!TextUtils.isEmpty(periodNumEntity.getLastPeriod()) && !TextUtils.isEmpty(periodNumEntity.getTotalPeriod())) {
                // When both values are set, equal ones show the total with 共 and unequal ones show
                // the latest with 更新至. Example, with unit 集: last 12 and total 24 give 更新至12集;
                // last 24 and total 24 give 共24集.
                if (TextUtils.equals(periodNumEntity.getLastPeriod(), periodNumEntity.getTotalPeriod())) {
                    updateToText = String.format("共%s%s", periodNumEntity.getTotalPeriod(), periodNumEntity.getUnit());
                } else {
                    updateToText = String.format("更新至%s%s", periodNumEntity.getLastPeriod(), periodNumEntity.getUnit());
                }
            } else if (!TextUtils.isEmpty(periodNumEntity.getTotalPeriod())) {
                // When only one of the two is set, that value is used with its matching prefix.
                // When neither is set, the text stays empty and the view is hidden below.
                updateToText = String.format("共%s%s", periodNumEntity.getTotalPeriod(), periodNumEntity.getUnit());
            } else if (!TextUtils.isEmpty(periodNumEntity.getLastPeriod())) {
                updateToText = String.format("更新至%s%s", periodNumEntity.getLastPeriod(), periodNumEntity.getUnit());
            }
            if (TextUtils.isEmpty(updateToText)) {
                mUpdateInfoTextView.setVisibility(View.GONE);
            } else {
                mUpdateInfoTextView.setVisibility(View.VISIBLE);
            }
            // setText runs even when the view is hidden, so an empty string replaces any earlier
            // item's text.
            mUpdateInfoTextView.setText(updateToText);
        }

        /**
         * 检测时间是否有效
         *
         * @param recentBean
         * @return 当前进度是否符合要求
         * @param isNeedDivide
         */
        private boolean checkTimeIsAvailable(RecentHistoryFavoriteBean recentBean, boolean isNeedDivide) {

            //检测该条目是否符合规范的video
            if (!checkIsAvailableVideo(recentBean)) {
                Logger.e(TAG, "checkTimeIsAvailable: entity is null or video id is null,time is not available");
                return false;
            }

            // 爱奇果使用的是秒单位，toast上需要使用毫米，
            int totalTime = recentBean.getDuration();
            int currentTime = recentBean.getCurrentPosition();
            // A negative position is clamped to 0 rather than rejecting the item.
            if (currentTime < 0) {
                currentTime = 0;
            }
            // 目前先判断有qiyiguo包名，分开处理
            if(!TextUtils.isEmpty(recentBean.getSrcApp()) && recentBean.getSrcApp().contains("com.ralsadex.qiyiguo")){
                // Scaling happens before the range checks, so the duration is compared with the
                // position in the same unit.
                totalTime = totalTime * 1000;
            }

            // The checks run in order: a negative duration fails, then a position past the
            // duration fails, then a zero duration fails only when isNeedDivide is true. Example:
            // duration 0 and position 0 pass with false but fail with true.
            if (totalTime < 0) {
                Logger.e(TAG, "checkTimeIsAvailable: duration less 0,so not available");
                return false;
            }
            if (currentTime > totalTime) {
                Logger.e(TAG, "checkTimeIsAvailable: current position more than duration,so not available");
                return false;
            }
            if (isNeedDivide && totalTime <= 0) {
                Logger.e(TAG, "checkTimeIsAvailable: need division but duration less 0,so not available");
                return false;
            }
            Logger.i(TAG, "checkTimeIsAvailable: time available");
            return true;
        }

        private boolean checkIsAvailableVideo(RecentHistoryFavoriteBean recentBean) {
            // An item counts as a video only when it is non-null and has a non-empty video id; its
            // data type is not checked.
            return recentBean != null && !TextUtils.isEmpty(recentBean.getVideoId());
        }

        private boolean canShowCorner(RecentHistoryFavoriteBean bean) {
            // NumberUtils.toInt gives -1 for a null or non-numeric id, so such items never show a
            // badge.
            int categoryId = NumberUtils.toInt(bean.getCategoryId(), -1);
            return categoryId == 115;
        }

        private void destroyCornerView() {
            // Removes and forgets the badge, so the next bind that qualifies builds a new one.
            if (mCornerImageView != null) {
                mTclPoster.removeView(mCornerImageView);
                mCornerImageView = null;
            }
        }
    }
}
