/*
 * Singleton facade that forwards window, source and lifecycle calls to the TVManagerLocal
 * singleton. Callers ask for a window state with one of four integer codes, and requestTvWindow
 * maps each to an asynchronous TVManagerLocal method; unknown codes do nothing. The only logic
 * beyond forwarding is in setVideoPos, which stores a position and then queues a rescale.
 */
package com.ralsadex.cyberui.tv;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

public class TVWinManager {
	private static String TAG = TVWinManager.class.getSimpleName();
	
	private static TVWinManager sTvWindowManager;
	private TVManagerLocal mTvManager;
	
	public static final int TV_HIDE = 0;
	public static final int TV_SHOW = 1;
	public static final int TV_ENTER = 2;
	public static final int TV_FULLSCREEN = 3;
	
	private TVWinManager(Context context) {
		mTvManager = TVManagerLocal.getInstance(context);
	
	}
	
	public void setTvPos(int x, int y, int w, int h) {
		mTvManager.setTvPos(x, y, w, h);
	}
	
	/**
	 * Unlike setTvPos, also queues setTVScalePos on the TV worker, so the window moves to the new
	 * rectangle if the in-TV and top-activity checks pass.
	 */
	public void setVideoPos(int x, int y, int w, int h) {
		mTvManager.setTvPos(x, y, w, h);
		mTvManager.setVideoScalePosAsync();
	}
	
	
	/**
	 * Synchronized; the first caller's context creates both this singleton and the TVManagerLocal
	 * one.
	 */
	public synchronized static TVWinManager getInstance(Context context){
        if (sTvWindowManager == null){
        	sTvWindowManager = new TVWinManager(context);
        }
        return sTvWindowManager;
    }
	
	public void requestTvWindow(int code) {
		Log.v("jdoe", "request code: " + code);
		switch (code) {
		case TV_ENTER:
			// Enter uses the sentinel source code, so the TV intent carries no target source.
			mTvManager.startTvActivity(TVSourceConst.START_TVAPP_CODE);
			break;
		case TV_FULLSCREEN:
			mTvManager.setFullScreenWindowAsync();
			break;
		case TV_SHOW:
			mTvManager.showTVSmallWindowAsync();
			break;
		case TV_HIDE:
			mTvManager.hideTVSmallWindowAsync();
			break;
		default:
			break;
		}
	}
	
	public void setFromCRASH() {
		mTvManager.setFromCRASH();
	}
	
	public void setFromHOME() {
		mTvManager.setFromHOME();
	}
	
	public void setFromTVWIN() {
		mTvManager.setFromTVWIN();
	}
	
	public void setStorageSource() {
		mTvManager.setStorageSourceAsync();
	}
	
	public void playATVDTV() {
		mTvManager.playATVDTV();
	}
	
	public SurfaceHolder.Callback getSurfaceHolderCallback() {
		return mTvManager.getSurfaceHolderCallback();
	}
	
	public void onMainActivityResume() {
		mTvManager.onMainActivityResume();
	}
	public void onMainActivityPause() {
		mTvManager.onMainActivityPause();
	}
	public void onMainActivityStop() {
		mTvManager.onMainActivityStop();
	}
	public void onMainActivityStart() {
		mTvManager.onMainActivityStart();
	}
	public void onMainActivityDestroy() {
		mTvManager.onMainActivityDestroy();
	}
	
	public boolean isHandleHomekey(String curAcName,String topAcName) {
		return mTvManager.isHandleHomekey(curAcName, topAcName);
	}

	/**
	 * Forwards to set3DMenuShowing, which has an empty body in TVManagerLocal.
	 */
	public void setUIIsShowingFlag(boolean flag) {
		mTvManager.set3DMenuShowing(flag);
	}
}
