package com.ralsadex.cyberui.displayblockview.tv;

public interface PlayEndCallback {
	/**
	 * 播放结束
	 * @param previousvideoUrl ： 上一首播放结束的歌曲
	 */
	boolean onPlayComplete(String previousvideoUrl);

	/**
	 * 播放开始
	 */
	boolean onVideoStart();

	/**
	 * 播放停止
	 */
	boolean onVideoStop();

	/**
	 * 播放暂停
	 */
	boolean onVideoPause();

	/**
	 * 播放出错
	 */
	boolean onVideoPlayError();

	/**
	 * 回复播放
	 */
	boolean onVideoStartFromPause();
}
