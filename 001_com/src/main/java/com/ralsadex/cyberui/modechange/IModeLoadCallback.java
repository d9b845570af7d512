package com.ralsadex.cyberui.modechange;

import java.util.List;

/**
 * Result of loadSupportMode: local modes, loaded modes, or a failure message.
 */
public interface IModeLoadCallback {
  /**
   * 加载成功之后的回掉
   * @param modeList
   */
  void onLoadSuccess(List<Mode> modeList);

  /**
   * 加载失败的回调
   *
   * @param msg
   */
  void onLoadFailed(String msg);

  /**
   * 获取本地返回的数据
   *
   * @param modeList
   */
  void onLocalAsset(List<Mode> modeList);
}
