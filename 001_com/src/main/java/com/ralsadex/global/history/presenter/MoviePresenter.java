/*
 * Binds GlobalHistoryFavoriteBean video entries into a leanback row using a CustomPoster, which
 * shows the title, image, watched time and a progress bar. Items of any other type are ignored.
 */
package com.ralsadex.global.history.presenter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.ralsadex.global.history.R;
import com.ralsadex.global.history.layout.CustomPoster;
import com.ralsadex.global.history.model.GlobalHistoryFavoriteBean;
import com.ralsadex.global.history.utils.DateUtils;
import com.ralsadex.uicompat.util.TCLThemeUtils;

/**
 * @Description: 影片历史收藏
 */
public class MoviePresenter extends Presenter {
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        TCLThemeUtils.setTheme(viewGroup.getContext());
        View view = LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.history_viewholder_movie, viewGroup, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, Object item) {
        if (item instanceof GlobalHistoryFavoriteBean) {
            CustomPoster poster = viewHolder.view.findViewById(R.id.movie_poster);
            // Resets the scale on both the poster and the root, so a recycled view starts
            // unscaled.
            poster.setScaleX(1.0f);
            poster.setScaleY(1.0f);
            viewHolder.view.setScaleX(1.0f);
            viewHolder.view.setScaleY(1.0f);

            GlobalHistoryFavoriteBean bean = (GlobalHistoryFavoriteBean) item;
            poster.setTitleString(bean.getVideoName());
            poster.setImageView(bean.getVideoImgUrl());
            // Percentage of the video already watched, truncated to int. For example, position
            // 30000 with duration 120000 gives 25, and a duration of 0 gives 0 instead of dividing
            // by zero.
            int progress = bean.getDuration() == 0 ? 0 : (int) (bean.getCurrentPosition() / (1.0f * bean.getDuration()) * 100f);
            Log.w("MoviePresenter","CurPos is "+bean.getCurrentPosition()+" duration is "+bean.getDuration()+" progress is "+progress);
            // The tooltip shows the saved position as converted by DateUtils.MsToMin.
            poster.setTooltipTime(DateUtils.MsToMin(bean.getCurrentPosition()));
            poster.setProgressBar(progress);
            Log.w("MoviePresenter",""+poster.getProgress());
        }
    }
    
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
