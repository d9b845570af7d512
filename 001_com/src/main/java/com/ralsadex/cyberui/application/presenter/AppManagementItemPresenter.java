/*
 * Leanback item presenter for app-management tiles, each bound from an ApplicationJumpInfo that
 * supplies background, icon and title. A click on a tile is logged and passed to the
 * OnJumpItemClickListener set through setOnJumpItemClickListener, if any. The listener field is
 * read when the click happens, not when the tile is bound, so setting or replacing it later still
 * affects tiles already on screen. Unbinding removes the click and focus listeners so a recycled
 * holder does not fire for its old item.
 */
package com.ralsadex.cyberui.application.presenter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.bean.ApplicationJumpInfo;

public class AppManagementItemPresenter extends Presenter {

    private static final String TAG = AppManagementItemPresenter.class.getSimpleName();
    private OnJumpItemClickListener mOnJumpItemClickListener;

    public void setOnJumpItemClickListener(OnJumpItemClickListener listener) {
        this.mOnJumpItemClickListener = listener;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Turns off clipping on the row container so tile content may draw past the parent's
        // bounds or padding.
        parent.setClipChildren(false);
        parent.setClipToPadding(false);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_management_item, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder holder, Object item) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        ApplicationJumpInfo applicationJumpInfo = (ApplicationJumpInfo) item;

        // A zero id skips the call, so a recycled view keeps whatever background it already had.
        if (applicationJumpInfo.getResId() != 0) {
            vh.mContainer.setBackgroundResource(applicationJumpInfo.getResId());
        }

        // Same zero check as the background: an icon id of 0 leaves the current image in place.
        if (applicationJumpInfo.getIconId() != 0) {
            vh.mIcon.setImageResource(applicationJumpInfo.getIconId());
        }

        // A new listener is set on each bind and captures this item, so a click always reports the
        // item most recently bound to the holder.
        vh.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "item " + applicationJumpInfo.getTitle() + " is clicked.");
                // With no listener registered, a click only writes the log line.
                if (mOnJumpItemClickListener != null) {
                    mOnJumpItemClickListener.onJumpItemClick(applicationJumpInfo);
                }
            }
        });

        vh.mTitle.setText(applicationJumpInfo.getTitle());
    }

    /**
     * Clears listeners on both the container and the root view; only the root gets one in
     * onBindViewHolder.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        vh.mContainer.setOnFocusChangeListener(null);
        vh.mContainer.setOnClickListener(null);
        vh.view.setOnClickListener(null);
    }

    public static class ItemViewHolder extends Presenter.ViewHolder {
        private ViewGroup mContainer;
        private TextView mTitle;
        private ImageView mIcon;
        public ItemViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.app_management_title);
            mIcon = (ImageView) view.findViewById(R.id.app_management_icon);
            mContainer = (ViewGroup) view.findViewById(R.id.app_management_container);
        }
    }

    /**
     * Receives the bound ApplicationJumpInfo when its tile is clicked.
     */
    public interface OnJumpItemClickListener {
        void onJumpItemClick(ApplicationJumpInfo applicationJumpInfo);
    }
}
