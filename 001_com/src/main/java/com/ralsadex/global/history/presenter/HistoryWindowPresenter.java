/*
 * Connects the history window's view to HistoryRepo. Each repository query runs as an I/O task
 * through ThreadUtils, and its result is passed to a View callback. loadMovies delivers the video
 * list. loadApps unpacks the app bean into its history list and its AppInfo list, which line up
 * index by index.
 */
package com.ralsadex.global.history.presenter;

import android.content.pm.PackageManager;

import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.ralsadex.ff.component.utils.common.Utils;
import com.ralsadex.global.history.model.AppInfo;
import com.ralsadex.global.history.model.GlobalHistoryAppBean;
import com.ralsadex.global.history.model.GlobalHistoryFavoriteBean;
import com.ralsadex.global.history.model.HistoryRepo;

import java.util.List;

/**
 * @Description: 历史收藏-加载应用列表若干
 */
public class HistoryWindowPresenter {
    
    /**
     * Implemented by the screen that owns the presenter; each method receives the result of one
     * load call.
     */
    public interface View {
        
        void onMovieLoaded(List<GlobalHistoryFavoriteBean> historyAdBeans);
    
        void onAppsLoaded(List<GlobalHistoryFavoriteBean> appNav, List<AppInfo> appList);
    }
    
    private final View          mView;
    
    private final HistoryRepo   mRepo;
    
    private static final String TAG = HistoryWindowPresenter.class.getSimpleName();
    
    public HistoryWindowPresenter(View view, HistoryRepo repo) {
        mView = view;
        mRepo = repo;
    }
    
    // 历史收藏-加载影片历史收藏
    public void loadMovies() {
        ThreadUtils.executeByIo(new Utils.Task<List<GlobalHistoryFavoriteBean>>(mView::onMovieLoaded) {
            
            @Override
            public List<GlobalHistoryFavoriteBean> doInBackground() {
                return mRepo.movieList();
            }
        });
    }
    
    // 历史收藏-加载应用历史收藏
    public void loadApps(PackageManager pm) {
        // The lambda passed to the Task constructor receives the bean and splits it into the two
        // lists for onAppsLoaded.
        ThreadUtils.executeByIo(new Utils.Task<GlobalHistoryAppBean>(entities ->
                mView.onAppsLoaded(entities.getAppHistoryList(), entities.getAppInfoList())) {
            
            @Override
            public GlobalHistoryAppBean doInBackground() {
                return mRepo.appList();
            }
        });
    }
}
