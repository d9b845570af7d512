/*
 * Contract for the wallpaper manager. It registers and unregisters animation listeners and applies
 * drawables as the background. It loads the tab wallpaper list from the server or from a cached
 * result string, and tracks whether tab backgrounds have loaded. Wallpapers can be applied from a
 * WallPaperDrawableData, by tab name with or without a type, or as an immersion default.
 */
package com.ralsadex.ui.wallpaper.api;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.ui.wallpaper.data.TabWallPaperListBean;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;

public interface IManagerApi {

	void bindWallpaperAnimRegister(IWallpaperAnimListener listener);
	void unbindWallpaperAnimRegister( IWallpaperAnimListener listener);

	void setBackgroundDrawable(Drawable drawable);

	TabWallPaperListBean getmLocalTabWallPaperListBean();

	Drawable getCurrentDefaultWallpaperDrawable();

	Animator.AnimatorListener getWallpaperListener();

	String loadTabWallPaperListFromServer(StringBuffer stringBuffer);

	void loadTabWallpaperListFromLocalCache(String result);

	/**
	 * Read side of a try counter that tabwallpapertrycountDecrease lowers and
	 * setTabWallPaperTryCount resets.
	 */
	int tabwallpapertrycount();
	void tabwallpapertrycountDecrease();
	String tab_signkey_string();
	boolean isTabBackGroundLoaded();

	void forceBackgroundDrawableAimationEnd();
	void setTabBackGroundLoaded(boolean tabBackGroundLoaded);
	void setWallPaper(Context context, WallPaperDrawableData data);

	void setWallPaperByTabName(Context context, String params);

	void setTabWallPaperTryCount(int i);
void setWallPaperByTabName(Context context, String newWallpaperUrl, int type);

	/**
	 * 设置沉浸式默认壁纸
	 * @param context
	 * @param type
	 */
    void setDefaultWallPaperForImmersion(Context context,int type);


}
