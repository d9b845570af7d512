/*
 * Contract for the launcher's TV manager: window position and scaling, source switching, launching
 * the TV activity, main-activity lifecycle hooks, home-key handling and a surface callback.
 * TVManagerLocal implements it.
 */
package com.ralsadex.cyberui.tv;

import android.view.SurfaceHolder;

import com.ralsadex.tvmanager.vo.EnTCLInputSource;

public interface TvManagerInterface {
	public void setTvPos(int x, int y, int w, int h);

	/**
	 * sourceId may be TVSourceConst.START_TVAPP_CODE instead of a real source id.
	 */
	public void startTvActivity(int sourceId);

	public void changeTVToFullScreenAsync();

	public void setTvSourceASync(final EnTCLInputSource des_souce);
	
	public void hideTVSmallWindowAsync();
	
	public void showTVSmallWindowAsync();
	
	public void setStorageSourceAsync();
	
	public void setVideoScalePosAsync();
	
	public SurfaceHolder.Callback getSurfaceHolderCallback();
	
	public void onMainActivityStart();
	
	public void onMainActivityStop();
	
	public void onMainActivityDestroy();
	
	public void onMainActivityResume();
	
	public void onMainActivityPause();
	
	public boolean isHandleHomekey(String curAcName, String topAcName);

	public void set3DMenuShowing(boolean flag);

	}
