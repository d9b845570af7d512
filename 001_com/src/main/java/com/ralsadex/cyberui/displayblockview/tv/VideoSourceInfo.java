/*
 * Holds one video source: a stream is played straight from its source URL, while any other source
 * is played from a local path set after loading, with flags for load start and load error.
 */
package com.ralsadex.cyberui.displayblockview.tv;

public class VideoSourceInfo {

	private boolean mIsStream = false;
	private String mVideoSourceUrl = null;
	private String mVideoLocalPath = null;
	private boolean mDownloadError = false;
	//标记是否已经开始加载
	private boolean mStartLoad = false;

	public VideoSourceInfo(boolean isStream, String path) {
		mIsStream = isStream;
		mVideoSourceUrl = path;
	}

	public boolean isStream() {
		return mIsStream;
	}
	public void markLoadErr() {
		mDownloadError = true;
		mVideoLocalPath = null;
	}
	public void markStartLoad() {
		mStartLoad = true;
	}
	public boolean isLoadErr() {
		return  mDownloadError;
	}
	public boolean isStartLoad() {
		return mStartLoad;
	}
	public String getSourceUrl() {
		return mVideoSourceUrl;
	}
	/**
	 * For a non-stream this is null until setLocalPath and again after markLoadErr.
	 */
	public String getUrl() {
		if(mIsStream) {
			return mVideoSourceUrl;
		}else {
			return mVideoLocalPath;
		}
	}

	public void setLocalPath(String path) {
		mDownloadError = false;
		mVideoLocalPath = path;
	}
	
	
}
