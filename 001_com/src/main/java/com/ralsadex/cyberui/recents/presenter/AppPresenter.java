/*
 * Renders app entries of the recent-history list in a Leanback list. onCreateViewHolder inflates
 * the app item layout with the context given at construction, and onBindViewHolder passes only
 * RecentHistoryFavoriteBean items to AppViewHolder.onBind. The delete mask and button come from
 * the layout itself, so binding only toggles their visibility by page mode 1001. Binding also
 * copies the app title into the bean's video name, changing the bound bean.
 */
package com.ralsadex.cyberui.recents.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.uicompat.TCLButton;

public class AppPresenter extends Presenter {

    /**
     * Context from the constructor, used for inflation instead of the parent's context.
     */
    private Context mContext;


    public AppPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the XML layout params are kept
        // while the list adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recent_item_all_record_app, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {

        if (!(item instanceof RecentHistoryFavoriteBean)) {
            return;
        }

        if (!(viewHolder instanceof AppViewHolder)) {
            return;
        }

        ((AppViewHolder) viewHolder).onBind((RecentHistoryFavoriteBean) item);

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }


    /**
     * ViewHolder of an app item
     */
    public static class AppViewHolder extends ViewHolder {
        private static final String TAG = "recent_AppViewHolder";

        AutoRunTextView itemName;
        ImageView appIcon;

        private TCLButton mDeleteButton;
        private View mDeleteModeMaskView;

        public AppViewHolder(View view) {
            super(view);

            itemName = view.findViewById(R.id.title);
            appIcon = view.findViewById(R.id.icon);

            // Both delete views are looked up once, and onBind uses them without null checks, so
            // the layout must contain btn_delete and view_delete_mask.
            mDeleteButton = view.findViewById(R.id.btn_delete);
            mDeleteModeMaskView = view.findViewById(R.id.view_delete_mask);

            // The title scrolls as a marquee only while the item has focus. The listener is set
            // once per holder, not on every bind.
            view.setOnFocusChangeListener((v, hasFocus) -> {
                itemName.setSelected(hasFocus);
                itemName.setMarquee(hasFocus);
            });
        }

        private void onBind(RecentHistoryFavoriteBean recentBean) {

            // 如果当前item是app类型
            if(recentBean == null || recentBean.getDataType() != 102){
                // Null or non-app items return here and leave the holder showing its previous
                // content.
                return;
            }

            // 1001: 删除模式
            if(recentBean.getAllHistoryActivityPageMode() != 1001){
                mDeleteModeMaskView.setVisibility(View.GONE);
                mDeleteButton.setVisibility(View.GONE);
            }else {
                // 增加删除的UI元素
                mDeleteModeMaskView.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.VISIBLE);
            }

            // videoName mirrors the app title
            recentBean.setVideoName(recentBean.getAppTitle());

            itemName.setText(recentBean.getAppTitle());
            // The icon arrives as a Bitmap and is set directly, with no image loader.
            appIcon.setImageBitmap(recentBean.getAppIcon());
        }

    }

}
