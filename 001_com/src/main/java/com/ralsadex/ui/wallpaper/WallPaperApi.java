/*
 * Component contract for the wallpaper module. The @Component annotation names WallPaperApiImpl as
 * its implementation and gives the initiator name. The contract covers configuring the module
 * through initialize, swapping and recycling ImageView drawables with an optional fade chosen by
 * level, per-view release and stop, the chooser dialog, and the data and manager sub-APIs.
 */
package com.ralsadex.ui.wallpaper;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;
import com.ralsadex.ui.wallpaper.api.IDataApi;
import com.ralsadex.ui.wallpaper.api.IDialogApi;
import com.ralsadex.ui.wallpaper.api.IManagerApi;

/**
 * 组件化配置文件
 */
@Component(
        impl = "com.ralsadex.ui.wallpaper.WallPaperApiImpl",
        initiatorName = "com.ralsadex.cyberui:wallpaper")
public interface WallPaperApi extends IComponent {

    /**
     * 加载壁纸
     */
    void loadWallPaper();

    /**
     * 显示壁纸
     */
    void showWallPaper();

    /**
     * 设置壁纸
     */
    void setWallPaper();

    /**
     * 回收
     */
    void recycle();

    /**
     * 设置view的drawable，根据level决定是否使用渐变动画
     */
    void directSetViewDrawable(ImageView imageView,
                               Drawable currentDrawable,
                               Drawable recycleDrawable,
                               int level);

    /**
     * 释放view对应的资源
     * @param image 释放的view对象
     */
    void releaseView(ImageView image);

    /**
     * 停止动画
     * @param image 释放的view对象
     */
    void onStop(ImageView image);

    /**
     * 回收bitmap
     *
     * @param currentDrawable 当前使用的drawable
     * @param recycleDrawable 需要回收的drawable
     */
    void recycleDrawable(Drawable currentDrawable, Drawable recycleDrawable);

    /**
     * 释放dialog
     */
    void destroyDialog();

    /**
     * Takes the Application; WallPaperApiImpl leaves this empty.
     */
    void initModule(Application application);

    /**
     *  dialog api
     */
    IDialogApi dialog(Context context);

    /**
     *  data api
     */
    IDataApi dataApi();

    /**
     *  manager api
     */
    IManagerApi managerApi();

    /**
     * 获得DisplayImageOptions
     */
    Object getWallpaperDisplayOption();

    /**
     * @param params
     *          初始化参数
     */
    void initialize(WallpaperParams params);

    /**
     * WallPaperApiImpl always returns null here.
     */
    Drawable getDrawable();
}
