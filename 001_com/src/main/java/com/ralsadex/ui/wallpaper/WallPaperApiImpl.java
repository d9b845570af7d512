/*
 * Implements WallPaperApi. initialize copies the WallpaperParams into Constant, creates the
 * WallpaperUtil that dataApi returns, and registers a message handler that can replace the two
 * wallpaper URLs later. Each ImageView gets its own MultiLayerAdapter, kept in a SparseArray keyed
 * by the view's hashCode. Its fade state therefore lasts across directSetViewDrawable calls until
 * releaseView removes it. Static recycling, the manager and the dialog are passed through to
 * MultiLayerAdapter, WallpaperManager and WallpaperChooseDialog.
 */
package com.ralsadex.ui.wallpaper;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralsadex.cyber.common.helper.MsgHelper;
import com.ralsadex.cyberui.middleware.ICommonRunnable;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ui.wallpaper.api.IDataApi;
import com.ralsadex.ui.wallpaper.api.IDialogApi;
import com.ralsadex.ui.wallpaper.api.IManagerApi;
import com.ralsadex.ui.wallpaper.data.Constant;
import com.ralsadex.ui.wallpaper.util.WallpaperUtil;
import com.ralsadex.ui.wallpaper.widget.dialog.WallpaperChooseDialog;

import java.util.Map;

/**
 * 组件化实现类，实现了各个接口
 */
public class WallPaperApiImpl implements WallPaperApi {

    /**
     * 用于展示大壁纸的options
     */
    private static DisplayImageOptions mWallpaperDisplayOption;

    /**
     * Null until initialize runs, so dataApi returns null before then.
     */
    private WallpaperUtil wallpaperUtil;
    /**
     * Keyed by ImageView.hashCode(), with an initial capacity of 1. Views with equal hash codes
     * share one adapter.
     */
    private SparseArray<MultiLayerAdapter> multiLayerAdapterHashMap;

    public WallPaperApiImpl(){
        multiLayerAdapterHashMap = new SparseArray<>(1);
    }

    @Override
    public void loadWallPaper() {

    }

    @Override
    public void setWallPaper() {

    }

    @Override
    public void showWallPaper() {

    }

    @Override
    public void recycle() {

    }

    @Override
    public IDialogApi dialog(Context context) {
        // 显示壁纸选择窗口
        return WallpaperChooseDialog.getInstance(context);
    }

    @Override
    public Object getWallpaperDisplayOption() {
        // Built lazily on the first call and kept in a static field, so all instances share one
        // options object: no memory cache, disk cache on, ARGB_8888.
        if (null == mWallpaperDisplayOption) {
            mWallpaperDisplayOption = new DisplayImageOptions.Builder()
                    //  在内存中不缓存
                    .cacheInMemory(false)
                    // 在文件中缓存
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }
        return mWallpaperDisplayOption;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public IManagerApi  managerApi() {
        // Each call returns the WallpaperManager singleton.
        return WallpaperManager.getInstance();
    }

    @Override
    public void initModule(Application application) {

    }

    @Override
    public void attach(Application app, Map<String, String> runnables) {
    }

    @Override
    public void detach() {

    }

    @Override
    public IDataApi dataApi() {
        return wallpaperUtil;
    }

    @Override
    public void initialize(WallpaperParams wallpaperParams) {
        // A null argument throws at once, before any Constant is written.
        if (wallpaperParams == null){
            throw new IllegalArgumentException("wallpaper is not initialize");
        }
        // 从参数 wallpaperParams 中读取配置
        Constant.DIR_JSON = wallpaperParams.jsonDir;
        Constant.PUBLIC_KEY = wallpaperParams.publicKey;
        Constant.URL_TAB_WALLPAPER = wallpaperParams.tabPapperUrl;
        Constant.URL_PRE_WALLPAPER_LIST = wallpaperParams.prePaperUrl;

        // Called for its side effect of creating the manager singleton during initialize.
        WallpaperManager.getInstance();
        wallpaperUtil = new WallpaperUtil();

        // Listens for "wallPaperUrl": with exactly two arguments, the first replaces the tab
        // wallpaper URL and the second the pre-wallpaper list URL. Any other count is ignored, and
        // non-String values throw ClassCastException on the cast.
        MsgHelper.instance().register("wallPaperUrl", new ICommonRunnable() {
            @Override
            public Object run(Object... args) {
                Log.d("WallPaperApiImpl","wallPaperUrl msg = " +args);
                if(args != null && args.length == 2){
                    Constant.URL_TAB_WALLPAPER = (String)args[0];
                    Constant.URL_PRE_WALLPAPER_LIST = (String)args[1];
                }
                return null;
            }
        });
    }

    @Override
    public void directSetViewDrawable(ImageView imageView, Drawable currentDrawable, Drawable recycleDrawable, int level) {
        // currentDrawable is passed as setDrawable's outgoing drawable and recycleDrawable as the
        // incoming one. A new adapter is made when this view has none yet.
        MultiLayerAdapter multiLayerAdapter = multiLayerAdapterHashMap.get(imageView.hashCode());
        if(multiLayerAdapter == null){
            multiLayerAdapter = new MultiLayerAdapter();
        }
        try {
            multiLayerAdapter.setDrawable(imageView,currentDrawable,recycleDrawable,level);

            // The adapter is stored only after setDrawable returns. If setDrawable throws, a newly
            // made adapter is dropped and the exception is only logged.
            multiLayerAdapterHashMap.put(imageView.hashCode(),multiLayerAdapter);
        }catch (Exception e){
            Logger.d("wallpaper",Logger.getStackTraceString(e, 5));
        }
    }

    @Override
    public void releaseView(ImageView imageView) {
        if(imageView != null){
            // Removal does not call onStop on the adapter, and a null view is ignored.
            multiLayerAdapterHashMap.remove(imageView.hashCode());
        }
    }

    @Override
    public void onStop(ImageView imageView) {
        // A null view, or a view with no stored adapter, returns without doing anything.
        if(imageView == null){
            return;
        }
        MultiLayerAdapter multiLayerAdapter = multiLayerAdapterHashMap.get(imageView.hashCode());
        if(multiLayerAdapter == null){
            return;
        }
        multiLayerAdapter.onStop();
    }

    @Override
    public void recycleDrawable(Drawable currentDrawable, Drawable recycleDrawable) {
        // Delegates to the static check-and-recycle in MultiLayerAdapter; currentDrawable is the
        // one kept.
        MultiLayerAdapter.recyclerDrawable(currentDrawable, recycleDrawable);
    }

    @Override
    public void destroyDialog() {
        // Delegates to the static destroyDialog on WallpaperChooseDialog.
        WallpaperChooseDialog.destroyDialog();
    }
}
