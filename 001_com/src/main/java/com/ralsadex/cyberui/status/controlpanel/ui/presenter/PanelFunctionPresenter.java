/*
 * Shows control-panel function blocks as rounded tiles, and gives the last tile in the list its
 * own right margin. A music entity gets the music background, plus its stored bitmap with the mask
 * shown when that bitmap was loaded for the current picture URL and has not been recycled.
 * Otherwise it gets the local background with the mask hidden, and its icon follows the play
 * state. Any other entity gets the background, icon and mask visibility captured from the inflated
 * layout in the holder's constructor, so a reused holder sheds earlier music styling. Click and
 * long-focus handling come from the base holder.
 */
package com.ralsadex.cyberui.status.controlpanel.ui.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.controlpanel.BlockGetFocusLongListener;
import com.ralsadex.cyberui.status.controlpanel.BlockItemClickListener;
import com.ralsadex.cyberui.status.controlpanel.RoundAllCellsGlowLayout;
import com.ralsadex.cyberui.status.controlpanel.data.entity.function.BasePanelFunctionEntity;
import com.ralsadex.cyberui.status.controlpanel.data.entity.function.PanelMusicEntity;
import com.ralsadex.uicompat.TCLTextView;

import java.util.List;

public class PanelFunctionPresenter extends BasePanelPresenter<BasePanelFunctionEntity> {

    private static final String TAG = PanelFunctionPresenter.class.getSimpleName();


    public PanelFunctionPresenter(List<BasePanelFunctionEntity> data, BlockGetFocusLongListener mGetFocusLongListener, BlockItemClickListener mOnItemClickListener) {
        super(data, mGetFocusLongListener, mOnItemClickListener);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (parent == null || parent.getContext() == null) {
            return null;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panel_menu_function, parent, false);
        return new FunctionViewHolder(view, mGetFocusLongListener, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        // This runs after the base bind has already filled the holder; a null or empty list leaves
        // the margin untouched.
        if (viewHolder instanceof FunctionViewHolder && mDatas != null && !mDatas.isEmpty()) {
            // The last element is found by identity. Every other bind restores the margin captured
            // at construction, which a recycled holder needs after it has served as the last tile.
            if (item == mDatas.get(mDatas.size() - 1)) {
                FunctionViewHolder holder = (FunctionViewHolder) viewHolder;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
                params.rightMargin = 41;
                holder.view.setLayoutParams(params);
            } else {
                FunctionViewHolder holder = (FunctionViewHolder) viewHolder;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.mRootView.getLayoutParams();
                params.rightMargin = holder.mDefaultRightMargin;
                holder.view.setLayoutParams(params);
            }
        }

    }

    private static class FunctionViewHolder extends BasePanelViewHolder {

        private RoundAllCellsGlowLayout mRootView;
        private ImageView mIcon;
        private TCLTextView mTclTextView;
        private View mMaskView;
        private float[] mRoundArray;
        /**
         * These defaults are read from the freshly inflated views before any bind, so non-last and
         * non-music binds can undo changes left by earlier binds.
         */
        private int mDefaultRightMargin;
        private android.graphics.drawable.Drawable mDefaultBackground;
        private android.graphics.drawable.Drawable mDefaultIcon;
        private int mDefaultMaskVisibility;

        public FunctionViewHolder(View view, BlockGetFocusLongListener getFocusLongListener, BlockItemClickListener onItemClickListener) {
            super(view, getFocusLongListener, onItemClickListener);
            mRootView = view.findViewById(R.id.acg_menu);
            mIcon = view.findViewById(R.id.iv_icon);
            mTclTextView = view.findViewById(R.id.tv_menu);
            mMaskView = view.findViewById(R.id.view_mask);
            if (mRoundArray == null) {
                mRoundArray = new float[]{4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f};
            }
            mRootView.setRoundArray(mRoundArray);
            mDefaultRightMargin = ((ViewGroup.MarginLayoutParams) mRootView.getLayoutParams()).rightMargin;
            mDefaultBackground = mRootView.getBackground();
            mDefaultIcon = mIcon.getDrawable();
            mDefaultMaskVisibility = mMaskView.getVisibility();
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            super.onFocusChange(view, hasFocus);
            mTclTextView.setSelected(hasFocus);
            mMaskView.setSelected(hasFocus);

        }

        @Override
        void onBind() {
            if (mItemBean instanceof BasePanelFunctionEntity) {
                onBind((BasePanelFunctionEntity) mItemBean);
            }
        }


        public void onBind(BasePanelFunctionEntity entity) {
            mTclTextView.setText(entity.getTitle());
            if (entity instanceof PanelMusicEntity) {
                mRootView.setBackgroundResource(R.drawable.panel_menu_music_block_bg);
                PanelMusicEntity musicEntity = (PanelMusicEntity) entity;
                // The stored bitmap is used only when it was loaded for the current picture URL.
                // After the URL changes, the local background shows until getLoadedPicUrl matches
                // again.
                if (TextUtils.equals(entity.getPicUrl(), musicEntity.getLoadedPicUrl())) {
                    // 能取到图片则显示 无图片则显示多彩背景
                    Log.i(TAG, "picUrl same as loadedUrl");
                    // A recycled bitmap counts as missing because it can no longer be drawn.
                    if (musicEntity.getBitmap() != null && !musicEntity.getBitmap().isRecycled()) {
                        // The mask is shown only over a network bitmap; both local fallbacks hide
                        // it.
                        mMaskView.setVisibility(View.VISIBLE);
                        Log.i(TAG, "use net bitmap");
                        mRootView.setBackGroudBitmap(musicEntity.getBitmap());
                    } else {
                        Log.i(TAG, "net bitmap is null, use local bitmap");
                        mMaskView.setVisibility(View.INVISIBLE);
                        setLocalDrawable();
                    }
                } else {
                    Log.i(TAG, "picUrl not same as loadedUrl,use local bitmap");
                    mMaskView.setVisibility(View.INVISIBLE);
                    setLocalDrawable();
                }
                // While music plays the icon is cleared; when paused it shows the pause-cover
                // image.
                if (musicEntity.isPlaying()) {
                    mIcon.setImageBitmap(null);
                } else {
                    mIcon.setImageResource(R.drawable.ic_music_pause_cover);

                }
            } else {
                // Non-music entities first clear any background bitmap left by a music bind, then
                // restore the captured background, mask visibility and icon.
                mRootView.setBackGroudBitmap(null);
                mRootView.setBackground(mDefaultBackground);
                mMaskView.setVisibility(mDefaultMaskVisibility);
                mIcon.setImageDrawable(mDefaultIcon);
            }
        }
        /**
         * Clearing the bitmap before setting the resource drops any picture left from an earlier
         * bind.
         */
        private void setLocalDrawable () {
            mRootView.setBackGroudBitmap(null);
            mRootView.setBackgroundResource(R.drawable.panel_menu_music_block_bg);
        }

    }
}
