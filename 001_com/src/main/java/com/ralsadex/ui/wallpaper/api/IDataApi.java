/*
 * Contract for supplying fallback wallpaper resource IDs, accepting a tab wallpaper action
 * callback, and parsing a server result string into a TabWallPaperListBean.
 */
package com.ralsadex.ui.wallpaper.api;

import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.data.TabWallPaperListBean;

import java.util.List;

public interface IDataApi {

	/**
	 * tab 动态背景获取失败后，默认背景
	 * @return
	 */
	int getDefaultWallpaperID_();

	/**
	 * tab 动态背景下载前默认背景
	 * @return
	 */
	List<Integer> getDefaultWallpaperIds();

	void setTabWallPaperAction(ITabWallPaperAction action);

	TabWallPaperListBean parseTabWallPaperBackGround(String result);
}
